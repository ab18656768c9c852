/*
 * Shows one job's details, fetched by the "id" argument, and lets the user share, collect or apply
 * for it. Loading is lazy: initSetup binds the views and marks the fragment prepared, and lazyLoad
 * fetches only once the fragment is both prepared and visible. Every server reply comes back
 * through handleResult, keyed by request id. The detail reply fills the views and then chains a
 * status request that updates the apply label and the collect icon. jobDetailEntity and mId are
 * shared state: the first gates share and company details, the second gates collect and apply.
 */
package com.valmefen.jobexpress.page.window.job;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobDetailEntity;
import com.valmefen.jobexpress.entity.JobStatusEntity;
import com.valmefen.jobexpress.entity.StatusEntity;
import com.valmefen.jobexpress.enums.JobStatus;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionCollectAndApply;
import com.valmefen.jobexpress.net.action.ActionGetStatusWithJob;
import com.valmefen.jobexpress.net.action.ActionJobDetail;
import com.valmefen.jobexpress.page.BaseLazyLoadFragment;
import com.valmefen.jobexpress.page.mine.resume.ResumeManagerActivity;
import com.valmefen.jobexpress.util.OnKeyShareUtil;
import com.valmefen.jobexpress.util.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 职位详情
 */
public class JobDetailFragment extends BaseLazyLoadFragment {

	/** 滚动条 */
	@ViewInject(id = R.id.scrollView1)
	private ScrollView mScrollView;
	/** 公司名 */
	@ViewInject(id = R.id.textview_compnay, click = "companayDetail")
	private TextView mCompanyName;
	/** 职位名 */
	@ViewInject(id = R.id.textview_jobname)
	private TextView mJobName;
	/** 分享按钮 */
	@ViewInject(id = R.id.iv_share, click = "onClick")
	private ImageView ivShare;
	/** 收藏按钮 */
	@ViewInject(id = R.id.iv_collect, click = "onClick")
	private ImageView ivCollect;
	/** 发布日期 */
	@ViewInject(id = R.id.et_release_date)
	private TextView mReleaseDate;
	/** 招聘人数 */
	@ViewInject(id = R.id.et_job_num)
	private TextView mJobNum;
	/** 职位类别 */
	@ViewInject(id = R.id.et_job_type)
	private TextView mJobType;
	/** 职能 */
	@ViewInject(id = R.id.et_job_function)
	private TextView mJobFunction;
	/** 工作地点 */
	@ViewInject(id = R.id.et_location)
	private TextView mLocation;
	/** 薪资范围 */
	@ViewInject(id = R.id.et_salary)
	private TextView mSalary;
	/** 学历 */
	@ViewInject(id = R.id.et_degree)
	private TextView mDegree;
	/** 工作经验 */
	@ViewInject(id = R.id.et_age)
	private TextView mAge;
	/** 职位描述 */
	@ViewInject(id = R.id.wv_job_detail)
	private WebView mJobDiscription;
	/** 职位申请 */
	@ViewInject(id = R.id.menu_item_apply, click = "onClick")
	private LinearLayout llApply;
	/** 申请文字 */
	@ViewInject(id = R.id.tv_apply)
	private TextView tvJobApply;
	/**
	 * Stays null until the detail reply arrives, so it also serves as the loaded flag checked by
	 * lazyLoad, share and company details.
	 */
	JobDetailEntity jobDetailEntity;
	/**
	 * Job id read from the fragment arguments on the first lazyLoad; collect and apply do nothing
	 * while it is null.
	 */
	String mId;

