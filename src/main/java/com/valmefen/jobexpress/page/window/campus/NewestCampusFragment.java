/*
 * Campus list fragment for the newest entries, loaded from the url argument only once it is
 * prepared and visible. nextStep stores the instance statically, wires the adapter and click
 * listener, sets isPrepared and then calls lazyLoad, which sends the first page request. Tapping a
 * row records the entry in the cache database before opening the detail page with the full list.
 */
package com.valmefen.jobexpress.page.window.campus;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionCampusList;
import com.valmefen.jobexpress.page.BaseListFragment;
import com.valmefen.jobexpress.util.GotoUtil;

/**
* 描述：最新类型宣讲会
*/
public class NewestCampusFragment extends BaseListFragment<CampusEntity> implements AdapterView.OnItemClickListener {
	String url;
	
	/**
	 * Set in nextStep to the latest instance; getInstance returns it, or null before any instance
	 * is set up.
	 */
	private static NewestCampusFragment newsetCampusFragment;

	@Override
	protected void nextStep() {
		newsetCampusFragment = this;
		url = getArguments().getString("url");// 从当前模块的数据中取出请求路径
		adapter = new CampusListAdatper(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);// 设置点击事件
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// isPrepared is set only at the end of nextStep, so a call made before that returns
		// without a request. Once lists holds rows, visibility changes no longer reload.
		if (!isPrepared || !isVisible || (lists != null && lists.size() > 0)) {
			return;
		}
		setProgressShowMode(SHOW_PAGE);
		//请求数据
		doRequest(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, cast to int, is the index into lists and the detail start index.
		CampusEntity campusEntity = lists.get((int) id);
		//做缓存，存入缓存数据库
		CacheOperation.getInstace().cacheItem(campusEntity.getPid(), Template.CAMPUS.getType());
		//转入详情页
		GotoUtil.startDetailActivity(mParent, Template.CAMPUS.getType(), (int) id, lists);
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		ActionCampusList.CampusListPacket packet = new ActionCampusList.CampusListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionCampusList.CampusListHandler.class, isShowningLoading);
		
	}

	public void onRefresh(String strCity, String strRange, String strTime, String strKeyword) {
		
	}
	
	public static NewestCampusFragment getInstance() {
		return newsetCampusFragment;
	}

}
