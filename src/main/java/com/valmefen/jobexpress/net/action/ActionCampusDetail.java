/*
 * Requests one campus record, by default from api4/campus/view with an id parameter, and maps the
 * whole reply onto a CampusEntity placed in the result's third slot.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCampusDetail {
  public static class CampusDetailHandler extends AbsHandleable {
	private static final String TAG = "CampusDetailHandler";
	@Override
	public HandledResult handle2( String content) {
		HandledResult result;
	    try {
			JSONObject jsonObject = new JSONObject(content);
			CampusEntity campusEntity = ParseJsonWithPojo.parseJson(CampusEntity.class, jsonObject);
			result = new HandledResult(null, null, campusEntity);
	    } catch (JSONException e) {
			e.printStackTrace();
			result = new HandledResult(null, null, null);
	    }
	    return result;
	}
	  
  }
  
  public static class CampusDetailPacket extends BasePacket {
	private String mID;
	/**
	 * Starts true so the id is sent; once setUrl turns it off, nothing in this class turns it back
	 * on.
	 */
	private boolean isNeedId = true;
	
	public CampusDetailPacket(String id) {
		super(true, 1026, "api4/campus/view");
		this.mID = id;
	}

	@Override
	public void encodeKVs() {
		if(isNeedId) {
			// String concatenation turns a null id into the text "null" instead of failing.
			mParams.add(new BasicNameValuePair("id", mID + ""));
		}
		
	}

	// 使用完整url请求时不再附加id参数
	public void setUrl(String url) {
		// isNeedId is read only inside encodeKVs, so setUrl must run before the parameters are
		// encoded for the id to be left out.
		setmRequestUrl(url);
		isNeedId = false;
	  }
  }

}
