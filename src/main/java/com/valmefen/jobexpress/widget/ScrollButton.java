/*
 * A two-part toggle row. The constructor reads both labels from the layout's attributes, then adds
 * two equally weighted TextViews that share this class as their click listener. A tap on either
 * one selects that side through setInitialSelectedSide, which repaints both sides and stores the
 * index that getSidePosition returns.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 左右二选一按钮，左边为 0、右边为 1。
 * 布局中用 android:textOff 给左边文字、android:textOn 给右边文字。
 */
public class ScrollButton extends LinearLayout implements View.OnClickListener {
	private final TextView[] mSides = new TextView[2];
	private int mSidePosition;

	public ScrollButton(Context context) {
		this(context, null);
	}

	public ScrollButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the result is textOn and index 1 is textOff, following the order of this
		// array. An attribute missing from the layout gives null, so that side shows no text.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textOn, android.R.attr.textOff });
		String right = a.getString(0), left = a.getString(1);
		a.recycle();
		// This is 8 dp converted to pixels. For example, at density 2 pad is 16, so each side gets
		// 32 px of padding left and right and 16 px top and bottom.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < 2; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad * 2, pad, pad * 2, pad);
			tv.setOnClickListener(this);
			// A width of 0 with weight 1 splits the row evenly between the two sides.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mSides[i] = tv;
		}
		setLeftText(left);
		setRightText(right);
		setInitialSelectedSide(0);
	}

	public String getLeftText() {
		return mSides[0].getText().toString();
	}

	public String getRightText() {
		return mSides[1].getText().toString();
	}

	public void setLeftText(String text) {
		mSides[0].setText(text);
	}

	public void setRightText(String text) {
		mSides[1].setText(text);
	}

	/** 当前选中的一边：0 左，1 右 */
	public int getSidePosition() {
		return mSidePosition;
	}

	/**
	 * Only 0 or 1 highlights a side. Any other value is still stored but leaves both sides grey.
	 */
	public void setInitialSelectedSide(int side) {
		mSidePosition = side;
		for (int i = 0; i < 2; i++) {
			mSides[i].setBackgroundColor(i == side ? 0xff0d3d73 : 0xffe5e5e5);
			mSides[i].setTextColor(i == side ? Color.WHITE : 0xff4c4c4c);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two TextViews carry this listener, so any view that is not the left one counts
		// as the right side.
		setInitialSelectedSide(v == mSides[0] ? 0 : 1);
	}
}
