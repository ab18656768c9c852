/*
 * Shows one teach-in's details on a screen. stepView reads the id and an optional url from the
 * launching Intent, records the item in the cache and requests the detail. When the detail reply
 * arrives, handleResult fills the text views and the WebView, stores the entity and then asks for
 * its collect and apply status. Those replies set the collect icon's selected state and the apply
 * label. Clicks on share, collect and apply do nothing until that entity is stored.
 */
package com.valmefen.jobexpress.page.window.teachin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.StatusEntity;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.JobStatus;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionApply;
import com.valmefen.jobexpress.net.action.ActionCollect;
import com.valmefen.jobexpress.net.action.ActionGetApplytStatus;
import com.valmefen.jobexpress.net.action.ActionGetCollectStatus;
import com.valmefen.jobexpress.net.action.ActionTeachinDetail;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.OnKeyShareUtil;
import com.valmefen.jobexpress.util.Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 宣讲会信息展示
 *
 */
public class TeachinDetailActivity extends BaseActivity {

	@ViewInject(id=R.id.tv_teachin_name)
	private TextView tvName;
	
	@ViewInject(id=R.id.tv_conduct_date)
	private TextView tvDate;
	
	@ViewInject(id=R.id.tv_conduct_city)
	private TextView tvCity;
	
	@ViewInject(id=R.id.tv_conduct_address)
	private TextView tvCAddress;

	@ViewInject(id=R.id.tv_school)
	private TextView tvCollege;

	@ViewInject(id=R.id.tv_will_preach_intro)
	private WebView wvContent;

	@ViewInject(id=R.id.tv_apply)
	private TextView tvApply;

	@ViewInject(click="onClick",id=R.id.iv_share)
	private ImageView ivShare;
	@ViewInject(click="onClick",id=R.id.iv_collect)
	private ImageView ivCollect;
	@ViewInject(click="onClick",id=R.id.ll_apply)
	private View apply;
	
