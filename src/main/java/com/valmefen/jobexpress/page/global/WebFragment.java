/*
 * A pager page that shows the url from its arguments in a ZytWebView, loading it only after the
 * view is set up and the page is visible.
 */
package com.valmefen.jobexpress.page.global;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.BaseLazyLoadFragment;
import com.valmefen.jobexpress.widget.CustomWebViewClient;
import com.valmefen.jobexpress.widget.ZytWebView;

/**
 * 详情页中的网页，arguments: url, title
 */
public class WebFragment extends BaseLazyLoadFragment {

	private ZytWebView mWebView;

	@Override
	protected void getContentView2(LayoutInflater inflater, ViewGroup vg) {
		inflater.inflate(R.layout.layout_zyt_web, vg);
	}

	@Override
	protected void initSetup(View v) {
		initTitle(getArguments().getString("title"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		mWebView = (ZytWebView) v.findViewById(R.id.wv_zyt);
		mWebView.setWebViewClient(new CustomWebViewClient(mParent));
		isPrepared = true;
		// Covers a page that was already visible before its view was ready.
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		String url = getArguments().getString("url");
		// isPrepared is tested first, so a call before initSetup never touches the null web view.
		// A non-null getUrl means a page is already loaded, so returning to the tab does not
		// reload it.
		if (isPrepared && isVisible && url != null && mWebView.getUrl() == null) {
			mWebView.loadUrl(url);
		}
	}
}
