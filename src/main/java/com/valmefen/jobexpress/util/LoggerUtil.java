package com.valmefen.jobexpress.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LoggerUtil {

	public static void LogI(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogW(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void LogW(String tag, Exception e) {
		Log.w(tag, e);
	}
}
