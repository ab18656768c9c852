/*
 * Shows a paged job list fetched from the URL in the fragment's "url" argument, with a header
 * strip above it that summarizes the user's job intention and opens the intention settings screen.
 * nextStep builds the header, binds the adapter and click listener, pushes the list below the
 * header, marks the fragment prepared and calls lazyLoad, which fetches only when the fragment is
 * visible and still empty. Each onStart requests the intention content again, and handleResult
 * turns the 1082 reply into the header text while passing other replies to the base class. A
 * static reference to the last set-up instance lets other code reach refreshListView.
 */
package com.valmefen.jobexpress.page.window.job;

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
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.entity.info.IntentionInfo;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionIntentionContent;
import com.valmefen.jobexpress.net.action.ActionJobList;
import com.valmefen.jobexpress.page.BaseListFragment;
import com.valmefen.jobexpress.page.window.JobIntentionSettingActivity;
import com.valmefen.jobexpress.util.GotoUtil;

public class RecommendJobFragment extends BaseListFragment<JobEntity> implements AdapterView.OnItemClickListener  {
	/**
	 * Request code used when opening the intention settings screen, from either the header's edit
	 * area or the empty-page button.
	 */
	public static final int REQ_SETTING_JOB_INTENTION = 1001;
	/**
	 * Set in nextStep, so getInstance returns null until a fragment has built its views, and the
	 * most recent one after that.
	 */
	private static RecommendJobFragment recommendJobFragment;
	private TextView tvIntention;
	/**
	 * Intention from the last 1082 reply; null until that reply arrives.
	 */
	private IntentionInfo mInfo;
	public static RecommendJobFragment getInstance(){
		return recommendJobFragment;
	}
	/**
	 * List endpoint from the fragment arguments, sent with every list request.
	 */
	String url;
	@Override
	protected void nextStep() {
		recommendJobFragment = this;
		addSiftLayout();  
		// If the fragment was created without arguments, getArguments returns null and this line
		// throws.
		url = getArguments().getString("url");
		adapter = new JobListAdatper(mParent, lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		// The header is added to the same FrameLayout with wrap-content height, so the list is
		// pushed down 40dp to start below it.
		int px40 = getResources().getDimensionPixelOffset(R.dimen.dip40);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pullToRefreshListView
				.getLayoutParams();
		lp.topMargin = px40;
		// lazyLoad returns early until this is true, so it must be set only after the adapter and
		// views exist.
		isPrepared = true;
		lazyLoad();
	}



	public void addSiftLayout(){
		// Inflated without a parent, so the root's own layout params are dropped; the params
		// passed to addView below take their place.
		View intentSift = LayoutInflater.from(mParent).inflate(R.layout.layout_job_intent_sift, null);
		tvIntention = (TextView) intentSift.findViewById(R.id.tv_intention);
		intentSift.findViewById(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mParent,JobIntentionSettingActivity.class);
				startActivityForResult(i, REQ_SETTING_JOB_INTENTION);

			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mBody.addView(intentSift, lp);
	}

	public void onStart(){
		super.onStart();
		refreshJobIntention(); 
	}

	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible)
			return;
		// An already filled list is not fetched again when the fragment becomes visible;
		// refreshListView is the way to force a reload.
		if(lists!=null&&lists.size()>0)return;
		setProgressShowMode(SHOW_PAGE);
		doRequest(true);
	}

	public void  refreshJobIntention(){
		ActionIntentionContent.IntentionContentPacket packet = new ActionIntentionContent.IntentionContentPacket();
		// The reply is picked up by the 1082 branch of handleResult, which casts it to
		// IntentionInfo.
		doRequest(packet, ActionIntentionContent.IntentionContentHandler.class);
	}

	/**
	 * 外面调用用于存才列表刷新
	 */
	public void refreshListView(){
		setProgressShowMode(SHOW_PAGE);
		//从第一页开始
		page = 1;
		// page was reset to 1 above, so this reloads from the first page.
		doRequest(true);
	}
	@Override
	protected void doRequest(boolean isShowningLoading) {
		
		// page is kept by the base list class; the three trailing arguments are always zero here.
		ActionJobList.JobListPacket packet = new ActionJobList.JobListPacket(page,url, 0, 0, 0);
		doRequest(packet, ActionJobList.JobListHandler.class, isShowningLoading);
	}

	@Override
	protected void handleNotOkay(long method_id, Bundle responseData, int code, String message) {
		super.handleNotOkay(method_id, responseData, code, message);
		// The child-count check adds the settings prompt only once, so repeated failures do not
		// stack duplicate prompts in the empty page.
		if (mEmptyPage.getChildCount() == 0) {
			View view = LayoutInflater.from(mParent).inflate(R.layout.layout_setting_job_intention, null);
			Button btnEditJobIntention = (Button) view.findViewById(R.id.btn_edit_job_intention);
			btnEditJobIntention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mParent,JobIntentionSettingActivity.class);
					startActivityForResult(i, REQ_SETTING_JOB_INTENTION);					

				}
			});

			mEmptyPage.addView(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, cast to int, is used as the index into lists and is also the position passed
		// to the detail screen.
		JobEntity jobEntity=lists.get((int)id);
		CacheOperation.getInstace().cacheItem(jobEntity.getId(), Template.JOB.getType());
		GotoUtil.startDetailActivity(mParent, Template.JOB.getType(), (int)id, lists);
	}

	protected void handleResult(long method_id,
			Bundle responseData, HandledResult result) {
		// Joins each of city, category, skill and industry that is non-null and not "不限" (no
		// restriction), each followed by "/". Example: city "Beijing", category "不限", skill null,
		// industry "IT" gives "Beijing/IT/"; if all four are skipped the header shows an empty
		// string.
		if (method_id == 1082) {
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
				jobIntention = jobIntention + mInfo.industry+ "/";
			}  
			tvIntention.setText(jobIntention);
		} else {
			super.handleResult(method_id, responseData, result);
		}
	}
}
