/*
 * Lists pending tasks fetched from the url of the menu entity passed as the "entity" extra, and
 * opens each task in a web page. stepView binds the list, titles the screen with the menu name,
 * puts an empty adapter over dbswEntities and requests. handleResult fills that list. A tap starts
 * WebActivity for a result, and a RESULT_OK return reloads the list.
 */
package com.valmefen.jobexpress.page.window.dbsw;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.DbswEntity;
import com.valmefen.jobexpress.net.action.ActionDbsw;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.WebActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
* 描述：待办事务列表
*/
public class DbswActivity extends BaseActivity {

	/**
	 * afinal binds this field to R.id.listview and routes item clicks to the public method named
	 * onItemClick, so that name must stay in step with this annotation.
	 */
	@ViewInject(id = R.id.listview, itemClick = "onItemClick")
	ListView listView;

	BaseDataConfigMenuEntity menuEntity;
	DbswAdapter adapter;
	List<DbswEntity> dbswEntities;
	
	private static final int REQ_DBSW = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		// Zero height together with a fully transparent drawable removes the row dividers.
		listView.setDividerHeight(0);
		listView.setDivider(new ColorDrawable(0));
		// The adapter keeps this same list object, so later results must change its contents
		// instead of replacing it.
		dbswEntities = new ArrayList<DbswEntity>();
		adapter = new DbswAdapter(this, dbswEntities);
		listView.setAdapter(adapter);
		
		doRequest();
	}
	
	private void doRequest() {
		setProgressShowMode(SHOW_PAGE);
		ActionDbsw.DbswPacket packet = new ActionDbsw.DbswPacket(menuEntity.getUrl());
		doRequest(packet, ActionDbsw.DbswHandler.class);
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		List<DbswEntity> temp = (List<DbswEntity>) result.results;
		// Clearing first makes each reload replace the rows rather than append to them.
		dbswEntities.clear();
		dbswEntities.addAll(temp);
		adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here the position indexes dbswEntities directly; its url and name become the web page's
		// "url" and "title" extras.
		DbswEntity dbswEntity = dbswEntities.get(position);
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", dbswEntity.getUrl());
		intent.putExtra("title", dbswEntity.getName());
		startActivityForResult(intent, REQ_DBSW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for REQ_DBSW reloads the list; cancelled returns and other
		// request codes leave it unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_DBSW:
				doRequest();
				break;

			default:
				break;
			}

		}
	}

}
