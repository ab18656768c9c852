/*
 * Caches the latest software update info (an update value, version text, a url and a type) in the
 * software_version preferences file. setVersion ignores a null entity and writes the four fields
 * in one commit. getVersion always returns a new entity, never null.
 */
package com.valmefen.jobexpress.data.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmefen.jobexpress.entity.VersionEntity;

/**
 * 版本更新信息缓存 File_name : PreferenceVersion.java
 * 
 * 
 */
public class PreferenceVersion {
	private static final String PREF_NAME_SOFTWARE_VERSION = "software_version";
	private static final String SOFTWARE_VERSION_UPDATE = "update";
	private static final String SOFTWARE_VERSION_VERSION = "version";
	private static final String SOFTWARE_VERSION_URL = "url";
	private static final String SOFTWARE_VERSION_TYPE = "type";

	private PreferenceVersion() {
	}

	private static PreferenceVersion preferenceVersion;
	public static PreferenceVersion getInstance(){
		if (null==preferenceVersion){
			preferenceVersion = new PreferenceVersion();
		}
		return preferenceVersion;	
	}
	
	public void setVersion(Context context,VersionEntity version){
		if (version!=null){
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME_SOFTWARE_VERSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// update and type are ints, while version and url are strings; a null string removes
			// its key.
			editor.putInt(SOFTWARE_VERSION_UPDATE, version.getUpdate());
			editor.putString(SOFTWARE_VERSION_VERSION, version.getVersion());
			editor.putString(SOFTWARE_VERSION_URL, version.getUrl());
			editor.putInt(SOFTWARE_VERSION_TYPE, version.getType());
			editor.commit();
		}
	}
	
	public VersionEntity getVersion(Context context){
		VersionEntity versionEntity =new VersionEntity();
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME_SOFTWARE_VERSION, Context.MODE_PRIVATE);
		versionEntity.setVersion(sp.getString(SOFTWARE_VERSION_VERSION,null));
		// -1 marks a missing type or update, distinct from a stored 0; for example, an empty file
		// yields type -1, update -1, version null and url null.
		versionEntity.setType(sp.getInt(SOFTWARE_VERSION_TYPE, -1));
		versionEntity.setUpdate(sp.getInt(SOFTWARE_VERSION_UPDATE, -1));
		versionEntity.setUrl(sp.getString(SOFTWARE_VERSION_URL,null));
		return versionEntity;
	}
}
