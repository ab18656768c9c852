/*
 * Shows the url from the intent extras in a ZytWebView, under the title from the extras. Back,
 * from either the title button or the hardware key, first steps back through the web history. The
 * page closes with RESULT_OK only when there is nothing left to go back to. Activity results are
 * passed on to the web view.
 */
package com.valmefen.jobexpress.page.global;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.widget.CustomWebViewClient;
import com.valmefen.jobexpress.widget.ZytWebView;

/**
 * 应用内浏览器，extras: url, title
 */
public class WebActivity extends BaseActivity {

	private ZytWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zyt_web);
	}

	@Override
	public void stepView(View root) {
		initTitle(getIntent().getStringExtra("title"));
		initLeftBtn(R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		}, true);
		mWebView = (ZytWebView) root.findViewById(R.id.wv_zyt);
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** 网页可后退时后退，否则关闭页面（待办任务列表据 RESULT_OK 刷新） */
	private void back() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key means the system never finishes the activity directly, so closing
		// always goes through back() and sets the result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 网页选图/拍照上传的结果交给 WebView 处理
		mWebView.onActivityResult(requestCode, resultCode, data);
	}
}
