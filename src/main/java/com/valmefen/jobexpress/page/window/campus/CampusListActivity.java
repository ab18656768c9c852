/*
 * Lists campus recruitment entries from the url of the "entity" menu passed in the intent, with
 * three dropdown filters (range, city, time) built from the application's search configuration.
 * Choosing a filter stores its id, goes back to page 1 and reloads, and every list request carries
 * the current page and all three ids. The right buttons open the collected list and the search
 * screen. Tapping a row marks it as viewed and opens the detail pager over the whole list.
 */
package com.valmefen.jobexpress.page.window.campus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.enums.SearchConfigType;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionCampusList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.SearchActivity;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.Utils;
import com.valmefen.jobexpress.widget.OneLevelMenuView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class CampusListActivity extends BaseListActivity<CampusEntity>
		implements AdapterView.OnItemClickListener {

	/**
	 * Read from the "entity" extra in nextStep; its url is the list endpoint for every request.
	 */
	BaseDataConfigMenuEntity menuEntity;

	/**
	 * Each label array runs parallel to its value array, so index k in timeItems matches index k
	 * in timeItemValues.
	 */
	private String[] timeItems;
	private String[] rangeItems;
	private String[] cityItems;
	private String[] timeItemValues;
	private String[] rangeItemValues;
	private String[] cityItemValues;

	private List<BaseDataConfigSearchEntity> rangeSearchEntities;
	private List<BaseDataConfigSearchEntity> citySearchEntities;
	private List<BaseDataConfigSearchEntity> timeSearchEntities;

	private OneLevelMenuView timeView;
	private OneLevelMenuView rangeView;
	private OneLevelMenuView cityView;

	/**
	 * The order range, city, time fixes the bar's title indexes 0, 1 and 2 that the listeners
	 * update.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	@Override
	protected void nextStep() {
		// Fills injected fields before the buttons and list are set up.
		FinalActivity.initInjectedView(this);

		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		initRightBtn(R.drawable.ic_collect, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CampusListActivity.this,
						CollectCampusActivity.class);
				// The collected list url is the menu url rewritten with "collect", the same
				// rewrite the pager adapter uses.
				intent.putExtra("url",
						Utils.replase(menuEntity.getUrl(), "collect"));
				startActivity(intent);
			}
		}, true);
		initRightBtn1(R.drawable.ic_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CampusListActivity.this,
						SearchActivity.class);
				intent.putExtra("title", menuEntity.getName() + "搜索");
				intent.putExtra("url", menuEntity.getUrl());
				intent.putExtra("template", Template.CAMPUS.getType());
				startActivity(intent);
			}
		}, true);
		
		// initSearchData must run before initExtraBar, which builds the menus from these arrays.
		initSearchData();
		initExtraBar();
		// The list and its adapter are created before the first request, so the loaded rows have a
		// place to go.
		lists = new ArrayList<CampusEntity>();
		adapter = new CampusListAdatper(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	private void initSearchData() {
		// Each call takes the campus first type plus one second type (time, range or city) and
		// returns the configured conditions for that filter.
		timeSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_CAMPUS.getType(), SearchConfigType.SECOND_TIME.getType());
		rangeSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_CAMPUS.getType(),  SearchConfigType.SECOND_RANGE.getType());
		citySearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_CAMPUS.getType(),  SearchConfigType.SECOND_CITY.getType());

		
		BaseDataConfigSearchEntity searchEntity;
		int size = timeSearchEntities.size();
		timeItems = new String[size];
		timeItemValues = new String[size];
		for (int i = 0; i < size; i++) {
			searchEntity = timeSearchEntities.get(i);
			timeItems[i] = searchEntity.getConditionName();
			// Condition ids are stored as strings and parsed back in the select listeners; for
			// example id 3 becomes "3" and then 3 again.
			timeItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}

		size = rangeSearchEntities.size();
		rangeItems = new String[size];
		rangeItemValues = new String[size];
		for (int i = 0; i < size; i++) {
			searchEntity = rangeSearchEntities.get(i);
			rangeItems[i] = searchEntity.getConditionName();
			rangeItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}

		size = citySearchEntities.size();
		cityItems = new String[size];
		cityItemValues = new String[size];
		for (int i = 0; i < size; i++) {
			searchEntity = citySearchEntities.get(i);
			cityItems[i] = searchEntity.getConditionName();
			cityItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}
	}

	/**
	 * All three ids start at 0 until the user picks a filter, and each list request sends them.
	 */
	int timeId;
	int rangeId;
	int cityId;

	protected void initExtraBar() {
		mExtreBar.setVisibility(View.VISIBLE);
		timeView = new OneLevelMenuView(this, timeItems, timeItemValues);
		rangeView = new OneLevelMenuView(this, rangeItems, rangeItemValues);
		cityView = new OneLevelMenuView(this, cityItems, cityItemValues);
		mViewArray.add(rangeView);
		mViewArray.add(cityView);
		mViewArray.add(timeView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		// Each menu's first label is the initial title, so each config list needs at least one
		// entry, or this throws ArrayIndexOutOfBoundsException.
		mTextArray.add(rangeItems[0]);
		mTextArray.add(cityItems[0]);
		mTextArray.add(timeItems[0]);
		mExtreBar.setValue(mTextArray, mViewArray);
		rangeView
				.setOnSelectListener(new com.valmefen.jobexpress.widget.OneLevelMenuView.OnSelectListener() {

					@Override
					public void getValue(String distance, String showText) {
						// Closes the dropdown, shows the chosen label in title slot 0, stores the
						// parsed id, and restarts at page 1 in refresh mode so the old rows are
						// replaced.
						mExtreBar.onPressBack();
						mExtreBar.setTitle(showText, 0);
						rangeId = Integer.parseInt(distance);
						page = 1;
						actionMode = ACTION_REFRESH;
						doRequest(true);
					}
				});
		cityView
				.setOnSelectListener(new com.valmefen.jobexpress.widget.OneLevelMenuView.OnSelectListener() {

					@Override
					public void getValue(String distance, String showText) {
						mExtreBar.onPressBack();
						// Same flow as the range menu, with the city label in title slot 1.
						mExtreBar.setTitle(showText, 1);
						cityId = Integer.parseInt(distance);
						page = 1;
						actionMode = ACTION_REFRESH;
						doRequest(true);
					}
				});
		timeView
				.setOnSelectListener(new com.valmefen.jobexpress.widget.OneLevelMenuView.OnSelectListener() {

					@Override
					public void getValue(String distance, String showText) {
						mExtreBar.onPressBack();
						// Same flow again, with the time label in title slot 2.
						mExtreBar.setTitle(showText, 2);
						timeId = Integer.parseInt(distance);
						page = 1;
						actionMode = ACTION_REFRESH;
						doRequest(true);
					}
				});
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		// Sends the current page together with all three filter ids, so paging keeps the active
		// filters.
		ActionCampusList.CampusListPacket campusListPacket = new ActionCampusList.CampusListPacket(page,
				menuEntity.getUrl(), timeId, rangeId, cityId);
		doRequest(campusListPacket, ActionCampusList.CampusListHandler.class, isShowningLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row id l, not the position i, is used as the list index, and the same index is
		// passed to the detail launcher.
		CampusEntity campusEntity = lists.get((int) l);
		// Marks the item as viewed before opening it, so its title is gray when the list is shown
		// again.
		CacheOperation.getInstace().cacheItem(campusEntity.getPid(), Template.CAMPUS.getType());
		GotoUtil.startDetailActivity(this, Template.CAMPUS.getType(), (int) l,
				lists);
	}
}
