/*
 * Shows a short Toast, from either a message string or a string resource id.
 */
package com.valmefen.jobexpress.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class SuperToastUtils {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
