/*
 * Shows one guide article opened from an intent that carries url and id. stepView records the id
 * in the offline cache under the GUIDE template, then requests the article with a full-page
 * progress indicator. handleResult fills in the title, the date and the HTML body.
 */
package com.valmefen.jobexpress.page.window.guide;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.AriticleEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionAriticleDetail;
import com.valmefen.jobexpress.page.BaseActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 职业辅导文章详情（推送/扫码打开），extras: url, id
 */
public class AriticleDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_name)
	private TextView tvName;
	@ViewInject(id = R.id.tv_date)
	private TextView tvDate;
	@ViewInject(id = R.id.wv_content)
	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ariticle_detail);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		initTitle(R.string.tab_job_help_detail);
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		String id = getIntent().getStringExtra("id");
		// The item is recorded before the request is sent, whatever the outcome of the request.
		CacheOperation.getInstace().cacheItem(id, Template.GUIDE.getType());
		setProgressShowMode(SHOW_PAGE);
		doRequest(new ActionAriticleDetail.AriticleDetailPacket(getIntent().getStringExtra("url"), id),
				ActionAriticleDetail.AriticleDetailHandler.class);
	}

	@Override
	protected void handleResult(long id, Bundle data, HandledResult result) {
		// The handler registered in stepView delivers an AriticleEntity in result.obj.
		AriticleEntity ariticleEntity = (AriticleEntity) result.obj;
		tvName.setText(ariticleEntity.getTitle());
		tvDate.setText(ariticleEntity.getDateline());
		// With a null base URL the HTML is loaded as UTF-8 data, so relative links in it have no
		// page URL to resolve against.
		wvContent.loadDataWithBaseURL(null, ariticleEntity.getContent(), "text/html", "utf-8", null);
	}
}
