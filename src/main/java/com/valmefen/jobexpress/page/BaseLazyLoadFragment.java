/*
 * A base fragment that defers loading until its page is shown in a pager. setUserVisibleHint
 * records visibility and calls lazyLoad each time the page becomes visible. That call can arrive
 * before the view exists, so subclasses set isPrepared after setup and check both flags
 * themselves.
 */
package com.valmefen.jobexpress.page;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * ViewPager 中的 Fragment 基类：页面可见时才加载数据
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

	/** 视图已初始化 */
	protected boolean isPrepared;
	/** 当前对用户可见 */
	protected boolean isVisible;

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup vg) {
		getContentView2(inflater, vg);
	}

	protected abstract void getContentView2(LayoutInflater inflater, ViewGroup vg);

	/**
	 * 在这里实现Fragment数据的缓加载.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
