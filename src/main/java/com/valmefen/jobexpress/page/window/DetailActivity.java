/*
 * Shows a swipeable pager of detail pages for a list of entities handed over in the launching
 * intent. stepView reads the template, item list, start index and type from intent extras. A type
 * equal to TYPE_VAL_MUILT selects DetailFragmentPagerAdapter2, which picks each page's fragment
 * from the item itself; any other type uses DetailFragmentPagerAdapter, which builds every page
 * from the single template. The page-change callbacks do nothing.
 */
package com.valmefen.jobexpress.page.window;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseEntity;
import com.valmefen.jobexpress.page.BaseActivity;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	public static final String TYPE = "type";
	public static final int TYPE_VAL_MUILT = 1;
	public static final String TEMPLATE = "template";
	public static final String INDEX = "index";
	public static final String LIST = "list";
	@ViewInject(id=R.id.pager)
	ViewPager pager;
	FragmentPagerAdapter mAdapter;
	List<? extends BaseEntity> items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
	}

	@Override
	public void stepView(View rootView) {
		// Binds the annotated pager field; it must run before the pager is used below.
		FinalActivity.initInjectedView(this);
		String template = getIntent().getStringExtra(TEMPLATE);
		items = getIntent().getParcelableArrayListExtra(LIST);
		int index = getIntent().getIntExtra(INDEX, 0);
		// A missing TYPE extra reads as -1, so it falls to the template-driven adapter.
		if(getIntent().getIntExtra(TYPE, -1)!=TYPE_VAL_MUILT)
			mAdapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(), template, items);
		else
			mAdapter = new DetailFragmentPagerAdapter2(getSupportFragmentManager(), items);
		pager.setAdapter(mAdapter);
		// ViewPager treats limits below 1 as 1, so one neighbouring page on each side is still
		// kept alive.
		pager.setOffscreenPageLimit(0);
		// Without an INDEX extra the pager opens on the first item.
		pager.setCurrentItem(index);
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

}
