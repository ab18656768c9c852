/*
 * Binds a flat list of tree nodes to rows for TreeListView. Nodes with children show an expand or
 * collapse icon, black text and no checkbox; leaf nodes show a checkbox, gray text and a light
 * gray background. Row text is indented by level. When TreeListView reports a checkbox click, a
 * leaf node is handed to the listener and the list is redrawn. The checkbox shows the node's own
 * checked flag, which this class never sets.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.TreeEntity;
import com.valmefen.jobexpress.widget.TreeListView;

import java.util.List;

/**
 * 树形列表显示适配器 TreeListView 的数据源
 */
public class TreeViewAdapter extends MBaseAdatper<TreeEntity> implements TreeListView.ITreeListAdapter {
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;
	/**
	 * Pixels per level: level 0 gets 20 and level 2 gets 60.
	 */
	private static final int SPACE_PADDING = 20; // child的缩进padding
	private OnItemCheckedListener mListener;

	public interface OnItemCheckedListener {
		public void checkedItem(TreeEntity item);
	}

	public TreeViewAdapter(Context context, List<TreeEntity> dataSrc, OnItemCheckedListener listener) {
		super(context, dataSrc);
		this.mListener = listener;
		mIconCollapse = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_expandablelist_collapse);
		mIconExpand = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_expandablelist_expand);
	}


	@Override
	public void clickCheckBox(int position) {
		TreeEntity currentItem = entities.get(position);
		if (!currentItem.hasChild() && mListener != null) { // 是叶子节点
			mListener.checkedItem(currentItem);
		}
		// Redraws even when the node is a branch and no listener was called.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Reuses a recycled row only when it carries its ViewHolder tag; otherwise it inflates a
		// new one.
		if (convertView != null && (convertView != null && convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ui_tree_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tree_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.tree_icon);
			holder.cbox = (CheckBox) convertView.findViewById(R.id.tree_cbox);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.tree_container);
			convertView.setTag(holder);
		}

		TreeEntity item = entities.get(position);
		// 设置节点图标
		if (item.hasChild()) {
			if (item.isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else {
				holder.icon.setImageBitmap(mIconCollapse);
			}
			holder.icon.setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, still reserves the view's space in the layout.
			holder.cbox.setVisibility(View.INVISIBLE);
			holder.text.setTextColor(mColorBlack);
		} else if (!item.hasChild()) {
			holder.icon.setImageBitmap(mIconCollapse);
			holder.icon.setVisibility(View.INVISIBLE);
			holder.cbox.setVisibility(View.VISIBLE);
			holder.text.setTextColor(mColorGray);
		}
		// Reset to transparent first, because a recycled row may have been a leaf with the gray
		// background.
		holder.container.setBackgroundColor(0);
		if (!item.hasChild()) { //叶节点背景变色
			holder.container.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}
		// 设置节点文本缩进空白
		holder.text.setPadding(SPACE_PADDING * (item.getLevel() + 1), 0, 0, 0);
		// 设置节点文本
		holder.text.setText(item.getTitle());
		// Set on every bind so a recycled row never keeps another node's check state.
		holder.cbox.setChecked(item.isChecked());
		return convertView;
	}

	class ViewHolder {
		TextView text; // 标题
		ImageView icon; // 节点展开图标
		CheckBox cbox; // 勾选框
		RelativeLayout container;
	}
}
