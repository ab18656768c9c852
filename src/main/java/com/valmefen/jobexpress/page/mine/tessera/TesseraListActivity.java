/*
 * Fetches the ticket list from the URL in the menu entity passed as "entity" and shows it in a
 * ListView. Each successful result is also cached in a local table keyed by the user's account. If
 * the request fails, handleNotOkay fills the list from that cache instead. Tapping a row opens
 * TesseraDetailActivity with the tapped entity.
 */
package com.valmefen.jobexpress.page.mine.tessera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.data.db.operation.TesseraOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.TesseraEntity;
import com.valmefen.jobexpress.net.action.ActionTesseraList;
import com.valmefen.jobexpress.page.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TesseraListActivity extends BaseActivity{

	@ViewInject(id = R.id.listview, itemClick = "onItemClick")
	ListView mListView;
	TesseraListAdapter mAdapter;
	/**
	 * The adapter holds this same list. Code here mutates it and then calls notifyDataSetChanged
	 * rather than giving the adapter a new list.
	 */
	List<TesseraEntity> mData;

	/**
	 * Keys the local cache. The same account is used for the delete, the save and the fallback
	 * read.
	 */
	String account;
	
	private BaseDataConfigMenuEntity menuEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
	}

	@Override
	public void stepView(View v) {
		FinalActivity.initInjectedView(this);
		// The launching Intent must carry this entity, because its name sets the title and its URL
		// drives the request.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		
		mData = new ArrayList<TesseraEntity>();
		mAdapter = new TesseraListAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		
		account = PreferenceUser.getInstace().getAccount(this);
		
		setProgressShowMode(SHOW_PAGE);
		
		ActionTesseraList.TesseraListPacket packet = new ActionTesseraList.TesseraListPacket(menuEntity.getUrl());
		// The response comes back through handleResult on success, or handleNotOkay otherwise.
		doRequest(packet, ActionTesseraList.TesseraListHandler.class);
		
	}

	@Override
	protected void handleResult(long taskId, Bundle extras, HandledResult handledResult) {
		// The cast is unchecked, so results must hold TesseraEntity items. The items are appended
		// to the existing contents rather than replacing them.
		mData.addAll((Collection<? extends TesseraEntity>) handledResult.results);
		mAdapter.notifyDataSetChanged();
		
		// The account's cached rows are deleted before the full current list is saved, so the
		// cache is rewritten from this result.
		TesseraOperation.getInstace().batchDelete(account);
		TesseraOperation.getInstace().batchSave(account, mData);
		
	}

	@Override
	protected void handleNotOkay(long taskId, Bundle extras, int code, String msg) {
		mData.addAll(TesseraOperation.getInstace().getAllTesseras(account));
		mAdapter.notifyDataSetChanged();
		// The body page is shown only when the cache produced rows. With an empty cache, the page
		// is left as the base class left it.
		if (!mData.isEmpty()) {
			showBodyPage();
		}
	}
	
	/**
	 * This method is named in the itemClick attribute of the ViewInject annotation. Renaming it or
	 * changing its signature breaks that binding.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TesseraEntity entity = (TesseraEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, TesseraDetailActivity.class);
		// The "entity" key must match the one TesseraDetailActivity reads.
		intent.putExtra("entity", entity);
		startActivity(intent);
	}
	
}
