/*
 * Shows the details of one job fair named by the intent's "id" extra, and lets the user share it,
 * collect it or register for it. stepView binds the injected views, records the id in the local
 * cache and requests the detail, optionally from the "url" extra. When the 1027 reply arrives, the
 * views are filled and two follow-up requests fetch the collect and register status. handleResult
 * dispatches every reply by method id, and each status reply changes the UI only when its code is
 * 200. Taps are ignored until the detail has loaded.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.entity.StatusEntity;
import com.valmefen.jobexpress.enums.JobStatus;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionApply;
import com.valmefen.jobexpress.net.action.ActionCollect;
import com.valmefen.jobexpress.net.action.ActionGetApplytStatus;
import com.valmefen.jobexpress.net.action.ActionGetCollectStatus;
import com.valmefen.jobexpress.net.action.ActionJobfairDetail;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.OnKeyShareUtil;
import com.valmefen.jobexpress.util.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JobFairDetailActivity extends BaseActivity{

	String mId;
	String url;
	/**
	 * Null until the 1027 reply arrives; onClick uses this to tell whether the detail has loaded.
	 */
	JobfairEntity jobfairEntity;
	@ViewInject(id=R.id.tv_job_fair_name)
	private TextView tvName;
	@ViewInject(id=R.id.tv_conduct_date)
	private TextView tvDate;
	@ViewInject(id=R.id.tv_conduct_address)
	private TextView tvAddress;
	@ViewInject(id=R.id.tv_conduct_city)
	private TextView tvCity;
	@ViewInject(id=R.id.wv_job_fair_intro)
	private WebView wvIntro;
	@ViewInject(id=R.id.tv_job_fair_type)
	private TextView tvType;

	@ViewInject(id=R.id.tv_apply)
	private TextView tvApply;
	/**
	 * The click attribute routes taps on this view to the public onClick method by name.
	 */
	@ViewInject(id=R.id.iv_collect,click="onClick")
	private ImageView ivCollect;
	@ViewInject(id=R.id.iv_share,click="onClick")
	private ImageView ivShare;
	@ViewInject(id=R.id.ll_apply,click="onClick")
	private View apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jobfair_detail);
	}

	@Override
	public void stepView(View container) {
		// Fills the @ViewInject fields and their click bindings; every view field stays null until
		// this runs.
		FinalActivity.initInjectedView(this);
		initTitle(R.string.title_job_fair_detail);
		initLeftBtn(R.drawable.ic_back,closeListener,true);
		//通过id,url来请求网络数据
		mId =getIntent().getStringExtra("id");
		url =getIntent().getStringExtra("url");
		// The id is cached before the detail request, so it is recorded even if that request
		// fails.
		CacheOperation.getInstace().cacheItem(mId, Template.JOBFAIR.getType());
		ActionJobfairDetail.JobfairDetailPacket jobfairDetailPacket = new ActionJobfairDetail.JobfairDetailPacket(mId);
		// An empty or missing URL leaves the packet with whatever endpoint it has by default.
		if(!TextUtils.isEmpty(url)) jobfairDetailPacket.setUrl(url);
		setProgressShowMode(SHOW_PAGE);
		doRequest(jobfairDetailPacket, ActionJobfairDetail.JobfairDetailHandler.class);
	}

	public void onClick(View view){
		// Every branch below reads the entity's name or zid, so taps before the detail loads do
		// nothing.
		if (jobfairEntity == null) { // 详情未加载
			return;
		}
		switch(view.getId()){
		//分享
		case R.id.iv_share:
			String url = Utils.getDetailUrl(jobfairEntity.getZid(), Template.JOBFAIR);
			String title = Utils.getTitle(Template.JOBFAIR,jobfairEntity.getName());
			// The shared text is the title, a carriage return, then the detail URL built from the
			// entity's zid.
			String content = title + "\r" + url;
			OnKeyShareUtil.getInstace(this).showShare(title,content);
			break;
		//收藏
		case R.id.iv_collect:
			setProgressShowMode(SHOW_DIALOG);
			// Sends mId from the intent, along with the fair's name.
			ActionCollect.CollectPacket details = new ActionCollect.CollectPacket(mId, Template.JOBFAIR.getIdType(),jobfairEntity.getName());
			doRequest(details, ActionCollect.CollectHandler.class,true);
			break;
		//立即报名
		case R.id.ll_apply:
			setProgressShowMode(SHOW_DIALOG);
			ActionApply.ApplyPacket packet = new ActionApply.ApplyPacket(mId ,Template.JOBFAIR.getIdType(),jobfairEntity.getName());
			doRequest(packet, ActionCollect.CollectHandler.class,true);
			break;
		}

	}
	@Override
	protected void handleResult(long method_id, Bundle responseData,
			HandledResult result) {
		int code;
		// Each case label is the method id of the request whose reply this is.
		switch ((int) method_id) {
		case 1027://招聘会信息详情
			jobfairEntity = (JobfairEntity)result.obj;
			//设置界面信息
			tvAddress.setText(jobfairEntity.getAddress());
			tvCity.setText(jobfairEntity.getCity());
			tvDate.setText(jobfairEntity.getBegin_time());
			tvName.setText(jobfairEntity.getName());
			tvType.setText(jobfairEntity.getType());
			// The description is loaded as HTML with no base URL and UTF-8 encoding.
			wvIntro.loadDataWithBaseURL(null, jobfairEntity.getDescription(), "text/html",  "utf-8", null);
			//请求收藏状态
			ActionGetCollectStatus.GetCollectStatusPacket packet = new ActionGetCollectStatus.GetCollectStatusPacket(10311,Template.JOBFAIR.getIdType(), mId);
			doRequest(packet, ActionGetCollectStatus.GetCollectStatusHandler.class);
			//请求报名状态
			ActionGetApplytStatus.GetApplytStatusPacket apolyPacket = new ActionGetApplytStatus.GetApplytStatusPacket(1031,Template.JOBFAIR.getIdType(), mId);
			doRequest(apolyPacket, ActionGetApplytStatus.GetApplytStatusHandler.class);
			break;
		case 1030://收藏操作结果
			StatusEntity collectEntity = (StatusEntity) result.obj;
			code = collectEntity.getCode();
			if ( code == 200) {
				showMessage(collectEntity.getMsg());
				// Status STATUS_0 clears the selected state; any other status marks the fair as
				// collected.
				if (JobStatus.STATUS_0.getCode().equals(collectEntity.getStatus())) {
					ivCollect.setSelected(false);
				} else {
					ivCollect.setSelected(true);
				}
			}
			// Logged whatever the code is, so a non-200 reply leaves the icon unchanged but still
			// shows up in the log.
			LoggerUtil.LogI(TAG,collectEntity.toString());
			break;
		case 1031://招聘会信息报名状态
			StatusEntity applyStatusEntity = (StatusEntity) result.obj;
			code = applyStatusEntity.getCode();
			if (code == 200) {
				// Only STATUS_1 shows the already-registered text; any other status shows the
				// register prompt.
				if (applyStatusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())) {
					tvApply.setText(R.string.regsiter_already);
				} else {
					tvApply.setText(R.string.regsiter_for);
				}
			}
			break;
		case 10301://报名操作结果
			StatusEntity applyEntity = (StatusEntity) result.obj;
			code = applyEntity.getCode();
			if (code == 200) {
				showMessage(applyEntity.getMsg());
				// Unlike the status query, here STATUS_0 means not registered and any other status
				// means registered.
				if (JobStatus.STATUS_0.getCode().equals(applyEntity.getStatus())) {
					tvApply.setText(R.string.regsiter_for);
				} else {
					tvApply.setText(R.string.regsiter_already);
				}
			}
			break;

		case 10311://收藏招聘会状态
			StatusEntity collectStatusEntity = (StatusEntity) result.obj;
			code = collectStatusEntity.getCode();
			if (code == 200) {
				// The icon is selected only for STATUS_1; any other status clears it.
				if (collectStatusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())) {
					ivCollect.setSelected(true);
				} else {
					ivCollect.setSelected(false);
				}
			}
			LoggerUtil.LogI(TAG,collectStatusEntity.toString());
			break;

		}

	}

}
