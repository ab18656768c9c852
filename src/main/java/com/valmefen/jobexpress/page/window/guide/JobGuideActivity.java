/*
 * Shows the guide categories of one menu entry as tabbed pages. stepView reads the
 * BaseDataConfigMenuEntity from the intent, titles the screen with its name and requests the
 * category list from its URL. handleResult then builds a pager with one JobGuideListFragment per
 * category and attaches the tab indicator to it.
 */
package com.valmefen.jobexpress.page.window.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.info.JobGuideCategoryInfo;
import com.valmefen.jobexpress.entity.other.SimpleListEntity;
import com.valmefen.jobexpress.net.action.ActionJobGuideTitle;
import com.valmefen.jobexpress.page.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 职业辅导：分类标签 + 各分类的文章列表
 */
public class JobGuideActivity extends BaseActivity {
	@ViewInject(id = R.id.pager)
	ViewPager mPager;
	@ViewInject(id = R.id.indicator)
	TabPageIndicator indicator;

	private BaseDataConfigMenuEntity menuEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_and_indicator);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		// The "entity" extra is required; its name titles the screen and its URL drives the
		// category request.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		setProgressShowMode(SHOW_PAGE);
		doRequest(new ActionJobGuideTitle.JobGuideTitlePacket(menuEntity.getUrl()), ActionJobGuideTitle.JobGuideTitleHandler.class);
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		JobGuideCategoryInfo info = (JobGuideCategoryInfo) result.obj;
		// Each response replaces the adapter with one built from the categories in info.mData.
		mPager.setAdapter(new JobGuideFragmentPagerAdapter(getSupportFragmentManager(), info.mData));
		// The adapter is set first because the indicator reads its page titles from the pager's
		// adapter.
		indicator.setViewPager(mPager);
	}

	/**
	 * 每个分类一页文章列表
	 */
	static class JobGuideFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order of this list sets the tab order; each page's title and cid come from the entry
		 * at the same position.
		 */
		List<SimpleListEntity> categories;

		JobGuideFragmentPagerAdapter(FragmentManager fm, List<SimpleListEntity> categories) {
			super(fm);
			this.categories = categories;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for a new page only when it holds none for that position;
			// the page receives just the category id, as "cid".
			Fragment frag = new JobGuideListFragment();
			Bundle args = new Bundle();
			args.putInt("cid", categories.get(position).getId());
			frag.setArguments(args);
			return frag;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getTitle();
		}
	}
}
