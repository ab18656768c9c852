/*
 * Shows a paged list of campus entries, loaded from the url in the launching intent, with the same
 * adapter as the campus fragments. nextStep sets the title, back button, adapter and click
 * listener, then sends the first request. doRequest builds the packet for the current page, and a
 * click caches the entry and opens its detail page.
 */
package com.valmefen.jobexpress.page.window.campus;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionCampusList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.util.GotoUtil;

/**
 * 描述：宣讲会收藏
 */
public class CollectCampusActivity extends BaseListActivity<CampusEntity> implements AdapterView.OnItemClickListener {
	/**
	 * Read from the "url" intent extra in nextStep and passed unchanged into every packet; it
	 * stays null if the extra is absent.
	 */
	String url;

	@Override
	protected void nextStep() {
		initTitle("招聘公告收藏");
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		url = getIntent().getStringExtra("url");
		adapter = new CampusListAdatper(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);// 设置点击事件
		setProgressShowMode(SHOW_PAGE);
		// 请求网络
		doRequest(true);
	}

	@Override
	protected void doRequest(boolean isShowningLoading) {
		ActionCampusList.CampusListPacket packet = new ActionCampusList.CampusListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionCampusList.CampusListHandler.class, isShowningLoading);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, indexes lists and is also the start index given to the
		// detail page along with the whole list.
		CampusEntity campusEntity = lists.get((int) id);
		// 做缓存，存入缓存数据库
		CacheOperation.getInstace().cacheItem(campusEntity.getPid(), Template.CAMPUS.getType());
		// 转入详情页
		GotoUtil.startDetailActivity(this, Template.CAMPUS.getType(), (int) id, lists);
	}

}
