/*
 * A single-choice list of option texts paired with a parallel array of values. Tapping a row
 * passes the value and text at that position to the listener.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 筛选栏弹出的单级选项列表
 */
public class OneLevelMenuView extends ListView implements AdapterView.OnItemClickListener {
	private final String[] mItems;
	/**
	 * Indexed by the same position as mItems, so it must be at least as long.
	 */
	private final String[] mValues;
	private OnSelectListener mOnSelectListener;

	public OneLevelMenuView(Context context, String[] items, String[] values) {
		super(context);
		mItems = items;
		mValues = values;
		setBackgroundColor(Color.WHITE);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		// The first row starts out checked before any tap.
		setItemChecked(0, true);
		setOnItemClickListener(this);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener, a tap only moves the check mark.
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(mValues[position], mItems[position]);
		}
	}

	public interface OnSelectListener {
		/** value：选中项的值，showText：选中项的文字 */
		void getValue(String value, String showText);
	}
}
