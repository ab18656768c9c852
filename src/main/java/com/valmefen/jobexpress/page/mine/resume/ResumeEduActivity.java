/*
 * Lets the user view and edit one education entry of a resume. onCreate reads the "cv_type" extra
 * to pick English (1) or the default (0), along with the matching label util, before the layout is
 * set. stepView injects the views, localises the title, labels and save button, and then calls
 * initData. initData requests the existing entry when a positive id was passed. handleResult fills
 * the fields from the loaded entry, or records the id after a save. Saving first runs verifyData,
 * then sends the raw values kept in view tags together with the typed texts.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeEducationInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.util.DateUtil;

import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class ResumeEduActivity extends BaseActivity {
	@ViewInject(click = "onClickBindAfinal", id = R.id.row_start_time)
	private View btnStartTime;
	@ViewInject(click = "onClickBindAfinal", id = R.id.row_end_time)
	private View btnEndTime;
	@ViewInject(click = "onClickBindAfinal", id = R.id.row_education)
	private View btnEducation;
	@ViewInject(id = R.id.tv_start_time)
	private TextView tvStartTime;
	@ViewInject(id = R.id.tv_end_time)
	private TextView tvEndTime;
	@ViewInject(id = R.id.tv_school)
	private TextView tvSchool;
	@ViewInject(id = R.id.tv_education)
	private TextView tvEducation;
	@ViewInject(id = R.id.tv_major)
	private TextView tvMajor;
	/**
	 * 1 selects English messages and button text, 0 the other language; a loaded entry's
	 * resumeType overwrites the value chosen in onCreate.
	 */
	private int mResumeType;
	private static final int REQ_EDU = 100;
	 /**
	  * Chosen per language in onCreate and queried with keys taken from layout tags.
	  */
	 private ResumeLabelUtil mLabelUtil;
	private int mType;
	/**
	 * The id fields come from intent extras and default to -1 when absent.
	 */
	private int mResumeId;
	private int mId;
	private ResumeEducationInfo mInfo;
	
	@Override
	public void stepView(View parent) {
		// Must run before any annotated field is touched; it also binds the three rows' clicks to
		// onClickBindAfinal.
		FinalActivity.initInjectedView(this);
		initTitle(mLabelUtil.getLabel("education"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initLabel();
		if (mResumeType == 0) {
			initRightBtn("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickWithRightBtn();
				}
			}, true);
		}else{
			initRightBtn("Save", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickWithRightBtn();
				}
			}, true);
		}
		// Runs last so that any response finds the views already injected.
		initData();
	}
	
	public void onClickWithRightBtn() {
		if (!verifyData()) {
			return;
		}
		// Degree and both times are sent from the tags, which hold the degree id and the
		// timestamps, while the other fields are sent as displayed text.
		Bundle map = new Bundle();
		map.putString("degree",tvEducation.getTag().toString());
		map.putString("starttime",tvStartTime.getTag().toString());
		map.putString("endtime",tvEndTime.getTag().toString());
		map.putString("college",tvSchool.getText().toString());
		map.putString("major",tvMajor.getText().toString());
		
		ActionUpdateResumeItem.UpdateResumeItemPacket packet = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType, mId, mResumeId, map);
		doRequest(packet, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
	}
	
	private void initData() {
		mResumeId = getIntent().getIntExtra("resumeid",-1);
		mId = getIntent().getIntExtra("id",-1);
		mType = getIntent().getIntExtra("type",-1);
		// Only a positive id is fetched; with the default -1 the form stays blank.
		if (mId > 0) {
			ActionGetResumeItem.GetResumeItemPacket packet = new ActionGetResumeItem.GetResumeItemPacket(mType, mId, mResumeId);
			doRequest(packet, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}

	@Override
	protected void handleResult(long method, Bundle data, HandledResult result) {
		// For result 1066 the returned object replaces mInfo and redraws the form.
		if (method == 1066L) {
			mInfo = (ResumeEducationInfo)result.obj;
			mResumeType = mInfo.resumeType;
			inflateView();
		}else if(method == 1072L){
			mInfo = (ResumeEducationInfo)result.obj;
			// Later saves carry the id returned here instead of the one from the intent.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			}else{
				showMessage("Sava Complete!");
			}
		}
	}
	
	private void inflateView() {
		// Each display text is paired with a tag holding the raw value that onClickWithRightBtn
		// sends.
		tvStartTime.setText(mInfo.start_time);
		tvStartTime.setTag(mInfo.stamp_start);
		tvEndTime.setText(mInfo.end_time);
		tvEndTime.setTag(mInfo.stamp_end);
		tvSchool.setText(mInfo.college);
		tvEducation.setText(mInfo.degree);
		tvEducation.setTag(mInfo.degree_id);
		tvMajor.setText(mInfo.major);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try{
			if (intent != null) {
				String cvType = intent.getStringExtra("cv_type");
				// Only the exact string "EN" selects English; null or any other value falls back
				// to 0.
				if (cvType != null && cvType.equals("EN")) {
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(1);
				}else{
					mResumeType = 0;
					mLabelUtil = ResumeLabelUtil.getInstance(0);
				}
			}else{
				// With no intent, mResumeType keeps its field default of 0.
				mLabelUtil = ResumeLabelUtil.getInstance(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		setContentView(R.layout.activity_resume_edu);
	}
	
	private void initLabel() {
		try {
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_graduate);
			initLabel(R.id.label_degree);
			initLabel(R.id.label_major);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The label's layout tag is the lookup key, and a null result keeps the layout text. A
	 * JSONException ends initLabel(), so the labels after the failing one keep their layout text.
	 */
	private void initLabel(int resId) throws JSONException {
		TextView label = (TextView) findViewById(resId);
		String text = mLabelUtil.getLabel(label.getTag().toString());
		if (text != null) {
			label.setText(text);
		}
	}
	
	public void onClickBindAfinal(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.row_start_time: {
			Calendar c = null;
			// the tag holds a timestamp in seconds
			Long stamp = (Long)tvStartTime.getTag();
			// A missing or zero tag passes a null Calendar to the picker. For example, a stamp of
			// 1262304000 seconds becomes 1262304000000 ms.
			if (stamp != null && stamp != 0) {
				long millS = stamp * 1000;
				c = Calendar.getInstance();
				c.setTimeInMillis(millS);
			}
			showDatePicker(tvStartTime, c, mResumeType, false);
			break;
		}
		case R.id.row_end_time: {
			Calendar c = null;
			Long stamp = (Long)tvEndTime.getTag();
			if (stamp != null && stamp != 0) {
				long millS = stamp * 1000;
				c = Calendar.getInstance();
				c.setTimeInMillis(millS);
			}
			// The final argument is true for the end-time picker and false for the start-time
			// picker.
			showDatePicker(tvEndTime, c,mResumeType,true);
			break;
		}
		case R.id.row_education: {
			intent = new Intent(this, SingleSelectedActivity.class);
			// Passes the language and list type 7 to the selection screen.
			intent.putExtra("resume_type", mResumeType);
			intent.putExtra("type",7);
			startActivityForResult(intent, REQ_EDU);
			break;
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only resultCode is checked, so any request returning RESP_OK_SINGLE sets the degree.
		if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
			tvEducation.setText(intent.getStringExtra("name"));
			// The tag here is the String id from the selection screen, while a loaded entry stores
			// degree_id; save converts either one with toString.
			tvEducation.setTag(intent.getStringExtra("id"));
		}
	}

	private boolean verifyData() {
		// Checks run in order, and the first failure shows a single message and returns false.
		boolean isLegal = false;
		if (TextUtils.isEmpty(tvStartTime.getText())) {
			if(mResumeType == 1){
				showMessage("the \"Start Time\" cannot be empty!");
			}else{
				showMessage("开始时间不能为空。");
			}
		}else if(TextUtils.isEmpty(tvEndTime.getText())){
			if(mResumeType == 1){
				showMessage("the \"End Time\" cannot be empty!");
			}else{
				showMessage("结束时间不能为空");
			}
		}else if(!tvEndTime.getText().equals("至今") && DateUtil.getTime("yyyy-dd",tvEndTime.getText().toString()) < DateUtil.getTime("yyyy-dd",tvStartTime.getText().toString())){
			if(mResumeType == 1){
				showMessage("\"End time\" must be greater than \"Start time\"");
			}else{
				showMessage("结束时间必须大于开始时间");
			}
		}
		else if (TextUtils.isEmpty(tvSchool.getText())) {
			if(mResumeType == 1){
				showMessage("the \"School\" cannot be empty!");
			}else{
				showMessage("学校不能为空");
			}
		}else if(TextUtils.isEmpty(tvEducation.getText())){
			if(mResumeType == 1){
				showMessage("the \"Degree\" cannot be empty!");
			}else{
				showMessage("学历不能为空");
			}
		}else if(TextUtils.isEmpty(tvMajor.getText())){
			if(mResumeType == 1){
				showMessage("the \"Major\" cannot be empty!");
			}else{
				showMessage("专业名称不能为空");
			}
		}
		
		else {
			isLegal = true;
		}
		return isLegal;
	}
}
