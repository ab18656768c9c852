/*
 * First pager tab: lists jobs from the "url" argument with no filters, loading lazily on the first
 * visible visit.
 */
package com.valmefen.jobexpress.page.window.job;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobList;
import com.valmefen.jobexpress.page.BaseListFragment;
import com.valmefen.jobexpress.util.GotoUtil;

public class NewestJobFragment extends BaseListFragment<JobEntity> implements AdapterView.OnItemClickListener {
	String url;

	@Override
	protected void nextStep() {
		// The URL comes from JobFragmentPagerAdapter; the adapter is bound before isPrepared is
		// set, so lazyLoad cannot request into an unbound list.
		url = getArguments().getString("url");
		adapter = new JobListAdatper(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// Fetches only while the list is empty, so returning to the tab keeps rows already loaded.
		if (lists == null || lists.size() <= 0) {
			setProgressShowMode(SHOW_PAGE);
			doRequest(true);
		}
	}

	@Override
	protected void doRequest(boolean isShow) {
		// Filter ids are fixed at 0, unlike JobListActivity, which sends the selected ones.
		ActionJobList.JobListPacket packet = new ActionJobList.JobListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionJobList.JobListHandler.class, isShow);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Same row-id indexing as JobListActivity: l must equal the entity's index in lists.
		JobEntity jobEntity = lists.get((int) l);
		CacheOperation.getInstace().cacheItem(jobEntity.getId(), Template.JOB.getType());
		GotoUtil.startDetailActivity(mParent, Template.JOB.getType(), (int) l, lists);
	}
}
