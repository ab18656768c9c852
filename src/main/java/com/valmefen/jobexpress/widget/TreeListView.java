/*
 * A ListView that treats a press on a row's visible check box separately: onInterceptTouchEvent
 * reports it to the adapter given through setAdapter(ITreeListAdapter) and raises a flag, and
 * onTouchEvent then swallows the rest of the gesture.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmefen.jobexpress.R;

public class TreeListView extends ListView {
	private ITreeListAdapter mAdapter;
	private int mSelectedPos;
	private boolean clickCheckBox=false;
	public TreeListView(Context context) {
		super(context);
	}
	public TreeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public TreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int pos = this.pointToPosition(x, y);
			int fst_pos = this.getFirstVisiblePosition();
			this.mSelectedPos = pos;
			if (mSelectedPos >= 0) {
				// The child index is relative to the first visible row: position 12 with first
				// visible position 10 gives child 2.
				View localView = this.getChildAt(mSelectedPos - fst_pos);
				View rightContainer=localView.findViewById(R.id.tree_right_container);
				View checkBox=localView.findViewById(R.id.tree_cbox);
				// 按下位置落在可见的复选框区域时，由列表自己消费这次触摸
				if ((x >= rightContainer.getLeft() && x <= rightContainer
						.getRight())&&checkBox.getVisibility()==View.VISIBLE) {
					// Returning true sends the rest of the gesture to onTouchEvent; presses
					// elsewhere fall through to the default case.
					mAdapter.clickCheckBox(pos);
					this.clickCheckBox=true;
					break;
				}
			}
		default:
			return super.onInterceptTouchEvent(ev);
		}
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(clickCheckBox){
			// UP or CANCEL ends the gesture, so later gestures are handled normally again.
			if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL){
				this.clickCheckBox=false;
			}
			return true;
		}else{
			return super.onTouchEvent(ev);
		}
	}

	public static interface ITreeListAdapter extends ListAdapter{
		public abstract void clickCheckBox(int position);
	}
	public void setAdapter(ITreeListAdapter adapter) {
		this.mAdapter=adapter;
		super.setAdapter(adapter);
	}
}
