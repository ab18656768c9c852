/*
 * Lists the articles of one guidance category, given by the cid argument. Pages are fetched
 * through ActionJobGuideList, and tapping a row opens the detail page. Loading waits until the
 * view is set up and the page is visible, and runs only while the list is still empty, so coming
 * back to the tab keeps the rows already loaded.
 */
package com.valmefen.jobexpress.page.window.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobGuideListEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobGuideList;
import com.valmefen.jobexpress.page.BaseListFragment;
import com.valmefen.jobexpress.util.GotoUtil;

import java.util.List;

/**
 * 职业辅导某一分类的文章列表，arguments: cid
 */
public class JobGuideListFragment extends BaseListFragment<JobGuideListEntity> implements AdapterView.OnItemClickListener {
	private int cid;

	@Override
	protected void nextStep() {
		// Read before the first request, because doRequest sends cid together with the current
		// page.
		cid = getArguments().getInt("cid");
		adapter = new JobGuideListAdatper(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		isPrepared = true;
		// Handles a page that became visible before setup finished.
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// An already filled list is left as it is; only an empty one shows the page progress and
		// requests again.
		if (lists.size() <= 0) {
			setProgressShowMode(SHOW_PAGE);
			doRequest(true);
		}
	}

	@Override
	protected void doRequest(boolean isShow) {
		doRequest(new ActionJobGuideList.JobGuideListPacket(cid, page), ActionJobGuideList.JobGuideListHandler.class, isShow);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Passes the row id as the article id, cast to int, together with the whole list.
		GotoUtil.startDetailActivity(mParent, Template.GUIDE.getType(), (int) l, lists);
	}

	private static class JobGuideListAdatper extends MBaseAdatper<JobGuideListEntity> {

		JobGuideListAdatper(Context context, List<JobGuideListEntity> entities) {
			super(context, entities);
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// Rows are reused without a holder, so both text views are looked up on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_campus_list_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_campus_name);
			TextView tvDateline = (TextView) convertView.findViewById(R.id.tv_campus_dateline);
			JobGuideListEntity entity = entities.get(i);
			// 已读过的文章标题置灰
			tvName.setTextColor(CacheOperation.getInstace().getCacheItem(String.valueOf(entity.getId()), Template.GUIDE.getType()) ? mColorGray : mColorBlack);
			tvName.setText(entity.getName());
			tvDateline.setText(entity.getDateline());
			return convertView;
		}
	}
}
