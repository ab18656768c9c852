package com.valmefen.jobexpress.util;

import android.content.Context;
import android.content.Intent;

/**
 * 分享（系统分享面板）
 */
public class OnKeyShareUtil {
	private final Context context;

	private OnKeyShareUtil(Context context) {
		this.context = context;
	}

	public static OnKeyShareUtil getInstace(Context context) {
		return new OnKeyShareUtil(context);
	}

	/** 分享：标题，内容（标题和链接） */
	public void showShare(String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
