/*
 * Sends the teacher login request and maps the reply into a LoginResultEntity. TeacherLoginPacket
 * posts the same fields as the student login and differs only in the utype code.
 * TeacherLoginHandler expects a flat JSON object. It copies the profile fields into a UserTop and
 * the token fields into a UserLogin, and the device part of the entity is always null.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Build;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.entity.UserLogin;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.enums.UType;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionTeacherLogin {
	public static class TeacherLoginHandler extends AbsHandleable{

		private static final String TAG = "TeacherLoginHandler";

		@Override
		public HandledResult handle2(String content) {
			HandledResult result;
			try {
				// All eight fields are read with get calls. Any missing one, or an expires_in that
				// is not a number, throws and yields an all-null result instead of a partly filled
				// entity.
				JSONObject jsonRoot=new JSONObject(content);
				UserTop userTop=new UserTop();
				userTop.setRealname(jsonRoot.getString("realname"));
				userTop.setSchool(jsonRoot.getString("school"));
				userTop.setAvatar_url(jsonRoot.getString("avatar_url"));
				UserLogin userLogin=new UserLogin();
				userLogin.setAccess_token(jsonRoot.getString("access_token"));
				userLogin.setToken_type(jsonRoot.getString("token_type"));
				userLogin.setRefresh_token(jsonRoot.getString("refresh_token"));
				userLogin.setExpires_in(jsonRoot.getInt("expires_in"));
				userLogin.setScope(jsonRoot.getString("scope"));
				// DevicePost is passed as null because this handler reads no device section.
				result = new HandledResult(null, null,
						new LoginResultEntity(userLogin, null, userTop));
			} catch (JSONException e) {
				e.printStackTrace();
				result=new HandledResult(null, null, null);
			}
			return result;
		}
	
		
	}
	public static class TeacherLoginPacket extends BasePacket {

		private String mDomain;
		private String mAccount;
		private String mPasswrod;
		private String mDeviceId;
		private String mVersion;
		
		public TeacherLoginPacket(String domain, String account, String password,String deviceId,String version) {
			super(false, 1010, "api4/auth/login");
			mDomain = domain;
			mAccount = account;
			mPasswrod = password;
			mDeviceId=deviceId;
			mVersion=version;
		}

		@Override
		public void encodeKVs() {
			// Pairs are appended in a fixed order. otype is the Android release string, read from
			// the device at encode time.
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
			// UType.TEACHER marks this login as a teacher's.
			mParams.add(new BasicNameValuePair("utype",UType.TEACHER.getCode()));
		}
	}
}
