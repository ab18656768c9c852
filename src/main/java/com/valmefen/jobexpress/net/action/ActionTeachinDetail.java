/*
 * Fetches one teachin record and parses the whole reply object into a TeachinEntity.
 * TeachinDetailPacket sends the record id unless setUrl has replaced the request URL, in which
 * case no id pair is sent.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionTeachinDetail {
	public static class TeachinDetailHandler extends AbsHandleable{

		private static final String TAG = "TeachinDetailHandler";

		@Override
		public HandledResult handle2(String content) {
			HandledResult result;
			try {
				JSONObject jsonRoot=new JSONObject(content);
				result = new HandledResult(null, null,ParseJsonWithPojo.parseJson(TeachinEntity.class, jsonRoot));
			} catch (JSONException e) {
				e.printStackTrace();
				result=new HandledResult(null, null, null);
			}
			return result;
		}
		
	}
	public static class TeachinDetailPacket extends BasePacket {
		private String mID;
		private boolean isNeedId = true;

		public TeachinDetailPacket(String id) {
			super(true, 1028, "api4/teachin/view");
			mID = id;
		}

		@Override
		public void encodeKVs() {
			// isNeedId only turns false through setUrl, so setUrl must be called before encoding
			// to leave out the id. A null id is sent as the text null.
			if (isNeedId) {
				mParams.add(new BasicNameValuePair("id", mID + ""));
			}
		}

		public void setUrl(String url) {
			this.setmRequestUrl(url);
			isNeedId = false;
		}
	}
}
