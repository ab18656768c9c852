/*
 * Lists the newest job fairs, unfiltered, from the URL in its "url" argument. Loading waits until
 * the fragment is prepared and visible and runs only while the list is empty. A static field
 * exposes the live instance through getInstance, and onDestroy clears it.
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

/**
 * 最新 招聘会
 */
public class NewestJobfairFragment extends BaseListFragment<JobfairEntity>
        implements AdapterView.OnItemClickListener {

    String url;

    @Override
    protected void nextStep() {

        // The static reference is set before loading and read through getInstance.
        newestJobfair = this;
        url = getArguments().getString("url");
        adapter = new JobfairListAdapter(mParent, lists);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(this);

        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            // Data is requested only while the list is null or empty, so coming back to the tab
            // does not reload.
            if (lists == null || lists.size() <= 0) {
                setProgressShowMode(SHOW_PAGE);
                doRequest(true);
            }
        }
    }

    @Override
    protected void doRequest(boolean isShowningLoading) {
        // Page and URL come from the fragment; all three filter ids are sent as 0.
        ActionJobfairList.JobfairListPacket jobfairPacket = new ActionJobfairList.JobfairListPacket(page, url, 0,
                0, 0);
        doRequest(jobfairPacket, ActionJobfairList.JobfairListHandler.class, isShowningLoading);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // As in the activity, the row id is the index into lists and is passed unchanged to the
        // detail launcher.
        JobfairEntity jobfair = lists.get((int) id);
        CacheOperation.getInstace().cacheItem(jobfair.getZid(), Template.JOBFAIR.getType());
        GotoUtil.startDetailActivity(mParent, Template.JOBFAIR.getType(),
                (int) id, lists);
    }

    private static NewestJobfairFragment newestJobfair;

    public static NewestJobfairFragment getInstance() {

        return newestJobfair;
    }

    @Override
    public void onDestroy() {
        // The reference is cleared only if it still points to this fragment, so a newer instance
        // that has already replaced it is not removed.
        if (newestJobfair == this) {
            newestJobfair = null;
        }
        super.onDestroy();
    }

    /**
     * All four filter arguments are ignored; the method only writes a log line.
     */
    public void onRefresh(String city, String range, String time, String keyword) {
        LoggerUtil.LogI(null, "newest");
    }

}
