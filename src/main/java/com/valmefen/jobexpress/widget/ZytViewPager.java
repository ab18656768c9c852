/*
 * Image carousel: a ViewPager of image fragments, overlaid at the bottom by a translucent bar
 * holding the current title and one indicator dot per title. setTitles and setImgUrls are expected
 * before init, which builds the pager, bar and dots from those lists. startTask runs a Timer that
 * advances pageIndex every intervalTime milliseconds and posts to mHandler, whose setCurrentItem
 * moves the page, title and selected dot together. Dragging stops the timer, and returning to idle
 * resynchronises and restarts it; onPageSelected keeps pageIndex in step with manual swipes.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ZytViewPager extends FrameLayout implements
        ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    private TextView tvTitle;

    private ZytViewPageFragmentAdapter mAdapter;

    //轮播是否正在进行
    boolean isTaskRun;

    private ArrayList<ImageView> dots = new ArrayList<ImageView>();

    //轮播点上一个
    private ImageView lastDot;

    private ArrayList<String> titles = new ArrayList<String>();

    private ArrayList<String> imgUrls = new ArrayList<String>();

    /**
     * Current page, shared by the timer thread, onPageSelected and setCurrentItem; it may briefly
     * equal titles.size() before setCurrentItem wraps it to 0.
     */
    int pageIndex = 0;

    // 线的内边距和高度dp
    private int linePaddingDip = 5;

    private int lineHeightDip = 35;

    // 标题左右边距dp
    private int tvTitleMarginLeft = 5;

    private int tvTitleMarginRight = 5;

    // 轮播点点的间距
    int dotMargin = 3;

    //轮播点播动间隔
    long intervalTime = 3000;

    /**
     * Holds the most recently constructed instance, which getInstance returns.
     */
    private static ZytViewPager viewPager;

    private OnItemClickListener itemClickListener;

    private Timer timer;

    private TimerTask task;

    public ZytViewPager(Context context)
    {
        this(context, null);
    }

    public ZytViewPager(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ZytViewPager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        viewPager = this;
    }

    public static ZytViewPager getInstance()
    {
        return ZytViewPager.viewPager;
    }

    public void init(FragmentActivity aty)
    {

        setMinimumHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 170, aty.getResources()
                        .getDisplayMetrics()));
        // 设置viewpager
        mViewPager = new ViewPager(aty);
        mViewPager.setId(R.id.viewpager);
        // Keeps half the pages alive on each side, e.g. 5 titles give 2; ViewPager raises values
        // below 1 to 1.
        mViewPager.setOffscreenPageLimit(titles.size() / 2);
        //初始化ViewPager
        mAdapter = new ZytViewPageFragmentAdapter(
                aty.getSupportFragmentManager(), imgUrls);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        addView(mViewPager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        //设置图片显示下的布局
        LinearLayout bottomToolLayout = new LinearLayout(aty);
        bottomToolLayout.setBackgroundColor(Color.parseColor("#99000000"));
        bottomToolLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomToolLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Used as the bar's height in pixels, converted from lineHeightDip.
        int bottomPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, lineHeightDip, aty.getResources()
                        .getDisplayMetrics());
        FrameLayout.LayoutParams lpLine = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottomPadding);
        lpLine.gravity = Gravity.BOTTOM;
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, linePaddingDip, aty.getResources()
                        .getDisplayMetrics());

        bottomToolLayout.setPadding(padding, padding, padding, padding);

        //设置标题的view
        tvTitle = new TextView(aty);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(16);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Titles must be non-empty here, since the first title is shown before any page change.
        tvTitle.setText(titles.get(0));
        LinearLayout.LayoutParams lpTvTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin fields are overwritten with their pixel values.
        tvTitleMarginLeft = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, tvTitleMarginLeft,
                        aty.getResources().getDisplayMetrics());
        tvTitleMarginRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tvTitleMarginRight, aty
                        .getResources().getDisplayMetrics());
        lpTvTitle.leftMargin = tvTitleMarginLeft;
        lpTvTitle.rightMargin = tvTitleMarginRight;
        // With weight 1 the full-width title shrinks by whatever the wrap-content dot layout
        // needs, keeping the dots visible at the right.
        lpTvTitle.weight = 1;

        //设置轮播点布局
        LinearLayout dotLayout = new LinearLayout(aty);
        dotLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams dotLayoutPrams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initDot(dotLayout);

        // The bar is added after the pager, so FrameLayout draws it on top.
        addView(bottomToolLayout, lpLine);
        bottomToolLayout.addView(tvTitle, lpTvTitle);
        bottomToolLayout.addView(dotLayout, dotLayoutPrams);
    }

    /**
     * 轮播点布局新增小点
     *
     * @param dotLayout
     */
    public void initDot(LinearLayout dotLayout)
    {
        ImageView dotView;
        for (int i = 0; i < titles.size(); i++)
        {
            dotView = new ImageView(getContext());
            dotView.setBackgroundResource(R.drawable.selector_dot);
            this.dots.add(dotView);
            LinearLayout.LayoutParams lpDot = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpDot.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dotMargin, getContext()
                            .getResources().getDisplayMetrics());
           dotLayout.addView(dotView, lpDot);
        }
        // Marks the dot for the current pageIndex, normally 0, as selected; lastDot remembers it
        // so setCurrentItem can clear it later.
        lastDot = dots.get(pageIndex);
        lastDot.setSelected(true);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setTitles(ArrayList<String> titles)
    {
        this.titles = titles;
    }

    public void setImgUrls(ArrayList<String> imgUrls)
    {
        this.imgUrls = imgUrls;
    }

    public interface OnItemClickListener
    {
        public void onItemClick(int postion);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Idle after a swipe: onPageSelected has already set pageIndex, so the title and dot are
        // synced before the timer restarts. While the timer runs, idle states after its own page
        // moves are skipped.
        if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun)
        {
            setCurrentItem();
            startTask();
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun)
        {
            stopTask();
        }

    }

    /**
     * 开始轮播
     */
    public void startTask()
    {
        // Each start creates a fresh Timer and task; the first advance comes after one full
        // interval.
        if (titles == null || titles.size() == 0) return;
        isTaskRun = true;
        timer = new Timer();
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer thread, so the page change is handed to mHandler for the UI
                // thread.
                pageIndex++;
                mHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, intervalTime, intervalTime);
    }

    /**
     * 停止轮播
     */
    public void stopTask()
    {
        if (titles == null || titles.size() == 0) return;
        isTaskRun = false;
        // A cancelled Timer cannot be reused, which is why startTask builds a new one.
        timer.cancel();
    }

    private void setCurrentItem()
    {
        if (titles == null || titles.size() == 0) return;
        // Wraps past the last page: with 3 titles, index 2 advances to 3 and becomes 0.
        if (pageIndex == titles.size())
        {
            pageIndex = 0;
        }
        // Animates forward steps but jumps straight back to the first page on wrap-around.
        mViewPager.setCurrentItem(pageIndex, pageIndex != 0);
        tvTitle.setText(titles.get(pageIndex));
        // Titles and dots are indexed by pager position, so both lists are expected to match the
        // number of image URLs.
        ImageView tempDot = dots.get(pageIndex);
        lastDot.setSelected(false);
        tempDot.setSelected(true);
        lastDot = tempDot;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        this.pageIndex = position;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            setCurrentItem();
        }
    };

    /**
     * Forwards an item click to the listener; setItemClickListener must have been called first.
     */
    public void callback(int position)
    {
        this.itemClickListener.onItemClick(position);
    }
}
