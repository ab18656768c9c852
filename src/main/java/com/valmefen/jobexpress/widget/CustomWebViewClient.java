/*
 * A WebViewClient that takes over every link: URLs that look like email addresses open a chooser
 * for sending mail with the address filled in, tel: URLs open the dialer, and all others load in
 * the same WebView. Email detection strips a URL prefix, suffix and mailto: before testing the
 * address. getRespStatus separately returns the HTTP status of a HEAD request.
 */
package com.valmefen.jobexpress.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.util.LoggerUtil;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomWebViewClient extends WebViewClient {

	private static final String TAG_MAIL_TO = "mailto:";
	private static final String TAG_OUT_LINK = "target";
	private static final String TAG = CustomWebViewClient.class.getSimpleName();

	private Context mContext;

	//由两种情况:
	//1.总是外链
	//2.根据超链本身链接情况
	private boolean mAlwaysOutLink = false;

	//正则设置
	Pattern emailer;

	public CustomWebViewClient(Context context, boolean alwaysOutlink) {
		mContext = context;
		mAlwaysOutLink = alwaysOutlink;
		// matches() is used on it, so the whole string must be word-character parts joined by -, +
		// or ., then @, then domain parts ending in a dot and a word part.
		emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}

	public CustomWebViewClient(Context context) {
		this(context, false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The email test runs first; a tel: URL has no @, so it cannot match the pattern and
		// reaches the tel branch.
		if (isEmail(url)) {
			String email = trimUrl(url);
			Intent it = new Intent(Intent.ACTION_SEND);  
	        it.setType("message/rfc822");  
	        it.putExtra(Intent.EXTRA_EMAIL, new String[]{email});  
	        mContext.startActivity(Intent.createChooser(it, mContext.getText(R.string.select_send_email_way)));
	        LoggerUtil.LogI(TAG, "email:" + email);
		} else if (isTel(url)) {
			Uri telNo = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_DIAL, telNo);
			mContext.startActivity(it);
			LoggerUtil.LogI(TAG, "tel:" + url);
		} else {
			view.loadUrl(url);
		}
		// Returning true for every URL means the WebView never loads links on its own; plain links
		// load only through the loadUrl call.
		return true;
	}
	
	
	@SuppressLint("DefaultLocale")
	private boolean isEmail(String url) {
		boolean isEmail = false;
		String email = trimUrl(url);
		if (!TextUtils.isEmpty(email)) {
			email = email.toLowerCase();
			// The address is lowercased, rejected if it ends in any listed suffix, and otherwise
			// must match the whole pattern.
			if (!email.endsWith(".con") && !email.endsWith(".cm")
					&& !email.endsWith("@gmial.com") && !email.endsWith("@gamil.com")
					&& !email.endsWith("@gmai.com") && emailer.matcher(email).matches()) {
				isEmail = true;
			}
		}
		return isEmail;
	}
	
	private String trimUrl(String url) {
		String email = url;
		if (email.startsWith("http://")) {
			email = email.substring("http://".length());
		}
		if (email.endsWith("/")) {
			email = email.substring(0, email.length() - 1);
		}
		if (email.startsWith(TAG_MAIL_TO)) {
			email = email.substring(TAG_MAIL_TO.length());
		}
		return email;
	}

	/**
	 * Sends a HEAD request with a new DefaultHttpClient and blocks until it answers; the status
	 * code is returned, or -1 after an IOException.
	 */
	public int getRespStatus(String url) {
		HttpHead get = new HttpHead(url);
		HttpClient client = new DefaultHttpClient();
		int stateCode = -1;
		try {
			HttpResponse resp = client.execute(get);
			stateCode = resp.getStatusLine().getStatusCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stateCode;
	}

	private boolean isOutLink(String url) {
		// A URL is an out-link when mAlwaysOutLink is set or the URL does not contain "target".
		return mAlwaysOutLink || !url.contains(TAG_OUT_LINK);
	}
	
	private boolean isTel(String url) {
		return url.startsWith("tel:");
	}
	
	private boolean isVideo(String url) {
		return url.endsWith(".mp4");
	}
}
