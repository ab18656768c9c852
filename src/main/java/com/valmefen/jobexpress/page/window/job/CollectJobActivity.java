/*
 * Shows a paged list of collected jobs from an endpoint passed in the launching intent, and opens
 * the detail screen for a tapped job. nextStep sets the title, adapter and click listener before
 * the first request, and doRequest builds each request from the current page and that endpoint.
 */
package com.valmefen.jobexpress.page.window.job;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.util.GotoUtil;

public class CollectJobActivity extends BaseListActivity<JobEntity> implements AdapterView.OnItemClickListener {

    String url;
    @Override
    protected void nextStep() {
        initTitle("职位收藏");
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        // The endpoint is read before the first doRequest call, so the first request already uses
        // it.
        url = getIntent().getStringExtra("url");

        adapter = new JobListAdatper(this, lists);


        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(this);
        setProgressShowMode(SHOW_PAGE);
        doRequest(true);
    }

    @Override
    protected void doRequest(boolean isShowningLoading) {
        ActionJobList.JobListPacket packet = new ActionJobList.JobListPacket(page, url, 0, 0, 0);
        doRequest(packet, ActionJobList.JobListHandler.class, isShowningLoading);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item id is used as the index into lists. The tapped job is written to the local
        // cache before the detail screen gets the whole list and that position.
        JobEntity jobEntity = lists.get((int)l);
        CacheOperation.getInstace()
                .cacheItem(jobEntity.getId(), Template.JOB.getType());
        GotoUtil.startDetailActivity(this, Template.JOB.getType(), ((int) l), lists);
    }
}
