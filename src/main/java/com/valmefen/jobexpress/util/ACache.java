package com.valmefen.jobexpress.util;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存（应用缓存目录下的ACache目录）
 */
public class ACache {
	private static ACache instance;

	private ACache(File cacheDir) {
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}
}
