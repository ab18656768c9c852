/*
 * A ListView whose first header is an ImageView in a FrameLayout, and the header stretches when
 * the list is dragged down at its top. The caller sets the resting height with setmHeaderHeight
 * and applies it with setHeaderView. onTouchEvent then grows the container by half the finger's
 * movement, capped at twice the resting height, and animates it back on release.
 */
package com.valmefen.jobexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 带头图的列表：在顶部下拉时头图被拉高放大，松手后恢复
 */
public class PullToZoomListView extends ListView {
	private final FrameLayout mHeaderContainer;
	private final ImageView mHeaderView;
	/**
	 * The resting height; while it is zero, onTouchEvent never zooms.
	 */
	private int mHeaderHeight;
	/**
	 * Y of the previous event, so each move adds only its own change.
	 */
	private float mLastY;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new FrameLayout(context);
		mHeaderView = new ImageView(context);
		mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addHeaderView(mHeaderContainer);
	}

	public ImageView getHeaderView() {
		return mHeaderView;
	}

	public void setmHeaderHeight(int headerHeight) {
		mHeaderHeight = headerHeight;
	}

	/** 按 setmHeaderHeight 的高度摆放头图 */
	public void setHeaderView() {
		// Must follow setmHeaderHeight, because until then the header keeps its default layout
		// size.
		setHeaderHeight(mHeaderHeight);
	}

	private void setHeaderHeight(int height) {
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeaderContainer.getHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half of the finger's travel, e.g. height 300 and a 40 px downward move give 320.
			int newHeight = height + (int) ((ev.getY() - mLastY) / 2);
			mLastY = ev.getY();
			// Zooms only while the first row is shown and the header is not scrolled off, and only
			// when the header grows past rest or is already stretched, so an upward move while
			// stretched shrinks it.
			if (mHeaderHeight > 0 && getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0
					&& (newHeight > mHeaderHeight || height > mHeaderHeight)) {
				// Clamped between rest and double, e.g. with rest 300, 320 stays 320, 280 becomes
				// 300 and 700 becomes 600. Returning true keeps the list from scrolling during the
				// stretch.
				setHeaderHeight(Math.min(Math.max(newHeight, mHeaderHeight), mHeaderHeight * 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release or cancel, a stretched header animates back to rest over 200 ms. These
			// events still go on to the ListView's own handling.
			if (mHeaderHeight > 0 && height > mHeaderHeight) {
				ValueAnimator animator = ValueAnimator.ofInt(height, mHeaderHeight);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.setDuration(200).start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
