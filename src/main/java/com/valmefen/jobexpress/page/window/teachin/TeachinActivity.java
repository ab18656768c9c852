/*
 * Hosts the teach-in tabs: a ViewPager filled by TeachinFragmentPagerAdapter from the menu entity
 * passed in the intent, with a TabPageIndicator bound to it. stepView injects the views, sets the
 * title from the menu entity, and wires a search button that opens SearchActivity with a title,
 * the menu url, and the teach-in template. A page listener records the selected tab index in
 * currentItem.
 */
package com.valmefen.jobexpress.page.window.teachin;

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
 * 宣讲会Activity
 * 
 */
public class TeachinActivity extends BaseActivity {


	@ViewInject(id = R.id.indicator)
	TabPageIndicator indicator;
	@ViewInject(id = R.id.pager)
	ViewPager mPager;
	/**
	 * Updated on every page selection and starts at 0 for the first tab.
	 */
	private int currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_and_indicator);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		// menuEntity supplies the title, the search extras, and the pager adapter, so the "entity"
		// extra must be present.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn(R.drawable.ic_search, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(TeachinActivity.this, SearchActivity.class);
				// The search title is the menu name followed by the suffix "搜索".
				i.putExtra("title", menuEntity.getName() + "搜索");
				i.putExtra("url", menuEntity.getUrl());
				i.putExtra("template", Template.TEACHIN.getType());
				startActivity(i);
			}
		}, true);

		// The adapter receives the whole menu entity, which decides the tabs.
		adapter = new TeachinFragmentPagerAdapter(getSupportFragmentManager(), menuEntity);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
			}
		});
		// The adapter is set before the indicator is bound, because TabPageIndicator.setViewPager
		// requires the pager to already have an adapter.
		mPager.setAdapter(adapter);
		indicator.setViewPager(mPager);
	}

	TeachinFragmentPagerAdapter adapter;
	private static final int REQ_SEARCH = 1002;
	private BaseDataConfigMenuEntity menuEntity;
}
