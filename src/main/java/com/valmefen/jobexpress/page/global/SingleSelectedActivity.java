/*
 * Shows a single-choice list whose contents depend on the integer "type" extra, and returns the
 * tapped entry's id and title to the caller. stepView binds the ListView and runs initData.
 * initData takes mData from a per-type info holder or, for colleges and appended-info titles,
 * starts with an empty list and sends a request whose reply handleResult appends. The "selected"
 * extra, a numeric string, marks the matching entry as checked. onItemClick writes "id" and "name"
 * as strings into the launching Intent, then finishes with RESP_OK_SINGLE.
 */
package com.valmefen.jobexpress.page.global;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.TreeEntity;
import com.valmefen.jobexpress.entity.info.CategoryInfo;
import com.valmefen.jobexpress.entity.info.DistrictHotInfo;
import com.valmefen.jobexpress.entity.info.EducationInfo;
import com.valmefen.jobexpress.entity.info.EmployIntentionInfo;
import com.valmefen.jobexpress.entity.info.JobFairsInfo;
import com.valmefen.jobexpress.entity.info.LanguageRankInfo;
import com.valmefen.jobexpress.entity.info.NatureInfo;
import com.valmefen.jobexpress.entity.info.RangeInfo;
import com.valmefen.jobexpress.entity.info.ResumeAppendInfoTitle;
import com.valmefen.jobexpress.entity.info.SalaryInfo;
import com.valmefen.jobexpress.entity.info.ScaleInfo;
import com.valmefen.jobexpress.entity.info.TimeInfo;
import com.valmefen.jobexpress.net.action.ActionResumeAppendTitle;
import com.valmefen.jobexpress.net.action.ActionResumeList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.window.SingleSecAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SingleSelectedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * 企业性质
	 */
	public static final int TYPE_NATURE = 0;
	/**
	 * 企业规模
	 */
	public static final int TYPE_SCALE = 1;
	/**
	 * 薪金要求
	 */
	public static final int TYPE_SALARY = 2;
	/**
	 * 地区搜索
	 */
	public static final int TYPE_REGION = 3;
	/**
	 * 职业搜索
	 */
	public static final int TYPE_CATEGORY = 4;
	/**
	 * 范围搜索
	 */
	public static final int TYPE_RANGE = 5;
	/**
	 * 时间搜索
	 */
	public static final int TYPE_TIME = 6;
	/**
	 * Types 7 to 11 carry no description; TYPE_EDUCATION, TYPE_LANGUAGE and TYPE_LANGUAGE_RANK
	 * also read "resume_type", while TYPE_COLLEGE and TYPE_APPEND_INFO_TYPE fill their list over
	 * the network.
	 */
	public static final int TYPE_EDUCATION = 7;
	public static final int TYPE_LANGUAGE = 8;
	public static final int TYPE_COLLEGE = 9;
	public static final int TYPE_APPEND_INFO_TYPE = 10;
	public static final int TYPE_LANGUAGE_RANK = 11;

	/**
	 * 招聘会类型
	 */
	public static final int TYPE_JOBFAIRS_TYPE = 12;
	/**
	 * 任意门中的搜索
	 */
	public static final int TYPE_CUSTOM = 13;

	/**
	 * 求职意向选择
	 */
	public static final int TYPE_EMPLOY_INTENTION = 14;

	/**
	 * 单选完成时返回的结果码
	 */
	public static final int RESP_OK_SINGLE = 201;
	/**
	 * mData is shared by initData, handleResult and onItemClick; the adapter wraps this same list
	 * object, so appending to it and calling notifyDataSetChanged refreshes the rows.
	 */
	private SingleSecAdapter mAdapter;
	private List<TreeEntity> mData;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_selected);
	}

	@Override
	public void stepView(View container) {
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// The list view must be found before initData runs, because initData sets its adapter.
		mListView = (ListView) container.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		// JSON or IO failures, and a bad "selected" number, are caught here and only printed.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() throws JSONException, IOException {
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when "type" is absent, so a missing extra behaves as TYPE_NATURE.
		int type = bundle.getInt("type");

		switch (type) {
		case TYPE_NATURE:
			NatureInfo natrueInfo = NatureInfo.getInstance();
			NatureInfo.clean();
			mData = natrueInfo.mData;
			initTitle(R.string.company_category);
			break;
		case TYPE_SCALE:
			ScaleInfo scaleInfo = ScaleInfo.getInstance();
			ScaleInfo.clean();
			mData = scaleInfo.mData;
			initTitle(R.string.company_size);
			break;
		case TYPE_SALARY:
			SalaryInfo salaryInfo = SalaryInfo.getInstance();
			SalaryInfo.clean();
			mData = salaryInfo.mData;
			initTitle(R.string.salary_request);
			break;
		case TYPE_REGION:
			DistrictHotInfo regionInfo = DistrictHotInfo.getInstance();
			DistrictHotInfo.clean();
			mData = regionInfo.mData;
			initTitle(R.string.title_sift_region);
			break;
		case TYPE_CATEGORY:
			CategoryInfo categoryInfo = CategoryInfo.getInstance();
			CategoryInfo.clean();
			mData = categoryInfo.mData;
			initTitle(R.string.job_category);
			break;
		case TYPE_RANGE:
			RangeInfo rangeInfo = RangeInfo.getInstance();
			RangeInfo.clean();
			mData = rangeInfo.mData;
			initTitle(R.string.title_sift_range);
			break;
		case TYPE_TIME:
			TimeInfo timeInfo = TimeInfo.getInstance();
			TimeInfo.clean();
			mData = timeInfo.mData;
			initTitle(R.string.title_sift_time);
			break;
		case TYPE_EDUCATION:
			// A resume_type of 0 gives the education title; any other value gives education_en.
			int resumeType = getIntent().getIntExtra("resume_type", 0);
			EducationInfo eduInfo = EducationInfo.getInstance(resumeType);
			eduInfo.clean();
			mData = eduInfo.mData;
			initTitle(resumeType == 0 ? R.string.education
					: R.string.education_en);
			break;
		case TYPE_LANGUAGE:
			LanguageRankInfo langRankInfo = LanguageRankInfo
					.getInstance(getIntent().getIntExtra("resume_type", 0));
			LanguageRankInfo.clean();
			// Shows mParentData, the top-level list; ranks for one language come from getData
			// under TYPE_LANGUAGE_RANK.
			mData = langRankInfo.mParentData;
			initTitle(R.string.language);
			break;
		case TYPE_COLLEGE:// 加载学院列表，需要网络读取
			// The list starts empty and is filled by the 1034 case of handleResult; without a
			// positive "resumeid" no request is sent and the list stays empty.
			mData = new ArrayList<TreeEntity>();

			int resumeId = getIntent().getIntExtra("resumeid", -1);
			if (resumeId > 0) {
				// 1034 is the id that handleResult switches on to parse the reply.
				ActionResumeList.ResumeListPacket packet = new ActionResumeList.ResumeListPacket(
						1034, resumeId);
				doRequest(packet, ActionResumeList.ResumeListHandable.class);
			}

			initTitle(R.string.school);
			break;
		case TYPE_APPEND_INFO_TYPE:
			int resumeid = getIntent().getIntExtra("resumeid", -1);
			int id = getIntent().getIntExtra("id", 0);
			initTitle(R.string.add_info);
			mData = new ArrayList<TreeEntity>();
			// The request is sent even when "resumeid" defaults to -1; entries arrive later
			// through handleResult.
			doRequest(new ActionResumeAppendTitle.ResumeAppendTitlePacket(
					resumeid, id),
					ActionResumeAppendTitle.ResumeAppendTitleHandable.class);
			break;
		case TYPE_LANGUAGE_RANK:
			LanguageRankInfo rankInfo = LanguageRankInfo
					.getInstance(getIntent().getIntExtra("resume_type", 0));
			// A missing "id" passes -1 to getData.
			int languageId = getIntent().getIntExtra("id", -1);
			mData = rankInfo.getData(languageId);
			initTitle(R.string.cert_rank);
			break;
		case TYPE_JOBFAIRS_TYPE:
			JobFairsInfo jobFairsInfo = JobFairsInfo.getInstance();
			JobFairsInfo.clean();
			mData = jobFairsInfo.mData;
			initTitle(R.string.title_sift_jobfairs_type);
			break;

		case TYPE_EMPLOY_INTENTION:
			EmployIntentionInfo employIntentionInfo = EmployIntentionInfo
					.getInstance();
			EmployIntentionInfo.clean();
			mData = employIntentionInfo.mData;
			initTitle(R.string.employment_intent);
			break;

		default:
			break;
		}
		// The adapter receives mData itself, so later additions made in handleResult show up once
		// it is notified.
		mAdapter = new SingleSecAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		// "selected" is a decimal string; for example "12" checks the first entry whose id is 12,
		// and the break leaves any later duplicates unchecked. For network-loaded types this loop
		// runs before entries arrive, so nothing is checked there.
		String selectedText = bundle.getString("selected");
		long selected = -1;
		if (selectedText != null) {
			selected = Long.parseLong(selectedText);
		}
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getId() == selected) {
				mData.get(i).setChecked(true);
				break;
			}
		}
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		// The request id is narrowed to int so it can be switched on.
		switch ((int) id) {
		case 1034:
			try {
				JSONArray jsonArr = (JSONArray) result.obj;
				for (int i = 0; i < jsonArr.length(); i++) {
					String title = jsonArr.getString(i);
					// Each title gets its array index as id, so the third title is returned as id
					// "2".
					TreeEntity element = new TreeEntity(i, title, false, false,
							-1L, 0);
					mData.add(element);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1035:
			ResumeAppendInfoTitle appendInfoTitle = (ResumeAppendInfoTitle) result.obj;
			mData.addAll(appendInfoTitle.mData);
			break;

		default:
			break;
		}
		// Runs for every id, including unmatched ones.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reusing the launching Intent sends its original extras back too; putExtra replaces any
		// earlier "id" value with the string form.
		Intent it = getIntent();
		TreeEntity item = mData.get(position);
		// Concatenation turns the long id into a String, so callers must read it with
		// getStringExtra.
		String itemId = item.getId() + "";
		String itemName = item.getTitle();
		it.putExtra("id", itemId);
		it.putExtra("name", itemName);
		setResult(RESP_OK_SINGLE, it);
		finish();
	}

}
