/*
 * Shows the user's collected teach-in sessions in a pull-to-refresh list. nextStep sets the title
 * and back button, reads the request url from the intent, attaches a TeachinListAdapter over the
 * inherited lists, and loads the first page. Tapping an item records it in the local cache under
 * the teach-in template and opens the detail screen, passing the whole list and the tapped index.
 */
package com.valmefen.jobexpress.page.window.teachin;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionTeachinList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.util.GotoUtil;

/**
 * 收藏宣讲会界面
 * 
 */
public class CollectTeachinActivity extends BaseListActivity<TeachinEntity> implements AdapterView.OnItemClickListener {


	@Override
	protected void nextStep() {
		initTitle("宣讲会收藏");
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		url = getIntent().getStringExtra("url");
		adapter = new TeachinListAdapter(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);

		setProgressShowMode(SHOW_PAGE);
		// This first load shows the full-page progress state; later calls go through the base
		// class with the page it tracks.
		doRequest(true);

	}

	/************************** 网络请求相关 *************************/
	@Override
	protected void doRequest(boolean isShowningLoading) {
		// The packet uses the current page and the url from the intent, with its last three
		// arguments fixed at 0.
		ActionTeachinList.TeachinListPacket packet = new ActionTeachinList.TeachinListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionTeachinList.TeachinListHandler.class, isShowningLoading);
	}

	/************************* 点击事件 ***********************************/

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// The row id l, not the position i, is used as the index into lists and is passed on as
		// the starting index of the detail screen.
		TeachinEntity teachinEntity = lists.get((int) l);
		CacheOperation.getInstace().cacheItem(teachinEntity.getId(), Template.TEACHIN.getType());
		GotoUtil.startDetailActivity(this, Template.TEACHIN.getType(), (int) l, lists);
	}

	/**
	 * Filled from the "url" intent extra in nextStep, before the first request is sent.
	 */
	String url;
}
