/*
 * Base activity for a paged pull-to-refresh list: stepView binds the list view and its listeners,
 * then calls nextStep, where the subclass sets up its adapter and first request. Pulling down
 * resets to page one and replaces the list, while reaching the last item advances the page and
 * appends. handleResult stores the returned collection, whose maxpage limits further loads, and
 * handleNotOkay rolls back a failed load-more.
 */
package com.valmefen.jobexpress.page;

import android.os.Bundle;
import android.view.View;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.BaseEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 带有PullToRefreshListView 的基类
 */
public abstract class BaseListActivity<T extends BaseEntity> extends BaseActivity implements PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {


    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_MORE = 2;

    protected PullToRefreshListView pullToRefreshListView;

    protected ArrayList<T> lists;
    /**
     * Never assigned here; the subclass must set it before onResume or any result arrives, since
     * both dereference it.
     */
    protected MBaseAdatper<T> adapter;

    protected CollectionEntity<T> collectionEntity;

    /**
     * Page for the next doRequest; reset to 1 on refresh and incremented on load-more.
     */
    protected int page = 1;
    /**
     * Set before each request so that handleResult knows whether to replace or append.
     */
    protected int actionMode = ACTION_REFRESH;
    // 最后一次加载成功的页码，加载更多失败时退回到这一页
    private int loadedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_list);
    }

    @Override
    public void stepView(View v) {
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview);
        lists = new ArrayList<T>();
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        nextStep();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * 进行网络请求
     *
     * @param b 是否示loading
     */
    protected abstract void doRequest(boolean b);

    protected abstract void nextStep();

    /**
     * adapter 里几行子项点击监听处理方法
     *
     * @param v
     */
    protected void extraItemOnClickListener(View v) {
    }


    private View.OnClickListener mExtraItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            extraItemOnClickListener(v);
        }
    };

    // 下拉刷新
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        page = 1;
        actionMode = ACTION_REFRESH;
        doRequest(false);
    }

    // 加载更多
    @Override
    public void onLastItemVisible() {
        // Incremented before the check: with maxpage 3 and page 3, page becomes 4, the no-more
        // message shows and no request is sent.
        page++;

        // Before the first success collectionEntity is null, so no page limit applies.
        if (collectionEntity != null) {
            if (collectionEntity.getMaxpage() < page) {
                showMessage(R.string.no_more);
                return;
            } else {
                actionMode = ACTION_MORE;
                doRequest(false);
            }
        } else {
            actionMode = ACTION_MORE;
            doRequest(false);
        }

    }

    // 加载更多失败：页码退回，再次滑到底部时仍请求这一页
    @Override
    protected void handleNotOkay(long id, Bundle extras, int code, String content) {
        super.handleNotOkay(id, extras, code, content);
        if (actionMode == ACTION_MORE) {
            // Example: loadedPage is 2, a scroll bumps page to 3, that load fails, page returns to
            // 2, and the next scroll asks for 3 again.
            page = loadedPage;
        }
    }

    @Override
    protected void handleResult(long id, Bundle bundle, HandledResult result) {
        // Unchecked cast: the handler class passed to doRequest must put a CollectionEntity in
        // obj.
        collectionEntity = (CollectionEntity<T>) result.obj;
        // Recorded on every success, refreshes included, as the rollback target for handleNotOkay.
        loadedPage = page;
        if (actionMode == ACTION_REFRESH) {
            lists.clear();
            if (collectionEntity.getResults() != null && collectionEntity.getResults().size() != 0) {
                lists.addAll(collectionEntity.getResults());
            }

            // Only a refresh ends the pull-down animation; appending needs none.
            pullToRefreshListView.onRefreshComplete();
        } else if (collectionEntity.getResults() != null) {
            // Appends at the end; null results add nothing, but the adapter is still notified.
            lists.addAll(lists.size(), collectionEntity.getResults());
        }
        adapter.notifyDataSetChanged();
    }

}
