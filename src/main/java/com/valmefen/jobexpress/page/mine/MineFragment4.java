/*
 * Shows the "mine" screen: it inflates its layout, injects views with afinal annotations, hides
 * the study section for teacher accounts, and on each resume shows name, school and avatar from
 * the logged-in user's data. Menu rows and the user header all go to click, which builds an Intent
 * for the chosen screen and starts it. The user type read in initSetup and the user record loaded
 * in onResume are passed on as extras, so the header hands over whatever record the last resume
 * loaded.
 */
package com.valmefen.jobexpress.page.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.enums.JobCollectAndApplyType;
import com.valmefen.jobexpress.enums.UType;
import com.valmefen.jobexpress.page.BaseFragment;
import com.valmefen.jobexpress.page.mine.base.BaseUserInfoActivity;
import com.valmefen.jobexpress.page.mine.calendar.CalendarActivity;
import com.valmefen.jobexpress.page.mine.collect.MyCollectionActivity;
import com.valmefen.jobexpress.page.mine.job.JobCollectAndApplyListActivity;
import com.valmefen.jobexpress.page.mine.resume.ResumeManagerActivity;
import com.valmefen.jobexpress.page.mine.system.SystemSettingActivity;
import com.valmefen.jobexpress.page.mine.tessera.TesseraListActivity;
import com.valmefen.jobexpress.util.AvatarUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MineFragment4 extends BaseFragment{
	
	
	@ViewInject(id=R.id.tv_user_name)
	TextView tvUserName;
	@ViewInject(id=R.id.tv_school_name)
	TextView tvSchoolName;
	@ViewInject(id=R.id.iv_user_avatar)
	ImageView ivUserAvatar;
	/**
	 * click="click" names the method the injector wires as the click handler, so renaming click
	 * cuts off every menu row that uses it.
	 */
	@ViewInject(click="click", id=R.id.mine_menu_resume_manager)
	LinearLayout llResumeManger;
	@ViewInject(click="click", id=R.id.mine_menu_job_apply)
	LinearLayout llJobApply;
	@ViewInject(click="click", id=R.id.mine_menu_my_tessera)
	LinearLayout llMyTressera;
	@ViewInject(click="click", id=R.id.mine_menu_my_calendar)
	LinearLayout llMyCalendar;
	@ViewInject(click="click", id=R.id.mine_menu_my_collect)
	LinearLayout llMyCollect;
	@ViewInject(click="click", id=R.id.mine_menu_sys_setting)
	LinearLayout llSystemSettting;
	@ViewInject(click="click", id=R.id.btn_quit)
	Button btnQuit;
	@ViewInject(click="click",id=R.id.ll_user)
	LinearLayout llUser;
	@ViewInject(id=R.id.ll_study_private)
	LinearLayout llStudyPrivate;
	/**
	 * Code of the logged-in user type, read from preferences in initSetup, compared with UType
	 * codes and forwarded as the "type" extra.
	 */
	private String userType;
	/**
	 * Built once in initSetup and handed to the tessera list screen.
	 */
	private BaseDataConfigMenuEntity menuEntity;
	/**
	 * Reloaded on every onResume from the application's login result.
	 */
	private UserTop userTop;
	
	
	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup parent) {
		inflater.inflate(R.layout.fragment_mine4, parent);
		
	}

	@Override
	protected void initSetup(View view) {
		// Injection must run before any injected field is used below; the view passed in is the
		// inflated fragment root.
		FinalActivity.initInjectedView(this, view);
		userType = PreferenceUser.getInstace().getUserType(mParent);
		// Only the teacher code hides the study section; every other type leaves it visible.
		if(userType.equals(UType.TEACHER.getCode())){
			llStudyPrivate.setVisibility(View.GONE);
		}
		initTesseraBaseDataConfigMenu();
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so changes to the shared login record made while this fragment
		// was paused, such as a new avatar url, show on return.
		userTop = MApplication.getInstace().getLoginResult().getUserTop();
		tvUserName.setText(userTop.getRealname());
		tvSchoolName.setText(userTop.getSchool());
		Bitmap avatar = AvatarUtils.getCacheAvatar(mParent);
		// With no cached avatar the default avatar drawable is shown.
		if(avatar == null){
			ivUserAvatar.setImageResource(R.drawable.ic_resume_avatar);
		}else{
			ivUserAvatar.setImageBitmap(avatar);
		}
	}

	
	public void click(View view){
		// data stays null for ids with no case, so only matched views start an activity.
		Intent data = null;
		switch (view.getId()) {
		case R.id.mine_menu_resume_manager:
			data = new Intent();
			data.setClass(mParent, ResumeManagerActivity.class);
			break;
		case R.id.mine_menu_job_apply:
			data = new Intent();
			data.setClass(mParent, JobCollectAndApplyListActivity.class);
			// The list screen learns which list to show from the apply type code and gets its
			// title text as a second extra.
			data.putExtra("type", JobCollectAndApplyType.JOB_APPLY.getCode());
			data.putExtra("title", getString(R.string.mine_menu_job_apply));
			break;
		case R.id.mine_menu_my_calendar:
			data = new Intent(mParent, CalendarActivity.class);
			break;
		case R.id.mine_menu_my_collect:
			data = new Intent();
			data.setClass(mParent, MyCollectionActivity.class);
			break;
		case R.id.ll_user:
			data = new Intent(mParent,BaseUserInfoActivity.class);
			// BaseUserInfoActivity reads "entity" with getParcelableExtra and uses "type" to pick
			// its avatar upload endpoint.
			data.putExtra("entity", userTop);
			data.putExtra("type", userType);
			break;
		case R.id.mine_menu_my_tessera:
			data = new Intent();
			data.setClass(mParent, TesseraListActivity.class);
			// Hands over the entity built in initTesseraBaseDataConfigMenu.
			data.putExtra("entity", menuEntity);
			break;
		case R.id.mine_menu_sys_setting:
			data = new Intent(mParent, SystemSettingActivity.class);
			data.putExtra("type", userType);
			break;
		default:
			break;
		}
		if(data != null){
			startActivity(data);
		}
	}
	/**
	 * Builds the tessera menu entity with the menu label as its name and the relative path
	 * "api4/info/signin" as its url; it reads strings through mParent, so the fragment must be
	 * attached.
	 */
	public void initTesseraBaseDataConfigMenu(){
		menuEntity = new BaseDataConfigMenuEntity();
		menuEntity.setName(mParent.getString(R.string.mine_menu_my_tessera));
		menuEntity.setUrl("api4/info/signin");
	}
	

}
