/*
 * Edits one school award entry of a resume, with the same flow as the project-experience screen.
 * cv_type picks Chinese or English labels, and stepView binds the views and reads the resume id,
 * item id and type extras. A positive item id triggers a fetch of the existing entry. The school
 * field is filled by a selection screen started for a result, and the award time uses a date
 * picker. Save validates four fields and sends an update packet, and handleResult either fills the
 * form or stores the id of the saved entry.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeSchoolRewardsInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;

import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 在校期间奖状
 *
 */
public class ResumeSchoolRewardActivity extends BaseActivity {

	@ViewInject(id = R.id.row_reward_time, click = "onClick")
	private View btnRewardTime;
	@ViewInject(id = R.id.row_reward_school, click = "onClick")
	private View btnRewardSchool;
	@ViewInject(id = R.id.tv_reward_name)
	private TextView tvRewardName;
	@ViewInject(id = R.id.tv_reward_time)
	private TextView tvRewardTime;
	@ViewInject(id = R.id.tv_reward_school)
	private TextView tvSchool;
	@ViewInject(id = R.id.tv_reward_desc)
	private TextView tvDesc;
	/**
	 * Request code matched in onActivityResult to route the selected name into the school field.
	 */
	private static final int REQ_SCHOOL = 100;

	private ResumeSchoolRewardsInfo mInfo;
	private int mResumeId;
	private int mId;
	private int mType;
	/**
	 * 0 for Chinese, 1 for English; it becomes 1 only for cv_type "EN", and a fetched entry can
	 * overwrite it.
	 */
	private int mResumeType;
	private ResumeLabelUtil mLabelUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent it = this.getIntent();
			if (it != null) {
				String cvType = it.getStringExtra("cv_type");
				if (cvType != null && cvType.equals("EN")) {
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
		setContentView(R.layout.activity_resume_schoolreward);
	}

	@Override
	public void stepView(View contentView) {
		FinalActivity.initInjectedView(this);
		// The title lookup and initLabel both depend on mLabelUtil being set in onCreate.
		initTitle(mLabelUtil.getLabel("reward"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initLabel();
		if (mResumeType == 0) {
			// Both button variants call onClickWithRightBtn; only the caption depends on the
			// language.
			initRightBtn("保存", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickWithRightBtn();
				}
			}, true);
		} else {
			initRightBtn("Save", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickWithRightBtn();
				}
			}, true);
		}
		initData();
	}
	
	public void onClickWithRightBtn(){
		if(verifyData()){
			Bundle b = new Bundle();
			b.putString("reward_name", tvRewardName.getText().toString());
			// The award time is sent from the view tag, which inflateView sets to the entry's
			// seconds value, rather than from the displayed date.
			b.putString("reward_time", tvRewardTime.getTag().toString());
			b.putString("college", tvSchool.getText().toString());
			b.putString("description", tvDesc.getText().toString());
			ActionUpdateResumeItem.UpdateResumeItemPacket pkt = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType, mId,
					mResumeId, b);
			doRequest(pkt, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.row_reward_time:
				// Seconds from the tag are scaled by 1000 to milliseconds before seeding the
				// picker; for example, a tag of 5 gives 5000 ms. With no tag, or a tag of 0, the
				// picker receives a null calendar.
				Long stamp_start = (Long) tvRewardTime.getTag();
				Calendar calendar = null;
				if(stamp_start != null && stamp_start != 0){
					long stamp = stamp_start*1000;
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(stamp);
				}
				showDatePicker(tvRewardTime, calendar, mResumeType, false);
				break;
			case R.id.row_reward_school:
				Intent it = new Intent(this, SingleSelectedActivity.class);
				// The selection screen receives type 9, the resume id and the language, and the
				// chosen name comes back through onActivityResult.
				it.putExtra("type", 9);
				it.putExtra("resumeid", mResumeId);
				it.putExtra("resume_type", mResumeType);
				startActivityForResult(it, REQ_SCHOOL);
				break;
		}
	}

	private void initLabel() {
		try {
			initLabel(R.id.label_reward_name);
			initLabel(R.id.label_reward_mark);
			initLabel(R.id.label_reward_time);
			initLabel(R.id.label_school);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initLabel(int id) throws JSONException {
		TextView label = (TextView) this.findViewById(id);
		// The label's layout tag is the lookup key; a null result leaves the layout text
		// unchanged.
		String txt = mLabelUtil.getLabel(label.getTag().toString());
		if (txt != null)
			label.setText(txt);
	}

	private void initData() {
		mResumeId = this.getIntent().getIntExtra("resumeid", -1);
		mId = this.getIntent().getIntExtra("id", -1);
		mType = this.getIntent().getIntExtra("type", -1);
		// Only a positive id loads an existing award; with the -1 default the form starts empty.
		if (mId > 0) {
			ActionGetResumeItem.GetResumeItemPacket pkt = new ActionGetResumeItem.GetResumeItemPacket(mType, mId,
					mResumeId);
			doRequest(pkt, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}

	@Override
	protected void handleResult(long messageId, Bundle request,
			HandledResult result) {
		if(messageId == 1069L){
			mInfo = (ResumeSchoolRewardsInfo) result.obj;
			// Adopts the stored entry's language for later messages.
			mResumeType = mInfo.resumeType;
			inflateView();
		}else if(messageId == 1076L){
			mInfo = (ResumeSchoolRewardsInfo) result.obj;
			// Keeps the returned id so later saves send it instead of -1.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			} else {
				showMessage("Save Complete!");
			}
		}
	}

	private void inflateView() {
		tvRewardTime.setText(mInfo.reward_time);
		tvRewardTime.setTag(mInfo.stamp_time);
		tvRewardName.setText(mInfo.reward_name);
		tvSchool.setText(mInfo.college);
		tvDesc.setText(mInfo.desc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code is ignored, and a matching result sets the school only when the
		// request code is REQ_SCHOOL.
		if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
			String name = data.getStringExtra("name");
			if (requestCode == REQ_SCHOOL) {
				tvSchool.setText(name);
			}
		}
	}
	
	private boolean verifyData(){
		// Stops at the first empty field, in the order name, time, school, description; unlike the
		// project screen there is no date ordering check.
		if(TextUtils.isEmpty(tvRewardName.getText())){
			if (mResumeType == 1) {
				showMessage("the \"Name of reward\" cannot be empty!");
				return false;
			}
			showMessage("奖励名称不能为空");
			return false;
		}else if(TextUtils.isEmpty(tvRewardTime.getText())){
			if (mResumeType == 1) {
				showMessage("the \"Date Received\" cannot be empty!");
				return false;
			}
			showMessage("获奖时间不能为空");
			return false;
		}else if(TextUtils.isEmpty(tvSchool.getText())){
			if (mResumeType == 1) {
				showMessage("the \"School\" cannot be empty!");
				return false;
			}
			showMessage("学校不能为空");
			return false;
		}else if(TextUtils.isEmpty(tvDesc.getText())){
			if (mResumeType == 1) {
				showMessage("the \"Explain\" cannot be empty!");
				return false;
			}
			showMessage("描述不能为空");
			return false;
		}
		return true;
	}
}
