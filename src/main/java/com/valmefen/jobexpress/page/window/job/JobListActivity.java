/*
 * Lists jobs for one menu entry received as the "entity" extra, with three filter menus (time,
 * scale, nature) in the bar above the list. nextStep sets things up in order: the type code from
 * the URL, the title buttons, the filter data and menus, then the adapter and the first request.
 * Each filter choice stores its id and reloads from page one. doRequest sends the plain list
 * request, or a search request built from the search fields when isSearch is set, both carrying
 * the three filter ids. Tapping a row marks the job viewed and opens the detail screen over the
 * whole list.
 */
package com.valmefen.jobexpress.page.window.job;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.enums.SearchConfigType;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobList;
import com.valmefen.jobexpress.net.action.ActionJobSearch;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.search.JobSearchActivity;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.Utils;
import com.valmefen.jobexpress.widget.OneLevelMenuView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 职位列表
 */
public class JobListActivity extends BaseListActivity<JobEntity> implements AdapterView.OnItemClickListener {
	/**
	 * Source of the title and the list URL; read from the intent at the start of nextStep, before
	 * anything else uses it.
	 */
	BaseDataConfigMenuEntity menuEntity;
	private String searchContent;
	private String searchCity;
	private String searchIndustry;
	private String searchSkill;
	private String searchCategory;
	/**
	 * Type code handed to the search screen; set by jobTypeVal from the menu URL.
	 */
	private int jobTypeVal;
	private boolean isSearch;

	/**
	 * Selected filter ids, 0 until a menu choice is made, sent with every request.
	 */
	int scaleId;
	int natureId;
	int timeId;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/** 用来存放每一个单选菜单 */
	private OneLevelMenuView timeView;
	private OneLevelMenuView scaleView;
	private OneLevelMenuView natureView;
	private List<BaseDataConfigSearchEntity> timeSearchEntities;
	private List<BaseDataConfigSearchEntity> scaleSearchEntities;
	private List<BaseDataConfigSearchEntity> natureSearchEntities;
	private String[] timeItems;
	private String[] timeItemValues;
	private String[] scaleItems;
	private String[] scaleItemValues;
	private String[] natureItems;
	private String[] natureItemValues;

