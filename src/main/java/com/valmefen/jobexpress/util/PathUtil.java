/*
 * Builds the app's storage paths under a root named after the package on external storage, and
 * creates directories as they are requested. The single instance is created with the first Context
 * passed to newInstace, which also creates the root. Each getter appends a fixed subpath and
 * passes it through mkDirs.
 */
package com.valmefen.jobexpress.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 生成或者判断所有应用程序要使用的路径，如果这些路径不存在，则默认自动创建
 * 
 */
public class PathUtil {

	private static final String TAG = "PathUtil";
	/**
	 * 本地的根路径
	 */
	private final String rootAbsolutePath;

	private static PathUtil pathUtil;

	private PathUtil(Context context) {

		rootAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + context.getPackageName();
		File root = new File(rootAbsolutePath);
		if (!root.exists()) {
			boolean isMkdirsSuccess = root.mkdirs();
			if (isMkdirsSuccess) {
				LoggerUtil.LogI(TAG, root.getAbsolutePath() + "创建成功");
			}
		} else {
			LoggerUtil.LogI(TAG, root.getAbsolutePath() + "目录已存在，无须创建");
		}
	}

	public static PathUtil newInstace(Context context) {
		if (pathUtil == null) {
			pathUtil = new PathUtil(context);
		}
		return pathUtil;
	}

	/**
	 * 获取数据库根目录
	 */
	public String getDbDir() {
		String temp = rootAbsolutePath + "/cache/db/";
		return mkDirs(temp);
	}

	/**
	 * 获取调用摄像头截屏的二维码的根目录
	 */
	public String getQrCodeDir() {
		// Unlike the other getters, this path has no trailing separator, so callers must add one
		// before a file name.
		String temp = rootAbsolutePath + "/" + "qrcode_screen_shot";
		return mkDirs(temp);
	}

	/**
	 * 获取图片根目录
	 */
	public String getImageCacheDir() {
		String temp = rootAbsolutePath + "/cache/img/";
		return mkDirs(temp);

	}

	/**
	 * 获取视频根目录
	 */
	public String getVideoCacheDir(String videoId) {
		// Each video id gets its own subdirectory, and an id containing "/" creates nested
		// directories.
		String temp = rootAbsolutePath + "/cache/video/" + videoId + "/";
		return mkDirs(temp);

	}

	public String getAvatarDir() {
		String temp = rootAbsolutePath + "/user/";
		return mkDirs(temp);

	}

	public String getVersionDir() {
		// With root "/sdcard/pkg" this returns "/sdcard/pkg/version/", or null if the directory
		// cannot be created.
		String temp = rootAbsolutePath + "/version/";
		return mkDirs(temp);
	}

	/**
	 * 目录不存在时创建，创建失败返回null
	 */
	private String mkDirs(String temp) {
		File tempFile = new File(temp);
		if (!tempFile.exists()) {
			boolean isMkdirsSuccess = tempFile.mkdirs();
			if (isMkdirsSuccess) {
				LoggerUtil.LogI(TAG, temp + "创建成功");
			} else {
				LoggerUtil.LogI(TAG, temp + "创建失败");
				// An existing path is returned unchanged, without checking that it is a directory.
				temp = null;
			}
		}
		return temp;
	}

}
