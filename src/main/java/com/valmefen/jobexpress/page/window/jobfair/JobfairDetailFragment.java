/*
 * Shows the details of one job fair and lets the user share it, collect it or apply to it.
 * lazyLoad reads the "id" argument, records it in CacheOperation and requests the detail.
 * handleResult fills the views from that detail, then asks for the current collect and apply
 * status. Each request carries the action code of the case that handles its reply. The
 * jobfairEntity field doubles as the loaded flag: it stops lazyLoad from loading twice and makes
 * onClick ignore taps until the detail has arrived.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valmefen.jobexpress.page.BaseLazyLoadFragment;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.OnKeyShareUtil;
import com.valmefen.jobexpress.util.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JobfairDetailFragment extends BaseLazyLoadFragment {
    /**
     * Null until the detail reply (case 1027) arrives. lazyLoad and onClick both test it, so
     * clearing it would let lazyLoad request the detail again.
     */
    JobfairEntity jobfairEntity;
    @ViewInject(id = R.id.tv_job_fair_name)
    private TextView tvName;
    @ViewInject(id = R.id.tv_job_fair_type)
    private TextView tvType;
    @ViewInject(id = R.id.tv_conduct_city)
    private TextView tvCity;
    @ViewInject(id = R.id.tv_conduct_date)
    private TextView tvDate;
    @ViewInject(id = R.id.tv_conduct_address)
    private TextView tvAddress;
    @ViewInject(id = R.id.wv_job_fair_intro)
    private WebView wvIntro;

    @ViewInject(id = R.id.tv_apply)
    private TextView tvApply;

    @ViewInject(click = "onClick", id = R.id.iv_collect)
    private ImageView ivCollect;
    @ViewInject(click = "onClick", id = R.id.iv_share)
    private ImageView ivShare;

    @ViewInject(click = "onClick", id = R.id.ll_apply)
    private View apply;

    /**
     * Set from the "id" argument in lazyLoad and reused as the item id for the collect, apply and
     * status requests. It stays null until lazyLoad has passed its guard.
     */
    String mId;

    @Override
    protected void lazyLoad() {
        // The guard needs initSetup to have set isPrepared, the fragment to be visible, and no
        // detail loaded yet. Repeated visibility changes therefore send only one detail request.
        if (isPrepared && isVisible && jobfairEntity == null) {
            showBodyPage();
            mId = getArguments().getString("id");
            // Recording the id here is what JobfairListAdapter checks when it paints a fair's name
            // gray.
            CacheOperation.getInstace().cacheItem(mId,
                    Template.JOBFAIR.getType());
            ActionJobfairDetail.JobfairDetailPacket jobfairDetailPacket = new ActionJobfairDetail.JobfairDetailPacket(
                    mId);
            // The first load uses the full-page progress mode, while the click actions switch to
            // SHOW_DIALOG.
            setProgressShowMode(SHOW_PAGE);
            doRequest(jobfairDetailPacket, ActionJobfairDetail.JobfairDetailHandler.class);
        }
    }

    @Override
    protected void getContentView2(LayoutInflater inflater, ViewGroup mBody) {
        inflater.inflate(R.layout.layout_jobfair_detail, mBody);
    }

    @Override
    protected void initSetup(View view) {
        // Views are injected before anything else so that lazyLoad and handleResult never touch
        // unbound fields.
        FinalActivity.initInjectedView(this, view);
        initTitle(R.string.title_job_fair_detail);
        initLeftBtn(R.drawable.ic_back, closeListener, true);

        // isPrepared must be set before calling lazyLoad, or the guard there would return without
        // loading.
        isPrepared = true;
        lazyLoad();
    }

    public void onClick(View view) {
        if (jobfairEntity == null) { // detail not loaded
            return;
        }
        switch (view.getId()) {
            case R.id.iv_share:
                // The share text is the title and the detail URL joined by a carriage return. Both
                // are built from the zid and name of the loaded entity.
                String url = Utils.getDetailUrl(jobfairEntity.getZid(),
                        Template.JOBFAIR);
                String title = Utils.getTitle(Template.JOBFAIR,
                        jobfairEntity.getName());
                String desc = title + "\r" + url;

                OnKeyShareUtil.getInstace(mParent).showShare(title, desc);
                break;

            case R.id.iv_collect:
                setProgressShowMode(SHOW_DIALOG);
                // Collect and apply both send mId, the job fair id type and the fair's name.
                ActionCollect.CollectPacket collectPacket = new ActionCollect.CollectPacket(mId,
                        Template.JOBFAIR.getIdType(), jobfairEntity.getName());
                doRequest(collectPacket, ActionCollect.CollectHandler.class, true);
                break;

            case R.id.ll_apply:
                setProgressShowMode(SHOW_DIALOG);
                ActionApply.ApplyPacket applyPacket = new ActionApply.ApplyPacket(mId,
                        Template.JOBFAIR.getIdType(), jobfairEntity.getName());
                doRequest(applyPacket, ActionCollect.CollectHandler.class, true);
                break;
        }
    }

    @Override
    protected void handleResult(long action, Bundle inputParam,
                                HandledResult result) {
        // The action code picks the branch. 1027 is the detail; the two status requests below pass
        // 10311 and 1031, so their replies return to the matching cases.
        switch ((int) action) {
            // job fair detail loaded
            case 1027:
                // Every view below reads from this entity, and setting it also unlocks onClick.
                jobfairEntity = (JobfairEntity) result.obj;
                tvAddress.setText(jobfairEntity.getAddress());
                tvCity.setText(jobfairEntity.getCity());
                tvDate.setText(jobfairEntity.getBegin_time());
                tvName.setText(jobfairEntity.getName());
                tvType.setText(jobfairEntity.getType());
                // The description is rendered as HTML text with UTF-8 encoding and no base URL.
                wvIntro.loadDataWithBaseURL(null, jobfairEntity.getDescription(), "text/html", "utf-8", null);

                // Both status requests are sent only after the detail has loaded, so the collect
                // icon and apply label start from the server's state.
                ActionGetCollectStatus.GetCollectStatusPacket getCollectStatusPacket = new ActionGetCollectStatus.GetCollectStatusPacket(
                        10311,
                        Template.JOBFAIR.getIdType(), mId);
                doRequest(getCollectStatusPacket, ActionGetCollectStatus.GetCollectStatusHandler.class);

                ActionGetApplytStatus.GetApplytStatusPacket applytStatusPacket = new ActionGetApplytStatus.GetApplytStatusPacket(
                        1031,
                        Template.JOBFAIR.getIdType(), mId);
                doRequest(applytStatusPacket, ActionGetApplytStatus.GetApplytStatusHandler.class);

                break;
            // apply result
            case 10301:
                StatusEntity applyEntity = (StatusEntity) result.obj;
                // Any reply code other than 200 leaves the label unchanged and shows no message.
                if (applyEntity.getCode() == 200) {
                    showMessage(applyEntity.getMsg());
                    // Here STATUS_0 maps to the register text and any other status to the
                    // already-registered text. The status check in case 1031 instead tests
                    // STATUS_1.
                    if (JobStatus.STATUS_0.getCode().equals(applyEntity.getStatus())) {
                        tvApply.setText(R.string.regsiter_for);
                    } else {
                        tvApply.setText(R.string.regsiter_already);
                    }
                }

                break;
            // collect result
            case 1030:
                StatusEntity statusEntity = (StatusEntity) result.obj;
                // Same pattern as the apply result: only code 200 shows the message. STATUS_0
                // deselects the icon and any other status selects it.
                if (statusEntity.getCode() == 200) {
                    showMessage(statusEntity.getMsg());
                    if (JobStatus.STATUS_0.getCode().equals(statusEntity.getStatus())) {
                        ivCollect.setSelected(false);
                    } else {
                        ivCollect.setSelected(true);
                    }
                }
                LoggerUtil.LogI(TAG, statusEntity.toString());
                break;

            // apply status
            case 1031:
                StatusEntity applyStatusEntity = (StatusEntity) result.obj;
                if (applyStatusEntity.getCode() == 200) {
                    // STATUS_1 shows the already-registered text and any other status the register
                    // text.
                    if (applyStatusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())) {
                        tvApply.setText(R.string.regsiter_already);
                    } else {
                        tvApply.setText(R.string.regsiter_for);
                    }
                }
                break;
            // collect status
            case 10311:
                StatusEntity collectStatusEntity = (StatusEntity) result.obj;
                if (collectStatusEntity.getCode() == 200) {
                    // The selected state of the collect icon mirrors STATUS_1; every other status
                    // clears it.
                    if (collectStatusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())) {
                        ivCollect.setSelected(true);
                    } else {
                        ivCollect.setSelected(false);
                    }
                }
                LoggerUtil.LogI(TAG, collectStatusEntity.toString());
                break;
        }
    }
}