	@Override
	protected void nextStep() {
		FinalActivity.initInjectedView(this);
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		// 从URL中获取到工作类别code
		jobTypeVal(menuEntity.getUrl());
		// 初始化左侧按钮
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// 初始化右侧按钮
		initRightBtn(R.drawable.ic_collect, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(JobListActivity.this, CollectJobActivity.class);
				// The collect button opens CollectJobActivity with the same URL rewrite that the
				// pager's second tab uses.
				i.putExtra("url", Utils.replase(menuEntity.getUrl(), "collectlist"));
				startActivity(i);

			}
		}, true);
		// 初始化右侧第二个按钮
		initRightBtn1(R.drawable.ic_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JobListActivity.this, JobSearchActivity.class);
				i.putExtra("type", jobTypeVal);
				startActivity(i);
			}
		}, true);
		// 初始化搜索数据
		initSearchData();
		// 初始化筛选条件
		initExtraBar();
		lists = new ArrayList<JobEntity>();
		adapter = new JobListAdatper(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		setProgressShowMode(SHOW_PAGE);
		// First load, sent while all three filter ids are still 0.
		doRequest(true);

	}

	/** 从URL中获取到工作分类 */
	public void jobTypeVal(String s) {
		// Reads the single character after "list/type/" and maps it to a type code: for
		// ".../list/type/3/..." the index lands on '3' and jobTypeVal becomes 101; "1" gives 100
		// and "2" gives 102. Any other character leaves jobTypeVal unchanged, and only one
		// character is read, so "12" counts as "1". If the marker is absent, indexOf gives -1 and
		// the read starts at index 9 of the URL.
		String str = "list/type/";
		// 获取到type的index

		int index = s.indexOf(str) + str.length();
		// 根据index去获取到type值
		String type = s.substring(index, index + 1);
		if (type.equals("1")) {
			jobTypeVal = 100;
		} else if (type.equals("2")) {
			jobTypeVal = 102;
		} else if (type.equals("3")) {
			jobTypeVal = 101;
		}
	}

	private void initSearchData() {
		// 初始化筛选栏的时间、规模、性质的相关的条件
		timeSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_JOB.getType(), SearchConfigType.SECOND_TIME.getType());
		scaleSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_JOB.getType(), SearchConfigType.SECOND_SCALE.getType());
		natureSearchEntities = MApplication.getInstace().getConfigSearchEntitiesByFristTypeAndSecondType(SearchConfigType.FIRST_JOB.getType(), SearchConfigType.SECOND_NATURE.getType());

		// Each filter becomes two parallel arrays, the menu names and the condition ids as
		// strings, with index i of one matching index i of the other; the menu later hands back
		// the id string, which the listeners parse back to an int.
		timeItems = new String[timeSearchEntities.size()];
		timeItemValues = new String[timeSearchEntities.size()];
		for (int i = 0; i < timeItems.length; i++) {
			BaseDataConfigSearchEntity searchEntity = timeSearchEntities.get(i);
			timeItems[i] = searchEntity.getConditionName();
			timeItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}
		scaleItems = new String[scaleSearchEntities.size()];
		scaleItemValues = new String[scaleSearchEntities.size()];
		for (int i = 0; i < scaleItems.length; i++) {
			BaseDataConfigSearchEntity searchEntity = scaleSearchEntities.get(i);
			scaleItems[i] = searchEntity.getConditionName();
			scaleItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}
		natureItems = new String[natureSearchEntities.size()];
		natureItemValues = new String[natureSearchEntities.size()];
		for (int i = 0; i < natureItems.length; i++) {
			BaseDataConfigSearchEntity searchEntity = natureSearchEntities.get(i);
			natureItems[i] = searchEntity.getConditionName();
			natureItemValues[i] = String.valueOf(searchEntity.getConditionId());
		}

	}

	/** 初始化顶部的易于查看筛选结果的条件 */
	protected void initExtraBar() {
		// The menus are built from the arrays made in initSearchData, so that must run first, and
		// the order they are added fixes the bar index used by setTitle: 0 time, 1 scale, 2
		// nature.
		timeView = new OneLevelMenuView(this, timeItems, timeItemValues);
		scaleView = new OneLevelMenuView(this, scaleItems, scaleItemValues);
		natureView = new OneLevelMenuView(this, natureItems, natureItemValues);

		mViewArray.add(timeView);
		mViewArray.add(scaleView);
		mViewArray.add(natureView);
		// 将ViewArray，TextArray传入ExtraBar中。
		ArrayList<String> mTextArray = new ArrayList<String>();
		// The first name of each filter is the initial bar title, so each config list needs at
		// least one entry.
		mTextArray.add(timeItems[0]);
		mTextArray.add(scaleItems[0]);
		mTextArray.add(natureItems[0]);
		mExtreBar.setValue(mTextArray, mViewArray);
		// 绑定监听事件
		timeView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				// Each listener closes the open menu, shows the choice on its own tab, stores the
				// parsed id and reloads from page 1 in refresh mode; the other two ids keep their
				// values, so filters combine. Picking a scale whose value is "3", for example,
				// sets scaleId to 3 and sends timeId, 3, natureId.
				mExtreBar.onPressBack();
				mExtreBar.setTitle(showText, 0);
				timeId = Integer.parseInt(distance);
				page = 1;
				actionMode = ACTION_REFRESH;
				doRequest(true);
			}
		});
		scaleView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				mExtreBar.onPressBack();
				mExtreBar.setTitle(showText, 1);
				scaleId = Integer.parseInt(distance);
				page = 1;
				actionMode = ACTION_REFRESH;
				doRequest(true);

			}
		});
		natureView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				mExtreBar.onPressBack();
				mExtreBar.setTitle(showText, 2);
				natureId = Integer.parseInt(distance);
				page = 1;
				actionMode = ACTION_REFRESH;
				doRequest(true);

			}
		});
		mExtreBar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		// Both branches send the current page and the three filter ids; only the search branch
		// also sends the title, city, industry, skill and category fields.
		if (!isSearch) {
			ActionJobList.JobListPacket packet = new ActionJobList.JobListPacket(page, menuEntity.getUrl(), timeId, scaleId, natureId);
			doRequest(packet, ActionJobList.JobListHandler.class, isShowningLoading);
		} else {
			ActionJobSearch.JobSearchPacket packet = submit();
			packet.setTime(timeId);
			packet.setNature(natureId);
			packet.setScale(scaleId);
			doRequest(packet, ActionJobSearch.JobSearchHandable.class, isShowningLoading);
		}

	}

	private ActionJobSearch.JobSearchPacket submit() {
		// Builds a search packet for the current page from the stored search fields; the caller
		// adds the filter ids.
		ActionJobSearch.JobSearchPacket packet = new ActionJobSearch.JobSearchPacket(page);
		packet.setTitle(searchContent);
		packet.setCity(searchCity);
		packet.setIndustry(searchIndustry);
		packet.setSkill(searchSkill);
		packet.setCategory(searchCategory);
		return packet;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Uses the row id l, not the position i, as the index into lists, so the adapter's item id
		// must equal the entity's index; that index and the whole list go to the detail screen.
		JobEntity jobEntity = lists.get((int) l);
		// Marking the job viewed makes JobListAdatper gray its name when the list is redrawn.
		CacheOperation.getInstace().cacheItem(jobEntity.getId(), Template.JOB.getType());
		GotoUtil.startDetailActivity(this, Template.JOB.getType(), (int) l, lists);
	}

}
