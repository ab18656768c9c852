/*
 * Changes the user's password and reports the server's verdict. UpdatePasswordPacket posts the old
 * and new passwords with the user type. UpdatePasswordHandler copies the reply's code and msg into
 * a Bundle, which is the only part of the result it fills.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUpdatePassword {

	public static class UpdatePasswordHandler extends AbsHandleable {

		private static final String TAG = "UpdatePasswordHandler";

		@Override
		public HandledResult handle(String content, Bundle optionalInfo, AbstractOperation operation) {
			HandledResult result = null;
			try {
				JSONObject json = new JSONObject(content);
				// Both code and msg are required, and code must be an integer. Otherwise the
				// result is all null and no Bundle is returned.
				int code = json.getInt("code");
				String msg = json.getString("msg");
				Bundle resultData = new Bundle();
				resultData.putInt("code", code);
				resultData.putString("msg", msg);
				result = new HandledResult(resultData, null, null);

			} catch (JSONException e) {
				e.printStackTrace();
				result = new HandledResult(null, null,null);
			}
			return result;

		}

	}

	public static class UpdatePasswordPacket extends BasePacket {

		private String oldpwd;
		private String newpwd;
		private String utype;

		public UpdatePasswordPacket(String oldpwd,String newpwd, String utype) {
			super(false, 1014, "api4/user/updatepassword");
			this.oldpwd=oldpwd;
			this.newpwd=newpwd;
			this.utype=utype;
		}


		@Override
		public void encodeKVs() {
			// The old password goes under password and the new one under confirm_password.
			mParams.add(new BasicNameValuePair("password", oldpwd));
			mParams.add(new BasicNameValuePair("confirm_password", newpwd));
			mParams.add(new BasicNameValuePair("submit", "true"));
			mParams.add(new BasicNameValuePair("utype", utype));
		}
	}

}
