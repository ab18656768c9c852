/*
 * Sends a single time value to mark unread messages as read and reports a fixed success outcome.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量标记所有未读消息为已读状态
 * 
 */
public class ActionMarkRead {
	// ===========================================================
	// Packet
	// ===========================================================

	public static class MarkReadPacket extends BasePacket {


		private String time;
		public MarkReadPacket(String time) {
			super(true, 1084,"api4/msg/read");
			this.time = time;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("time", time));
		}

	}

	// ===========================================================
	// Handler
	// ===========================================================

	public static class MarkReadHandler extends AbsHandleable {

		private static final String TAG = "MarkReadHandler";

		@Override
		public HandledResult handle2(String result) {
			JSONObject rootJsonRoot;
			Bundle bundle = null;
			HandledResult handledResult = null;
			try {
				// The reply is parsed only to check that it is a JSON object; none of its fields
				// are read.
				rootJsonRoot = new JSONObject(result);
				bundle = new Bundle();
				String msg = "";
				msg = "";
				// When parsing succeeds, msg is always empty and code is always 200, so callers
				// see success for any well-formed JSON reply. A parse failure gives a result with
				// no bundle.
				bundle.putString("msg", msg);
				int status = 200;
				bundle.putInt("code", status);
				handledResult = new HandledResult(bundle, null, null);
			} catch (JSONException e) {
				e.printStackTrace();
				handledResult = new HandledResult(null, null, null);
			}
			return handledResult;
		}

	}

}
