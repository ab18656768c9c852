package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 列表顶部的筛选栏：每个标题点击后在栏下方弹出对应的选项视图
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {
	private static final int COLOR_NORMAL = 0xff4c4c4c;
	private static final int COLOR_SELECTED = 0xff0d3d73;
	private final ArrayList<TextView> mToggles = new ArrayList<TextView>();
	private ArrayList<View> mViews;
	private PopupWindow mPopup;
	private int mSelected = -1;

	public ExpandTabView(Context context) {
		this(context, null);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
	}

	/** 设置各标题和对应弹出的视图 */
	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		removeAllViews();
		mToggles.clear();
		mViews = views;
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < views.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(texts.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(COLOR_NORMAL);
			tv.setPadding(pad / 2, pad, pad / 2, pad);
			tv.setTag(i);
			tv.setOnClickListener(this);
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mToggles.add(tv);
		}
	}

	public void setTitle(String title, int index) {
		mToggles.get(index).setText(title);
	}

	/** 收起弹出的选项，有收起时返回 true */
	public boolean onPressBack() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		boolean same = index == mSelected;
		onPressBack();
		if (!same) {
			show(index);
		}
	}

	private void show(int index) {
		View content = mViews.get(index);
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		mPopup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(this);
		mSelected = index;
		mToggles.get(index).setTextColor(COLOR_SELECTED);
		mPopup.showAsDropDown(this);
	}

	@Override
	public void onDismiss() {
		if (mSelected >= 0) {
			mToggles.get(mSelected).setTextColor(COLOR_NORMAL);
		}
		mSelected = -1;
	}
}
