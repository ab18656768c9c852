/*
 * An EditText that draws a clear icon at its right edge while it has text and is enabled, and
 * empties the text when a touch both starts and ends on that icon. The layout's padding is
 * captured once in init, and while the icon shows, right padding is widened by the icon's side so
 * text does not run under it. onSizeChanged sizes the icon and its hit rectangle from the view
 * height and line count. onTextChanged and setEnabled keep the visibility flag and padding in
 * step, and onDraw and onTouchEvent use the rectangle.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valmefen.jobexpress.R;

public class CustomEditText extends EditText {

    public static  final String TAG=CustomEditText.class.getSimpleName();

    private Drawable mDrawableClean;

    /**
     * Icon side in pixels: the smaller of mMinSide (30dp) and the height of one line.
     */
    private int mSide;
    private int mMinSide;

    /**
     * Icon bounds in view coordinates; used both for drawing and for touch hit tests.
     */
    private Rect mRectClean;

    //是否显示删除图标
    private boolean mVisibleClean = false;
    private boolean mIsDown = true;//避免显示删除图标的时候保留在特定区域滑动滑过该区域触发删除事件
    /**
     * Field initializers run only after the super constructor, so this stays false while
     * EditText's own setup calls onTextChanged or setEnabled, and the padding below is not yet
     * captured.
     */
    private boolean mIsInit = false;//非当前EditText初始化不需要设置

    /**
     * Padding from the layout, captured in init; every later setPadding adds to these, never to
     * the current padding.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mIsInit = true;
        mDrawableClean  = getResources().getDrawable(R.drawable.ic_edittext_delete);
        mRectClean = new Rect();

        //取出在layout中预定义的padding信息
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        // Visible only when there is text and the view is enabled; the non-short-circuit & still
        // evaluates both sides.
        mVisibleClean = getText().length() > 0 & isEnabled();

        // 30dp in pixels, e.g. 90 at density 3.0.
        mMinSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

        System.out.println(TAG+"init-"+getPaddingLeft()+":"+getPaddingTop()+":"+getPaddingRight()+":"+getPaddingBottom());
        System.out.println(TAG+"init-"+"text:"+getText()+"visible:"+mVisibleClean);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: h=120 with one line gives subH 120, mSide min(90,120)=90, subR 9, subS 15; the
        // rectangle spans w-90-paddingRight+18 to w-paddingRight across and 15 to 105 down.
        int subH = h / getLineCount() ;
        mSide = Math.min(mMinSide, subH);
        int subR = mSide / 10;
        int subS = (subH - mSide) / 2;

        mRectClean.set(w - mSide - paddingRight + subR * 2, subS, w - paddingRight, mSide + subS);

        mDrawableClean.setBounds(mRectClean);

        // Re-applies the widened padding now that mSide is known.
        if(mVisibleClean){
            setPadding(paddingLeft, paddingTop, paddingRight + mSide, paddingBottom);
            requestLayout();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The icon shows whenever text remains and the view is enabled.
        mVisibleClean = (lengthAfter > 0) || (text.length() > 0);
        mVisibleClean &= isEnabled();
        if(mIsInit){
            if(mVisibleClean) {
                setPadding(paddingLeft, paddingTop, paddingRight + mSide, paddingBottom);
            }else{
                if(mIsInit)
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // &= can only clear the flag: disabling hides the icon, but enabling does not show it
        // again until the text next changes.
        mVisibleClean &= isEnabled();
        if(mVisibleClean){
            setPadding(paddingLeft, paddingTop, paddingRight + mSide, paddingBottom);
        }else{
            if(mIsInit)
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mVisibleClean){
            //需要:x,y偏移量为整个view偏移量
            canvas.translate(getScrollX(), getScrollY());
            mDrawableClean.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A press on the visible icon is consumed and remembered; any other press goes on
                // to EditText and clears mIsDown.
                if (mVisibleClean && mRectClean.contains((int) event.getX(), (int) event.getY())) {
                    mIsDown = true;
                    return true;
                }
                mIsDown = false;
                break;
            case MotionEvent.ACTION_UP:
                // Text is cleared only when the press began on the icon and is released inside it;
                // lifting outside the rectangle does nothing.
                if (mIsDown && mRectClean.contains((int) event.getX(), (int) event.getY())) {
                    doClean();
                    mIsDown = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
    private void doClean(){
        getText().clear();
    }

}
