/*
 * Shows a paged list of messages for the menu entry passed in the intent, using MsgAdapter.
 * nextStep builds the empty list and adapter, then requests the first page. doRequest sends the
 * current page number and the entry's URL through ActionMsgList. A tap reports the message as read
 * to the server, records its id in CacheOperation so the adapter grays it, and opens the detail
 * view over the whole list.
 */
package com.valmefen.jobexpress.page.window.message;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.MsgEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionMsgList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.util.GotoUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MsgListActivity extends BaseListActivity<MsgEntity> implements AdapterView.OnItemClickListener{

	BaseDataConfigMenuEntity menuEntity;

	@Override
	protected void nextStep() {
		// Requires the "entity" extra, and it must be read before doRequest, which takes its URL.
		menuEntity = getIntent().getParcelableExtra("entity");
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initTitle(menuEntity.getName());
		lists = new ArrayList<MsgEntity>();
		adapter = new MsgAdapter(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.background));
		pullToRefreshListView.setBackgroundColor(getResources().getColor(R.color.background));
		pullToRefreshListView.getRefreshableView().setDividerHeight(0);
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row id, not the position, is used as the index into lists and as the start index of
		// the detail view.
		MsgEntity msgEntity = lists.get((int)l);
		markRead(msgEntity);
		CacheOperation.getInstace().cacheItem(msgEntity.getId(), Template.MSG.getType());
		GotoUtil.startDetailActivity2(this, (int) l, lists);
	}

	/**
	 * Sends a GET to api4/msg/read with the login access token and the message dateline as time.
	 * The reply is not used, because both callbacks only defer to the base class.
	 */
	public void markRead(MsgEntity msgEntity){
		AjaxParams params = new AjaxParams();
		params.put("access_token", MApplication.getInstace().getLoginResult().getLoginInfo().getAccess_token());
		params.put("time", msgEntity.getDateline());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(MApplication.urlBase+"api4/msg/read", params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		ActionMsgList.MsgListPacket packet = new ActionMsgList.MsgListPacket(page, menuEntity.getUrl());
		doRequest(packet, ActionMsgList.MsgListHandler.class, isShowningLoading);
	}
}
