/*
 * Fragment version of the paged list activity, with the same page, actionMode and loadedPage
 * logic. getContentView2 inflates the list layout, initSetup binds the list view and its listeners
 * and then calls nextStep, and handleResult either replaces or appends. lazyLoad stays abstract so
 * the subclass decides when the first load starts.
 */
package com.valmefen.jobexpress.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.BaseEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public abstract class BaseListFragment<T extends BaseEntity> extends BaseLazyLoadFragment implements
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

	protected static final int ACTION_REFRESH = 1;
	protected static final int ACTION_MORE = 2;

	protected PullToRefreshListView pullToRefreshListView;

	protected ArrayList<T> lists;
	protected MBaseAdatper<T> adapter;

	protected CollectionEntity<T> collectionEntity;

	protected int page = 1;
	protected int actionMode = ACTION_REFRESH;
	// 最后一次加载成功的页码，加载更多失败时退回到这一页
	private int loadedPage;

	@Override
	protected void getContentView2(LayoutInflater inflater, ViewGroup vg) {
		// Attaches the list layout directly to vg, so the list view is found later in initSetup.
		inflater.inflate(R.layout.pull_to_refresh_list, vg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is set by the subclass, not here, so it must exist before the fragment resumes.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initSetup(View v) {
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview);
		lists = new ArrayList<T>();
		pullToRefreshListView.setOnLastItemVisibleListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		nextStep();

	}

	/**
	 * 进行网络请求
	 * 
	 * @param b
	 *            是否示loading
	 */
	protected abstract void doRequest(boolean b);

	@Override
	protected abstract void lazyLoad();

	protected abstract void nextStep();

	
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
		page++;

		if (collectionEntity != null) {
			// page is already incremented, so a page past maxpage only shows the no-more message
			// and sends nothing.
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
	protected void handleNotOkay(long id, Bundle bundle, int code, String content) {
		super.handleNotOkay(id, bundle, code, content);
		if (actionMode == ACTION_MORE) {
			// Only load-more failures are reverted; a failed refresh leaves page at 1.
			page = loadedPage;
		}
	}

	@Override
	protected void handleResult(long id, Bundle bundle, HandledResult result) {
		collectionEntity = (CollectionEntity<T>) result.obj;
		// Saved on every success as the page that handleNotOkay falls back to.
		loadedPage = page;
		if (actionMode == ACTION_REFRESH) {
			lists.clear();
			if (collectionEntity.getResults() != null && collectionEntity.getResults().size() != 0) {
				lists.addAll(collectionEntity.getResults());
			}

			// Ends the pull-down animation only for refreshes.
			pullToRefreshListView.onRefreshComplete();
		} else if (collectionEntity.getResults() != null) {
			// Appends at the end; null results add nothing, but the adapter is still notified.
			lists.addAll(lists.size(), collectionEntity.getResults());
		}
		adapter.notifyDataSetChanged();
	}

}
