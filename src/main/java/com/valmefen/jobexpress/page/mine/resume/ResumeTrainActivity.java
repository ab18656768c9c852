/*
 * Edits one training entry of a resume. onCreate chooses a Chinese (0) or English (1) label set
 * from the "cv_type" extra. stepView then binds the views, localizes the labels and title, adds a
 * Save button and, through initData, requests the existing item when an id is supplied.
 * handleResult takes both the loaded item (1070) and the save reply (1077). Times are shown as
 * text but kept as second-based timestamps in the view tags: onClick uses those tags to seed the
 * date picker, and a save sends them.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeTrainingInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.DateUtil;

import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class ResumeTrainActivity extends BaseActivity {
	/**
	 * 0 selects Chinese messages and 1 selects English; it starts from the intent and is replaced
	 * by the loaded item's own type.
	 */
	private int mResumeType;
	/**
	 * Read from the intent in initData, each defaulting to -1. After a save, mId is replaced by
	 * the saved item's id.
	 */
	private int mResumeId, mId, mType;

	@ViewInject(id = R.id.tv_train_name)
	private TextView tvName;
	@ViewInject(id = R.id.tv_start_time)
	private TextView tvStartTime;
	@ViewInject(id = R.id.tv_end_time)
	private TextView tvEndTime;
	@ViewInject(id = R.id.tv_train_organization)
	private TextView tvOrganization;
	@ViewInject(id = R.id.tv_description)
	private TextView tvDesc;
	@ViewInject(click = "onClick", id = R.id.row_start_time)
	private View btnStartTime;
	@ViewInject(click = "onClick", id = R.id.row_end_time)
	private View btnEndTime;
	private ResumeLabelUtil mLabelUtil;
	private ResumeTrainingInfo mInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			try {
				// A missing extra or any value other than "EN" gives label set 0. If getInstance
				// throws, the exception is printed and mLabelUtil stays null.
				String resumeType = getIntent().getStringExtra("cv_type");
				if (resumeType != null && resumeType.equals("EN")) {
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(1);
				} else {
					mLabelUtil = ResumeLabelUtil.getInstance(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				mLabelUtil = ResumeLabelUtil.getInstance(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.activity_resume_train);
	}

	@Override
	public void stepView(View view) {
		// The views must be injected before initLabel, initData and inflateView touch the TextView
		// fields.
		FinalActivity.initInjectedView(this);
		initLabel();
		initTitle(mLabelUtil.getLabel("training"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		if (mResumeType == 0) {
			initRightBtn("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickWithRightBtn();
				}
			}, true);
		} else {
			initRightBtn("Save", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickWithRightBtn();
				}
			}, true);
		}

		initData();
	}

	public void onClickWithRightBtn() {
		// Nothing is sent unless every check in verifyData passes.
		if (verifyData()) {
			Bundle data = new Bundle();
			data.putString("train_name", tvName.getText().toString());
			data.putString("organization", tvOrganization.getText().toString());
			data.putString("content", tvDesc.getText().toString());
			// Both times are sent from the view tags, not the displayed text, so both tags must be
			// set.
			data.putString("starttime", tvStartTime.getTag().toString());
			data.putString("endtime", tvEndTime.getTag().toString());

			ActionUpdateResumeItem.UpdateResumeItemPacket packet = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType,
					mId, mResumeId, data);
			doRequest(packet, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
		}
	}

	private boolean verifyData() {
		// The checks run in a fixed order, and only the first failing field gets a message.
		boolean result = false;
		if (TextUtils.isEmpty(tvStartTime.getText())) {
			if (mResumeType != 1) {
				showMessage("开始时间不能为空");
			} else {
				showMessage("the \"Start Time\" cannot be empty!");
			}
		} else if (TextUtils.isEmpty(tvEndTime.getText())) {
			if (mResumeType != 1) {
				showMessage("结束时间不能为空");
			} else {
				showMessage("the \"End Time\" cannot be empty!");
			}
		} else if (!tvEndTime.getText().equals("至今")
				&& DateUtil.getTime("yyyy-dd", tvEndTime.getText().toString()) < DateUtil
						.getTime("yyyy-dd", tvStartTime.getText().toString())) {
			// The end-before-start check is skipped when the end text is "至今". Otherwise both
			// texts are parsed with pattern "yyyy-dd" and compared.
			if (mResumeType != 1) {
				showMessage("结束时间必须大于开始时间");
			} else {
				showMessage("\"End time\" must be greater than \"Start time\"");
			}
		} else if (TextUtils.isEmpty(tvName.getText())) {
			if (mResumeType != 1) {
				showMessage("培训名称不能为空");
			} else {
				showMessage("the \"Course\" cannot be empty!");
			}
		} else if (TextUtils.isEmpty(tvOrganization.getText())) {
			if (mResumeType != 1) {
				showMessage("培训机构不能为空");
			} else {
				showMessage("the \"Institution\" cannot be empty!");
			}
		} else if (TextUtils.isEmpty(tvDesc.getText())) {
			if (mResumeType != 1) {
				showMessage("描述不能为空");
			} else {
				showMessage("the \"Description\" cannot be empty!");
			}
		} else {
			result = true;
		}
		return result;
	}

	private void initLabel() {
		// All five lookups share one try block, so a JSONException leaves the remaining labels at
		// their layout text.
		try {
			initLabel(R.id.label_training_name);
			initLabel(R.id.label_training_organization);
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_training_content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initLabel(int contentId) throws JSONException {
		TextView text = (TextView) findViewById(contentId);
		// Each label view's tag holds its lookup key. A null result keeps the text from the
		// layout.
		String label = mLabelUtil.getLabel(text.getTag().toString());
		if (label != null)
			text.setText(label);
	}

	private void initData() {
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mId = getIntent().getIntExtra("id", -1);
		mType = getIntent().getIntExtra("type", -1);
		ActionGetResumeItem.GetResumeItemPacket packet;
		// An id of 0 or less, including -1 when the extra is absent, means a new entry: nothing is
		// requested and the fields start empty.
		if (mId > 0) {
			packet = new ActionGetResumeItem.GetResumeItemPacket(mType, mId, mResumeId);
			doRequest(packet, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}

	@Override
	protected void handleResult(long action, Bundle postExecuteData,
			HandledResult result) {
		// 1070: training item loaded, 1077: training item saved
		if (action == 1070L) {
			mInfo = (ResumeTrainingInfo) result.obj;
			// From here on, messages follow the loaded item's language, but the Save button text
			// chosen earlier stays as it is.
			mResumeType = mInfo.resumeType;
			inflateView();

		} else if (action == 1077L) {
			mInfo = (ResumeTrainingInfo) result.obj;
			// Taking the returned id means that a new entry's next save carries this id instead of
			// -1.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			} else {
				showMessage("Save Complete!");
			}

		}
	}

	private void inflateView() {
		tvStartTime.setText(mInfo.start_time);
		// These tags are the stamps that onClick reads and onClickWithRightBtn sends.
		tvStartTime.setTag(mInfo.stamp_start);
		tvEndTime.setText(mInfo.end_time);
		tvEndTime.setTag(mInfo.stamp_end);
		tvName.setText(mInfo.train_name);
		tvOrganization.setText(mInfo.organization);
		tvDesc.setText(mInfo.content);
	}

	public void onClick(View view) {
		Long stamp;
		Calendar dateDefault;
		switch (view.getId()) {
		case R.id.row_start_time:

			// Tags hold seconds, so they are scaled to milliseconds. For example, 1400000000
			// becomes 1400000000000. A null or 0 tag leaves the picker with no default date.
			stamp = (Long) tvStartTime.getTag();
			dateDefault = null;
			if (stamp != null && stamp != 0) {
				stamp = stamp * 1000;
				dateDefault = Calendar.getInstance();
				dateDefault.setTimeInMillis(stamp);
			}
			showDatePicker(tvStartTime, dateDefault, mResumeType, false);

			break;
		case R.id.row_end_time:
			stamp = (Long) tvEndTime.getTag();
			dateDefault = null;
			if (stamp != null && stamp != 0) {
				stamp = stamp * 1000;
				dateDefault = Calendar.getInstance();
				dateDefault.setTimeInMillis(stamp);
			}
			// The end row passes true as the last argument, where the start row passes false.
			showDatePicker(tvEndTime, dateDefault, mResumeType, true);

			break;

		default:
			break;
		}
	}

}
