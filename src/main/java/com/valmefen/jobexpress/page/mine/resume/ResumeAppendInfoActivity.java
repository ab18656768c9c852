/*
 * Adds or edits one extra-info item of a resume, made of a title picked on a selection screen and
 * a free-text description. onCreate picks English labels when the "cv_type" extra is "EN" and the
 * default labels otherwise. stepView then sets the labels, the title and the save button in the
 * matching language, and initData loads the existing item when an id is given. A load response
 * fills both fields, and a save response keeps the returned id, so later saves go to that item.
 * The title row opens SingleSelectedActivity, and the name it returns replaces the title.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeAppendInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 添加编辑简历扩展信息
 */
public class ResumeAppendInfoActivity extends BaseActivity {

	@ViewInject(id=R.id.tv_append_info_title)
	private TextView tvTitle;
	
	@ViewInject(id=R.id.tv_description)
	private TextView tvContent;

	private ResumeAppendInfo mInfo;
	private int mResumeId;
	private int mId;
	private int mType;

	private static final int REQ_APPEND_INFO_TYPE = 100;

	@ViewInject(id=R.id.row_title, click="onClick")
	private View btnTitle;

	/**
	 * Set to 0 by default and to 1 for an "EN" resume. It picks the default-language or English
	 * text for the save button and for messages, and is overwritten by the loaded item's
	 * resumeType.
	 */
	private int mResumeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try{
			if (intent != null) {
				String cv_type = intent.getStringExtra("cv_type");
				if (cv_type != null && cv_type.equals("EN")) {
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);

				} else {
					mLabelUtil = ResumeLabelUtil.getInstance(0);
				}
			} else {
				mLabelUtil = ResumeLabelUtil.getInstance(0);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		setContentView(R.layout.activity_resume_append_info);
	}

	@Override
	public void stepView(View container) {
		// Injection fills the title and content views and the title row, so it must come before
		// initLabel and initData.
		FinalActivity.initInjectedView(this);
		initLabel();
		initTitle(mLabelUtil.getLabel("extras"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		if (mResumeType == 0) {
			initRightBtn("保存", mRightListener, true);
		} else {
			initRightBtn("Save", mRightListener, true);
		}
		initData();
	}
	
	public void onClick(View v) {
		Intent it;
		switch(v.getId()){
			case R.id.row_title:
				it = new Intent(this, SingleSelectedActivity.class);
				// Passes type 10 with the resume and item ids; the chosen name returns through
				// onActivityResult under REQ_APPEND_INFO_TYPE.
				it.putExtra("type", 10);
				it.putExtra("resumeid", mResumeId);
				it.putExtra("id", mId);
				startActivityForResult(it, REQ_APPEND_INFO_TYPE);
				break;
		}
	}

	private ResumeLabelUtil mLabelUtil;

	private void initLabel() {
		try {
			initLabel(R.id.label_extras_type);
			initLabel(R.id.label_extra_describe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each label view's tag is the key looked up in mLabelUtil; when no label is found, the text
	 * from the layout stays.
	 */
	private void initLabel(int id) throws JSONException {
		TextView v = (TextView) findViewById(id);
		String txt = mLabelUtil.getLabel(v.getTag().toString());
		if (txt != null)
			v.setText(txt);
	}
	
	private void initData(){
		// Missing extras default to -1. Only a positive item id triggers a load, so an id of 0 or
		// -1 opens an empty form for a new item.
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mId = getIntent().getIntExtra("id", -1);
		mType = getIntent().getIntExtra("type", -1);
		if (mId > 0) {
			ActionGetResumeItem.GetResumeItemPacket packet = new ActionGetResumeItem.GetResumeItemPacket(mType, mId, mResumeId);
			doRequest(packet, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}
	
	@Override
	protected void handleResult(long actionId, Bundle extras,
			HandledResult result) {
		// Only these two action ids are handled here. The first fills the fields and adopts the
		// item's resume type, which sets the language of later messages.
		if (actionId == 1065L) {
			mInfo = (ResumeAppendInfo) result.obj;
			mResumeType = mInfo.resumeType;
			inflateView();
		} else if (actionId == 1073L) {
			mInfo = (ResumeAppendInfo) result.obj;
			// The next save sends the returned id, so an item first saved with -1 is then updated
			// under the id that came back.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			} else {
				showMessage("Save Complete!");
			}
		}
	} 

	private void inflateView() {
		tvTitle.setText(mInfo.type);
		tvContent.setText(mInfo.description);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String name = null;
		// Only the selector's RESP_OK_SINGLE code is handled, and data is read only then; any
		// other result code leaves the title unchanged.
		if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
			name = data.getStringExtra("name");
			switch(requestCode){
				case REQ_APPEND_INFO_TYPE:
					tvTitle.setText(name);
					break;
			}
		}
	}
	private View.OnClickListener mRightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (verifyData()) {
				Bundle data = new Bundle();
				data.putString("type", tvTitle.getText().toString());
				data.putString("description", tvContent.getText().toString());
				// The packet carries mType, the current mId and mResumeId, with the two field
				// values under the keys "type" and "description".
				ActionUpdateResumeItem.UpdateResumeItemPacket packet = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType, mId, mResumeId, data);
				doRequest(packet, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
			}
		}
	};

	/**
	 * Checks the title before the description, so when both are empty only the title message is
	 * shown. The message language follows mResumeType.
	 */
	private boolean verifyData() {
		boolean isSuccess =  false;
		String tip = "";
		if (TextUtils.isEmpty(tvTitle.getText())) {
			if (mResumeType == 0) {
				tip = "标题不能为空";
			} else {
				tip = "The \"Title\" cannot be empty";
			}
			showMessage(tip);
		} else if (TextUtils.isEmpty(tvContent.getText())) {
			if (mResumeType == 0) {
				tip = "描述不能为空";
			} else {
				tip = "The \"Description\" cannot be empty";
			}
			showMessage(tip);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}
}
