package com.valmefen.jobexpress.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * 开启 JavaScript 的 WebView，记住宿主 Activity；宿主须把 onActivityResult 转给它
 */
public class AdvancedWebView extends WebView {
	protected WeakReference<Activity> mActivity;

	public AdvancedWebView(Context context) {
		super(context);
		init(context);
	}

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (context instanceof Activity) {
			mActivity = new WeakReference<Activity>((Activity) context);
		}
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	/** 子类在此处理自己发起的 startActivityForResult 的结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
