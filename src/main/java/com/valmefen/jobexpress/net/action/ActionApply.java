/*
 * Submits an apply request to api4/bookmark/apply and turns the reply into a StatusEntity.
 * ApplyPacket sends the id, idtype and title it was built with, plus submit=true. ApplyHandler
 * overrides the three-argument handle, ignores the extras and the operation, and puts the entity
 * in the result's third slot.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.StatusEntity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionApply {
  public static class ApplyHandler extends AbsHandleable {
	private static final String TAG = "ApplyHandler";
	@Override
	public HandledResult handle(String content, Bundle extras,
			AbstractOperation operation) {
		HandledResult result;
	    try {
		JSONObject jsonObject = new JSONObject(content);
		// code, msg and status are all required; if any is missing or code is not a number, getInt
		// or getString throws and the result carries only nulls.
		int code = jsonObject.getInt("code");
	    String msg = jsonObject.getString("msg");
	    String status = jsonObject.getString("status");
	    StatusEntity statusEntity = new StatusEntity();
	    statusEntity.setCode(code);
	    statusEntity.setMsg(msg);
	    statusEntity.setStatus(status);
	    result = new HandledResult(null, null, statusEntity);
	   } catch (JSONException e) {
		   e.printStackTrace();
		   result = new HandledResult(null, null, null);
	   }
	    return result;
	}
	  
  }
  
  public static class ApplyPacket extends BasePacket {
	private String id;
	private String idType;
	private String title;


	public ApplyPacket(String id, String idtype, String title) {
		// The relative path is fixed here, unlike the packets that take a URL from the caller.
		super(false, 10301, "api4/bookmark/apply");
		this.id = id;
		this.idType = idtype;
		this.title = title;
	}

	@Override
	public void encodeKVs() {
		mParams.add(new BasicNameValuePair("id", id));
		mParams.add(new BasicNameValuePair("idtype", idType));
		mParams.add(new BasicNameValuePair("title", title));
		mParams.add(new BasicNameValuePair("submit", "true"));
	}
	  
  }

}
