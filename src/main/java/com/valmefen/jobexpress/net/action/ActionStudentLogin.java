/*
 * Sends the student login request and turns the server's reply into a LoginResultEntity.
 * StudentLoginPacket carries the domain, account, password, device token and app version, and
 * writes them as form pairs along with fixed client and device fields. StudentLoginHandler reads
 * the reply as JSON and picks up whichever of the user_login, device_post and user_top sections
 * are present. On a parse failure it returns a Bundle with the server's msg and code instead of an
 * entity.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Build;
import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.DevicePost;
import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.entity.UserLogin;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;
import com.valmefen.jobexpress.enums.UType;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionStudentLogin {
	public static class StudentLoginHandler extends AbsHandleable{

		private static final String TAG = "StudentLoginHandler";

		@Override
		public HandledResult handle2(String content) {
			HandledResult result = null;
			JSONObject jsonRoot = null;
			try {
				jsonRoot = new JSONObject(content);
				UserLogin userLogin = null;
				DevicePost devicePost=null;
				UserTop userTop = null;
				// Each section is optional, and a missing key leaves its object null. So a reply
				// with none of the three keys still yields an entity whose three parts are all
				// null, not the error Bundle.
				if(jsonRoot.has("user_login")){
					userLogin = ParseJsonWithPojo.parseJson(UserLogin.class,jsonRoot.getJSONObject("user_login"));
				}
				if(jsonRoot.has("device_post")){
					devicePost=ParseJsonWithPojo.parseJson(DevicePost.class, jsonRoot.getJSONObject("device_post"));
				}
				if(jsonRoot.has("user_top")){
					userTop = ParseJsonWithPojo.parseJson(UserTop.class, jsonRoot.getJSONObject("user_top"));
				}
				result = new HandledResult(null, null, new LoginResultEntity(userLogin, devicePost, userTop));
			} catch (JSONException e) {
				e.printStackTrace();
				Bundle resultData = new Bundle();
				// jsonRoot stays null when the content itself is not valid JSON
				if (jsonRoot != null) {
					try {
						// msg is stored before code is read. A reply with msg but no numeric code
						// leaves a Bundle holding only msg, and a reply with neither leaves the
						// Bundle empty.
						resultData.putString("msg",jsonRoot.getString("msg"));
						resultData.putInt("code", jsonRoot.getInt("code"));
					} catch (JSONException e1) {
						e1.printStackTrace();}
				}
			result=new HandledResult(resultData, null, null);
			}
			return result;
		}
		
	}
	public static class StudentLoginPacket extends BasePacket {

		private String mDomain;
		private String mAccount;
		private String mPasswrod;
		private String mDeviceId;
		private String mVersion;
		
		public StudentLoginPacket(String domain, String account, String password,String deviceId,String version) {
			super(false, 1010, "api4/auth/login");
			mDomain = domain;
			mAccount = account;
			mPasswrod = password;
			mDeviceId=deviceId;
			mVersion=version;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("domain", mDomain));
			mParams.add(new BasicNameValuePair("username", mAccount));
			mParams.add(new BasicNameValuePair("password", mPasswrod));
			mParams.add(new BasicNameValuePair("login", "true"));
			mParams.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
			mParams.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
			mParams.add(new BasicNameValuePair("submit", "true"));
			mParams.add(new BasicNameValuePair("dtype", "android"));
			mParams.add(new BasicNameValuePair("otype", Build.VERSION.RELEASE));//系统版本号
			mParams.add(new BasicNameValuePair("ptype", "PushDroid"));
			mParams.add(new BasicNameValuePair("dtoken", mDeviceId));
			mParams.add(new BasicNameValuePair("vtype", mVersion));
			// This utype value is the only pair that differs from the teacher login packet, which
			// otherwise posts the same fields to the same path.
			mParams.add(new BasicNameValuePair("utype",UType.STUDENT.getCode()));
		}
	}
}
