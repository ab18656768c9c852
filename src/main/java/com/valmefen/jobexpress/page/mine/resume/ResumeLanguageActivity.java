/*
 * Edits one language entry of a resume: the language, an optional certificate rank tied to that
 * language, listening and reading levels set with two-sided toggles, and a score. onCreate picks
 * the Chinese or English label set from the "cv_type" extra. stepView localizes the screen and
 * calls initData, which loads the existing entry when an id above zero was passed. Picks come back
 * from SingleSelectedActivity in onActivityResult and are kept as Integer tags on the text views.
 * Save reads those tags and the toggles into an update request, and handleResult either fills the
 * form from a load or keeps the id returned by a save.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeLanguageInfo;
import com.valmefen.jobexpress.net.action.ActionGetResumeItem;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeItem;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.widget.ScrollButton;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

//简历添加项目--语言
public class ResumeLanguageActivity extends BaseActivity {

	/**
	 * Request codes for SingleSelectedActivity; onActivityResult uses them to tell a returned
	 * language pick from a returned rank pick.
	 */
	private final static int REQ_LANGUAGE = 100;
	private final static int REQ_RANK = 101;

	private ResumeLabelUtil mLabelUtil;
	@ViewInject(click = "onClick", id = R.id.row_language)
	private View btnLanguage;
	@ViewInject(id = R.id.tv_language)
	private TextView tvLanguage;
	@ViewInject(click = "onClick", id = R.id.row_cert_rank)
	private View btnCertRank;
	@ViewInject(id = R.id.tv_cert_rank)
	private TextView tvRank;
	@ViewInject(id = R.id.toggle_listening)
	private ScrollButton sbListening;
	@ViewInject(id = R.id.toggle_reading)
	private ScrollButton sbReading;
	@ViewInject(id = R.id.tv_score)
	private TextView tvScore;

	private ResumeLanguageInfo mInfo;
	private int mResumeId;
	/**
	 * mType and mId come from the "type" and "id" extras in initData; mId is -1 for a new entry
	 * until a save response supplies the server's id, which later save packets then carry.
	 */
	private int mType, mId;
	// 0 表示中文简历, 1表示英文简历
	private int mResumeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		try {
			if (intent != null) {
				String type = intent.getStringExtra("cv_type");
				mResumeId = intent.getIntExtra("resumeid", -1);
				// Only the exact string "EN" selects the English resume; a missing or other value
				// keeps mResumeType at 0 and uses the Chinese label set.
				if (type != null && type.equals("EN")) {
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(1);
				} else {
					mLabelUtil = ResumeLabelUtil.getInstance(0);
				}
			} else {
				mLabelUtil = ResumeLabelUtil.getInstance(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_resume_language);
	}

	@Override
	public void stepView(View container) {

		FinalActivity.initInjectedView(this);

		// mLabelUtil must already have been set in onCreate, because the title, labels and toggle
		// texts below are all looked up through it.
		initTitle(mLabelUtil.getLabel("language"));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initLabel();

		// The button text follows mResumeType as read in onCreate; a later load response can
		// change mResumeType but does not relabel this button.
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
			// The language id is taken from the tag set by inflateView or onActivityResult, not
			// from the displayed name.
			data.putString("language", tvLanguage.getTag().toString()
					+ "");
			// A rank tag of null or 0 leaves rating_certificate out of the request, so a loaded
			// entry with rank_id 0 is saved without a rank.
			if (tvRank.getTag() != null && (Integer) tvRank.getTag() > 0) {
				data.putString("rating_certificate", tvRank.getTag()
						.toString());
			}
			// Toggle sides are 0-based but the server levels are 1-based: side 0 is sent as "1"
			// and side 1 as "2", and inflateView subtracts 1 on the way back.
			data.putString("listening", (sbListening.getSidePosition() + 1)
					+ "");
			data.putString("reading", (sbReading.getSidePosition() + 1) + "");
			data.putString("score", tvScore.getText().toString());

			ActionUpdateResumeItem.UpdateResumeItemPacket packet = new ActionUpdateResumeItem.UpdateResumeItemPacket(mType,
					mId, mResumeId, data);
			doRequest(packet, ActionUpdateResumeItem.UpdateResumeItemHandler.class);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_language:
			Intent it = new Intent(this, SingleSelectedActivity.class);
			it.putExtra("type", 8);
			it.putExtra("resume_type", mResumeType);
			startActivityForResult(it, REQ_LANGUAGE);
			break;

		case R.id.row_cert_rank:
			// The rank list is filtered by the chosen language id, passed as "id", so a rank can
			// only be picked after a language.
			if (tvLanguage.getTag() == null) {
				showMessage("请先选择语言");
			} else {
				it = new Intent(this, SingleSelectedActivity.class);
				it.putExtra("type", 11);
				it.putExtra("resume_type", mResumeType);
				it.putExtra("id", (Integer) tvLanguage.getTag());
				startActivityForResult(it, REQ_RANK);
			}
			break;

		default:
			break;
		}
	}

	private void initLabel() {
		try {
			// Each label view's tag holds its lookup key; when no translation is found, the text
			// from the layout stays in place.
			initLabel(R.id.label_language_type);
			initLabel(R.id.label_hear_of);
			initLabel(R.id.label_read_write);
			initLabel(R.id.label_grade_examination);
			initLabel(R.id.label_score);

			sbListening = (ScrollButton) findViewById(R.id.toggle_listening);
			// The toggles' current texts are used as lookup keys and are replaced only when a
			// translation exists.
			String left = mLabelUtil.getLabel(sbListening.getLeftText()), right = mLabelUtil
					.getLabel(sbListening.getRightText());
			if (left != null) {
				sbListening.setLeftText(left);
			}
			if (right != null) {
				sbListening.setRightText(right);
			}

			sbReading = (ScrollButton) findViewById(R.id.toggle_reading);
			left = mLabelUtil.getLabel(sbReading.getLeftText());
			right = mLabelUtil.getLabel(sbReading.getRightText());
			if (left != null) {
				sbReading.setLeftText(left);
			}
			if (right != null) {
				sbReading.setRightText(right);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initLabel(int id) throws JSONException {
		TextView label = (TextView) findViewById(id);
		String txt = mLabelUtil.getLabel(label.getTag().toString());
		if (txt != null) {
			label.setText(txt);
		}
	}

	private void initData() {
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mId = getIntent().getIntExtra("id", -1);
		mType = getIntent().getIntExtra("type", -1);

		// Only an existing entry (id above zero) is fetched; a new entry starts with an empty
		// form.
		if (mId > 0) {
			ActionGetResumeItem.GetResumeItemPacket packet = new ActionGetResumeItem.GetResumeItemPacket(mType, mId,
					mResumeId);
			doRequest(packet, ActionGetResumeItem.GetResumeItemHandler.class);
		}
	}

	@Override
	protected void handleResult(long id, Bundle b, HandledResult result) {
		// 1068 is the load response; the resume type from the server replaces the one taken from
		// the intent before the form is filled.
		if (id == 1068L) {
			mInfo = (ResumeLanguageInfo) result.obj;
			mResumeType = mInfo.resumeType;
			inflateView();
		} else if (id == 1075L) {
			mInfo = (ResumeLanguageInfo) result.obj;
			// Keeping the returned id means a second tap on Save sends this entry's id instead of
			// -1.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showMessage("保存成功!");
			}else{
				showMessage("Save Complete!");
			}			
		}
	}

	private void inflateView() {
		tvLanguage.setText(mInfo.language);
		tvLanguage.setTag(mInfo.language_id);

		// Levels 1 and 2 map to toggle sides 0 and 1, the reverse of the +1 in
		// onClickWithRightBtn.
		sbListening.setInitialSelectedSide(mInfo.listening - 1);
		sbReading.setInitialSelectedSide(mInfo.reading - 1);

		tvRank.setText(mInfo.rank);
		tvRank.setTag(mInfo.rank_id);

		tvScore.setText(mInfo.score);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pickers report success with RESP_OK_SINGLE; any other result code leaves the form
		// unchanged.
		if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE){
			if (requestCode==REQ_LANGUAGE){
				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				tvLanguage.setText(name);
				// The picker returns the id as a string, but it is stored as an Integer because
				// the rank picker launch and the save path cast the tag back to Integer.
				tvLanguage.setTag(Integer.parseInt(id));
				
				//清空rank栏
				tvRank.setText("");
				// A rank belongs to one language, so the old rank is dropped, and with a null tag
				// it is left out of the next save.
				tvRank.setTag(null);
				
			}else if (requestCode==REQ_RANK){
				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				tvRank.setText(name);
				tvRank.setTag(Integer.parseInt(id));
			}
		}
	}

	private boolean verifyData(){
		boolean canDo=true;	
		
		// Only the displayed language name is checked; listening, reading, rank and score may all
		// stay at their defaults.
		if (TextUtils.isEmpty(tvLanguage.getText())) {
			if (mResumeType==1){
				showMessage("the \"Language\" cannot be empty!");
			}else{
				showMessage("语言不能为空");
			}			
			canDo=false;
		}
		
		return canDo;
	}
}
