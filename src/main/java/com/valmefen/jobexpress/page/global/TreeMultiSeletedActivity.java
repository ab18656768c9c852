/*
 * Lets the user pick entries from a two-level tree of districts, IT skills, certificates or
 * language ranks, and hands the picks back to the caller. stepView reads the mode, type and limits
 * from the launching Intent and sets up three slot labels with delete badges. It then calls
 * initData, which loads the shared tree data, binds TreeViewAdapter and a TreeItemClickListener,
 * and replays the "selected" extra by expanding parents and checking items. Taps from the adapter
 * and from the slot badges both go through checkedItem, which keeps the checked flags, the three
 * slots and mSecCount in step. In single mode a tap sets the result and finishes; otherwise
 * finishListener on the right button gathers ids and names.
 */
package com.valmefen.jobexpress.page.global;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.TreeViewAdapter;
import com.valmefen.jobexpress.entity.TreeEntity;
import com.valmefen.jobexpress.entity.info.CertInfo;
import com.valmefen.jobexpress.entity.info.DistrictInfo;
import com.valmefen.jobexpress.entity.info.ItSkillsInfo;
import com.valmefen.jobexpress.entity.info.LanguageRankInfo;
import com.valmefen.jobexpress.enums.LanguageType;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.widget.BadgeView;
import com.valmefen.jobexpress.widget.TreeListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TreeMultiSeletedActivity extends BaseActivity implements
		View.OnClickListener, TreeViewAdapter.OnItemCheckedListener {
	/**
	 * Three selection slots, used whenever the mode is not MODE_SINGLE; each tvSec[i] shows a
	 * title, or Empty when free, and holds the chosen TreeEntity as its tag, paired with the badge
	 * at the same index.
	 */
	private TextView[] tvSec = new TextView[3];
	private FrameLayout[] layoutSec = new FrameLayout[3];
	private BadgeView[] bvSec = new BadgeView[3];

	public static final String KEY_MODE = "mode";
	public static final int MODE_NOR = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	private ViewGroup mBlockMulti;

	public static final String KEY_TYPE = "type";
	public static final int TYPE_CITY = 0;
	public static final int TYPE_IT_SKILLS = 1;
	public static final int TYPE_CERT = 2;
	public static final int TYPE_LANGUAGE_RANK = 3;

	private int mMode = MODE_NOR;
	private int mType = 0;
	/**
	 * Placeholder text for a free slot; checkedItem finds free slots by comparing a slot's text
	 * with this value, so an entry titled the same would count as free.
	 */
	private static final String Empty = "空";
	private static final int ColorGray = Color.parseColor("#4c4c4c");
	private static final int ColorBlue = Color.parseColor("#0d3d73");

	private TreeListView mListView;
	private TreeViewAdapter mAdapter;
	private List<TreeEntity> mUiData;
	private List<TreeEntity> mAllData;
	/**
	 * mSecCount counts leaves checked in MODE_MULTI; mSecCountMax comes from the "max" extra and
	 * defaults to 0, which refuses every new leaf check.
	 */
	private int mSecCount;
	private int mSecCountMax;

	//当前用户选择的简历语言
	private int resumeType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_selected);
	}

	@Override
	public void stepView(View container) {
		// 左边返回按钮需要显示
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		// 判断语言
		resumeType = getIntent().getIntExtra("resume_type",
				LanguageType.CHINESE.getCode());
		// A resumeType of 0 uses the string resource for the save label; any other value uses the
		// English "Save".
		if (resumeType == 0) {
			initRightBtn(getString(R.string.save), finishListener, true);
		} else {
			initRightBtn("Save", finishListener, true);
		}

		mMode = getIntent().getIntExtra(KEY_MODE, MODE_NOR);
		mType = getIntent().getIntExtra(KEY_TYPE, TYPE_CITY);
		mBlockMulti = (ViewGroup) findViewById(R.id.block_multi_box);
		mListView = (TreeListView) container.findViewById(R.id.list_view);
		tvSec[0] = (TextView) findViewById(R.id.tv_fst);
		tvSec[1] = (TextView) findViewById(R.id.tv_snd);
		tvSec[2] = (TextView) findViewById(R.id.tv_thd);
		layoutSec[0] = (FrameLayout) findViewById(R.id.layout_fst);
		layoutSec[1] = (FrameLayout) findViewById(R.id.layout_snd);
		layoutSec[2] = (FrameLayout) findViewById(R.id.layout_thd);

		// Each badge is attached to its slot's frame and tagged with that slot's TextView, so
		// onClick can get from a badge back to its slot.
		for (int i = 0; i < bvSec.length; i++) {
			tvSec[i].setText(Empty);
			bvSec[i] = new BadgeView(this, layoutSec[i]);
			bvSec[i].setTag(tvSec[i]);
			bvSec[i].setBackgroundResource(R.drawable.icon_small_del);
			bvSec[i].setOnClickListener(this);
		}
		// Single mode hides the slot block and the right button, since a tap returns straight from
		// checkedItem.
		if (mMode == MODE_SINGLE) { // 单选
			mBlockMulti.setVisibility(View.GONE);
			initRightBtn(-1, null, false);
		} else if (mMode == MODE_MULTI) { // 多选
			mBlockMulti.setVisibility(View.GONE);
			mSecCountMax = getIntent().getIntExtra("max", 0);
		}
		// Failures while loading are only printed, so the activity stays open, with no adapter
		// bound if the failure came before setAdapter.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() throws JSONException, IOException {

		switch (mType) {
		case TYPE_CITY:
			resumeType = getIntent()
					.getIntExtra("resume_type", 0);
			DistrictInfo dInfo = DistrictInfo.getInstance(resumeType);
			dInfo.clean();
			// Only in single mode with "need_all": the shared element_all entry goes in at index 0
			// of the instance's UI list, and it is pre-checked when "selected" is missing or
			// equals "0".
			if (mMode == MODE_SINGLE
					&& getIntent().getBooleanExtra("need_all", false)) {
				DistrictInfo.element_all.setChecked(false);
				dInfo.mUiData.add(0, DistrictInfo.element_all);

				if (getIntent().getStringExtra("selected") == null || getIntent().getStringExtra("selected").equals("0")) {
					DistrictInfo.element_all.setChecked(true);
				}
			}

			// These are the info instance's own lists, not copies made here, so the adapter, the
			// listener and checkedItem all change the same entities.
			mUiData = dInfo.mUiData;
			mAllData = dInfo.mAllData;

			initTitle(resumeType == 0 ? R.string.sec_city
					: R.string.sec_city_en);
			break;
		case TYPE_IT_SKILLS:
			resumeType = getIntent()
					.getIntExtra("resume_type", 0);
			ItSkillsInfo itInfo = ItSkillsInfo.getInstance(resumeType);
			itInfo.clean();

			mUiData = itInfo.mUiData;
			mAllData = itInfo.mAllData;
			initTitle(resumeType == 0 ? R.string.it_skills
					: R.string.it_skills_en);
			break;
		case TYPE_CERT:
			resumeType = getIntent()
					.getIntExtra("resume_type", 0);
			CertInfo certInfo = CertInfo.getInstance(resumeType);
			certInfo.clean();

			mUiData = certInfo.mUiData;
			mAllData = certInfo.mAllData;
			initTitle(resumeType == 0 ? R.string.cert
					: R.string.cert_en);
			break;

		case TYPE_LANGUAGE_RANK:
			resumeType = getIntent()
					.getIntExtra("resume_type", 0);
			LanguageRankInfo langRankInfo = LanguageRankInfo
					.getInstance(resumeType);
			langRankInfo.clean();
			mUiData = langRankInfo.mUiData;
			mAllData = langRankInfo.mAllData;
			initTitle(resumeType == 0 ? R.string.cert_rank
					: R.string.cert_rank_en);
			break;
		default:
			break;
		}
		mAdapter = new TreeViewAdapter(this, mUiData, this);

		mListView.setAdapter(mAdapter);
		TreeItemClickListener listener = new TreeItemClickListener(
				this.mAllData, this.mUiData, mAdapter);
		mListView.setOnItemClickListener(listener);

		// 加载已经选择项
		String select = getIntent().getStringExtra("selected");
		// "selected" is a comma-separated list of integer ids; a non-numeric piece makes parseInt
		// throw, which ends initData and is printed by stepView.
		if (select != null) {
			String[] selects = select.split(",");

			if (selects.length != 0) {
				for (int i = 0; i < selects.length; i++) {
					int id = Integer.parseInt(selects[i]);

					boolean isParent = true;
					// Ids below 100000 are treated as group ids: "12" checks the child titled "全部"
					// whose parent is 12, while "100345" checks the entity whose id is 100345.
					if (id < 100000)
						isParent = true;
					else
						isParent = false;

					for (int j = 0; j < mAllData.size(); j++) {
						TreeEntity element = mAllData.get(j);

						if (isParent) {
							// Before checking, the matching parent row in mUiData is expanded with
							// clickItem; the loop breaks as soon as it meets an already expanded
							// match, so replay never collapses a group.
							if (id == element.getParent()
									&& "全部".equals(element.getTitle())) {
								// 打开父级菜单
								for (int k = 0; k < mUiData.size(); k++) {
									if (mUiData.get(k).getId() == id) {
										if (mUiData.get(k).isExpanded()) {
											break;
										} else {
											listener.clickItem(k);
										}

									}
								}
								// 选中
								checkedItem(element, true);
							}
						} else {
							if (id == element.getId()) {
								// 打开父级菜单
								for (int k = 0; k < mUiData.size(); k++) {
									if (mUiData.get(k).getId() == element
											.getParent()) {

										if (mUiData.get(k).isExpanded()) {
											break;
										} else {
											listener.clickItem(k);
										}
									}
								}
								// 选中
								checkedItem(element, true);
							}
						}
					}
				}
				// 滚到到选中位置
				for (int i = 0; i < mUiData.size(); i++) {
					// Scrolls the list to the first checked row among the rows now shown.
					if (mUiData.get(i).isChecked()) {
						mListView.setSelection(i);
						break;
					}
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		TextView tv = null;
		BadgeView bv = null;
		if (v instanceof BadgeView) {
			tv = (TextView) v.getTag();
			bv = (BadgeView) v;
		} else if (v instanceof TextView) {
			tv = (TextView) v;
			for (int i = 0; i < bvSec.length; i++) {
				if (bvSec[i].getTag() == tv) {
					bv = bvSec[i];
					break;
				}
			}
		}

		if (tv != null) {
			TreeEntity element = (TreeEntity) tv.getTag();
			if (element != null) {
				this.checkedItem(element);
				mAdapter.notifyDataSetChanged();
			}
			if (bv != null) {
				bv.hide();
			}
		}
	}

	/**
	 * 切换选中状态；simulate 为 true 时只标记选中，单选模式下不关闭页面
	 */
	private void checkedItem(TreeEntity element, boolean simulate) {

		boolean ischecked = element.isChecked();
		String title = element.getTitle();

		// An "all" entry or an entity with children stands for its whole group; with no parent
		// node the element is the group itself, and otherwise the slot shows the parent's title.
		if (title.equals("全部") || title.equalsIgnoreCase("all")
				|| element.hasChild()) {
			TreeEntity parent = element.getParentNode();
			if (parent == null) {
				parent = element;
			} else {
				title = parent.getTitle();
			}
			if (mMode != MODE_SINGLE) {
				// Unchecking a group looks for the slot whose text equals the group title, clears
				// it, and unchecks the group and all its children in mAllData; if no slot matches,
				// nothing changes.
				if (ischecked) {
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getText().equals(title)) {
							tvSec[i].setText(Empty);
							tvSec[i].setTextColor(ColorGray);
							tvSec[i].setTag(null);
							bvSec[i].hide();
							parent.setChecked(!ischecked);
							// 取消选中子节点
							for (TreeEntity child : mAllData) {
								if (child.getParent() == parent.getId()) {
									child.setChecked(!ischecked);
								}
							}
							return;
						}
					}
				} else {
					// Checking a group first frees any slot holding one of its children, then puts
					// the group into the first free slot and checks only the children present in
					// mUiData. For example, with slots holding child 100345 of group 12, an
					// unrelated item and a third item, checking group 12 frees the first slot and
					// the group takes it; if all three slots stay full, nothing is checked.
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getTag() != null) {
							TreeEntity item = (TreeEntity) tvSec[i].getTag();
							if (item.getParent() == parent.getId()) {
								tvSec[i].setText(Empty);
								tvSec[i].setTextColor(ColorGray);
								tvSec[i].setTag(null);
								bvSec[i].hide();
							}
						}
					}
					for (int i = 0; i < tvSec.length; i++) {

						if (tvSec[i].getText().equals(Empty)) {
							tvSec[i].setText(title);
							tvSec[i].setTextColor(ColorBlue);
							tvSec[i].setTag(parent);
							bvSec[i].show();
							parent.setChecked(!ischecked);
							// 选中子节点
							for (TreeEntity child : mUiData) {
								if (child.getParent() == parent.getId()) {
									child.setChecked(!ischecked);
								}
							}
							return;
						}
					}
				}
			} else {
				// Single mode returns the group's id and title with RESP_OK_SINGLE; during replay
				// (simulate true) it only marks the element checked instead of finishing.
				Intent it = this.getIntent();
				it.putExtra("id", parent.getId() + "");
				it.putExtra("name", parent.getTitle());
				this.setResult(SingleSelectedActivity.RESP_OK_SINGLE, it);
				if (!simulate)
					this.finish();
				else
					element.setChecked(true);
			}
		} else {
			if (mMode != MODE_SINGLE) {
				// Example: with max 3 and mSecCount 3, tapping an unchecked leaf shows the limit
				// message and returns before any slot is touched.
				if (mMode == MODE_MULTI) {
					if (ischecked) {
						element.setChecked(false);
						mSecCount--;
					} else if (mSecCount < mSecCountMax) {
						element.setChecked(true);
						mSecCount++;
					} else {
						showMessage("最多只能选择" + mSecCountMax + "个哦");
						return;
					}
				}

				// In MODE_MULTI the flag and count were already updated above, so this early
				// return only skips the slot work when the leaf's group holds a slot.
				if (ischecked) {
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getTag() != null) {
							TreeEntity item = (TreeEntity) tvSec[i].getTag();
							if (element.getParent() == item.getId()) {
								return;
							}
						}
					}
				}
				// A leaf is removed from a slot by matching its title, and its flag is flipped
				// only when such a slot is found.
				if (ischecked) {
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getText().equals(title)) {
							tvSec[i].setText(Empty);
							tvSec[i].setTextColor(ColorGray);
							tvSec[i].setTag(null);
							bvSec[i].hide();
							element.setChecked(!ischecked);
							break;
						}
					}
				} else {
					// The leaf takes the first free slot; with all slots full, MODE_NOR leaves it
					// unchecked, while in MODE_MULTI it was already checked above.
					for (int i = 0; i < tvSec.length; i++) {

						if (tvSec[i].getText().equals(Empty)) {
							tvSec[i].setText(title);
							tvSec[i].setTextColor(ColorBlue);
							tvSec[i].setTag(element);
							bvSec[i].show();
							element.setChecked(!ischecked);
							break;
						}
					}
				}
			} else { // 单选
				Intent it = this.getIntent();
				it.putExtra("id", element.getId() + "");
				it.putExtra("name", element.getTitle());
				this.setResult(SingleSelectedActivity.RESP_OK_SINGLE, it);
				if (!simulate)
					this.finish();
				else
					element.setChecked(true);
			}
		}
	}

	/**
	 * Adapter callback for a real tap, so single mode finishes here.
	 */
	@Override
	public void checkedItem(TreeEntity element) {
		this.checkedItem(element, false);
	}

	/**
	 * MODE_NOR returns the slot entities in slot order, and MODE_MULTI returns every checked
	 * entity in mAllData, groups and children alike; any other mode returns empty lists. All
	 * results go back as "ids" and "names" with RESP_OK_MULTI.
	 */
	protected View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = TreeMultiSeletedActivity.this.getIntent();
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			if (mMode == MODE_NOR) {
				for (int i = 0; i < tvSec.length; i++) {
					if (tvSec[i].getTag() != null) {
						TreeEntity item = (TreeEntity) tvSec[i].getTag();
						ids.add(item.getId() + "");
						names.add(item.getTitle());
					}
				}
			} else if (mMode == MODE_MULTI) {
				for (int i = 0; i < mAllData.size(); i++) {
					TreeEntity item = mAllData.get(i);
					if (item.isChecked()) {
						ids.add(item.getId() + "");
						names.add(item.getTitle());
					}
				}
			}
			it.putStringArrayListExtra("ids", ids);
			it.putStringArrayListExtra("names", names);
			TreeMultiSeletedActivity.this.setResult(MultiSelectedActivity.RESP_OK_MULTI, it);
			TreeMultiSeletedActivity.this.finish();
		}
	};
}
