package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历：6 行 7 列（周日开头），日期格式 yyyy-MM-dd；可标记日期、设置日期背景
 */
public class KCalendar extends LinearLayout implements View.OnClickListener {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final TextView[][] mDays = new TextView[6][7];
	private final Map<String, Integer> mMarks = new HashMap<String, Integer>();
	private final Map<String, Integer> mBgs = new HashMap<String, Integer>();
	private int mYear;
	/** 1-12 */
	private int mMonth;
	private Date mMaxDay;
	private OnCalendarClickListener mClickListener;
	private OnCalendarDateChangedListener mDateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int h = (int) (40 * getResources().getDisplayMetrics().density);
		for (int r = -1; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				if (r < 0) {
					tv.setText(WEEK[c]);
					tv.setTextColor(0xff999999);
				} else {
					tv.setTag(new int[] { r, c });
					tv.setOnClickListener(this);
					mDays[r][c] = tv;
				}
				row.addView(tv, new LayoutParams(0, r < 0 ? h * 3 / 4 : h, 1));
			}
			addView(row);
		}
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	/** 第 row 行第 col 列格子的日期 */
	private Calendar dayAt(int row, int col) {
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(mYear, mMonth - 1, 1);
		day.add(Calendar.DAY_OF_MONTH, row * 7 + col - (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return day;
	}

	private boolean isOverMax(Calendar day) {
		return mMaxDay != null && day.getTime().after(mMaxDay);
	}

	private void refresh() {
		String today = mFormat.format(new Date());
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				Calendar day = dayAt(r, c);
				String date = mFormat.format(day.getTime());
				TextView tv = mDays[r][c];
				tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				if (day.get(Calendar.MONTH) + 1 != mMonth || isOverMax(day)) {
					tv.setTextColor(0xffcccccc);
				} else {
					tv.setTextColor(date.equals(today) ? 0xff0d3d73 : 0xff333333);
				}
				Integer bg = mBgs.get(date);
				tv.setBackgroundResource(bg == null ? 0 : bg);
				Integer mark = mMarks.get(date);
				tv.setCompoundDrawablesWithIntrinsicBounds(mark == null ? 0 : mark, 0, 0, 0);
			}
		}
	}

	public void showCalendar(int year, int month) {
		mYear = year;
		mMonth = month;
		refresh();
	}

	private void changeMonth(int year, int month) {
		showCalendar(year, month);
		if (mDateChangedListener != null) {
			mDateChangedListener.onCalendarDateChanged(mYear, mMonth);
		}
	}

	public void lastMonth() {
		if (mMonth == 1) {
			changeMonth(mYear - 1, 12);
		} else {
			changeMonth(mYear, mMonth - 1);
		}
	}

	public void nextMonth() {
		if (mMonth == 12) {
			changeMonth(mYear + 1, 1);
		} else {
			changeMonth(mYear, mMonth + 1);
		}
	}

	public void toNow() {
		Calendar now = Calendar.getInstance();
		changeMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return mYear;
	}

	public int getCalendarMonth() {
		return mMonth;
	}

	/** 最大可选日期，之后的日期点击时回调 onCalendarNorClick */
	public void setMaxDay(Date maxDay) {
		mMaxDay = maxDay;
		refresh();
	}

	public void setCalendarDayBgColor(String date, int resId) {
		mBgs.put(date, resId);
		refresh();
	}

	public void removeAllBgColor() {
		mBgs.clear();
		refresh();
	}

	/** 在这些日期前标记小圆点 */
	public void addMarks(List<String> dates, int resId) {
		for (String date : dates) {
			mMarks.put(date, resId);
		}
		refresh();
	}

	/** 清除全部标记 */
	public void clearAll() {
		mMarks.clear();
		refresh();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mDateChangedListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mClickListener == null) {
			return;
		}
		int[] rc = (int[]) v.getTag();
		Calendar day = dayAt(rc[0], rc[1]);
		if (isOverMax(day)) {
			mClickListener.onCalendarNorClick();
		} else {
			mClickListener.onCalendarClick(rc[0], rc[1], mFormat.format(day.getTime()));
		}
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);

		/** 点击了不可选的日期 */
		void onCalendarNorClick();
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
