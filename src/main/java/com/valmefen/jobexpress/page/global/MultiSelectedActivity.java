/*
 * Lets the user pick up to three items from an industry or skill tree list and returns their ids
 * and names. Three slots, each a TextView with a delete badge, mirror the checked items.
 * checkedItem fills the first empty slot or clears the slot holding an item, and keeps the item's
 * checked flag in step. Slots are preset from a comma-separated id list in the intent, and the
 * save button sends the filled slots back as a result with code 200.
 */
package com.valmefen.jobexpress.page.global;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.TreeViewAdapter;
import com.valmefen.jobexpress.entity.TreeEntity;
import com.valmefen.jobexpress.entity.info.IndustryInfo;
import com.valmefen.jobexpress.entity.info.SkillInfo;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.widget.BadgeView;
import com.valmefen.jobexpress.widget.TreeListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择行业
 * 
 */
public class MultiSelectedActivity extends BaseActivity implements View.OnClickListener, TreeViewAdapter.OnItemCheckedListener {

	public static final int RESP_OK_MULTI = 200;
	public static final int TYPE_INDUSTRY = 0, TYPE_SKILL = 1, TYPE_CUSTOM = 2;
	/**
	 * Placeholder text marking a free slot; checkedItem finds empty slots by comparing against it.
	 */
	private static final String Empty = "空";
	private TreeListView mListView;
	private TreeViewAdapter mAdapter;
	private List<TreeEntity> mData, mAllData;
	/**
	 * Parallel slot arrays: slot i is tvSec[i], with badge bvSec[i] hosted in layoutSec[i]. A
	 * slot's TextView tag holds its selected entity, or null when the slot is free.
	 */
	private TextView[] tvSec = new TextView[3];
	private FrameLayout[] layoutSec = new FrameLayout[3];
	private BadgeView[] bvSec = new BadgeView[3];
	private static final int ColorGray = Color.parseColor("#4c4c4c");
	private static final int ColorBlue = Color.parseColor("#0d3d73");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_selected);
	}

	@Override
	public void stepView(View root) {
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn(getString(R.string.save), finishListener, true);
		mListView = (TreeListView) findViewById(R.id.list_view);
		tvSec[0] = (TextView) findViewById(R.id.tv_fst);
		tvSec[1] = (TextView) findViewById(R.id.tv_snd);
		tvSec[2] = (TextView) findViewById(R.id.tv_thd);
		layoutSec[0] = (FrameLayout) findViewById(R.id.layout_fst);
		layoutSec[1] = (FrameLayout) findViewById(R.id.layout_snd);
		layoutSec[2] = (FrameLayout) findViewById(R.id.layout_thd);
		for (int i = 0; i < bvSec.length; i++) {
			tvSec[i].setText(Empty);
			bvSec[i] = new BadgeView(this, layoutSec[i]);
			// The badge tag links back to its TextView so a badge click can find its slot.
			bvSec[i].setTag(tvSec[i]);
			bvSec[i].setBackgroundResource(R.drawable.icon_small_del);
			bvSec[i].setOnClickListener(this);
			tvSec[i].setOnClickListener(this);
		}
		// Any failure in initData, including a bad id in the selected extra, is caught here and
		// only logged.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() throws JSONException, IOException {
		// The type extra chooses the data source; mData and mAllData point to the same list, which
		// goes both to the adapter and to the click listener.
		int type = getIntent().getExtras().getInt("type");
		switch (type) {
		case TYPE_INDUSTRY:
			IndustryInfo iInfo = IndustryInfo.getInstance();
			IndustryInfo.clean();
			mData = iInfo.mData;
			mAllData = iInfo.mData;
			initTitle(R.string.intent_career);
			break;
		case TYPE_SKILL:
			SkillInfo sInfo = SkillInfo.getInstance();
			SkillInfo.clean();
			mData = sInfo.mData;
			mAllData = sInfo.mData;
			initTitle(R.string.job_function);
			break;

		}
		mAdapter = new TreeViewAdapter(this, mData, this);
		mListView.setAdapter(mAdapter);
		TreeItemClickListener listener = new TreeItemClickListener(mAllData, mData, mAdapter);
		mListView.setOnItemClickListener(listener);
		// Selected ids arrive as one comma-separated string; for example, "3,7" checks the
		// entities with ids 3 and 7. A non-numeric token throws NumberFormatException, which
		// stepView catches, so later ids are not applied.
		String select = getIntent().getStringExtra("selected");
		if (select == null) {
			return;
		}
		String[] selects = select.split(",");
		if (selects.length == 0) {
			return;
		}
		for (int i = 0; i < selects.length; i++) {
			int id = Integer.parseInt(selects[i]);
			for (int j = 0; j < mData.size(); j++) {
				TreeEntity element = mData.get(j);
				if (id == element.getId()) {
					checkedItem(element);
				}
			}
		}
		// Scrolls so the first checked entry is visible.
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isChecked()) {
				mListView.setSelection(i);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		TextView tv = null;
		BadgeView bv = null;
		// A badge tap and a text tap resolve to the same slot pair; an empty slot holds no entity,
		// so tapping it only hides the badge.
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
				// The entity in a slot is checked, so checkedItem here unchecks it and frees the
				// slot.
				checkedItem(element);
				mAdapter.notifyDataSetChanged();
			}
			if (bv != null) {
				bv.hide();
			}
		}
	}

	@Override
	public void checkedItem(TreeEntity element) {
		boolean ischecked = element.isChecked();
		String title = element.getTitle();
		if (ischecked) {
			for (int i = 0; i < tvSec.length; i++) {
				if (tvSec[i].getText().equals(title)) {
					tvSec[i].setText(Empty);
					tvSec[i].setTextColor(ColorGray);
					tvSec[i].setTag(null);
					bvSec[i].hide();
					element.setChecked(!ischecked);
					return;
				}
			}
			return;
		} else {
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
	}

	protected View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Collects the filled slots in slot order into parallel id and name lists on the
			// launching intent; for example, slots holding ids 5 and 9 give ids ["5","9"].
			Intent it = getIntent();
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for (int i = 0; i < tvSec.length; i++) {
				if (tvSec[i].getTag() != null) {
					TreeEntity item = ((TreeEntity) tvSec[i].getTag());
					ids.add(item.getId() + "");
					names.add(item.getTitle());
				}
			}
			it.putStringArrayListExtra("names", names);
			it.putStringArrayListExtra("ids", ids);
			setResult(RESP_OK_MULTI, it);
			finish();
		}
	};
}
