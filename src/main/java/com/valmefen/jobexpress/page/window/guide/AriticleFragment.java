/*
 * Shows the same article view as AriticleDetailActivity, as a lazily loaded page inside a
 * ViewPager. The request waits until the view is set up and the page is visible, and it is made
 * only while no article is held. initSetup marks the view ready and tries once. Any later lazyLoad
 * call loads under the same conditions.
 */
package com.valmefen.jobexpress.page.window.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.AriticleEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionAriticleDetail;
import com.valmefen.jobexpress.page.BaseLazyLoadFragment;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 职业辅导文章详情（详情页 ViewPager 中的一页），arguments: id, url, title(int)
 */
public class AriticleFragment extends BaseLazyLoadFragment {

	@ViewInject(id = R.id.tv_name)
	private TextView tvName;
	@ViewInject(id = R.id.tv_date)
	private TextView tvDate;
	@ViewInject(id = R.id.wv_content)
	private WebView wvContent;

	/**
	 * Non-null after a successful load, which stops lazyLoad from requesting again; after a failed
	 * load it stays null, so a later lazyLoad call tries again.
	 */
	private AriticleEntity ariticleEntity;

	@Override
	protected void getContentView2(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.layout_ariticle_detail, container);
	}

	@Override
	protected void initSetup(View container) {
		FinalActivity.initInjectedView(this, container);
		// The title resource comes from the arguments and defaults to the detail title.
		initTitle(getArguments().getInt("title", R.string.tab_job_help_detail));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// Must be set before lazyLoad runs, or the guard below skips the first attempt.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// The view must exist and the page must be visible before anything is requested.
		if (isPrepared && isVisible && ariticleEntity == null) {
			String id = getArguments().getString("id");
			CacheOperation.getInstace().cacheItem(id, Template.GUIDE.getType());
			setProgressShowMode(SHOW_PAGE);
			doRequest(new ActionAriticleDetail.AriticleDetailPacket(getArguments().getString("url"), id),
					ActionAriticleDetail.AriticleDetailHandler.class);
		}
	}

	@Override
	protected void handleResult(long id, Bundle data, HandledResult result) {
		ariticleEntity = (AriticleEntity) result.obj;
		tvName.setText(ariticleEntity.getTitle());
		tvDate.setText(ariticleEntity.getDateline());
		wvContent.loadDataWithBaseURL(null, ariticleEntity.getContent(), "text/html", "utf-8", null);
	}
}
