/*
 * Tab fragment that lists collected teach-in sessions and loads them lazily. nextStep stores this
 * instance in a static field, which getInstance returns. It reads the url argument, attaches the
 * adapter and list click handler, and marks itself prepared before calling lazyLoad. The request
 * is sent only when the fragment is both prepared and visible and the list is still empty, so
 * coming back to the tab does not fetch again.
 */
package com.valmefen.jobexpress.page.window.teachin;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionTeachinList;
import com.valmefen.jobexpress.page.BaseListFragment;
import com.valmefen.jobexpress.util.GotoUtil;

/**
 * 收藏宣讲会
 * 
 */
public class CollectTeachinFragment extends BaseListFragment<TeachinEntity> implements AdapterView.OnItemClickListener {

	/**
	 * This holds the most recent instance whose nextStep ran, and it stays null until then.
	 */
	private static CollectTeachinFragment collectTeachinFragment;

	@Override
	protected void nextStep() {
		collectTeachinFragment = this;
		url = getArguments().getString("url");
		adapter = new TeachinListAdapter(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		// Prepared is set only after the adapter is attached, so a load can never run before the
		// list view has its adapter.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			// Only an empty or null list triggers a load; for example, with 10 items already
			// shown, becoming visible sends no request.
			if (lists == null || lists.size() <= 0) {
				setProgressShowMode(SHOW_PAGE);
				doRequest(true);
			}
		}
	}

	/************************** 网络请求相关 *************************/
	@Override
	protected void doRequest(boolean isShowningLoading) {
		// The packet uses the inherited page counter and the url argument, with its last three
		// arguments fixed at 0.
		ActionTeachinList.TeachinListPacket packet = new ActionTeachinList.TeachinListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionTeachinList.TeachinListHandler.class, isShowningLoading);
	}

	public void onRefresh(String city, String range, String time, String keyword) {
	}

	/************************* 点击事件 ***********************************/

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// The row id l indexes lists and is passed on as the detail screen's starting index.
		TeachinEntity teachinEntity = lists.get((int) l);
		CacheOperation.getInstace().cacheItem(teachinEntity.getId(), Template.TEACHIN.getType());
		GotoUtil.startDetailActivity(mParent, Template.TEACHIN.getType(), (int) l, lists);
	}

	String url;

	/**
	 * This returns null until some instance has run nextStep, so callers must check for null.
	 */
	public static CollectTeachinFragment getInstance() {
		return collectTeachinFragment;
	}
}