	/**
	 * Teach-in id from the Intent extra "id". The cache entry, the detail request and every
	 * status, collect and apply request use it.
	 */
	String mId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets the layout; view binding and the detail request are done in stepView.
		setContentView(R.layout.layout_teachin_detail);
	}
	
	/**
	 * Optional "url" extra. When it is non-empty it is set on the detail packet; otherwise the
	 * packet is sent without it.
	 */
	String url;
	@Override
	public void stepView(View parent) {
		// Binds the @ViewInject fields and their onClick handlers, so it has to run before any
		// view field is used.
		FinalActivity.initInjectedView(this);
		initTitle(R.string.will_preach_detail);
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		mId=getIntent().getStringExtra("id");
		url=getIntent().getStringExtra("url");
		
		// Records this id under the TEACHIN template type in the cache before the detail is
		// fetched.
		CacheOperation.getInstace().cacheItem(mId,Template.TEACHIN.getType());
		
		// The first load uses the page progress mode, while the collect and apply clicks switch to
		// SHOW_DIALOG.
		setProgressShowMode(SHOW_PAGE);
		ActionTeachinDetail.TeachinDetailPacket packet=new ActionTeachinDetail.TeachinDetailPacket(mId);
		if(!TextUtils.isEmpty(url)) packet.setUrl(url);
		doRequest(packet,ActionTeachinDetail.TeachinDetailHandler.class);
	}

	/**
	 * Set only by the 1028 reply. It stays null until the detail has loaded, and onClick uses that
	 * null as its guard.
	 */
	TeachinEntity teachinEntity;
	public void onClick(View v) {
		if (teachinEntity == null) { // detail not loaded
			return;
		}
		switch (v.getId()) {
		// Share content is the title, a carriage return, then the detail url; for example, title
		// "T" and url "U" give T, a carriage return, then U.
		case R.id.iv_share:{
			String url=Utils.getDetailUrl(teachinEntity.getId(),Template.TEACHIN);
			String title=Utils.getTitle(Template.TEACHIN,teachinEntity.getCompany_name());
			String content=title+"\r"+url;
			OnKeyShareUtil.getInstace(this).showShare(title, content);
			break;}
		case R.id.iv_collect:
			setProgressShowMode(SHOW_DIALOG);
			// Sends the id, the TEACHIN id type and the company name, so it needs the loaded
			// entity.
			ActionCollect.CollectPacket packet=new ActionCollect.CollectPacket(mId,Template.TEACHIN.getIdType(),teachinEntity.getCompany_name());
			doRequest(packet, ActionCollect.CollectHandler.class,true);
			break;
		case R.id.ll_apply:
			setProgressShowMode(SHOW_DIALOG);
			// Takes the same arguments as the collect request, wrapped in an ApplyPacket and
			// passed with the CollectHandler class.
			ActionApply.ApplyPacket applyPacket=new ActionApply.ApplyPacket(mId,Template.TEACHIN.getIdType(),teachinEntity.getCompany_name());
			doRequest(applyPacket, ActionCollect.CollectHandler.class,true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleResult(long actionCode, Bundle reqParam,HandledResult ret) {
		// actionCode selects the reply; 1029 and 10291 are the codes this method itself puts into
		// the two status packets below.
		switch ((int) actionCode) {
		// Detail reply. Storing the entity unlocks onClick, and both status queries start only
		// after the views are filled.
		case 1028:
			teachinEntity = (TeachinEntity) ret.obj;
			tvName.setText(teachinEntity.getCompany_name());
			tvDate.setText(teachinEntity.getTime());
			tvCity.setText(teachinEntity.getCity());
			tvCAddress.setText(teachinEntity.getAddress());
			tvCollege.setText(teachinEntity.getCollege());
			// No base URL and no history URL; the mark text is rendered as HTML in UTF-8.
			wvContent.loadDataWithBaseURL(null, teachinEntity.getMark(), "text/html", "utf-8", null);
			// The 1029 given here returns as actionCode and is handled by the 1029 branch.
			ActionGetCollectStatus.GetCollectStatusPacket packet=new ActionGetCollectStatus.GetCollectStatusPacket(1029,Template.TEACHIN.getIdType(),mId);
			doRequest(packet, ActionGetCollectStatus.GetCollectStatusHandler.class);
			
			// Likewise, 10291 sends the apply status reply to the 10291 branch.
			ActionGetApplytStatus.GetApplytStatusPacket applyStatusPacket=new ActionGetApplytStatus.GetApplytStatusPacket(10291,Template.TEACHIN.getIdType(),mId);
			doRequest(applyStatusPacket, ActionGetApplytStatus.GetApplytStatusHandler.class);
			break;
		case 1029:
			StatusEntity statusEntity=(StatusEntity)ret.obj;
			// A code other than 200 leaves the icon as it was. A status equal to STATUS_1's code
			// marks it collected, and any other status clears it.
			if(statusEntity.getCode()==200){
				if(statusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())){
					ivCollect.setSelected(true);//show already collect
				}else{
					ivCollect.setSelected(false);
				}
			}
			LoggerUtil.LogI(TAG, statusEntity.toString());
			break;
		case 1030:
			StatusEntity collectEntity=(StatusEntity)ret.obj;
			if(collectEntity.getCode()==200){
				showMessage(collectEntity.getMsg());
				// Compared from the constant's side, so a null status falls to the else branch and
				// shows the item as collected.
				if(JobStatus.STATUS_0.getCode().equals(collectEntity.getStatus())){
					ivCollect.setSelected(false);
				}else{
					ivCollect.setSelected(true);
				}
			}
			LoggerUtil.LogI(TAG, collectEntity.toString());
			break;
		case 10291:
			StatusEntity applyStatusEntity=(StatusEntity)ret.obj;
			// Applies the same rule as the 1029 branch to the apply label: STATUS_1 shows the
			// already-registered text, and any other status shows the register prompt.
			if(applyStatusEntity.getCode()==200){
				if(applyStatusEntity.getStatus().equals(JobStatus.STATUS_1.getCode())){
					tvApply.setText(R.string.regsiter_already);
				}else{
					tvApply.setText(R.string.regsiter_for);
				}
			}
			break;
		case 10301:
			StatusEntity applyEntity=(StatusEntity)ret.obj;
			if(applyEntity.getCode()==200){
				showMessage(applyEntity.getMsg());
				// STATUS_0 shows the register prompt; any other status, null included, shows
				// already registered.
				if(JobStatus.STATUS_0.getCode().equals(applyEntity.getStatus())){
					tvApply.setText(R.string.regsiter_for);
				}else{
					tvApply.setText(R.string.regsiter_already);
				}
			}
			break;
		}
	}
	
}
