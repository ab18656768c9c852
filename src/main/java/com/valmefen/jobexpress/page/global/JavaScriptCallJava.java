/*
 * Bridge object exposed to WebView JavaScript that forwards each call to a listener as an action
 * code plus string arguments.
 */
package com.valmefen.jobexpress.page.global;

import android.webkit.JavascriptInterface;

/**
 * 可以使用@JavascriptInterface
 *         注解拒绝所有没有使用此注解修饰的类公开的方法到js。默认情况下是所有public的方法都允许调用
 */
public class JavaScriptCallJava {
	private JsCallJavaListener jsCallJavaListener;
	/**
	 * 从相册取一张照片
	 */
	public static final int ACTION_CHOOSE_IMAGE = 1;

	public JavaScriptCallJava(JsCallJavaListener jsCallJavaListener) {
		this.jsCallJavaListener = jsCallJavaListener;
	}

	@JavascriptInterface
	public void chooseImage(String uploadAddress, String name) {
		// Forwards as ACTION_CHOOSE_IMAGE with the upload address first, then the name.
		jsCallJavaListener.callback(ACTION_CHOOSE_IMAGE, uploadAddress, name);
	}

	/**
	 * js回调java
	 *
	 */
	public interface JsCallJavaListener {
		void callback(int action, String... args);
	}

}
