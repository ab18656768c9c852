/*
 * Shows one job posting and lets the user collect it, apply for it or share it. stepView caches
 * the job id locally and requests the detail, using a URL from the intent when one is given. Each
 * server reply arrives in handleResult, keyed by request id. Once the detail (1018) is shown, a
 * second request fetches the apply and collect status (1021), which sets the apply label and the
 * collect icon. The collect and apply buttons send requests with ids 1020 and 1019, and their
 * replies update the same two controls.
 */
package com.valmefen.jobexpress.page.window.job;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.mine.resume.ResumeManagerActivity;
import com.valmefen.jobexpress.util.OnKeyShareUtil;
import com.valmefen.jobexpress.util.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JobDetailActivity extends BaseActivity {

    @ViewInject(id = R.id.textview_jobname)
    private TextView mJobName;// 名称
    /**
     * The click value routes taps to companayDetail, so that method name must match this string
     * exactly.
     */
    @ViewInject(click = "companayDetail", id = R.id.textview_compnay)
    private TextView mCompanyName;// 公司
    @ViewInject(id = R.id.et_release_date)
    private TextView mReleaseDate;// 发布时间
    @ViewInject(id = R.id.et_job_num)
    private TextView mJobNum;// 招聘人数
    @ViewInject(id = R.id.et_job_type)
    private TextView mJobType;// 职位类别
    @ViewInject(id = R.id.et_job_function)
    private TextView mJobFunction;// 职位职能
    @ViewInject(id = R.id.et_location)
    private TextView mLocation;// 地点
    @ViewInject(id = R.id.et_salary)
    private TextView mSalary;// 薪酬
    @ViewInject(id = R.id.et_degree)
    private TextView mDegree;// 学历
    @ViewInject(id = R.id.et_age)
    private TextView mAge;// 年龄
    @ViewInject(id = R.id.wv_job_detail)
    private WebView mJobDiscription;// 职位描述

    @ViewInject(id = R.id.scrollView1)
    private ScrollView mScrollView;
    /**
     * The apply row, the share icon and the collect icon all send taps to onClick, which tells
     * them apart by view id.
     */
    @ViewInject(click = "onClick", id = R.id.menu_item_apply)
    private LinearLayout llApply;
    @ViewInject(click = "onClick", id = R.id.iv_share)
    private ImageView ivShare;
    @ViewInject(click = "onClick", id = R.id.iv_collect)
    private ImageView ivCollect;
    @ViewInject(id = R.id.tv_apply)
    private TextView tvJobApply;
    /**
     * Job id taken from the intent and sent with the detail, collect and apply requests.
     */
    String mId;
    /**
     * Optional; only a non-empty value replaces the detail packet's URL.
     */
    String url;

    /**
     * Stays null until the detail reply arrives. While it is null, companayDetail and sharing do
     * nothing.
     */
    JobDetailEntity jobDetailEntity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
    }

    @Override
    public void stepView(View container) {
        FinalActivity.initInjectedView(this);
        url = getIntent().getStringExtra("url");
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        initTitle(R.string.job_detail);
        // The label starts as apply-now and changes only on a status reply or an apply reply.
        tvJobApply.setText(R.string.apply_now);
        mId = getIntent().getStringExtra("id");
        // The job is cached before its detail is requested, so it is recorded even if that request
        // fails.
        CacheOperation.getInstace()
                .cacheItem(mId, Template.JOB.getType());
        setProgressShowMode(SHOW_PAGE);
        ActionJobDetail.JobDetailPacket packet = new ActionJobDetail.JobDetailPacket(mId);
        if(!TextUtils.isEmpty(url)){
            packet.setUrl(url);
        }
        doRequest(packet, ActionJobDetail.JobDetailHandler.class);

    }

    /**
     * Opens the company screen with the CompanyEntity taken from the loaded detail. Taps that come
     * before the detail arrives are ignored.
     */
    public void companayDetail(View view) {
        if (jobDetailEntity == null) { // 详情未加载
            return;
        }
        Intent i = new Intent(JobDetailActivity.this, CompDetailActivity.class);
        i.putExtra("entity", jobDetailEntity.getCompanyEntity());
        startActivity(i);
    }


    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {

        // The id is the reply's request id. The 1020 and 1019 branches match the ids given to the
        // collect and apply packets in onClick.
        switch ((int) id) {
            case 1018:


                // A null detail leaves the fields empty and skips the status request, so the apply
                // label and collect icon keep their defaults.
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
                    mJobDiscription.loadDataWithBaseURL(null, jobDetailEntity.getDescription(), "text/html", "utf-8", null);

                    // Status is requested only after the detail is shown, using the id from the
                    // reply rather than mId.
                    ActionGetStatusWithJob.GetStatusWithJobPacket getStatusPacket = new ActionGetStatusWithJob.GetStatusWithJobPacket(jobDetailEntity.getId());
                    doRequest(getStatusPacket, ActionGetStatusWithJob.GetStatusWithJobHandler.class, false);
                }


                break;
            case 1020:
                StatusEntity markEntity = (StatusEntity) result.obj;
                // Only code 200 changes the icon. A status equal to STATUS_0's code deselects it
                // and any other status selects it, so the same button switches the icon both ways.
                if (markEntity.getCode() == 200) {
                    showMessage(markEntity.getMsg());
                    if (JobStatus.STATUS_0.getCode().equals(markEntity.getStatus())) {
                        ivCollect.setSelected(false);
                    } else {
                        ivCollect.setSelected(true);
                    }
                }
                break;
            case 1019:
                final StatusEntity applyEntity = (StatusEntity) result.obj;
                // Code 400 is treated as a refused application. The dialog puts the server message
                // between two fixed strings and offers either resume management or dismissal.
                if (applyEntity.getCode() == 400) {
                    new AlertDialog.Builder(JobDetailActivity.this).setTitle(R.string.tip_of_apply)
                            .setMessage(getString(R.string.yours) + applyEntity.getMsg()
                                    + getString(R.string.fail_to_apply))
                            .setPositiveButton(R.string.refine_resume, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(JobDetailActivity.this, ResumeManagerActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.quit_apply, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else if (applyEntity.getCode() == 200) {

                    // With code 200 the label follows the returned status: STATUS_0 sets it back
                    // to apply-now, and any other status marks the job applied.
                    showMessage(applyEntity.getMsg());
                    if (JobStatus.STATUS_0.getCode().equals(applyEntity.getStatus())) {
                        tvJobApply.setText(R.string.apply_now);
                    } else {
                        tvJobApply.setText(R.string.apply_already);
                    }
                }
                break;
            case 1021:

                JobStatusEntity getStatusEntity = (JobStatusEntity) result.obj;
                // This branch only ever sets the applied and collected states. A false flag leaves
                // the current label or icon unchanged.
                if (getStatusEntity.isApply) {
                    tvJobApply.setText(R.string.apply_already);
                }
                if (getStatusEntity.isCollect) {
                    ivCollect.setSelected(true);
                }
                break;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                if (jobDetailEntity != null) {
                    // The share text is the title, a carriage return, then the detail link built
                    // from the job id.
                    String url = Utils.getDetailUrl(jobDetailEntity.getId(), Template.JOB);
                    String title = Utils.getTitle(Template.JOB, jobDetailEntity.getJob_name());
                    String content = title + "\r" + url;
                    OnKeyShareUtil.getInstace(JobDetailActivity.this).showShare(title, content);
                }
                break;
            case R.id.iv_collect:
                // Collect needs only mId, so it works before the detail loads. A null id from the
                // intent disables it.
                if (mId != null) {
                    setProgressShowMode(SHOW_DIALOG);
                    // The id 1020 given here is what sends the reply to the collect branch of
                    // handleResult.
                    ActionCollectAndApply.CollectAndApplyPacket collectPacket = new ActionCollectAndApply.CollectAndApplyPacket("api4/job/collect", 1020, mId);
                    doRequest(collectPacket, ActionCollectAndApply.CollectAndApplyHandler.class);
                }
                break;
            case R.id.menu_item_apply:
                if (mId != null) {
                    setProgressShowMode(SHOW_DIALOG);
                    // In the same way, 1019 sends the reply to the apply branch.
                    ActionCollectAndApply.CollectAndApplyPacket applyPacket = new ActionCollectAndApply.CollectAndApplyPacket("api4/job/apply", 1019, mId);
                    doRequest(applyPacket, ActionCollectAndApply.CollectAndApplyHandler.class);
                }
                break;
            default:
                break;
        }
    }
}
