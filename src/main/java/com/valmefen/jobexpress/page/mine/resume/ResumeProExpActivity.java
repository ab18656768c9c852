/*
 * Edits one project-experience entry of a resume. onCreate picks Chinese or English from the
 * cv_type extra and gets the matching label source. stepView binds the views, relabels them, and
 * reads the resume id, item id and type extras, fetching the existing entry only when the item id
 * is positive. handleResult either fills the form from a fetched entry or records the id returned
 * by a save. The Save button validates the form before sending an update packet that carries those
 * three ids, and mResumeType sets the language of titles, buttons and messages.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeProExpInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.DateUtil;

import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class ResumeProExpActivity extends BaseActivity {
	@ViewInject(id = R.id.row_start_time, click = "onClick")
	private View btnStartTime;
	@ViewInject(id = R.id.row_end_time, click = "onClick")
	private View btnEndTime;
	@ViewInject(id = R.id.tv_start_time)
	private TextView tvStartTime;
	@ViewInject(id = R.id.tv_end_time)
	private TextView tvEndTime;
	@ViewInject(id = R.id.tv_pro_name)
	private TextView tvProName;
	@ViewInject(id = R.id.tv_pro_job)
	private TextView tvDuty;
	@ViewInject(id = R.id.tv_pro_desc)
	private TextView tvDesc;
	
	/**
	 * Last entry received from the server; its id and resumeType are copied into mId and
	 * mResumeType.
	 */
	private ResumeProExpInfo mInfo;
	private int mResumeId;
	/**
	 * Stays -1 when no "id" extra is given, which skips the initial fetch.
	 */
	private int mId;
	private int mType;
	/**
	 * 0 for Chinese, 1 for English; it starts at 0, becomes 1 only for cv_type "EN", and a fetched
	 * entry can overwrite it.
	 */
	private int mResumeType;
	private ResumeLabelUtil mLabelUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent it = this.getIntent();
			if(it != null){
				String cvType = it.getStringExtra("cv_type");
				// Any other value, including a missing extra, keeps the Chinese labels.
				if(cvType != null && cvType.equals("EN")){
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
				}else{
					mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
				}
			}else{
				mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_resume_pro_exp);
	}
	
	@Override
	public void stepView(View contentView) {
		// Comes first because the text views and rows bound here are used by the later calls and
		// by click handling.
		FinalActivity.initInjectedView(this);
		initLabel();
		initTitle(mLabelUtil.getLabel("protect"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		if (mResumeType == 0) {
			initRightBtn("保存", mClick, true);
		} else {
			initRightBtn("Save", mClick, true);
		}
		initData();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.row_start_time:
			// The tag holds the entry's time in seconds, so it is multiplied by 1000 to get
			// milliseconds; for example, a tag of 1000 becomes 1000000 ms. A null tag or a tag of
			// 0 passes a null calendar to the picker.
			Long stamp_start = (Long) tvStartTime.getTag();
			Calendar calendar = null;
			if(stamp_start != null && stamp_start != 0){
				long stamp = stamp_start*1000;
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(stamp);
			}
			showDatePicker(tvStartTime, calendar, mResumeType, false);
			break;
		case R.id.row_end_time:
			Long stamp_end = (Long) tvEndTime.getTag();
			calendar = null;
			if(stamp_end != null && stamp_end != 0){
				long stamp = stamp_end*1000;
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(stamp);
			}
			// The end-time picker gets true as its last argument, and the start-time picker gets
			// false.
			showDatePicker(tvEndTime, calendar, mResumeType, true);
			break;
		}
	}
	
	private void initLabel(){
		try {
			initLabel(R.id.label_protect_name);
			initLabel(R.id.label_protect_describe);
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_duty);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initLabel(int id) throws JSONException {
		TextView label = (TextView) this.findViewById(id);
		// Each label's layout tag is the lookup key; a null result keeps the text already in the
		// layout.
		String txt = mLabelUtil.getLabel(label.getTag().toString());
		if (txt != null)
			label.setText(txt);
	}
	
	private void initData(){
		mResumeId = this.getIntent().getIntExtra("resumeid", -1);
		mId = this.getIntent().getIntExtra("id", -1);
		mType = this.getIntent().getIntExtra("type", -1);
		// Only a positive id fetches an existing entry; with the -1 default the form starts empty.
		if(mId > 0){
			ActionGetResumeItem.GetResumeItemPacket pkt = new ActionGetResumeItem.GetResumeItemPacket(mType, mId, mResumeId);
			doRequest(pkt, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}
	
	@Override
	protected void handleResult(long messageId, Bundle request,
			HandledResult result) {
		if (messageId == 1067L) {
			mInfo = (ResumeProExpInfo) result.obj;
			// Adopts the entry's own language, so later messages follow the stored entry rather
			// than the cv_type extra.
			mResumeType = mInfo.resumeType;
			inflateView();
		} else if(messageId == 1074L){
			mInfo = (ResumeProExpInfo) result.obj;
			// Keeps the returned id so the next save sends it instead of the earlier value, which
			// is -1 for a new entry.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			} else {
				showMessage("Save Complete!");
			}
		}
	}
	
	private void inflateView(){
		tvStartTime.setText(mInfo.start_time);
		tvStartTime.setTag(mInfo.stamp_start);
		tvEndTime.setText(mInfo.end_time);
		tvEndTime.setTag(mInfo.stamp_end);
		tvProName.setText(mInfo.item_name);
		tvDuty.setText(mInfo.duties);
		tvDesc.setText(mInfo.desc);
	}
	
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(verifyData()){
				Bundle b = new Bundle();
				b.putString("item_name", tvProName.getText().toString());
				b.putString("duties", tvDuty.getText().toString());
				// Times are sent from the view tags, not from the displayed text.
				b.putString("starttime", tvStartTime.getTag().toString());
				b.putString("endtime", tvEndTime.getTag().toString());
				b.putString("description", tvDesc.getText().toString());
				ActionUpdateResumeItem.UpdateResumeItemPacket pkt = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType, mId, mResumeId, b);
				doRequest(pkt, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
			}
		}
	};
	
	/**
	 * 检查提交的数据
	 * @return true：数据通过校验
	 */
	private boolean verifyData(){
		// Checks run in a fixed order and stop at the first failure, showing one message in
		// English when mResumeType is 1 and in Chinese otherwise.
		if(TextUtils.isEmpty(tvProName.getText())){
			if (mResumeType == 1) {
				showMessage("the \"Project Name\" cannot be empty!");
				return false;
			}
			showMessage("项目名称不能为空");
			return false;
		}else if(TextUtils.isEmpty(tvDuty.getText())) {
			if (mResumeType == 1) {
				showMessage("the \"Position\" cannot be empty!");
				return false;
			}
			showMessage("担任职务不能为空");
			return false;
		}else if(TextUtils.isEmpty(tvStartTime.getText())) {
			if (mResumeType == 1) {
				showMessage("the \"Start Time\" cannot be empty!");
				return false;
			}
			showMessage("开始时间不能为空");
			return false;
		}else if(TextUtils.isEmpty(tvEndTime.getText())){
			if (mResumeType == 1) {
				showMessage("the \"End Time\" cannot be empty!");
				return false;
			}
			showMessage("结束时间不能为空");
			return false;
		} else if(!tvEndTime.getText().equals("至今") && DateUtil.getTime("yyyy-dd", tvEndTime.getText().toString()) < DateUtil.getTime("yyyy-dd", tvStartTime.getText().toString())){
			if (mResumeType == 1) {
				showMessage("\"End time\" must be greater than \"Start time\"");
				return false;
			}
			showMessage("结束时间必须大于开始时间");
			return false;
		}
		// The description is checked after the time checks, so an empty description is reported
		// only when all earlier fields pass.
		if(TextUtils.isEmpty(tvDesc.getText())){
			if (mResumeType == 1) {
				showMessage("the \"Description&Responsiblity\" cannot be empty!");
				return false;
			}
			showMessage("简介不能为空");
			return false;
		}
		return true;
	}
}
