/*
 * Lists jobs for the type given in the launching intent, using BaseListActivity's page, lists,
 * adapter and pullToRefreshListView with a JobListAdatper. nextStep reads the title and type
 * extras, binds the adapter and sends the first request; doRequest sends the current page together
 * with the type. Tapping a job caches its id under the job template type, then opens the detail
 * screen with the full list.
 */
package com.valmefen.jobexpress.page.mine.job;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobCollectAndApplyList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.job.JobListAdatper;
import com.valmefen.jobexpress.util.GotoUtil;

import java.util.ArrayList;

public class JobCollectAndApplyListActivity extends BaseListActivity<JobEntity> implements AdapterView.OnItemClickListener {

    public static final String TITLE = "title";
    public static final String TYPE = "type";
    private String type;

    @Override
    public void nextStep() {
        initTitle(getIntent().getStringExtra(TITLE));
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        // The type must be read before the first doRequest, because every packet carries it; if
        // the extra is absent it stays null.
        type = getIntent().getStringExtra(TYPE);
        lists = new ArrayList<>();
        adapter = new JobListAdatper(this, lists);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(this);
        setProgressShowMode(SHOW_PAGE);
        doRequest(true);
    }

    @Override
    public void doRequest(boolean isShowing) {
        ActionJobCollectAndApplyList.JobCollectAndApplyListPacket packet = new ActionJobCollectAndApplyList.JobCollectAndApplyListPacket(type);
        packet.setPage(page);
        doRequest(packet, ActionJobCollectAndApplyList.JobCollectAndApplyListHandler.class, isShowing);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click id, cast to int, is used as the index into lists, and the same index is passed
        // to the detail screen.
        JobEntity jobEntity = lists.get((int) id);
        CacheOperation.getInstace().cacheItem(jobEntity.getId(), Template.JOB.getType());
        GotoUtil.startDetailActivity(this, Template.JOB.getType(), (int) id, lists);
    }
}
