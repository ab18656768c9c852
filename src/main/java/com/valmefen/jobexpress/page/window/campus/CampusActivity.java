/*
 * Shows a two-tab campus recruitment screen driven by the menu entity passed in the "entity"
 * intent extra. The entity's name becomes the title and the prefix of the search title, and its
 * url feeds both the search screen and the pager adapter, which builds the tab fragments. stepView
 * depends on the layout set in onCreate, because view injection looks up the pager and indicator
 * by id in that layout.
 */
package com.valmefen.jobexpress.page.window.campus;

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

public class CampusActivity extends BaseActivity {

	@ViewInject(id = R.id.indicator)
	TabPageIndicator indicator;
	@ViewInject(id = R.id.pager)
	ViewPager mPager;
	CampusFragmentPagerAdapter adapter;
	private BaseDataConfigMenuEntity menuEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_and_indicator);
	}

	@Override
	public void stepView(View container) {
		// Fills the @ViewInject fields; mPager and indicator stay null until this has run, so it
		// must come before any use of them.
		FinalActivity.initInjectedView(this);

		// The "entity" extra is required; if it is absent, getName() on the next line throws a
		// NullPointerException.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn(R.drawable.ic_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CampusActivity.this,
						SearchActivity.class);
				// The search screen gets the menu name with a suffix as its title, the same list
				// url and the campus template type, so it searches this menu's data.
				intent.putExtra("title", menuEntity.getName() + "搜索");
				intent.putExtra("url", menuEntity.getUrl());
				intent.putExtra("template", Template.CAMPUS.getType());
				startActivity(intent);
			}
		}, true);
		adapter = new CampusFragmentPagerAdapter(getSupportFragmentManager(),
				menuEntity);
		mPager.setAdapter(adapter);
		// The adapter is set before the indicator is attached, because the indicator reads its tab
		// titles from the pager's adapter.
		indicator.setViewPager(mPager);
	}

}
