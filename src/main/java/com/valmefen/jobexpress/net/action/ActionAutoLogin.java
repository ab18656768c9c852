/*
 * Posts the device and app details to api4/user/post1 and reads back the login extras.
 * AutoLoginPacket fills fixed keys for the platform, the OS release and the push type around the
 * caller's device id, version and user type. AutoLoginHandler maps the optional device_post and
 * user_top objects and wraps them in a LoginResultEntity in the result's third slot.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Build;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.DevicePost;
import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionAutoLogin {
	public static class AutoLoginHandler extends AbsHandleable {
		private static final String TAG = "AutoLoginHandler";
		@Override
		public HandledResult handle2( String content) {
			HandledResult result;
			try {
				JSONObject root = new JSONObject(content);
				DevicePost devicePost = null;
				UserTop userTop = null;
				// Each section is optional: a missing key leaves its entity null, but a key whose
				// value is not a JSON object makes getJSONObject throw and every slot of the
				// result null.
				if(root.has("device_post")) {
					devicePost = ParseJsonWithPojo.parseJson(DevicePost.class, root.getJSONObject("device_post"));
				}
				
				if(root.has("user_top")) {
					userTop = ParseJsonWithPojo.parseJson(UserTop.class, root.getJSONObject("user_top"));
				}
				
				// This handler always passes null as the first LoginResultEntity argument.
				result = new HandledResult(null, null, new LoginResultEntity(null,devicePost,userTop));
			} catch (JSONException e) {
				e.printStackTrace();
				result = new HandledResult(null, null, null);
			}
			return result;
		}
	}
	
	public static class AutoLoginPacket extends BasePacket {
		private String mDeviceId;
		private String mVersion;
		private String mUserType;

		public AutoLoginPacket(String deviceId, String version, String userType) {
			super(false, 1011, "api4/user/post1");
			this.mDeviceId = deviceId;
			this.mVersion = version;
			this.mUserType = userType;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("submit", "true"));
			mParams.add(new BasicNameValuePair("dtype", "android"));
			// otype is the Android release string of the running device, read from
			// Build.VERSION.RELEASE.
			mParams.add(new BasicNameValuePair("otype", Build.VERSION.RELEASE));
			mParams.add(new BasicNameValuePair("ptype", "PushDroid"));
			mParams.add(new BasicNameValuePair("dtoken", mDeviceId));
			mParams.add(new BasicNameValuePair("vtype", mVersion));
			mParams.add(new BasicNameValuePair("utype", mUserType));
		}
	}
}
