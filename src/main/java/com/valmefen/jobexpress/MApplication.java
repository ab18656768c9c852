/*
 * Holds process-wide state for the app. onCreate records the singleton, resolves the school URLs,
 * and builds the FinalDb, FinalHttp and FinalBitmap helpers that other code reaches through
 * getInstace(). The URL fields are static and come either from the school saved at an earlier
 * login or from manifest metadata; setLoginResult writes the current set back so the next start
 * reuses it. The login result, library table and config lists are loaded on first request and
 * cached in memory. clearPrivateData and initBaseConfigData drop those caches, so the next read
 * goes back to preferences or the database.
 */
package com.valmefen.jobexpress;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import alverel.httpoperation.OperationDispatcher;

import com.valmefen.jobexpress.Constant.DBConstant;
import com.valmefen.jobexpress.data.Preference.PreferaceMsgNum;
import com.valmefen.jobexpress.data.Preference.PreferaceUrl;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.data.db.operation.BaseDataOperation;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.util.AvatarUtils;
import com.valmefen.jobexpress.util.FileUtil;
import com.valmefen.jobexpress.util.PathUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class MApplication extends Application {
	// 小米推送
	private static final String MIPUSH_APP_ID = "jobexpress_mipush_id";
	private static final String MIPUSH_APP_KEY = "jobexpress_mipush_key";

	/**
	 * Static so code without a Context can build request URLs; initUrl sets all five during
	 * onCreate.
	 */
	public static String urlBase;
	public static String urlAbout;
	public static String urlHelp;
	public static String urlSchool;
	/**
	 * The part of the school host before its first dot, unless a saved value from preferences is
	 * used instead.
	 */
	public static String domain;
	/** 测试包：没有学校配置时直接进入登录界面 */
	public static boolean isTextPackage;

	/**
	 * Set at the start of onCreate; getInstace returns null before then.
	 */
	private static MApplication instance;

	private FinalDb finalDb;
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	private LoginResultEntity loginResult;
	/**
	 * Null until initLibraryData first runs; keyed by entity name, so a later entity with the same
	 * name replaces an earlier one.
	 */
	private Map<String, BaseDataLibraryEntity> libraries;
	/**
	 * Per-type cache filled on demand by getConfigMenuEntitiesByType and emptied by
	 * initBaseConfigData.
	 */
	private final Map<String, List<BaseDataConfigMenuEntity>> configMenus = new HashMap<String, List<BaseDataConfigMenuEntity>>();
	/**
	 * Keyed by "first/second"; filled by getConfigSearchEntitiesByFristTypeAndSecondType and
	 * emptied by initBaseConfigData.
	 */
	private final Map<String, List<BaseDataConfigSearchEntity>> configSearches = new HashMap<String, List<BaseDataConfigSearchEntity>>();

	public static MApplication getInstace() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstace already returns this application during the remaining
		// onCreate steps.
		instance = this;
		initUrl();
		OperationDispatcher.init(this);
		finalDb = FinalDb.create(this, DBConstant.getDbName(this));
		finalHttp = new FinalHttp();
		finalBitmap = FinalBitmap.create(this);
		// The FinalBitmap disk cache lives in the same directory that clearCache empties.
		finalBitmap.configDiskCachePath(PathUtil.newInstace(this).getImageCacheDir());
	}

	/**
	 * 学校地址：登录时保存过的学校，否则取清单中的url_base
	 */
	private void initUrl() {
		// Manifest metadata gives the defaults; is_text_package is false when the key is absent.
		try {
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			isTextPackage = metaData.getBoolean("is_text_package", false);
			urlBase = metaData.getString("url_base");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PreferaceUrl pref = PreferaceUrl.getInstance();
		// A base URL saved at an earlier login wins over the manifest, and then all five values
		// are taken from preferences together.
		if (pref.getBaseUrl(this) != null) {
			urlBase = pref.getBaseUrl(this);
			urlSchool = pref.getSchoolUrl(this);
			urlHelp = pref.getHelpUrl(this);
			urlAbout = pref.getAboutUrl(this);
			domain = pref.getDomain(this);
		} else {
			// Without saved values, the other URLs are built by appending paths to urlBase, so
			// urlBase must end with a slash; for a base B/ the about page is B/about and the help
			// page is B/about/view/id/3.
			urlSchool = urlBase;
			urlAbout = urlBase + "about";
			urlHelp = urlBase + "about/view/id/3";
			// The host is cut at its first dot, so a host with labels a.b.c gives the domain a.
			String host = Uri.parse(urlBase).getHost();
			domain = host.substring(0, host.indexOf('.'));
		}
	}

	public FinalDb getFinalDb() {
		return finalDb;
	}

	public FinalHttp getFinalHttp() {
		return finalHttp;
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Reads the platform's ANDROID_ID setting through the content resolver on every call; nothing
	 * is cached.
	 */
	public String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public LoginResultEntity getLoginResult() {
		// The first call, or the first one after clearPrivateData, reloads whatever login info
		// PreferenceUser holds.
		if (loginResult == null) {
			initUserInfo();
		}
		return loginResult;
	}

	/**
	 * 登录成功：保存登录结果，并记住所选学校（重启后自动登录同一学校）
	 */
	public void setLoginResult(LoginResultEntity loginResult) {
		this.loginResult = loginResult;
		// Records the URL set that is current at this moment, together with the push id and key;
		// initUrl prefers this saved set on the next start.
		PreferaceUrl.getInstance().set(this, urlBase, urlSchool, urlHelp, urlAbout, domain, MIPUSH_APP_KEY, MIPUSH_APP_ID);
	}

	/**
	 * 配置数据（菜单、搜索条件）重新从数据库读取
	 */
	public void initBaseConfigData() {
		// Clearing is enough: on their next call the getters below find no entry and query
		// BaseDataOperation again.
		configMenus.clear();
		configSearches.clear();
	}

	public void initUserInfo() {
		loginResult = PreferenceUser.getInstace().getLoginInfo(this);
	}

	public void initLibraryData() {
		// A fresh map replaces the old one, so a rebuild also drops names that are no longer in
		// the database.
		libraries = new HashMap<String, BaseDataLibraryEntity>();
		for (BaseDataLibraryEntity entity : BaseDataOperation.getInstace().findAllLibraryData()) {
			libraries.put(entity.getName(), entity);
		}
	}

	public BaseDataLibraryEntity getLibraryDataByName(String name) {
		// Builds the map on first use; an unknown name returns null.
		if (libraries == null) {
			initLibraryData();
		}
		return libraries.get(name);
	}

	public List<BaseDataConfigMenuEntity> getConfigMenuEntitiesByType(String type) {
		List<BaseDataConfigMenuEntity> list = configMenus.get(type);
		// On a miss the database is read once for the type and the list is stored. A null list
		// from the database is stored as null, so it is queried again next time.
		if (list == null) {
			list = BaseDataOperation.getInstace().findAllConfigMenuData(type);
			configMenus.put(type, list);
		}
		return list;
	}

	public List<BaseDataConfigSearchEntity> getConfigSearchEntitiesByFristTypeAndSecondType(String firstType, String secondType) {
		// The two types are joined with a slash, so types job and city share the key job/city.
		String key = firstType + "/" + secondType;
		List<BaseDataConfigSearchEntity> list = configSearches.get(key);
		if (list == null) {
			list = BaseDataOperation.getInstace().findAllConfigSearchDataByType(firstType, secondType);
			configSearches.put(key, list);
		}
		return list;
	}

	public void registerPushService() {
		MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
	}

	/**
	 * 删除本地缓存的头像
	 */
	public void cleanAvatarImageCache(UserTop userTop) {
		// AvatarUtils maps the avatar URL to its cached file; when there is none nothing is
		// deleted, and the result of delete is ignored.
		File avatar = AvatarUtils.getAvatarFile(this, userTop.getAvatar_url());
		if (avatar != null) {
			avatar.delete();
		}
	}

	/**
	 * 清除私人数据（退出登录）
	 */
	public void clearPrivateData() {
		// Runs first, while the login result still carries the avatar URL. loginResult is nulled
		// last, so the next getLoginResult reloads from the cleared preferences.
		cleanAvatarImageCache(getLoginResult().getUserTop());
		PreferenceUser.getInstace().clear(this);
		PreferaceMsgNum.getInstance().clear(this);
		SigninOperation.getInstace().clearSigninData();
		loginResult = null;
	}

	/**
	 * 清除缓存：缓存的图片、文件及离线缓存项
	 */
	public void clearCache() {
		FileUtil fileUtil = FileUtil.newInstace(this);
		// Deletes the children of both the image cache directory and the app cache directory but
		// keeps the directories themselves. listFiles returns null for a missing or unreadable
		// directory, and that directory is skipped.
		for (File dir : new File[] { new File(PathUtil.newInstace(this).getImageCacheDir()), getCacheDir() }) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					fileUtil.delete(file);
				}
			}
		}
		// The offline cache entries held in the database are cleared after the files.
		CacheOperation.getInstace().clearCaches();
	}
}
