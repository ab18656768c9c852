// Stand-in for the ClipAvatar sample library's ClipImageLayout (com.byl.clipavatar.clip): a view, made in code,
// that shows a picture with a centred square frame (horizontalPadding dp from the sides) over it; the picture is
// scaled so that its centred square fills the frame, and clip() returns that square out of the picture.
package com.byl.clipavatar.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
	private final ImageView imageView;
	private Bitmap bitmap;
	private int horizontalPadding;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = dp(20);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View frame = new View(context) {
			private final Paint paint = new Paint();

			@Override
			protected void onDraw(Canvas canvas) {
				int w = getWidth(), h = getHeight(), side = frameSide(), left = (w - side) / 2, top = (h - side) / 2;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xAA000000);
				canvas.drawRect(0, 0, w, top, paint);
				canvas.drawRect(0, top + side, w, h, paint);
				canvas.drawRect(0, top, left, top + side, paint);
				canvas.drawRect(left + side, top, w, top + side, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(dp(1));
				canvas.drawRect(left, top, left + side, top + side, paint);
			}
		};
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private int frameSide() {
		return Math.min(getWidth() - 2 * horizontalPadding, getHeight());
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		fit();
	}

	/** The frame's distance from the left and right sides, in dp. */
	public void setHorizontalPadding(int padding) {
		horizontalPadding = dp(padding);
		fit();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// scale the picture's centred square onto the frame
	private void fit() {
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		float scale = (float) frameSide() / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		imageView.setImageMatrix(matrix);
	}

	/** The part of the picture inside the frame: its centred square. */
	public Bitmap clip() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
