/*
 * Supplies the two pages of the campus pager: a newest-items list at position 0 and a
 * collected-items list at position 1. Each fragment receives a "url" argument, which is the menu's
 * url for position 0 and that url rewritten with "collect" for position 1.
 */
package com.valmefen.jobexpress.page.window.campus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.util.Utils;

public class CampusFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The page count and tab titles both come from this array, so its order must match the
	 * positions in getItem.
	 */
	String[] titles = { "最新", "我的收藏" };
	BaseDataConfigMenuEntity menuEntity;

	/**
	 * Private, so every instance is built through the public constructor and has a menu entity.
	 */
	private CampusFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public CampusFragmentPagerAdapter(FragmentManager fm,
			BaseDataConfigMenuEntity menuEntity) {
		super(fm);
		this.menuEntity=menuEntity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		Bundle bundle = new Bundle();
		String url = menuEntity.getUrl();
		switch (position) {
		case 0:
			frag = new NewestCampusFragment();
			break;
		case 1:
			// The collected list uses the same url rewrite as the collect button in
			// CampusListActivity.
			url = Utils.replase(url, "collect");
			frag = new CollectCampusFragment();
			break;
		default:
			break;
		}
		bundle.putString("url", url);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
