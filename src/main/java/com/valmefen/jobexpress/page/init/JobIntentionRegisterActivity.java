/*
 * Collects a first-time student's email, phone and employment intention, then submits them. The
 * intention is picked in SingleSelectedActivity: onActivityResult shows the chosen name and keeps
 * its id as the TextView's tag. That tag serves both as the "picked" flag and as the value sent.
 * After the response, the stored login status is set to "1" and the screen hands over to
 * MainActivity.
 */
package com.valmefen.jobexpress.page.init;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.UserLogin;
import com.valmefen.jobexpress.net.action.ActionRegisterJobIntention;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 学生首次登录：登记邮箱、手机和就业意向
 */
public class JobIntentionRegisterActivity extends BaseActivity {

	/**
	 * Request code that ties the picker's result back to the intention field in onActivityResult.
	 */
	private static final int REQ_EMPLOY_INTENTION = 100;

	@ViewInject(id = R.id.et_email)
	private EditText etEmail;
	@ViewInject(id = R.id.et_tel)
	private EditText etTel;
	@ViewInject(id = R.id.tv_employ_intention, click = "click")
	private TextView tvIntention;
	@ViewInject(id = R.id.btn_register, click = "click")
	private View btnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_intention_register);
	}

	@Override
	public void stepView(View rootView) {
		// Binds the @ViewInject fields and their click="click" handlers to the views of the layout
		// set in onCreate.
		FinalActivity.initInjectedView(this);
		initTitle(R.string.title_job_intention_register);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_employ_intention:
			Intent intent = new Intent(this, SingleSelectedActivity.class);
			intent.putExtra("type", SingleSelectedActivity.TYPE_EMPLOY_INTENTION);
			// Passes the current id so the picker can mark it as selected when the field is opened
			// again.
			if (tvIntention.getTag() != null)
				intent.putExtra("selected", tvIntention.getTag().toString());
			startActivityForResult(intent, REQ_EMPLOY_INTENTION);
			break;
		case R.id.btn_register:
			String email = etEmail.getText().toString().trim();
			String tel = etTel.getText().toString().trim();
			// All three are required. Whitespace-only input counts as empty because of trim, and
			// nothing is sent.
			if (TextUtils.isEmpty(email) || TextUtils.isEmpty(tel) || tvIntention.getTag() == null) {
				showMessage(R.string.toast_register_not_complete);
				return;
			}
			setProgressShowMode(SHOW_DIALOG);
			doRequest(new ActionRegisterJobIntention.RegisterJobIntentionPacket(tel, email, tvIntention.getTag().toString()),
					ActionRegisterJobIntention.RegisterJobIntentionHandler.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other outcomes, such as the picker being cancelled, leave the earlier choice untouched.
		if (requestCode == REQ_EMPLOY_INTENTION && resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
			tvIntention.setText(data.getStringExtra("name"));
			tvIntention.setTag(data.getStringExtra("id"));
		}
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		// 记为已登记，下次登录直接进入主页
		UserLogin userLogin = PreferenceUser.getInstace().getUserLogin(this);
		userLogin.setStatus("1");
		PreferenceUser.getInstace().setUserLogin(this, userLogin);
		startActivity(new Intent(this, MainActivity.class));
		// finish() takes this screen off the back stack, so pressing Back in MainActivity does not
		// return here.
		finish();
	}
}
