/*
 * Saves the base section of a resume. UpdateResumeBasePacket posts the resume id and every entry
 * of the caller's Bundle as form pairs. UpdateResumeBaseHandler builds a ResumeBaseInfo from the
 * reply.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeBaseInfo;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUpdateResumeBase {
	public static class UpdateResumeBaseHandler extends AbsHandleable {

		@Override
		public HandledResult handle2(String content) {
			HandledResult result = null;
			try {
				// A reply that is not JSON, or that ResumeBaseInfo rejects with a JSONException,
				// gives an all-null result.
				result = new HandledResult(null, null, new ResumeBaseInfo(new JSONObject(content)));
			} catch (JSONException e) {
				e.printStackTrace();
				result = new HandledResult(null, null, null);
			}
			return result;
		}
	}

	public static class UpdateResumeBasePacket extends BasePacket {

		private int mResumeId = 0;
		private Bundle mData = null;

		public UpdateResumeBasePacket(int resumeId, Bundle data) {
			super(false, 1055, "api4/resume/base");
			mResumeId = resumeId;
			mData = data;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("submit", "true"));
			mParams.add(new BasicNameValuePair("resumeid", mResumeId + ""));
			// mData must be non-null here. Each value should be a String, because getString
			// returns null for other types.
			Set<String> keySet = mData.keySet();
			for (String key : keySet) {
				mParams.add(new BasicNameValuePair(key, mData.getString(key)));
			}
		}

	}
}
