/*
 * Persists the signed-in user's data across five preference files: user_login for tokens and
 * status, device_post for device details, user_top for school, name and avatar, user_type for the
 * user type, and user_base for the account name. setLoginInfo splits a LoginResultEntity into its
 * three parts and writes each to its own file, and getLoginInfo rebuilds one from those files.
 * Each getter builds a new object with null or 0 defaults, so absent data never yields a null
 * object. clear empties all five files.
 */
package com.valmefen.jobexpress.data.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmefen.jobexpress.entity.DevicePost;
import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.entity.UserLogin;
import com.valmefen.jobexpress.entity.UserTop;

public class PreferenceUser {
	/**
	 * Each name is a separate preferences file; the base file name is declared at the end of the
	 * class.
	 */
	private static final String PREF_NAME_USER_LOGIN = "user_login";
	private static final String PREF_NAME_DEVICE_POST = "device_post";
	private static final String PREF_NAME_USER_TOP = "user_top";
	private static final String PREF_NAME_USER_TYPE = "user_type";

	/**
	 * Keys inside user_login; status is stored as text and read back by isRegister.
	 */
	private static final String USER_LOGIN_ACCESS_TOKEN = "access_token";
	private static final String USER_LOGIN_EXPIRES_IN = "expires_in";
	private static final String USER_LOGIN_REFRESH_TOKEN = "refresh_token";
	private static final String USER_LOGIN_STATUS = "status";
	private static final String USER_LOGIN_TOKEN_TYPE = "token_type";
	private static final String USER_LOGIN_TOKEN_SCOPE = "scope";
	private static final String DEVICE_POST_DATELINE = "dateline";
	private static final String DEVICE_POST_DTOKEN = "dtoken";
	private static final String DEVICE_POST_DTYPE = "dtype";
	private static final String DEVICE_POST_OTYPE = "otype";
	private static final String DEVICE_POST_PTYOE = "ptype";
	private static final String DEVICE_POST_UID = "uid";
	private static final String DEVICE_POST_VTYPE = "vtype";
	private static final String USER_TOP_AVATAR_TIME = "avatar_time";
	private static final String USER_TOP_AVATAR_URL = "avatar_url";
	private static final String USER_TOP_REALNAME = "realname";
	private static final String USER_TOP_SCHOOL = "school";
	private static final String USER_TYPE = "userType";
	private int dateline;


	private PreferenceUser() {
	}

	private static PreferenceUser preferaceUtil;
	/**
	 * Lazily creates the shared instance on the first call; each method still reaches storage only
	 * through the Context it is given.
	 */
	public static PreferenceUser getInstace(){
		if (preferaceUtil==null){
			preferaceUtil = new PreferenceUser();
		}
		return preferaceUtil;
	}


	/**
	 * Commits each file on its own, so the five files are emptied one after another, not in a
	 * single step.
	 */
	public void clear(Context context)  {
		SharedPreferences spLogin = context.getSharedPreferences(PREF_NAME_USER_LOGIN,Context.MODE_PRIVATE);
		spLogin.edit().clear().commit();

		SharedPreferences spDevicePost = context.getSharedPreferences(PREF_NAME_DEVICE_POST,Context.MODE_PRIVATE);
		spDevicePost.edit().clear().commit();

		SharedPreferences spBase = context.getSharedPreferences(PREF_NAME_USER_BASE, Context.MODE_PRIVATE);
		spBase.edit().clear().commit();

		SharedPreferences spUserTop = context.getSharedPreferences(PREF_NAME_USER_TOP,Context.MODE_PRIVATE);
		spUserTop.edit().clear().commit();

		SharedPreferences spUserType = context.getSharedPreferences(PREF_NAME_USER_TYPE, Context.MODE_PRIVATE);
		spUserType.edit().clear().commit();
	}

