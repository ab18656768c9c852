/*
 * Supplies the two pages of a teach-in pager: position 0 is a NewestTeachinFragment and position 1
 * is a CollectTeachinFragment, titled from the titles array. Each new page gets a Bundle whose
 * "url" is the menu entity's url, which position 1 first passes through Utils.replase with
 * "collect".
 */
package com.valmefen.jobexpress.page.window.teachin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.util.Utils;

public class TeachinFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Set by the public constructor; getItem reads its url for every page it creates.
	 */
	BaseDataConfigMenuEntity menuEntity;
	/**
	 * Both the count and the titles come from this array, whose two entries give positions 0 and
	 * 1.
	 */
	String[] titles={"最新","我的收藏"};
	
	private TeachinFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public TeachinFragmentPagerAdapter(FragmentManager fm,
			BaseDataConfigMenuEntity menuEntity) {
		super(fm);
		this.menuEntity=menuEntity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag=null;
		Bundle args=new Bundle();
		// Read again on each getItem call. Position 0 passes it on unchanged.
		String url=menuEntity.getUrl();
		switch (position) {
		case 0:{
			frag=new NewestTeachinFragment();
			break;}
		case 1:{
			frag=new CollectTeachinFragment();
			url=Utils.replase(url, "collect");
			break;}
		}
		frag.setArguments(args);
		// The pages receive the url under the key "url".
		args.putString("url", url);
		return frag;
	}

	@Override
	public int getCount() {
		// Returns 2, so the pager only requests positions 0 and 1, the two cases getItem handles.
		return titles.length;
	}

	@Override  
	public CharSequence getPageTitle(int position) {  
		return titles[position];  
	}
}
