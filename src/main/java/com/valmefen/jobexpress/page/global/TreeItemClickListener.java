/*
 * Expands and collapses a tree shown as a flat list. mAllData holds every node and mUiData holds
 * the visible rows that the adapter displays. clickItem changes mUiData in place and then notifies
 * the adapter.
 */
package com.valmefen.jobexpress.page.global;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.adapter.TreeViewAdapter;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.util.ArrayList;
import java.util.List;

public class TreeItemClickListener implements AdapterView.OnItemClickListener {

	private List<TreeEntity> mAllData;
	private List<TreeEntity> mUiData;
	private TreeViewAdapter mAdapter;

	public TreeItemClickListener(List<TreeEntity> allData,
			List<TreeEntity> uiData, TreeViewAdapter adapter) {
		super();
		mAllData = allData;
		mUiData = uiData;
		this.mAdapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickItem(position);
	}

	public void clickItem(int position) {
		// Rows without children do nothing when clicked.
		if (mUiData.get(position).hasChild()) {
			if (mUiData.get(position).isExpanded()) {// 树形展开状态时-->收起
				mUiData.get(position).setExpanded(false);
				// 删除点击元素的子元素（包括子元素的子元素）
				TreeEntity clicked = mUiData.get(position);
				List<TreeEntity> temp = new ArrayList<TreeEntity>();
				// Descendants are the unbroken run of deeper-level rows after the clicked row;
				// after a level-0 row, the levels 1,2,1,0 remove three rows.
				for (int i = position + 1; i < mUiData.size(); i++) {
					if (clicked.getLevel() < mUiData.get(i).getLevel()) {
						temp.add(mUiData.get(i));
					} else {
						break;
					}
				}
				mUiData.removeAll(temp);
				mAdapter.notifyDataSetChanged();
			} else {// 树形收起状态时-->展开
				mUiData.get(position).setExpanded(true);
				int level = mUiData.get(position).getLevel();
				// j places children after the clicked row in mAllData order; each one is reset to
				// collapsed one level deeper, so only direct children appear.
				int j = 1;
				for (TreeEntity child : mAllData) {
					if (child.getParent() == mUiData.get(position).getId()) {
						child.setLevel(level + 1);
						child.setExpanded(false);
						// 插入到展开的位置数组中
						mUiData.add(position + j, child);
						j++;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
