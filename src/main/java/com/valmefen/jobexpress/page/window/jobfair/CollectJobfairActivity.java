/*
 * Screen listing the user's collected job fairs, loaded from the URL in the intent's "url" extra.
 * nextStep sets the title and back button, binds the adapter and click listener, then at once
 * requests a page with full-page progress. A tapped row is recorded in the local cache and opens
 * the detail screen with the whole list.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobfairList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.util.GotoUtil;

public class CollectJobfairActivity extends  BaseListActivity<JobfairEntity> implements AdapterView.OnItemClickListener {
	private String url;
	@Override
	protected void nextStep() {
		initTitle("招聘会收藏");
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// A missing extra leaves url null, and it is passed to the request unchanged.
		url = getIntent().getStringExtra("url");
		adapter = new JobfairListAdapter(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		
		// page comes from the base list class; the other three arguments are fixed at zero.
		ActionJobfairList.JobfairListPacket packet = new ActionJobfairList.JobfairListPacket(page,url, 0, 0, 0);
		doRequest(packet, ActionJobfairList.JobfairListHandler.class, isShowningLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, cast to int, indexes lists; getZid is the key cached under the job-fair
		// type.
		JobfairEntity jobfaiLEntity=lists.get((int)id);
		CacheOperation.getInstace().cacheItem(jobfaiLEntity.getZid(), Template.JOBFAIR.getType());
		GotoUtil.startDetailActivity(this, Template.JOBFAIR.getType(), (int)id, lists);
	}

}
