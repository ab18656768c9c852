/*
 * Shows one search result either as a person or as a company, chosen by the signin_type extra:
 * STUDENT fills the student container and hides the company one, while any other value, including
 * the -1 default, does the reverse. The entity extra must be of the class that matches this
 * choice, which is how PeopleActivity sends it.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.page.BaseActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PeopleDetailActivity extends BaseActivity {
	@ViewInject(id = R.id.detail_container_company)
	LinearLayout containerCompany;
	@ViewInject(id = R.id.detail_container_student)
	LinearLayout containerStudent;
	
	@ViewInject(id = R.id.tvCompanyName)
	TextView tvCompanyName;
	@ViewInject(id = R.id.tvCompanyCity)
	TextView tvCompanyCity;
	@ViewInject(id = R.id.tvCompanyContact)
	TextView tvCompanyContact;
	@ViewInject(id = R.id.tvCompanyIsSignin)
	TextView tvCompanyIsSignin;
	@ViewInject(id = R.id.tvCompanyLinkMan)
	TextView tvCompanyLinkMan;
	@ViewInject(id = R.id.tvCompanyNumber)
	TextView tvCompanyNumber;
	@ViewInject(id = R.id.tvCompanyReservationTime)
	TextView tvCompanyReservationTime;
	@ViewInject(id = R.id.tvCompanySigninCode)
	TextView tvCompanySigninCode;
	@ViewInject(id = R.id.tvCompanySigninCount)
	TextView tvCompanySigninCount;
	@ViewInject(id = R.id.tvCompanySigninTime)
	TextView tvCompanySigninTime;

	@ViewInject(id = R.id.tvRealname)
	TextView tvRealname;
	@ViewInject(id = R.id.tvSigninCode)
	TextView tvSigninCode;
	@ViewInject(id = R.id.tvSid)
	TextView tvSid;
	@ViewInject(id = R.id.tvReservationTime)
	TextView tvReservationTime;
	@ViewInject(id = R.id.tvTel)
	TextView tvTel;
	@ViewInject(id = R.id.tvIsSignin)
	TextView tvIsSignin;
	@ViewInject(id = R.id.tvSigninTime)
	TextView tvSigninTime;
	@ViewInject(id = R.id.tvSigninCount)
	TextView tvSigninCount;
	PeopleEntity peopleEntity;
	SiginCompanyEntity siginCompanyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_detail);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// Read before either branch so the title, the containers and the entity class all follow
		// the same choice.
		type = getIntent().getIntExtra("signin_type", -1);
		if(type == SigninType.STUDENT.getCode()) {
			initTitle("人员详情");
			peopleEntity = getIntent().getParcelableExtra("entity");
			containerCompany.setVisibility(View.GONE);
			containerStudent.setVisibility(View.VISIBLE);
			tvSid.setText(peopleEntity.getSid());
			tvRealname.setText(peopleEntity.getRealname());
			tvSigninCode.setText(peopleEntity.getCode());
			tvReservationTime.setText(peopleEntity.getDateline());
			// The underline marks the number as tappable, matching the click listener set below.
			tvTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			tvTel.setText(peopleEntity.getTel());
			// Only the exact string "1" counts as signed in; any other value shows "否" and leaves
			// the time and count blank.
			boolean isSignin = peopleEntity.getIssignin().equals("1");
			tvIsSignin.setText(isSignin?"是":"否");
			tvSigninTime.setText(isSignin? peopleEntity.getSignintime() : "");
			// A signtime of "3" is shown as "3次".
			tvSigninCount.setText(isSignin? peopleEntity.getSigntime()+"次" : "");
			tvTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read back from the view, and an empty one opens nothing, so no
					// blank tel: URI is started.
					String tel = tvTel.getText().toString().trim();
					if(!TextUtils.isEmpty(tel)){
						Intent i = new Intent();
						// ACTION_VIEW with a tel: URI opens a dialer with the number filled in
						// rather than placing the call.
						i.setAction("android.intent.action.VIEW");
						Uri data = Uri.parse("tel:" + tel);
						i.setData(data);
						startActivity(i);
					}
				}
			});
		}else {
			initTitle("公司详情");
			siginCompanyEntity = getIntent().getParcelableExtra("entity");
			containerCompany.setVisibility(View.VISIBLE);
			containerStudent.setVisibility(View.GONE);
			tvCompanyCity.setText(siginCompanyEntity.getCity());
			tvCompanyContact.setText(siginCompanyEntity.getContact());
			// Unlike the student branch, the company signin time and count below are filled
			// whether or not isSignin is true.
			boolean isSignin = siginCompanyEntity.getIssignin().equals("1");
			tvCompanyIsSignin.setText(isSignin?"是":"否");
			tvCompanyLinkMan.setText(siginCompanyEntity.getLinkman());
			tvCompanyName.setText(siginCompanyEntity.getCompany_name());
			tvCompanyNumber.setText(siginCompanyEntity.getNumber());
			tvCompanyReservationTime.setText(siginCompanyEntity.getDateline());
			tvCompanySigninCode.setText(siginCompanyEntity.getCode());
			tvCompanySigninCount.setText(siginCompanyEntity.getSigntime());
			tvCompanySigninTime.setText(siginCompanyEntity.getSignintime());
		}
	}

	/**
	 * Declared after the methods but set in stepView before any read.
	 */
	private int type;
}
