/*
 * Offers three entry rows: the Chinese and English rows open ResumeIndexActivity with a matching
 * pair of language extras, and the scan row opens ScanCodeLoginActivity.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.BaseActivity;
import com.zbar.lib.ScanCodeLoginActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 简历管理页面
 */
public class ResumeManagerActivity extends BaseActivity {
	
	@ViewInject(id = R.id.rl_resume_manager_chinese, click = "onClick")
	private View rlResumeManagerChinese;
	@ViewInject(id = R.id.rl_resume_manager_english, click = "onClick")
	private View rlResumeManagerEnglish;
	@ViewInject(id = R.id.rl_resume_manager_scan, click = "onClick")
	private View rlResumeManagerScan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_manager);
	}
	
	@Override
	public void stepView(View contentView) {
		// Binds the annotated rows and routes their clicks to onClick, so it has to run before any
		// row can respond.
		FinalActivity.initInjectedView(this);
		initTitle(getString(R.string.resume_manager));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
	}
	
	public void onClick(View v){
		Intent it = new Intent();
		switch(v.getId()){
		// "CN" with resume_type 0 and "EN" with 1 form the pair the resume screens read;
		// ResumeProExpActivity below switches to English only when cv_type is exactly "EN".
		case R.id.rl_resume_manager_chinese:
			it.setClass(this, ResumeIndexActivity.class);
			it.putExtra("cv_type", "CN");
			it.putExtra("resume_type", 0);
			break;
		case R.id.rl_resume_manager_english:
			it.setClass(this, ResumeIndexActivity.class);
			it.putExtra("cv_type", "EN");
			it.putExtra("resume_type", 1);
			break;
		case R.id.rl_resume_manager_scan:
			it.setClass(this, ScanCodeLoginActivity.class);
			break;
		}
		// The same Intent object is filled by whichever case matches and then started.
		startActivity(it);
	}
}