	@Override
	protected void getContentView2(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.activity_job_detail, container);

	}

	@Override
	protected void initSetup(View view) {
		// Views must be injected before any field below is touched; the injector also binds the
		// click attributes to onClick and companayDetail by method name.
		FinalActivity.initInjectedView(this, view);
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initTitle(R.string.job_detail);
		tvJobApply.setText(R.string.apply_now);
		// Set only after the views are ready, so a lazyLoad triggered earlier by visibility
		// returns without touching unbound views.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// On a later visit the loaded page is only scrolled back to the top instead of being
		// fetched again.
		if (null != jobDetailEntity) {
			mScrollView.smoothScrollTo(0, 0);
		} else {
			showBodyPage();
			mId = getArguments().getString("id");
			// Records the job as viewed, which is what makes JobListAdatper draw its name in gray.
			CacheOperation.getInstace().cacheItem(mId, Template.JOB.getType());
			setProgressShowMode(SHOW_PAGE);
			ActionJobDetail.JobDetailPacket packet = new ActionJobDetail.JobDetailPacket(mId);
			doRequest(packet, ActionJobDetail.JobDetailHandler.class);
		}
	}

	/** 企业详情 */
	public void companayDetail(View view) {
		// The method name must match the click attribute on the company name view; the company
		// entity handed to the next screen exists only once the detail has loaded.
		if (jobDetailEntity == null) { // 详情未加载
			return;
		}
		Intent i = new Intent(mParent, CompDetailActivity.class);
		i.putExtra("entity", jobDetailEntity.getCompanyEntity());
		startActivity(i);
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		// The ids match the ones the requests carry; onClick sends 1019 for apply and 1020 for
		// collect, and each case casts result.obj to the entity type its request returns.
		switch ((int) id) {
		// 请求工作详情的数据
		case 1018:
			// A null payload leaves the page empty and sends no status request.
			if (result.obj != null) {
				jobDetailEntity = (JobDetailEntity) result.obj;

				mJobName.setText(jobDetailEntity.getJob_name());
				mCompanyName.setText(jobDetailEntity.getCompany_name());
				mReleaseDate.setText(jobDetailEntity.getDateline());
				mJobNum.setText(jobDetailEntity.getNum());
				mJobType.setText(jobDetailEntity.getD_jobtype());
				mJobFunction.setText(jobDetailEntity.getD_skill());
				mLocation.setText(jobDetailEntity.getCity());
				mSalary.setText(jobDetailEntity.getD_salary());
				mDegree.setText(jobDetailEntity.getD_degree());
				mAge.setText(jobDetailEntity.getD_age());
				// The description is HTML, rendered in the WebView with no base URL.
				mJobDiscription.loadDataWithBaseURL(null, jobDetailEntity.getDescription(), "text/html", "utf-8", null);
				// 获取当前工作的收藏及申请的状态
				ActionGetStatusWithJob.GetStatusWithJobPacket getStatusPacket = new ActionGetStatusWithJob.GetStatusWithJobPacket(jobDetailEntity.getId());
				// Chained here because the status request uses the id from the loaded detail
				// rather than mId.
				doRequest(getStatusPacket, ActionGetStatusWithJob.GetStatusWithJobHandler.class, false);
			}
			break;
		// 申请工作
		case 1019:
			final StatusEntity applyEntity = (StatusEntity) result.obj;
			// A 400 reply opens a dialog whose text is built as yours + msg + fail_to_apply,
			// offering to open ResumeManagerActivity or dismiss; codes other than 400 and 200
			// change nothing.
			if (applyEntity.getCode() == 400) {
				new AlertDialog.Builder(mParent).setTitle(R.string.tip_of_apply).setMessage(getString(R.string.yours) + applyEntity.getMsg() + getString(R.string.fail_to_apply)).setPositiveButton(R.string.refine_resume, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到简历管理
						Intent intent = new Intent(mParent, ResumeManagerActivity.class);
						startActivity(intent);

					}
				}).setNegativeButton(R.string.quit_apply, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create().show();
			} else if (applyEntity.getCode() == 200) {
				showMessage(applyEntity.getMsg());
				// The reply's status decides the label: STATUS_0 restores apply_now and any other
				// status shows apply_already, so a repeat tap can move the label either way.
				if (JobStatus.STATUS_0.getCode().equals(applyEntity.getStatus())) {
					tvJobApply.setText(R.string.apply_now);
				} else {
					tvJobApply.setText(R.string.apply_already);
				}
			}
			break;
		// 收藏工作
		case 1020:
			StatusEntity markEntity = (StatusEntity) result.obj;
			if (markEntity.getCode() == 200) {
				showMessage(markEntity.getMsg());
				// Same status rule as apply, shown through the selected state of the collect icon;
				// a non-200 reply leaves the icon as it was.
				if (JobStatus.STATUS_0.getCode().equals(markEntity.getStatus())) {
					ivCollect.setSelected(false);
				} else {
					ivCollect.setSelected(true);
				}
			}

			break;
		// 获取工作的申请及收藏状态
		case 1021:
			JobStatusEntity getStatusEntity = (JobStatusEntity) result.obj;
			// 更新当前的申请状态
			if (getStatusEntity.isApply) {
				tvJobApply.setText(R.string.apply_already);
			}
			if (getStatusEntity.isCollect) {
				ivCollect.setSelected(true);
			}

			break;
		default:
			break;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 分享回调事件
		case R.id.iv_share:
			if (jobDetailEntity != null) {
				String url = Utils.getDetailUrl(jobDetailEntity.getId(), Template.JOB);
				String title = Utils.getTitle(Template.JOB, jobDetailEntity.getJob_name());
				// Title and link are joined with a carriage return into the shared text.
				String content = title + "\r" + url;
				OnKeyShareUtil.getInstace(mParent).showShare(title, content);
			}
			break;
		// 添加收藏回调事件
		case R.id.iv_collect:
			if (mId != null) {
				// Collect and apply use the dialog progress mode, while the first load uses the
				// full-page mode.
				setProgressShowMode(SHOW_DIALOG);
				// 新增收藏
				ActionCollectAndApply.CollectAndApplyPacket collectPacket = new ActionCollectAndApply.CollectAndApplyPacket("api4/job/collect", 1020, mId);
				doRequest(collectPacket, ActionCollectAndApply.CollectAndApplyHandler.class);
			}
			break;
		// 立即申请回调事件
		case R.id.menu_item_apply:
			if (mId != null) {
				setProgressShowMode(SHOW_DIALOG);
				// 申请工作
				ActionCollectAndApply.CollectAndApplyPacket applyPacket = new ActionCollectAndApply.CollectAndApplyPacket("api4/job/apply", 1019, mId);
				doRequest(applyPacket, ActionCollectAndApply.CollectAndApplyHandler.class);
			}
			break;
		default:
			break;
		}

	}

}
