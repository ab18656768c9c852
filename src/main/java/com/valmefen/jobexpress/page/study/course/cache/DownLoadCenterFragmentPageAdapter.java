/*
 * Pages the download center into two tabs, the cached courses and the periods still downloading,
 * and keeps a handle on the second page's fragment for getFragment. The handle is set both when
 * getItem creates the fragment and when instantiateItem returns one that the FragmentManager
 * restored.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 下载中心：已下载的课程 / 正在下载的课时
 */
public class DownLoadCenterFragmentPageAdapter extends FragmentPagerAdapter {
	/**
	 * Its length sets the page count, and its order matches the positions used in getItem.
	 */
	String[] pageTitle = { "已下载", "正在下载" };
	// 下载中心在后台线程中等待它被创建
	volatile DownloadPeriodFragment downloadPeriodFragment;

	public DownLoadCenterFragmentPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new CacheCourseFragment();
		}
		downloadPeriodFragment = new DownloadPeriodFragment();
		return downloadPeriodFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// 重建时 FragmentManager 恢复的 Fragment 不经过 getItem
		if (position == 1) {
			downloadPeriodFragment = (DownloadPeriodFragment) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		return pageTitle.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitle[position];
	}

	public DownloadPeriodFragment getFragment() {
		return downloadPeriodFragment;
	}
}
