/*
 * Hosts the job-fair tabs in a ViewPager with a tab indicator, built from the menu entry passed as
 * the "entity" parcelable extra. stepView binds the injected views, sets the title from the
 * entry's name and adds a search button that opens the search screen with the entry's URL and the
 * job-fair template type. The pager adapter is built from the same entry, and the indicator is
 * attached last so it can read the pager's adapter.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.window.search.SearchActivity;
import com.viewpagerindicator.TabPageIndicator;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 招聘会tab主页面
 */
public class JobfairActivity extends BaseActivity {

	JobfairFragmentPagerAdapter adapter;
	@ViewInject(id=R.id.indicator)
	TabPageIndicator indicator;
	@ViewInject(id=R.id.pager)
	ViewPager mPager;
	/**
	 * Menu entry from the intent; it supplies the title, the search URL and the data for the pager
	 * adapter.
	 */
	private BaseDataConfigMenuEntity menuEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_and_indicator);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		// If the extra is missing, menuEntity is null and the next line throws.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn(R.drawable.ic_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(JobfairActivity.this,SearchActivity.class);
				// The search title is the entry's name followed by "搜索" (search).
				i.putExtra("title", menuEntity.getName() + "搜索");
				i.putExtra("url", menuEntity.getUrl());
				i.putExtra("template", Template.JOBFAIR.getType());
				startActivity(i);
			}
		}, true);
		adapter = new JobfairFragmentPagerAdapter(getSupportFragmentManager(),menuEntity);
		mPager.setAdapter(adapter);
		// Called after the pager has its adapter, so the indicator can build its tabs from that
		// adapter.
		indicator.setViewPager(mPager);
	}
}
