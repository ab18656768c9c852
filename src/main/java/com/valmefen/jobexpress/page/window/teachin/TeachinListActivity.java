/*
 * Shows a paged list of teach-in entries for the menu entry passed in the launching intent, with
 * three one-level filter menus (range, city, time) in an extra bar above the list. nextStep wires
 * the title buttons, builds the filter menus from configuration held by MApplication, attaches the
 * adapter and issues the first request. Each filter choice stores its numeric id in a field,
 * resets paging to page 1 and requests again. doRequest always sends the current page, the menu
 * URL and all three ids together. Tapping a row records it as viewed in the cache before the
 * detail screen opens.
 */
package com.valmefen.jobexpress.page.window.teachin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.SearchConfigType;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionTeachinList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.SearchActivity;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.Utils;
import com.valmefen.jobexpress.widget.OneLevelMenuView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class TeachinListActivity extends BaseListActivity<TeachinEntity> implements AdapterView.OnItemClickListener{

	private List<BaseDataConfigSearchEntity> timeSearchEntities;
	private List<BaseDataConfigSearchEntity> rangeSearchEntities;
	private List<BaseDataConfigSearchEntity> citySearchEntities;
	private OneLevelMenuView timeView;
	private OneLevelMenuView rangeView;
	private OneLevelMenuView cityView;
	/**
	 * Menu views in the order of the bar's slots: range at 0, city at 1, time at 2. The setTitle
	 * indices in the listeners depend on this order.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private String[] timeItems;
	private String[] timeItemValues;
	private String[] rangeItems;
	private String[] rangeItemValues;
	private String[] cityItems;
	private String[] cityItemValues;
	BaseDataConfigMenuEntity menuEntity;
	
	/**
	 * Selected condition ids sent with every request. They stay 0 until the user picks a filter,
	 * so the first request carries 0 for all three.
	 */
	int cityId;
	int timeId;
	int rangeId;
	@Override
	protected void nextStep(){
		FinalActivity.initInjectedView(this);
		// The "entity" extra must be present, since its name and URL are read at once and again by
		// every request.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn(R.drawable.ic_collect, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeachinListActivity.this, CollectTeachinActivity.class);
				// The collect screen gets the menu URL passed through Utils.replase with
				// "collect", not the raw URL.
				intent.putExtra("url", Utils.replase(menuEntity.getUrl(), "collect"));
				startActivity(intent);
			}
		}, true);
		initRightBtn1(R.drawable.ic_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeachinListActivity.this, SearchActivity.class);
				intent.putExtra("title", menuEntity.getName()+"搜索");
				intent.putExtra("url", menuEntity.getUrl());
				intent.putExtra("template", Template.TEACHIN.getType());
				startActivity(intent);
			}
		}, true);
		// initSearchData must run before initExtraBar, which builds its menus from the arrays
		// filled here.
		initSearchData();
		initExtraBar();
		lists = new ArrayList<TeachinEntity>();
		adapter = new TeachinListAdapter(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	private void initSearchData() {
		timeSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_TEACHIN.getType(), SearchConfigType.SECOND_TIME.getType());
		rangeSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_TEACHIN.getType(), SearchConfigType.SECOND_RANGE.getType());
		citySearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_TEACHIN.getType(), SearchConfigType.SECOND_CITY.getType());
		// Each index i pairs a display name with its condition id as text. For example, an entry
		// with id 3 gives timeItemValues[i] = "3", and picking it later hands "3" back to the
		// listener, which parses it to 3.
		int timeSize = timeSearchEntities.size();
		timeItems = new String[timeSize];
		timeItemValues = new String[timeSize];
		for (int i = 0; i < timeSize; i++) {
			BaseDataConfigSearchEntity searchEntity = timeSearchEntities.get(i);
			timeItems[i] = searchEntity.getConditionName();
			timeItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}
		int rangeSize = rangeSearchEntities.size();
		rangeItems = new String[rangeSize];
		rangeItemValues = new String[rangeSize];
		for (int i = 0; i < rangeSize; i++) {
			BaseDataConfigSearchEntity searchEntity = rangeSearchEntities.get(i);
			rangeItems[i] = searchEntity.getConditionName();
			rangeItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}
		int citySize = citySearchEntities.size();
		cityItems = new String[citySize];
		cityItemValues = new String[citySize];
		for (int i = 0; i < citySize; i++) {
			BaseDataConfigSearchEntity searchEntity = citySearchEntities.get(i);
			cityItems[i] = searchEntity.getConditionName();
			cityItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}
	}

	protected void initExtraBar() {
		mExtreBar.setVisibility(View.VISIBLE);
		timeView = new OneLevelMenuView(this, timeItems, timeItemValues);
		rangeView = new OneLevelMenuView(this, rangeItems, rangeItemValues);
		cityView = new OneLevelMenuView(this, cityItems, cityItemValues);
		mViewArray.add(rangeView);
		mViewArray.add(cityView);
		mViewArray.add(timeView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		// Each bar slot starts labelled with the first entry of its list, so each of the three
		// configuration lists needs at least one entry.
		mTextArray.add(rangeItems[0]);
		mTextArray.add(cityItems[0]);
		mTextArray.add(timeItems[0]);
		mExtreBar.setValue(mTextArray, mViewArray);
		rangeView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
			public void getValue(String distance, String showText) {
				// Closes the open menu and relabels slot 0, the range slot, with the chosen text.
				mExtreBar.onPressBack();
				mExtreBar.setTitle(showText, 0);
				// The value string came from String.valueOf(conditionId), so parseInt turns it
				// back into the id. Resetting page to 1 and marking a refresh makes the new filter
				// load from the first page instead of adding to the old results.
				rangeId = Integer.parseInt(distance);
				page = 1;
				actionMode = ACTION_REFRESH;
				doRequest(true);
			}
		});
		cityView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
			public void getValue(String distance, String showText) {
				mExtreBar.onPressBack();
				mExtreBar.setTitle(showText, 1);
				cityId = Integer.parseInt(distance);
				page = 1;
				actionMode = ACTION_REFRESH;
				doRequest(true);
			}
		});
		timeView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
			public void getValue(String distance, String showText) {
				mExtreBar.onPressBack();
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
		// Every request carries all three filter ids, so changing one filter keeps the other two
		// applied.
		ActionTeachinList.TeachinListPacket teachinListPacket = new ActionTeachinList.TeachinListPacket(page, menuEntity.getUrl(), timeId, rangeId, cityId);
		doRequest(teachinListPacket, ActionTeachinList.TeachinListHandler.class, isShowningLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// Indexes lists by the row id l, not by the position i. The same index is handed to the
		// detail screen together with the whole list.
		TeachinEntity teachinEntity = lists.get((int)l);
		// Caching the id before opening the detail screen lets the adapter draw this row in gray
		// as viewed.
		CacheOperation.getInstace().cacheItem(teachinEntity.getId(), Template.TEACHIN.getType());
		GotoUtil.startDetailActivity(this, Template.TEACHIN.getType(), (int)l, lists);
	}
}
