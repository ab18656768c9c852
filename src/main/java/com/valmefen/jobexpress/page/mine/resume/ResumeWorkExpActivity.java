package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeWorkExpInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.page.global.TreeMultiSeletedActivity;
import com.valmefen.jobexpress.util.DateUtil;
import com.valmefen.jobexpress.widget.ScrollButton;

import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * Edits one work-experience entry of a resume. An existing item is loaded only when the intent's
 * id is above zero.
 */
public class ResumeWorkExpActivity extends BaseActivity {
	private final static int REQ_WORK_PLACE = 100;
	private int mResumeType;
	private int mResumeId, mId, mType;
	@ViewInject(id = R.id.toggle_work_type)
	private ScrollButton sbWorkType;
	@ViewInject(id = R.id.tv_comp_name)
	private TextView tvCompName;
	@ViewInject(id = R.id.tv_job_position)
	private TextView tvJob;
	@ViewInject(id = R.id.tv_work_place)
	private TextView tvWorkPlace;
	@ViewInject(id = R.id.tv_start_time)
	private TextView tvStartTime;
	@ViewInject(id = R.id.tv_end_time)
	private TextView tvEndTime;
	@ViewInject(id = R.id.tv_work_desc)
	private TextView tvDesc;
	@ViewInject(click = "onClick", id = R.id.row_work_place)
	private View btnWorkPlace;
	@ViewInject(click = "onClick", id = R.id.row_start_time)
	private View btnStartTime;
	@ViewInject(click = "onClick", id = R.id.row_end_time)
	private View btnEndTime;
	private ResumeLabelUtil mLabelUtil;
	private ResumeWorkExpInfo mInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A cv_type of "EN" selects English labels and messages (mResumeType 1). Any other value,
		// or no intent, keeps Chinese (0).
		if (getIntent() != null) {
			try {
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
		setContentView(R.layout.activity_resume_workexp);
	}

	@Override
	public void stepView(View view) {
		// Binds the @ViewInject fields and click handlers. View fields are null until this runs,
		// so it precedes initLabel and initData.
		FinalActivity.initInjectedView(this);
		initLabel();
		initTitle(mLabelUtil.getLabel("experience"));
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
		if (verifyData()) {
			Bundle data = new Bundle();
			// Sends the toggle's side position as decimal text, so position 1 becomes "1".
			// inflateView restores it from job_type_id.
			data.putString("job_type", ""
					+ sbWorkType.getSidePosition());
			data.putString("job_name", tvJob.getText().toString());
			// The work place tag is the city id, set by inflateView from city_id or by
			// onActivityResult from the picker's id. The shown city name is never sent.
			data.putString("city", tvWorkPlace.getTag().toString());
			data.putString("company_name", tvCompName.getText().toString());
			data.putString("description", tvDesc.getText().toString());
			data.putString("starttime", tvStartTime.getTag().toString());
			data.putString("endtime", tvEndTime.getTag().toString());
			ActionUpdateResumeItem.UpdateResumeItemPacket packet = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType,
					mId, mResumeId, data);
			doRequest(packet, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
		}

	}

	public void onClick(View view) {
		Long stamp;
		Calendar dateDefault;
		switch (view.getId()) {
		case R.id.row_start_time:

			// The tag must be a Long of seconds, or null. A value of 0 means unset. Example:
			// 1,500,000,000 s becomes 1,500,000,000,000 ms for Calendar.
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
			showDatePicker(tvEndTime, dateDefault, mResumeType, true);

			break;
		case R.id.row_work_place:
			// Opens the tree picker with type 0 and mode 1. The current city id is passed as text
			// so the picker can preselect it.
			Intent it = new Intent(this, TreeMultiSeletedActivity.class);
			it.putExtra("type", 0);
			it.putExtra("mode", 1);
			it.putExtra("resume_type", mResumeType);
			if (tvWorkPlace.getTag() != null)
				it.putExtra("selected", tvWorkPlace.getTag() + "");
			startActivityForResult(it, REQ_WORK_PLACE);
			break;

		default:
			break;
		}
	}

	private void initLabel() {
		try {
			initLabel(R.id.label_company_name);
			initLabel(R.id.label_job_name);
			initLabel(R.id.label_work_type);
			initLabel(R.id.label_work_place);
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_work_describe);
			// The toggle's side texts are label keys and are replaced by their labels. If an
			// earlier initLabel throws, this step is skipped.
			sbWorkType = (ScrollButton) findViewById(R.id.toggle_work_type);
			sbWorkType.setLeftText(mLabelUtil.getLabel(sbWorkType.getLeftText()));
			sbWorkType.setRightText(mLabelUtil.getLabel(sbWorkType.getRightText()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initLabel(int contentId) throws JSONException {
		TextView text = (TextView) findViewById(contentId);
		String label = mLabelUtil.getLabel(text.getTag().toString());
		if (label != null)
			text.setText(label);
	}

	private void initData() {
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mId = getIntent().getIntExtra("id", -1);
		mType = getIntent().getIntExtra("type", -1);
		ActionGetResumeItem.GetResumeItemPacket packet;

		if (mId > 0) {
			packet = new ActionGetResumeItem.GetResumeItemPacket(mType, mId, mResumeId);
			doRequest(packet, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}

	@Override
	protected void handleResult(long action, Bundle postExecuteData,
			HandledResult result) {
		// 1071: work experience item loaded, 1078: work experience item saved
		if (action == 1071L) {
			mInfo = (ResumeWorkExpInfo) result.obj;
			// Messages and validation now follow the loaded item's language. Labels and the Save
			// button keep the intent's choice.
			mResumeType = mInfo.resumeType;
			inflateView();
		} else if (action == 1078L) {
			mInfo = (ResumeWorkExpInfo) result.obj;
			// Keeps the returned id so a later save sends it instead of the intent's id.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			} else {
				showMessage("Save Complete!");
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads only a SingleSelectedActivity.RESP_OK_SINGLE result for REQ_WORK_PLACE. The
		// returned name becomes the text and the id becomes the tag.
		if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			if (requestCode == REQ_WORK_PLACE) {
				tvWorkPlace.setText(name);
				tvWorkPlace.setTag(id);
			}
		}
	}

	private void inflateView() {
		tvStartTime.setText(mInfo.start_time);
		tvStartTime.setTag(mInfo.stamp_start);
		tvEndTime.setText(mInfo.end_time);
		tvEndTime.setTag(mInfo.stamp_end);
		tvCompName.setText(mInfo.company_name);
		tvJob.setText(mInfo.job_name);
		tvDesc.setText(mInfo.desc);
		tvWorkPlace.setText(mInfo.city_name);
		tvWorkPlace.setTag(mInfo.city_id);
		sbWorkType.setInitialSelectedSide(mInfo.job_type_id);
	}

	/**
	 * Checks run in this order and only the first failure is reported. An end time of 至今 skips the
	 * order check, and equal times pass.
	 */
	private boolean verifyData() {
		boolean resutl = false;
		if (TextUtils.isEmpty(tvCompName.getText())) {
			if (mResumeType != 1) {
				showMessage("公司名称不能为空");
			} else {
				showMessage("the \"Company\" cannot be empty!");
			}
		} else if (TextUtils.isEmpty(tvJob.getText())) {
			if (mResumeType != 1) {
				showMessage("职位不能为空");
			} else {
				showMessage("the \"Job Title\" cannot be empty!");
			}
		} else if (TextUtils.isEmpty(tvWorkPlace.getText())) {
			if (mResumeType != 1) {
				showMessage("工作地点不能为空");
			} else {
				showMessage("the \"Working Place\" cannot be empty!");
			}
		} else if (TextUtils.isEmpty(tvStartTime.getText())) {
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
			if (mResumeType != 1) {
				showMessage("结束时间必须大于开始时间");
			} else {
				showMessage("\"End time\" must be greater than \"Start time\"");
			}
		} else if (TextUtils.isEmpty(tvDesc.getText())) {
			if (mResumeType != 1) {
				showMessage("描述不能为空");
			} else {
				showMessage("the \"Description\" cannot be empty!");
			}
		} else {
			resutl = true;
		}
		return resutl;
	}
}
