/*
 * Shows one section of a resume (education, training, work, language, IT skills, certificates,
 * school rewards, projects or appended info) as a list backed by mData; the "type" extra chooses
 * the section. stepView builds the adapter and calls initData, which sends the list request whose
 * id matches the section; handleResult adds the parsed items to mData and mOriginalData and
 * refreshes the adapter. Tapping a row or the add button opens that section's editor, or a
 * multi-select tree for IT skills and certificates. onActivityResult then either sends the new
 * selection to the server or clears and reloads the list. The Edit button switches the adapter
 * into delete mode, and deleteItem removes a row locally before telling the server.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeAppendInfoListInfo;
import com.valmefen.jobexpress.entity.info.ResumeAppendInfoTypeCache;
import com.valmefen.jobexpress.entity.info.ResumeCertListInfo;
import com.valmefen.jobexpress.entity.info.ResumeEducationListInfo;
import com.valmefen.jobexpress.entity.info.ResumeItSkillsListInfo;
import com.valmefen.jobexpress.entity.info.ResumeLanguageListInfo;
import com.valmefen.jobexpress.entity.info.ResumeProExpListInfo;
import com.valmefen.jobexpress.entity.info.ResumeSchoolRewardsListInfo;
import com.valmefen.jobexpress.entity.info.ResumeTrainingListInfo;
import com.valmefen.jobexpress.entity.info.ResumeWorkExpListInfo;
import com.valmefen.jobexpress.entity.other.SimpleListEntity;
import com.valmefen.jobexpress.net.action.ActionDeleteResumeItem;
import com.valmefen.jobexpress.net.action.ActionResumeList;
import com.valmefen.jobexpress.net.action.ActionUpdateResume;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.TreeMultiSeletedActivity;
import com.valmefen.jobexpress.widget.TreeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//simple list item
public class ResumeListActivity extends BaseActivity implements
		ResumeContentAdapter.OnItemDeletedListener, AdapterView.OnItemClickListener {

	// 跳转：多项选择
	public static final int REQ_IT_SKILLS = 100;
	/**
	 * REQ_OTHERS is both the request code for every single-item editor and the result code that
	 * onActivityResult checks before handling a multi-select pick.
	 */
	public static final int REQ_CERT = 101;
	public static final int REQ_OTHERS = 200;

	// 类型
	public static final int TYPE_EDUCATION = 0;
	/**
	 * Section codes arrive as the "type" extra. They choose the list request in initData and the
	 * editor in toDetailActivity, and they are passed on to the editors and to the delete and
	 * update packets.
	 */
	public static final int TYPE_TRAINING = 1;
	public static final int TYPE_WORK_EXP = 2;
	public static final int TYPE_LANGUAGE = 3;
	public static final int TYPE_IT_SKILLS = 4;
	public static final int TYPE_CERT = 5;
	public static final int TYPE_SCHOOL_REWARDS = 6;
	public static final int TYPE_PRO_EXP = 7;
	public static final int TYPE_APP_INFO = 8;

	private List<SimpleListEntity> mData;
	/**
	 * mData is what the adapter shows and what deletes and picks change; mOriginalData only
	 * collects fetched items and is cleared together with mData before a reload.
	 */
	private List<SimpleListEntity> mOriginalData;
	private ResumeContentAdapter mAdapter;
	@ViewInject(id = R.id.main_lv, itemClick = "onItemClick")
	private TreeListView mListView;
	private int mResumeId;
	private int mDataType;
	@ViewInject(click = "onClick", id = R.id.btn_add_content)
	private View btnAddContent;
	private TextView tvAddContent;
	// 0 表示中文简历, 1表示英文简历
	private int mResumeType = 0;
	/**
	 * The raw "cv_type" extra, forwarded unchanged to the editors so they choose the same label
	 * language.
	 */
	private String mResumeTag;

	// 英文简历的标志，默认为false
	private boolean isEnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mResumeTag = getIntent().getStringExtra("cv_type");
		if (mResumeTag != null && mResumeTag.equals("EN")) {
			isEnResume = true;
			mResumeType = 1;
		}

		setContentView(R.layout.activity_resume_list);

	}

	@Override
	public void stepView(View container) {

		FinalActivity.initInjectedView(this);

		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mDataType = getIntent().getIntExtra("type", 0);

		String title = getIntent().getStringExtra("title");
		initTitle(title);

		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn(isEnResume ? "Edit" : "编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener passes itself back to initRightBtn, so one instance toggles the
				// button between Edit and Done while switching the adapter between normal and
				// delete mode.
				if (mAdapter.isDeleteMode()) {
					if (isEnResume) {
						initRightBtn("Edit", this, true);
					} else {
						initRightBtn("编辑", this, true);
					}
					mAdapter.setMode(ResumeContentAdapter.MODE_NOR);
				} else {
					if (isEnResume) {
						initRightBtn("Done", this, true);
					} else {
						initRightBtn("完成", this, true);
					}
					mAdapter.setMode(ResumeContentAdapter.MODE_DELETE);
				}
				mAdapter.notifyDataSetChanged();
			}
		}, true);

		if (!isEnResume) {
			tvAddContent = (TextView) findViewById(R.id.tv_add_content);
			tvAddContent.setText("增加内容");
		}

		// The lists and adapter are created before initData so that handleResult has them to fill.
		mOriginalData = new ArrayList<SimpleListEntity>();
		mData = new ArrayList<SimpleListEntity>();
		mAdapter = new ResumeContentAdapter(this, mData, this);
		mListView.setAdapter(mAdapter);

		initData();
	}

	private void initData() {
		// Nothing is fetched unless the resume id is above zero; otherwise the list stays empty.
		if (mResumeId > 0) {

			BasePacket pack = null;
			switch (mDataType) {
			case TYPE_EDUCATION:
				// Each section has its own list request id, and handleResult and handleNotOkay
				// switch on the same numbers; for example, TYPE_LANGUAGE sends 1041 and its items
				// are parsed under case 1041.
				pack = new ActionResumeList.ResumeListPacket(
						1037, mResumeId);
				break;

			case TYPE_TRAINING:
				pack = new ActionResumeList.ResumeListPacket(
						1044, mResumeId);
				break;

			case TYPE_WORK_EXP:
				pack = new ActionResumeList.ResumeListPacket(
						1036, mResumeId);
				break;

			case TYPE_LANGUAGE:
				pack = new ActionResumeList.ResumeListPacket(
						1041, mResumeId);
				break;

			case TYPE_IT_SKILLS:
				pack = new ActionResumeList.ResumeListPacket(
						1040,
						mResumeId);
				break;

			case TYPE_CERT:
				pack = new ActionResumeList.ResumeListPacket(
						1039,
						mResumeId);
				break;

			case TYPE_SCHOOL_REWARDS:
				pack = new ActionResumeList.ResumeListPacket(
						1043,
						mResumeId);
				break;

			case TYPE_PRO_EXP:
				pack = new ActionResumeList.ResumeListPacket(
						1042, mResumeId);
				break;

			case TYPE_APP_INFO:
				pack = new ActionResumeList.ResumeListPacket(
						1038,
						mResumeId);
				break;

			default:
				break;
			}

			doRequest(pack, ActionResumeList.ResumeListHandable.class);
		}
	}

	public void onClick(View v) {
		// The add button opens the editor with id -1, which means a new entry.
		toDetailActivity(-1);
	}

	@Override
	public void deleteItem(SimpleListEntity element) {
		setProgressShowMode(SHOW_DIALOG);

		switch (mDataType) {
		case TYPE_CERT:
		case TYPE_IT_SKILLS:

			// IT skills and certificates are stored as one id list on the resume, so all remaining
			// ids are sent together: with ids 4, 9 and 12, deleting 9 sends "4,12", and deleting
			// the last one sends an empty string.
			mData.remove(element);

			String items = "";
			for (int i = 0; i < mData.size(); i++) {
				items += mData.get(i).getId();
				if (i != mData.size() - 1) {
					items += ",";
				}
			}
			ActionUpdateResume.UpdateResumePacket updatePacket = new ActionUpdateResume.UpdateResumePacket(mResumeId,
					mDataType, items);
			doRequest(updatePacket, ActionUpdateResume.UpdateResumeHandler.class);
			break;
				

		//directly delete item by calling API
		default:
			// Other sections delete a single entry by its id; the row is removed locally without
			// waiting for the response.
			mData.remove(element);

			ActionDeleteResumeItem.DeleteResumeItemPacket delPacket = new ActionDeleteResumeItem.DeleteResumeItemPacket(
					mDataType, element.getId() + "");
			doRequest(delPacket, ActionDeleteResumeItem.DeleteResumeItemHandler.class);
			break;
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		SimpleListEntity element = mData.get(i);
		toDetailActivity(element.getId());
	}

	private void toDetailActivity(int id) {
		Intent it = null;
		switch (mDataType) {
		case TYPE_EDUCATION:
			it = new Intent(this, ResumeEduActivity.class);
			break;

		case TYPE_TRAINING:
			it = new Intent(this, ResumeTrainActivity.class);
			break;

		case TYPE_WORK_EXP:
			it = new Intent(this, ResumeWorkExpActivity.class);
			break;

		case TYPE_LANGUAGE:
			it = new Intent(this, ResumeLanguageActivity.class);
			break;

		case TYPE_IT_SKILLS:
			// Only the add button (id -1) opens the picker, and tapping an existing skill does
			// nothing. The current ids are preselected as a comma list, and at most 10 may be
			// chosen.
			if (id < 0) {
				it = new Intent(this, TreeMultiSeletedActivity.class);
				it.putExtra("type", 1);
				it.putExtra("mode", 2);
				String selected = "";
				for (int i = 0; i < mData.size(); i++) {
					selected += mData.get(i).getId();
					if (i != mData.size() - 1) {
						selected += ",";
					}
				}
				it.putExtra("selected", selected);
				it.putExtra("max", 10);
				it.putExtra("resume_type", mResumeType);
				startActivityForResult(it, REQ_IT_SKILLS);
			}
			return;

		case TYPE_CERT:
			if (id < 0) {
				it = new Intent(this, TreeMultiSeletedActivity.class);
				it.putExtra("type", 2);
				it.putExtra("mode", 2);
				String selected = "";
				for (int i = 0; i < mData.size(); i++) {
					selected += mData.get(i).getId();
					if (i != mData.size() - 1) {
						selected += ",";
					}
				}
				it.putExtra("selected", selected);
				it.putExtra("max", 10);
				it.putExtra("resume_type", mResumeType);
				startActivityForResult(it, REQ_CERT);
			}
			return;

		case TYPE_SCHOOL_REWARDS:
			it = new Intent(this, ResumeSchoolRewardActivity.class);
			break;

		case TYPE_PRO_EXP:
			it = new Intent(this, ResumeProExpActivity.class);
			break;

		case TYPE_APP_INFO:
			// Appended info is capped at 6 entries only when adding; an existing entry can still
			// be opened when 6 are present.
			if (mData.size() >= 6) {
				if (id < 0) {
					showMessage(isEnResume ? "The most complete 6" : "最多填写6项");
					return;
				}
			}
			it = new Intent(this, ResumeAppendInfoActivity.class);
			break;

		default:
			break;
		}

		if (it != null) {
			// These are the extras the editors read; ResumeLanguageActivity, for example, takes
			// "id", "type", "cv_type" and "resumeid", and an id of -1 gives it an empty form.
			it.putExtra("id", id);
			it.putExtra("type", mDataType);
			it.putExtra("cv_type", mResumeTag);
			it.putExtra("resumeid", mResumeId);
			startActivityForResult(it, REQ_OTHERS);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Multi-select results are handled only when the result code equals REQ_OTHERS. Any other
		// result code, such as a cancelled picker or a closed editor, clears both lists and
		// fetches them again.
		if (resultCode == REQ_OTHERS){
			
			switch (requestCode){
			case REQ_IT_SKILLS:
			case REQ_CERT:
					
			ArrayList<String> ids=data.getStringArrayListExtra("ids");
			ArrayList<String> names=data.getStringArrayListExtra("names");
			// The returned ids and names are parallel lists; the new selection replaces mData
			// entirely, and each entry gets an empty third field.
			mData.clear();
			//更新mData表
			for (int i=0;i<ids.size();++i){
				int id=Integer.parseInt(ids.get(i));
				String name=names.get(i);
				SimpleListEntity element=new SimpleListEntity(id,name,"");
				mData.add(element);
			}
			mAdapter.notifyDataSetChanged();
			
			//更新数据库
			String items = "";
			// The whole new selection is sent as one comma-separated id list, the same format that
			// deleteItem sends.
			for (int i = 0; i < mData.size(); i++) {
				items += mData.get(i).getId();
				if (i != mData.size() - 1) {
					items += ",";
				}
			}
			ActionUpdateResume.UpdateResumePacket updatePacket = new ActionUpdateResume.UpdateResumePacket(
					mResumeId, mDataType, items);
			doRequest(updatePacket, ActionUpdateResume.UpdateResumeHandler.class);
			
			break;			
			}
		}else{
			//进行更新mData
			mData.clear();
			mOriginalData.clear();
			initData();
		}
	}

	@Override
	protected void handleNotOkay(long id, Bundle b, int errCode,
			String errData) {
		// When one of the nine list requests fails, the page is still shown with whatever list it
		// has; other failures change nothing here.
		switch ((int) id) {
		case 1037:
		case 1044:
		case 1036:
		case 1041:
		case 1040:
		case 1039:
		case 1043:
		case 1042:
		case 1038:
			showBodyPage();
			break;

		default:
			break;
		}
	}

	private Comparator<SimpleListEntity> comparator = new Comparator<SimpleListEntity>() {
		public int compare(SimpleListEntity lhs, SimpleListEntity rhs) {
			// Sorts ascending by id: comparing 7 with 3 gives 4, so 3 comes first.
			return lhs.getId() - rhs.getId();
		}
	};

	@Override
	protected void handleResult(long id, Bundle b, HandledResult result) {
		switch ((int) id) {
		case 1037:
			ResumeEducationListInfo eduInfo = (ResumeEducationListInfo) result.obj;
			mData.addAll(eduInfo.mData);
			mOriginalData.addAll(eduInfo.mData);
			break;

		case 1044:
			ResumeTrainingListInfo trainInfo = (ResumeTrainingListInfo) result.obj;
			mData.addAll(trainInfo.mData);
			mOriginalData.addAll(trainInfo.mData);
			break;

		case 1036:
			ResumeWorkExpListInfo workExpInfo = (ResumeWorkExpListInfo) result.obj;
			mData.addAll(workExpInfo.mData);
			mOriginalData.addAll(workExpInfo.mData);
			break;

		case 1041:
			ResumeLanguageListInfo languageInfo = (ResumeLanguageListInfo) result.obj;
			mData.addAll(languageInfo.mData);
			mOriginalData.addAll(languageInfo.mData);
			break;

		case 1056:
			// 1056 clears both lists and falls through into 1040, so its result is parsed as an
			// IT-skills list that replaces the rows instead of adding to them.
			mData.clear();
			mOriginalData.clear();

		case 1040:
			ResumeItSkillsListInfo itSkillsInfo = (ResumeItSkillsListInfo) result.obj;
			mData.addAll(itSkillsInfo.mData);
			mOriginalData.addAll(itSkillsInfo.mData);
			break;

		case 1057:
			// 1057 clears both lists and falls through into 1039 in the same way, so the
			// certificate list is replaced instead of extended.
			mData.clear();
			mOriginalData.clear();

		case 1039:
			ResumeCertListInfo certInfo = (ResumeCertListInfo) result.obj;
			mData.addAll(certInfo.mData);
			mOriginalData.addAll(certInfo.mData);
			break;

		case 1043:
			ResumeSchoolRewardsListInfo rewardsListInfo = (ResumeSchoolRewardsListInfo) result.obj;
			// Only school rewards are sorted, by ascending id, before display.
			Collections.sort(rewardsListInfo.mData, comparator);
			mData.addAll(rewardsListInfo.mData);
			mOriginalData.addAll(rewardsListInfo.mData);
			break;

		case 1042:
			ResumeProExpListInfo proExpListInfo = (ResumeProExpListInfo) result.obj;
			mData.addAll(proExpListInfo.mData);
			mOriginalData.addAll(proExpListInfo.mData);
			break;

		case 1038:
			ResumeAppendInfoListInfo appInfo = (ResumeAppendInfoListInfo) result.obj;
			mData.addAll(appInfo.mData);
			mOriginalData.addAll(appInfo.mData);
			break;

		default:
			// Any response id not handled above shows a success message; for appended info, the
			// current rows are also handed to the type cache's siftData.
			showMessage(isEnResume ? "Update Complete!" : "更新成功");

			if (mDataType == TYPE_APP_INFO) {
				try {
					ResumeAppendInfoTypeCache cache = ResumeAppendInfoTypeCache
							.getInstance(mResumeType);
					cache.siftData(mData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}

		// The adapter is refreshed after every response, including the message-only branch.
		mAdapter.notifyDataSetChanged();
	}
}
