/*
 * Builds the two tabs of the job pager, each a list fragment given a "url" argument derived from
 * the menu entity's URL.
 */
package com.valmefen.jobexpress.page.window.job;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.util.Utils;

/**
 * 职位fragment Adapter
 */
public class JobFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Tab titles; their length is getCount, so getItem's switch must cover every index here.
	 */
	String[] titles = { "最新", "收藏" };
	BaseDataConfigMenuEntity menuEntity;

	private JobFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public JobFragmentPagerAdapter(FragmentManager fm, BaseDataConfigMenuEntity menuEntity) {
		super(fm);
		this.menuEntity = menuEntity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		Bundle args = new Bundle();
		// Tab 0 gets the menu URL unchanged; tab 1 gets it passed through Utils.replase with
		// "collectlist".
		String url = menuEntity.getUrl();
		switch (position) {
		case 0:
			frag = new NewestJobFragment();
			break;
		case 1:
			frag = new CollectJobFragment();
			url = Utils.replase(url, "collectlist");
			break;
		}

		args.putString("url", url);
		frag.setArguments(args);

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
