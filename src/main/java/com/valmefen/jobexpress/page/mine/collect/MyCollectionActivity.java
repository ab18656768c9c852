/*
 * Shows the user's collected items in a pull-to-refresh list, loaded one page at a time by the
 * collect-list request. stepView binds the adapter to collectEntities and requests page 1. Pulling
 * down resets the page to 1 and marks a refresh, while reaching the last item advances the page
 * and marks an append. handleResult reads actionMode to decide whether the returned results
 * replace the list or extend it, then notifies the adapter. Tapping a row opens the detail screen
 * with the row id and the whole list.
 */
package com.valmefen.jobexpress.page.mine.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CollectEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.net.action.ActionCollectList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.GotoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener
        ,PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener
{
    private static final int ACTION_REFRESH=1;
    private static final int ACTION_MORE=2;
    @ViewInject(id=R.id.pull_to_refresh_listview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Page number sent with every request; it starts at 1 and is reset to 1 by each refresh.
     */
    private int page=1;
    private CollectListAdatper adapter;
    private ArrayList<CollectEntity> collectEntities;
    /**
     * Last response received, kept so onLastItemVisible can compare the page against its maxpage.
     */
    private CollectionEntity<CollectEntity> collectionEntity;
    /**
     * Set before each request and read in handleResult; it starts as a refresh, so the first load
     * replaces the empty list.
     */
    private int actionMode=ACTION_REFRESH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    public void stepView(View container) {
        initTitle(R.string.mine_menu_my_collect);
        initLeftBtn(R.drawable.ic_back,closeListener,true);
        // Injection fills pullToRefreshListView, so it must run before the list is used below.
        FinalActivity.initInjectedView(this);
        collectEntities=new ArrayList<CollectEntity>();
        adapter=new CollectListAdatper(this,collectEntities);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        setProgressShowMode(SHOW_PAGE);
        doRequest(true);
    }
    public void doRequest(boolean isShowing){
        ActionCollectList.CollectListPacket packet=new ActionCollectList.CollectListPacket();
        packet.setPage(page);
        doRequest(packet, ActionCollectList.CollectListHandler.class,isShowing);
    }
    @Override
    protected void handleResult(long actionId, Bundle extras, HandledResult result) {
        super.handleResult(actionId, extras, result);
        collectionEntity=(CollectionEntity<CollectEntity>)result.obj;
        if (actionMode==ACTION_REFRESH){
            collectEntities.clear();
            // A null or empty result leaves the list cleared, so a refresh that returns no data
            // shows an empty list.
            if (collectionEntity.getResults()!=null
                    &&collectionEntity.getResults().size()!=0){
                collectEntities.addAll(collectionEntity.getResults());
            }
            // Only the refresh branch ends the pull-down indicator, because appends are not
            // started by a pull.
            pullToRefreshListView.onRefreshComplete();
        }else {
            collectEntities.addAll(collectEntities.size(),collectionEntity.getResults());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        actionMode=ACTION_REFRESH;
        page=1;
        doRequest(false);
    }

    @Override
    public void onLastItemVisible() {

        // The page is advanced before the check. With maxpage 3 and page 3, page becomes 4, and 3
        // < 4 shows the no-more message without sending a request. Page stays at 4 and grows on
        // each later trigger until a refresh resets it. Before the first response collectionEntity
        // is null, so the request is always sent.
        page++;
        if (collectionEntity!=null&&collectionEntity.getMaxpage()<page){
            showMessage(R.string.no_more);
        }else {
            actionMode=ACTION_MORE;
            doRequest(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       GotoUtil.startDetailActivity2(this, (int)id,collectEntities);
    }
}