	/**
	 * Null when no login has been saved or after clear.
	 */
	public String getAccessToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_LOGIN,Context.MODE_PRIVATE);
		return sp.getString(USER_LOGIN_ACCESS_TOKEN,null);
	}

	public String getRefreshToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_LOGIN,Context.MODE_PRIVATE);
		return sp.getString(USER_LOGIN_REFRESH_TOKEN,null);
	}

	/**
	 * The entity must not be null. A part that is null is skipped by its setter, so that file
	 * keeps whatever was stored before; for example, a result with no UserTop leaves the old
	 * school and name in place.
	 */
	public void setLoginInfo(Context context,LoginResultEntity entity){
		UserLogin userLogin = entity.getLoginInfo();
		setUserLogin(context, userLogin);

		DevicePost devicePost = entity.getDevicePost();
		setDevicePost(context, devicePost);

		UserTop userTop = entity.getUserTop();
		setUserTop(context, userTop);
	}

	public void setUserType(Context context, String type){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_TYPE, Context.MODE_PRIVATE);
		sp.edit().putString(USER_TYPE, type).commit();
	}

	public String getUserType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_TYPE,Context.MODE_PRIVATE);
		return sp.getString(USER_TYPE, null);
	}
	
	/**
	 * Never returns null parts: with nothing stored, the UserLogin holds null strings and
	 * expires_in 0.
	 */
	public LoginResultEntity getLoginInfo(Context context){
		return new LoginResultEntity(getUserLogin(context), getDevicePost(context), getUserTop(context));
	}
	
	/**
	 * Builds a fresh DevicePost on each call; changes to it are not saved until it is passed to
	 * setDevicePost.
	 */
	public DevicePost getDevicePost(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_DEVICE_POST, Context.MODE_PRIVATE);
		DevicePost devicePost = new DevicePost();
		devicePost.setDateline(sp.getString(DEVICE_POST_DATELINE, null));
		devicePost.setDtoken(sp.getString(DEVICE_POST_DTOKEN, null));
		// dtype is an int, and 0 is returned when nothing is stored.
		devicePost.setDtype(sp.getInt(DEVICE_POST_DTYPE, 0));
		devicePost.setOtype(sp.getString(DEVICE_POST_OTYPE, null));
		devicePost.setPtype(sp.getString(DEVICE_POST_PTYOE, null));
		devicePost.setVtype(sp.getString(DEVICE_POST_VTYPE, null));
		devicePost.setUid(sp.getString(DEVICE_POST_UID, null));
		return devicePost;
	}
	
	/**
	 * Reads the four profile fields; a missing avatar url comes back null.
	 */
	public UserTop getUserTop(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_TOP, Context.MODE_PRIVATE);
		UserTop userTop = new UserTop();
		userTop.setAvatar_time(sp.getString(USER_TOP_AVATAR_TIME, null));
		userTop.setAvatar_url(sp.getString(USER_TOP_AVATAR_URL, null));
		userTop.setRealname(sp.getString(USER_TOP_REALNAME, null));
		userTop.setSchool(sp.getString(USER_TOP_SCHOOL, null));
		return userTop;
	}
	/**
	 * Rebuilt field by field from user_login; missing strings come back null.
	 */
	public UserLogin getUserLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_LOGIN, Context.MODE_PRIVATE);
		UserLogin userLogin = new UserLogin();
		userLogin.setAccess_token(sp.getString(USER_LOGIN_ACCESS_TOKEN, null));
		// Defaults to 0 when absent, the same as a stored 0.
		userLogin.setExpires_in(sp.getInt(USER_LOGIN_EXPIRES_IN, 0));
		userLogin.setRefresh_token(sp.getString(USER_LOGIN_REFRESH_TOKEN, null));
		userLogin.setStatus(sp.getString(USER_LOGIN_STATUS, null));
		userLogin.setToken_type(sp.getString(USER_LOGIN_TOKEN_TYPE, null));
		userLogin.setScope(sp.getString(USER_LOGIN_TOKEN_SCOPE, null));
		return userLogin;
	}

	/**
	 * Null input leaves the file unchanged. A null string field passed to putString removes that
	 * key, so it reads back as null.
	 */
	public void setUserLogin(Context context,UserLogin userLogin){
		if (userLogin==null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_LOGIN_ACCESS_TOKEN, userLogin.getAccess_token());
		editor.putInt(USER_LOGIN_EXPIRES_IN, userLogin.getExpires_in());
		editor.putString(USER_LOGIN_REFRESH_TOKEN, userLogin.getRefresh_token());
		editor.putString(USER_LOGIN_STATUS, userLogin.getStatus());
		editor.putString(USER_LOGIN_TOKEN_TYPE, userLogin.getToken_type());
		editor.putString(USER_LOGIN_TOKEN_SCOPE, userLogin.getScope());
		// All six keys are written together in this one commit.
		editor.commit();
	}
	public void setDevicePost(Context context,DevicePost devicePost){
		if (devicePost==null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_DEVICE_POST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// Same pattern as setUserLogin: null input returns early, and all seven keys go in one
		// commit.
		editor.putString(DEVICE_POST_DTOKEN, devicePost.getDtoken());
		editor.putInt(DEVICE_POST_DTYPE, devicePost.getDtype());
		editor.putString(DEVICE_POST_OTYPE, devicePost.getOtype());
		editor.putString(DEVICE_POST_UID, devicePost.getUid());
		editor.putString(DEVICE_POST_PTYOE, devicePost.getPtype());
		editor.putString(DEVICE_POST_VTYPE, devicePost.getVtype());
		editor.putString(DEVICE_POST_DATELINE, devicePost.getDateline());
		editor.commit();
	}
	public void setUserTop(Context context,UserTop userTop){
		if (userTop==null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_TOP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_TOP_SCHOOL, userTop.getSchool());
		editor.putString(USER_TOP_AVATAR_TIME, userTop.getAvatar_time());
		editor.putString(USER_TOP_AVATAR_URL, userTop.getAvatar_url());
		editor.putString(USER_TOP_REALNAME, userTop.getRealname());
		editor.commit();
	}
	
	/**
	 * Read-modify-write: reads the stored UserTop, replaces only the avatar url and time, then
	 * writes all four fields back, so school and realname keep their stored values.
	 */
	public void setAvatarInfo(Context context,String avatarUrl,String avatarTime ){
		UserTop userTop = getUserTop(context);
		userTop.setAvatar_url(avatarUrl);
		userTop.setAvatar_time(avatarTime);
		setUserTop(context, userTop);
	}
	
	/**
	 * Writes to user_base; among these methods, only clear empties that file.
	 */
	public void setAccount(Context context, String account) {
		SharedPreferences sp = context.getSharedPreferences(PreferenceUser.PREF_NAME_USER_BASE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PreferenceUser.USER_BASE_ACCOUNT, account);
        editor.commit();
    }
	
	public String getAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_USER_BASE, Context.MODE_PRIVATE);
		return sp.getString(USER_BASE_ACCOUNT, null);
	}

	/**
	 * Status is stored as text: "1" gives true, a missing value falls back to "0" and gives false,
	 * and text that is not an integer makes parseInt throw NumberFormatException.
	 */
	public boolean isRegister(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME_USER_LOGIN, Context.MODE_PRIVATE);
		return Integer.parseInt(sp.getString(USER_LOGIN_STATUS, "0")) == 1;
	}
	
	/*---------------------------------------------用户基础信息存储-----------------------------------------------*/
	private static final String PREF_NAME_USER_BASE = "user_base";
	// 用户账号
	private static final String USER_BASE_ACCOUNT = "account";
	
}
