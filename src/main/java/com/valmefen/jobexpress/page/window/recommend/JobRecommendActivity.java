/*
 * Lists jobs recommended for the menu entry passed in the intent. A bar above the list summarizes
 * the user's job intention and links to its settings screen. Each start of the activity requests
 * the intention content, and handleResult fills the bar from that result; other results go to the
 * base list handling. When the job list request fails and the empty page is still bare, a button
 * to edit the intention is added there. Returning from the settings screen with RESULT_OK reloads
 * the list from page one.
 */
package com.valmefen.jobexpress.page.window.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.entity.info.IntentionInfo;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionIntentionContent;
import com.valmefen.jobexpress.net.action.ActionJobList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.JobIntentionSettingActivity;
import com.valmefen.jobexpress.page.window.job.JobListAdatper;
import com.valmefen.jobexpress.util.GotoUtil;

public class JobRecommendActivity extends BaseListActivity<JobEntity> implements AdapterView.OnItemClickListener{


	BaseDataConfigMenuEntity menuEntity;
	String url;
	public static final int REQ_SETTING_JOB_INTENTION = 1001;
	private TextView tvIntention;
	private IntentionInfo mInfo;

	@Override
	protected void nextStep() {
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		url = menuEntity.getUrl();
		// The bar is added at the top of mBody. The 40dip top margin set below keeps the list from
		// lying under it.
		addSiftLayout();
		adapter = new JobListAdatper(this, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		int px40 = getResources().getDimensionPixelOffset(R.dimen.dip40);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
		lp.topMargin = px40;
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	public void addSiftLayout(){
		View intentSift = LayoutInflater.from(this).inflate(R.layout.layout_job_intent_sift, null);
		tvIntention = (TextView)intentSift.findViewById(R.id.tv_intention);
		intentSift.findViewById(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(JobRecommendActivity.this, JobIntentionSettingActivity.class);
				startActivityForResult(i, REQ_SETTING_JOB_INTENTION);
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mBody.addView(intentSift,lp);
	}



	@Override
	protected void onStart() {
		super.onStart();
		ActionIntentionContent.IntentionContentPacket packet = new ActionIntentionContent.IntentionContentPacket();
		doRequest(packet, ActionIntentionContent.IntentionContentHandler.class);
	}

	public void refreshListView(){
		setProgressShowMode(SHOW_PAGE);
		// Resets to the first page before reloading, so the list is fetched anew rather than
		// continued.
		page = 1;
		doRequest(true);
	}

	@Override
	protected void doRequest(boolean isShow) {
		ActionJobList.JobListPacket packet = new ActionJobList.JobListPacket(page, url, 0, 0, 0);
		doRequest(packet, ActionJobList.JobListHandler.class, isShow);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row id serves as the index into lists and as the start index passed to the detail
		// view.
		JobEntity jobEntity = lists.get((int) l);
		CacheOperation.getInstace().cacheItem(jobEntity.getId(), Template.JOB.getType());
		GotoUtil.startDetailActivity(this, Template.JOB.getType(), (int) l, lists);
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		// Result id 1082 carries an IntentionInfo. Fields that are null or equal to 不限 are left
		// out, and each kept field gets a trailing slash. Example: city A, category 不限, skill B
		// and industry null give "A/B/".
		if (id == 1082) {
			mInfo = (IntentionInfo) result.obj;
			String jobIntention = "";
			if (mInfo.city != null && !mInfo.city.equals("不限")) {
				jobIntention = mInfo.city + "/";
			}
			if (mInfo.category != null && !mInfo.category.equals("不限")) {
				jobIntention = jobIntention + mInfo.category + "/";
			}
			if (mInfo.skill != null && !mInfo.skill.equals("不限")) {
				jobIntention = jobIntention + mInfo.skill + "/";
			}
			if (mInfo.industry != null && !mInfo.industry.equals("不限")) {
				jobIntention = jobIntention + mInfo.industry + "/";
			}
			tvIntention.setText(jobIntention);
		} else {
			super.handleResult(id, extras, result);
		}
	}

	@Override
	protected void handleNotOkay(long id, Bundle extras, int code, String content) {
		super.handleNotOkay(id, extras, code, content);
		// The child count check keeps the edit button from being added again when id 1017 fails
		// more than once.
		if(mEmptyPage.getChildCount()==0&&id==1017){
			View view = LayoutInflater.from(this).inflate(R.layout.layout_setting_job_intention, null);
			Button btnEditJobIntention = (Button)view.findViewById(R.id.btn_edit_job_intention);
			btnEditJobIntention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(JobRecommendActivity.this, JobIntentionSettingActivity.class);
					startActivityForResult(i, REQ_SETTING_JOB_INTENTION);
				}
			});
			mEmptyPage.addView(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && REQ_SETTING_JOB_INTENTION == requestCode) {
			refreshListView();
		}
	}
}
