/*
 * Shows the people of one activity under three tabs and searches for a single person or company.
 * stepView reads the activity entity and signin_type from the intent, builds three IndicatorEntity
 * tabs and hands them with the type to PeopleFragmentPagerAdapter, which the TabPageIndicator then
 * follows. A search sends the trimmed text, the activity id and the type; the reply with code 1051
 * is forwarded to PeopleDetailActivity under the same extra keys.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.ActiveEntity;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.entity.other.IndicatorEntity;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.net.action.ActionSigninSearch;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.widget.CustomEditText;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PeopleActivity extends BaseActivity  {
	@ViewInject(id = R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(id = R.id.pager)
	private ViewPager pager;

	private PeopleFragmentPagerAdapter adapter;
	private ArrayList<IndicatorEntity> indicatorEnties;

	private ActiveEntity active;
	@ViewInject(id = R.id.et_search)
	private CustomEditText etSearch;
	/**
	 * The click attribute binds this icon to searchPeopleDetail by name, so renaming that method
	 * breaks the search button.
	 */
	@ViewInject(id = R.id.iv_search, click = "searchPeopleDetail")
	private ImageView ivSearch;
	/**
	 * -1 when the extra is missing; it is passed unchanged to the pager adapter, the search packet
	 * and the detail screen.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		active = getIntent().getParcelableExtra("entity");
		type = getIntent().getIntExtra("signin_type", -1);
		// Company searches take a code, so the hint changes for that type only.
		if (type == SigninType.COMPANY.getCode()) {
			etSearch.setHint(R.string.str_please_input_code_constant);
		}
		initTitle(active.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initIndicatorData();
		// With three tabs, a limit of 3 keeps every tab page alive while switching.
		pager.setOffscreenPageLimit(3);
		adapter = new PeopleFragmentPagerAdapter(getSupportFragmentManager(),indicatorEnties, type);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	/**
	 * 搜索人员
	 */
	public void searchPeopleDetail(View view) {
		String searchContent = etSearch.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and sends no
		// request.
		if (TextUtils.isEmpty(searchContent)) {
			showMessage("搜索内容不能为空");
			return;
		}
		setProgressShowMode(SHOW_DIALOG);
		ActionSigninSearch.SigninSearchPacket pack = new ActionSigninSearch.SigninSearchPacket(searchContent, active.getId(), type);
		doRequest(pack, ActionSigninSearch.SigninSearchHandler.class);
	}
	
	@Override
	protected void handleResult(long requestCode, Bundle handleMessage, HandledResult result) {
		switch ((int) requestCode) {
		case 1051:
			Parcelable parcelable = null;
			// Any type other than STUDENT, including -1, treats the reply as a company entity.
			if(type == SigninType.STUDENT.getCode())
				parcelable = (PeopleEntity)result.obj;
			else {
				parcelable = (SiginCompanyEntity)result.obj;
			}
			Intent i = new Intent(PeopleActivity.this, PeopleDetailActivity.class);
			i.putExtra("entity", parcelable);
			i.putExtra("signin_type", type);
			startActivity(i);
		}
	}

	public void initIndicatorData() {

		indicatorEnties = new ArrayList<IndicatorEntity>();
		String activeId = active.getId();

		IndicatorEntity signedTab = new IndicatorEntity();
		signedTab.setId(1);
		signedTab.setTitle("已签到");
		// The first two tabs differ only in load type, 1 for signed in and 2 for not signed in;
		// the record tab uses type 1 and sets no load type.
		signedTab.setLoadType(1);
		signedTab.setType(0);
		signedTab.setActiveId(activeId);
		indicatorEnties.add(signedTab);

		IndicatorEntity unsignedTab = new IndicatorEntity();
		unsignedTab.setId(2);
		unsignedTab.setLoadType(2);
		unsignedTab.setTitle("未签到");
		unsignedTab.setType(0);
		unsignedTab.setActiveId(activeId);
		indicatorEnties.add(unsignedTab);

		IndicatorEntity recordTab = new IndicatorEntity();
		recordTab.setId(3);
		recordTab.setTitle("签到记录");
		recordTab.setType(1);
		recordTab.setActiveId(activeId);
		indicatorEnties.add(recordTab);
	}
}
