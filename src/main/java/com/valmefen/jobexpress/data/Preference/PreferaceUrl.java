/*
 * Caches server-configured values in the pref_url preferences file: base, school, help and about
 * URLs, a domain, and the mipush key and id. set writes all seven in one commit, and a null
 * argument removes that key. Each getter reads one key back and returns null when it was never set
 * or after clear.
 */
package com.valmefen.jobexpress.data.Preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 可配置URL 信息缓存
 * 
 * 
 */
public final class PreferaceUrl {

    /**
     * Keys inside pref_url; renaming one leaves values saved under the old key unreadable.
     */
    private static final String BASE_URL = "base_url";
    private static final String SCHOOL_URL = "school_url";
    private static final String HELP_URL = "url_help";
    private static final String ABOUT_URL = "url_about";
    private static final String DOMAIN = "domain";
    private static final String MIPUSH_KEY = "mipush_key";
    private static final String MIPUSH_ID = "mipush_id";
	private static final String NAME = "pref_url";
	private static PreferaceUrl prefUtil;

	private PreferaceUrl() {
	}

	/**
	 * Lazily creates the instance. It keeps no values of its own, so every call reads the file
	 * through the given Context.
	 */
	public static synchronized PreferaceUrl getInstance() {
		if (null == prefUtil) {
			prefUtil = new PreferaceUrl();
		}
		return prefUtil;
	}

	/**
	 * All seven parameters are Strings, so swapping two in a call still compiles but stores values
	 * under the wrong keys.
	 */
	public void set(Context context, String baseUrl, String schoolUrl, String helpUrl, String aboutUrl, String domain,String miPushKey,String miPushId){
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(BASE_URL, baseUrl).putString(SCHOOL_URL,schoolUrl).putString(HELP_URL,helpUrl)
        .putString(ABOUT_URL,aboutUrl).putString(DOMAIN,domain).putString(MIPUSH_KEY,miPushKey).putString(MIPUSH_ID,miPushId).commit();
	}
	
	public String getBaseUrl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Null until set has stored a base URL, and again after clear.
		return preferences.getString(BASE_URL, null);
	}

	public String getSchoolUrl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(SCHOOL_URL, null);
	}

	public String getHelpUrl(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(HELP_URL,null);
	}

	public String getAboutUrl(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(ABOUT_URL,null);
	}

	public String getDomain(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		return preferences.getString(DOMAIN,null);
	}

	public String getMipushID(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(MIPUSH_ID,null);
	}

	public String getMipushKey(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		return preferences.getString(MIPUSH_KEY, null);
	}
	
	/**
	 * Removes all seven keys at once.
	 */
	public void clear(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
	}
}
