/*
 * Feeds a two-page pager: page 0 is the period list and page 1 is the course detail, and both get
 * the course under the "entity" argument. It also keeps the period list instance so
 * VideoPlayActivity can reach it through getFragment.
 */
package com.valmefen.jobexpress.page.study.course.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.page.BaseFragment;

public class PeriodPlayTabPageAdatper extends FragmentPagerAdapter {
	CourseEntity courseEntity;
	String[] pageTitle = { "目录", "详情" };
	/**
	 * volatile because VideoPlayActivity.initPlayer polls getFragment from a worker thread while
	 * this field is written on the UI thread.
	 */
	volatile PeriodListFragment periodListFragment;

	public PeriodPlayTabPageAdatper(FragmentManager fm,CourseEntity courseEntity) {
		super(fm);
		this.courseEntity=courseEntity;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		Bundle args = new Bundle();
		args.putParcelable("entity", courseEntity);
		switch (position) {
		case 0:
			periodListFragment=new PeriodListFragment();
			fragment = periodListFragment;
			break;
		case 1:
			fragment = new CourseDetailFragment();
			break;
		}
		// getCount returns 2, so only positions 0 and 1 are requested here.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// 重建时 FragmentManager 恢复的 Fragment 不经过 getItem
		if (position == 0) {
			// Page 0 is always the period list, so this cast matches the type getItem creates.
			periodListFragment = (PeriodListFragment) item;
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

	public PeriodListFragment getFragment() {
		return periodListFragment;
	}


}
