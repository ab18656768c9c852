/*
 * Shows one campus recruitment item identified by the "id" intent extra, and lets the user share
 * it or toggle it as collected. stepView marks the item as viewed in the cache and sends the
 * detail request. handleResult routes each response by request id: the detail result fills the
 * views and then triggers the collect-status request, and the status results set the selected
 * state of the collect button. campusEntity stays null until the detail arrives, so taps on share
 * or collect before then do nothing.
 */
package com.valmefen.jobexpress.page.window.campus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.entity.StatusEntity;
import com.valmefen.jobexpress.enums.JobStatus;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionCampusDetail;
import com.valmefen.jobexpress.net.action.ActionCollect;
import com.valmefen.jobexpress.net.action.ActionGetCollectStatus;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.OnKeyShareUtil;
import com.valmefen.jobexpress.util.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CampusDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_name)
	private TextView tvName;
	@ViewInject(id = R.id.tv_date)
	private TextView tvDate;
	@ViewInject(id = R.id.tv_city)
	private TextView tvCity;
	@ViewInject(id = R.id.wv_content)
	private WebView wvContent;

	@ViewInject(id = R.id.ll_share, click = "onClick")
	private LinearLayout ll_share;
	@ViewInject(click = "onClick", id = R.id.ll_collect)
	private View mCollectView;

	/**
	 * Null until the detail response is handled; onClick treats null as "not loaded yet".
	 */
	private CampusEntity campusEntity;

	private String mId;

	/**
	 * Optional request url from the intent; when it is null or empty, the detail packet keeps its
	 * own default.
	 */
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_detail);
	}

	public void onClick(View view) {
		if (campusEntity == null) { // detail not loaded
			return;
		}
		switch (view.getId()) {
		case R.id.ll_collect:
			// Dialog mode keeps the loaded detail visible while the collect request runs.
			setProgressShowMode(SHOW_DIALOG);
			ActionCollect.CollectPacket packet = new ActionCollect.CollectPacket(mId,
					Template.CAMPUS.getIdType(), campusEntity.getTitle());
			doRequest(packet, ActionCollect.CollectHandler.class, true);
			break;
		case R.id.ll_share:
			String url = Utils.getDetailUrl(campusEntity.getPid(),
					Template.CAMPUS);
			String title = Utils.getTitle(Template.CAMPUS,
					campusEntity.getTitle());
			// The share text is the title, a carriage return, then the public detail url built
			// from the item's pid.
			String content = title + "\r" + url;
			OnKeyShareUtil.getInstace(this).showShare(title, content);
			break;
		default:
			break;
		}
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		initTitle(R.string.campus_recruit_detail);
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		url = getIntent().getStringExtra("url");
		mId = getIntent().getStringExtra("id");

		// Records the item as viewed before the detail loads, which CampusListAdatper later reads
		// to gray out the title.
		CacheOperation.getInstace().cacheItem(mId, Template.CAMPUS.getType());

		setProgressShowMode(SHOW_PAGE);
		ActionCampusDetail.CampusDetailPacket campusDetailPacket = new ActionCampusDetail.CampusDetailPacket(mId);
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		if (!TextUtils.isEmpty(url)) {
			campusDetailPacket.setUrl(url);
		}
		doRequest(campusDetailPacket, ActionCampusDetail.CampusDetailHandler.class);
	}

	@Override
	protected void handleResult(long id, Bundle data, HandledResult result) {
		StatusEntity statusEntity;
		switch ((int) id) {
		// campus detail loaded
		case 1026:
			campusEntity = (CampusEntity) result.obj;
			tvName.setText(campusEntity.getTitle());
			tvDate.setText(campusEntity.getDateline());
			tvCity.setText(campusEntity.getCity());
			// A null base URL loads the HTML as given, and relative links in it have no base to
			// resolve against.
			wvContent.loadDataWithBaseURL(null, campusEntity.getContent(),
					"text/html", "utf-8", null);
			// Collect status is asked for only once the detail has loaded; the packet is built
			// with 1032, the same value that case 1032 below matches.
			ActionGetCollectStatus.GetCollectStatusPacket getCollectStatusPacket = new ActionGetCollectStatus.GetCollectStatusPacket(
					1032,
					Template.CAMPUS.getIdType(), mId);
			doRequest(getCollectStatusPacket, ActionGetCollectStatus.GetCollectStatusHandler.class);
			break;
		// collect toggled
		case 1030:
			statusEntity = (StatusEntity) result.obj;
			// Only code 200 changes the button state; any other code is just logged.
			if (statusEntity.getCode() == 200) {
				showMessage(statusEntity.getMsg());
				// A status equal to STATUS_0 clears the selection, and every other status marks
				// the item as collected.
				if (JobStatus.STATUS_0.getCode().equals(statusEntity.getStatus())) {
					mCollectView.setSelected(false);
				} else {

					mCollectView.setSelected(true);
				}
			}
			LoggerUtil.LogI(TAG, statusEntity.toString());

			break;
		// collect status checked
		case 1032:
			statusEntity = (StatusEntity) result.obj;
			if (statusEntity.getCode() == 200) {
				// The default here is the reverse of case 1030: only STATUS_1 selects the button,
				// and any other status clears it.
				if (statusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())) {
					mCollectView.setSelected(true);
				} else {
					mCollectView.setSelected(false);
				}
			}
			LoggerUtil.LogI(TAG, statusEntity.toString());
			break;
		default:
			break;
		}
	}
}
