/*
 * An ImageView that, after its first layout with a nonzero size, keeps its shorter side and
 * resizes the other side in its layout params to match the drawable's aspect ratio. The global
 * layout listener it registers in the constructor is removed after that single adjustment.
 */
package com.valmefen.jobexpress.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class CustomImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

	private ViewTreeObserver mObserver = null;
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mObserver = getViewTreeObserver();
		if (mObserver.isAlive()) {
			mObserver.addOnGlobalLayoutListener(this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// With a zero size the listener stays registered and the check repeats on the next layout
		// pass.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		
		// Keeps the shorter side. Example: a 300x400 view holding a 200x100 drawable keeps width
		// 300 and sets height to 100/200*300 = 150.
		int width = Math.min(getWidth(), getHeight());
		Drawable bg = getDrawable();

		int bg_width = bg.getIntrinsicWidth();
		int bg_height = bg.getIntrinsicHeight();
		// scale the other side to keep the drawable's aspect ratio
		if (width == getWidth()) {
			int nViewHeight = (int) ((1.0f) * bg_height / bg_width * width);
			ViewGroup.LayoutParams vlp = getLayoutParams();
			vlp.height = nViewHeight;
			requestLayout();
		} else {
			int nViewWidth = (int) (1.0f * bg_width / bg_height * width);
			ViewGroup.LayoutParams vlp = getLayoutParams();
			vlp.width = nViewWidth;
			requestLayout();
		}
		
		// The observer is fetched again because the one held may no longer be alive; the removal
		// method was renamed at API 16, hence the version branch.
		mObserver = getViewTreeObserver();
		if (mObserver.isAlive()) {
			if (Build.VERSION.SDK_INT < 16) {
		    	mObserver.removeGlobalOnLayoutListener(this);
		    } else {
		    	mObserver.removeOnGlobalLayoutListener(this);
		    }
		}
	}
}
