/*
 * Fragment form of the campus list used inside favorites, loading only when it first becomes
 * visible. nextStep stores the instance in a static field, reads the url argument, wires the
 * adapter and click listener, marks itself prepared and tries lazyLoad. doRequest sends the
 * request for the current page, and a click caches the entry and opens its detail page.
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
* 描述：收藏中的招聘公告子类型
*/
public class CollectCampusFragment extends BaseListFragment<CampusEntity> implements AdapterView.OnItemClickListener {
	String url;
	
	/**
	 * Holds the instance that last ran nextStep; getInstance returns null until one has.
	 */
	private static CollectCampusFragment collectCampusFragment;
	
	public static CollectCampusFragment getInstance() {
		return collectCampusFragment;
	}

	@Override
	protected void nextStep() {
		collectCampusFragment = this;
		url = getArguments().getString("url");
		adapter = new CampusListAdatper(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);// 设置点击事件
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the views exist, the fragment is visible and no rows are held yet, so
		// becoming visible again after the first page arrives sends no new request.
		if (!isPrepared || !isVisible || (lists != null && lists.size() > 0)) {
			return;
		}
		setProgressShowMode(SHOW_PAGE);
		// 请求网络
		doRequest(true);
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		ActionCampusList.CampusListPacket packet = new ActionCampusList.CampusListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionCampusList.CampusListHandler.class, isShowningLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id indexes lists and is also the start index for the detail page.
		CampusEntity campusEntity = lists.get((int) id);
		//做缓存，存入缓存数据库
		CacheOperation.getInstace().cacheItem(campusEntity.getPid(), Template.CAMPUS.getType());
		//转入详情页
		GotoUtil.startDetailActivity(mParent, Template.CAMPUS.getType(), (int) id, lists);

	}

	public void onRefresh(String strCity, String strRange, String strTime, String strKeyword) {

	}

}
