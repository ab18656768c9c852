/*
 * Lets the user view and edit a job intention made of city, industry, skill and category. Setup
 * starts a content request, and handleResult case 1082 fills the four TextViews, keeping display
 * names as text and comma-joined ids as view tags. Tapping a field opens a selection screen seeded
 * with the current ids, and onActivityResult writes the choice back into text and tag. Save sends
 * the tags in an update request, and back compares the tags with the last IntentionInfo received,
 * asking whether to save when any differ.
 */
package com.valmefen.jobexpress.page.window;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.IntentionInfo;
import com.valmefen.jobexpress.net.action.ActionIntentionContent;
import com.valmefen.jobexpress.net.action.ActionIntentionUpdate;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.MultiSelectedActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.page.global.TreeMultiSeletedActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JobIntentionSettingActivity extends BaseActivity {

	/**
	 * Request codes tell onActivityResult which field a selection belongs to.
	 */
	private static final int REQ_CITY = 100;
	private static final int REQ_INDUSTRY = 101;
	private static final int REQ_SKILL = 102;
	private static final int REQ_CATEGORY = 106;
	
	
	/**
	 * The last intention received from the server; while it is null, back closes without checking
	 * for changes.
	 */
	private IntentionInfo mInfo;
	
	/**
	 * Set when the user saves from the leave dialog, so the success branch of handleResult also
	 * closes the screen.
	 */
	private boolean mNeedClose = false;
	
	/**
	 * The tv_career view holds the industry and tv_job holds the skill; each click goes to
	 * click(View).
	 */
	@ViewInject(id = R.id.tv_career, click = "click")
	private TextView tvIndustry;
	@ViewInject(id = R.id.tv_job, click = "click")
	private TextView tvSkill;
	@ViewInject(id = R.id.tv_city, click = "click")
	private TextView tvCity;
	@ViewInject(id = R.id.tv_category, click = "click")
	private TextView tvCategory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_intent_setting);

	}

	@Override
	public void stepView(View rootView) {
		FinalActivity.initInjectedView(this);

		initTitle(R.string.job_intent_setting);
		initLeftBtn(R.drawable.ic_back, backListener, true);
		initRightBtn(getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		}, true);
		
		// A full-page progress mode is used while loading, and a dialog mode while saving.
		setProgressShowMode(SHOW_PAGE);
		ActionIntentionContent.IntentionContentPacket p = new ActionIntentionContent.IntentionContentPacket();
		doRequest(p, ActionIntentionContent.IntentionContentHandler.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key through the same change check as the title back button; returning
		// true stops the default finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			backListener.onClick(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A field counts as changed only when its tag is set and differs from the stored id;
			// for example a city tag "1,5" against city_id "1" opens the dialog.
			if (mInfo != null) {
				if (tvCity.getTag() != null && !tvCity.getTag().toString().equals(mInfo.city_id)) {
					showSaveDialog();
					return;
				}
				if (tvIndustry.getTag() != null && !tvIndustry.getTag().toString().equals(mInfo.industry_id)) {
					showSaveDialog();
					return;
				}
				if(tvSkill.getTag() != null && !tvSkill.getTag().toString().equals(mInfo.skill_id)){
					showSaveDialog();
					return;
				}
				if(tvCategory.getTag() != null && !tvCategory.getTag().toString().equals(mInfo.category_id)){
					showSaveDialog();
					return;
				}
			}
			// The caller gets RESULT_OK whenever the screen closes with no unsaved change.
			setResult(RESULT_OK);
			finish();
		}
	};

	/**
	 * Save submits and marks the screen to close after success; Cancel finishes without setResult,
	 * so the caller sees the default canceled result.
	 */
	private void showSaveDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(R.string.wether_save)
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								submit();
								mNeedClose = true;
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).show();
	}

	/**
	 * Fields with no tag are left out of the update packet.
	 */
	private void submit() {
		ActionIntentionUpdate.IntentionUpdatePacket p = new ActionIntentionUpdate.IntentionUpdatePacket();
		if(tvCity.getTag()!=null)
			p.setCity(tvCity.getTag().toString());
		if(tvIndustry.getTag()!=null)
			p.setIndustry(tvIndustry.getTag().toString());
		if(tvSkill.getTag()!=null)
			p.setSkill(tvSkill.getTag().toString());
		if(tvCategory.getTag()!=null)
			p.setCategory(tvCategory.getTag().toString());
		setProgressShowMode(SHOW_DIALOG);
		doRequest(p, ActionIntentionUpdate.IntentionUpdateHandler.class);
	}

	@Override
	protected void handleResult(long id, Bundle data, HandledResult r) {
		// The request id is narrowed to int so it can be switched on.
		switch ((int) id) {
		case 1083:
			showMessage(R.string.intention_update_success);
			// The stored intention is refreshed from the update response, so later back checks
			// compare against the saved state.
			mInfo = (IntentionInfo) r.obj;
			if (mNeedClose) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 1082:
			// Each field is filled only when its name is present, otherwise it keeps its earlier
			// text and tag.
			mInfo = (IntentionInfo) r.obj;
			if (mInfo.industry != null) {
				tvIndustry.setText(mInfo.industry);
				tvIndustry.setTag(mInfo.industry_id);
			} 
			if (mInfo.skill != null) {
				tvSkill.setText(mInfo.skill);
				tvSkill.setTag(mInfo.skill_id);
			} 
			if (mInfo.city != null) {
				tvCity.setText(mInfo.city);
				tvCity.setTag(mInfo.city_id);
			}
			if(mInfo.category!=null){
				tvCategory.setText(mInfo.category);
				tvCategory.setTag(mInfo.category_id);
			}
			break;
		}
	}

	public void click(View v) {
		Intent intent = null;
		// reqCode stays -1 only when no case matches, and then intent is null and nothing is
		// started.
		int reqCode = -1;
		switch (v.getId()) {
		case R.id.tv_city:
			intent = new Intent(this, TreeMultiSeletedActivity.class);
			reqCode = REQ_CITY;
			if(tvCity.getTag()!=null)
				intent.putExtra("selected", tvCity.getTag().toString());
			break;
		case R.id.tv_career:
			intent = new Intent(this, MultiSelectedActivity.class);
			intent.putExtra("type", MultiSelectedActivity.TYPE_INDUSTRY);
			if(tvIndustry.getTag()!=null)
				intent.putExtra("selected", tvIndustry.getTag().toString());
			reqCode = REQ_INDUSTRY;
			break;
		case R.id.tv_job:
			intent = new Intent(this, MultiSelectedActivity.class);
			intent.putExtra("type", MultiSelectedActivity.TYPE_SKILL);
			if(tvSkill.getTag()!=null)
				intent.putExtra("selected", tvSkill.getTag().toString());
			reqCode = REQ_SKILL;
			break;
		case R.id.tv_category:
			intent = new Intent(this, SingleSelectedActivity.class);
			intent.putExtra("type", SingleSelectedActivity.TYPE_CATEGORY);
			reqCode = REQ_CATEGORY;
			if(tvCategory.getTag()!=null)
				intent.putExtra("selected", tvCategory.getTag().toString());
			break;
		default:
			break;
		}
		if (intent != null){
			startActivityForResult(intent, reqCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city result is also matched against MultiSelectedActivity's result code, though it
		// comes from TreeMultiSeletedActivity.
		if(resultCode == MultiSelectedActivity.RESP_OK_MULTI){
			ArrayList<String> ids = data.getStringArrayListExtra("ids");
			ArrayList<String> names = data.getStringArrayListExtra("names");
			StringBuilder content = new StringBuilder();
			String id = "";
			// Walks names and ids in step, so both lists must be the same length; for names
			// "Engineering","Sales" and ids "3","7" the text is "Eng...,Sal..." and the tag "3,7".
			for(int i= 0;i<names.size();i++){
				content.append(subString(names.get(i),3));
				id+= ids.get(i);
				if(i!= names.size()-1){
					content.append(",");
					id+=",";
				}
			}
			switch(requestCode){
			case REQ_CITY:
				tvCity.setText(content.toString());
				tvCity.setTag(id);
				break;
			case REQ_INDUSTRY:
				tvIndustry.setText(content.toString());
				tvIndustry.setTag(id);
				break;
			case REQ_SKILL:
				tvSkill.setText(content.toString());
				tvSkill.setTag(id);
				break;
			}
		} else if(resultCode == SingleSelectedActivity.RESP_OK_SINGLE){
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			switch(requestCode){
			case REQ_CATEGORY:
				tvCategory.setText(name);
				tvCategory.setTag(id);
				break;
			}
		}
	}
	
	/**
	 * Shortens content to limit characters plus "..."; a string no longer than the limit, such as
	 * "IT" with limit 3, comes back unchanged.
	 */
	private String subString(String content, int limit){
		if(limit>= content.length() ) return content;
		return content.substring(0,limit).concat("...");
	}
}
