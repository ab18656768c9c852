/*
 * A view that swaps between two bitmaps on each click and tells an optional listener which way it
 * swapped. Both bitmaps are read from the SwitchButton styleable attributes during inflation. The
 * view always sizes itself to the default bitmap, and onDraw picks a bitmap from the isClick flag,
 * which only clicks change.
 */
package com.valmefen.jobexpress.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valmefen.jobexpress.R;

public class ChangeColorButton extends View {
    
    private Bitmap bitmapDefault;
    private Bitmap bitmapSwitch;
    private Paint paint;
    /**
     * False shows the default bitmap, true the switched one; each click inverts it.
     */
    private boolean isClick;
    private OnSwitchListener listener;
    
    public ChangeColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initPaint();
        initRes(context, attrs);   
        
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The callback runs before the flag flips: state2 fires when leaving the switched
                // image, state1 when entering it, then invalidate triggers a redraw with the new
                // bitmap.
                if (isClick) {
                    if (listener != null) {
                        listener.state2();
                    }
                    isClick = false;
                } else {
                    if (listener != null) {
                        listener.state1();
                    }
                    isClick = true;
                }
                invalidate();
            }
        });
    }

    private void initRes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchButton);
        // Indices 0 and 1 are positions within the SwitchButton styleable; -1 marks a missing
        // attribute, and either one missing makes construction throw.
        int defaultBitmapResId = ta.getResourceId(0, -1);
        int switchBitmapResId = ta.getResourceId(1, -1);
        
        if (defaultBitmapResId == -1 || switchBitmapResId == -1) {
            throw new IllegalArgumentException("必须指定默认和切换的图片");
        }
        bitmapDefault = BitmapFactory.decodeResource(getResources(), defaultBitmapResId);
        bitmapSwitch = BitmapFactory.decodeResource(getResources(), switchBitmapResId);
    }

    /**
     * 设置点击开关监听器
     */
    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }
    
    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored, so the view is always the default bitmap's size and
            // any part of the switched bitmap beyond that falls outside it.
            setMeasuredDimension(bitmapDefault.getWidth(), bitmapDefault.getHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isClick) {
            canvas.drawBitmap(bitmapSwitch, 0, 0, paint);
        } else {
            canvas.drawBitmap(bitmapDefault, 0, 0, paint);
        }
    }
    
    /**
     * state1 means the view just switched to its second image, state2 that it returned to the
     * default.
     */
    public interface OnSwitchListener {
        void state1();
        void state2();
    }

}
