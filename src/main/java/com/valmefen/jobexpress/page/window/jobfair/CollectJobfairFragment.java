/*
 * Fragment form of the collected job-fair list, loading lazily: nextStep binds the adapter and
 * click listener from the "url" argument, marks the fragment prepared and calls lazyLoad, which
 * requests data only when the fragment is both prepared and visible and its list is still empty. A
 * static field holds the last set-up instance for getInstance.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobfairList;
import com.valmefen.jobexpress.page.BaseListFragment;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.LoggerUtil;

public class CollectJobfairFragment extends BaseListFragment<JobfairEntity> implements AdapterView.OnItemClickListener{
	/**
	 * Set in nextStep; getInstance returns null before any instance has built its views.
	 */
	private static CollectJobfairFragment collectJobfair;
	public static CollectJobfairFragment getInstance(){
		return collectJobfair;
	}
	String url;
	@Override
	protected void nextStep() {
		collectJobfair = this;
		
		url = getArguments().getString("url");
		adapter = new JobfairListAdapter(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible)
			return;
		// A list that already holds items is not reloaded when the fragment becomes visible again.
		if(lists!=null&&lists.size()>0)return;
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		
		// Uses the page counter kept by the base class; the last three arguments are always zero.
		ActionJobfairList.JobfairListPacket packet = new ActionJobfairList.JobfairListPacket(page,url, 0, 0, 0);
		doRequest(packet, ActionJobfairList.JobfairListHandler.class, isShowningLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, cast to int, picks the entity and is also the index handed to the detail
		// screen.
		JobfairEntity jobfaiLEntity=lists.get((int)id);
		CacheOperation.getInstace().cacheItem(jobfaiLEntity.getZid(), Template.JOBFAIR.getType());
		GotoUtil.startDetailActivity(mParent, Template.JOBFAIR.getType(),(int) id, lists);
	}

	public void onRefresh(String city, String range, String time, String keyword) {
		LoggerUtil.LogI(null, "collect");
	}
}
