/*
 * Hosts the download center tabs: a ViewPager filled by DownLoadCenterFragmentPageAdapter, with a
 * TabPageIndicator on top. Page changes drive the title bar's right button, which is hidden on the
 * first tab and is an edit toggle on the others. The toggle tells the period fragment whether to
 * show its delete controls. The fragment reference comes from the adapter, and a background thread
 * waits for it when the pager has not created it yet.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.viewpagerindicator.TabPageIndicator;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 下载中心
 */
public class DownloadCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(id = R.id.pager)
    ViewPager mPager;
    @ViewInject(id = R.id.indicator)
    TabPageIndicator mIndicator;

    private DownLoadCenterFragmentPageAdapter mAdapter;

    DownloadPeriodFragment fragment;
    /**
     * Edit mode flag; it is reset to false whenever a tab other than the first is selected.
     */
    boolean isEdit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);
    }

    @Override
    public void stepView(View contentView) {
        FinalActivity.initInjectedView(this);
        initTitle(R.string.download_center);
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        mAdapter = new DownLoadCenterFragmentPageAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click flips the mode: leaving edit mode restores the edit label and hides
            // delete controls, while entering it shows the done label and reveals them.
            if (isEdit) {
                initRightBtn("编辑",clickListener,true);
                isEdit = false;
                fragment.showDelete(isEdit);
            } else {
                initRightBtn("完成",clickListener,true);
                isEdit = true;
                fragment.showDelete(isEdit);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The first tab has no edit action, so the right button is hidden with an empty label.
        if (position == 0) {
            initRightBtn("", clickListener,false);

        } else {
            initRightBtn("编辑", clickListener, true);
            isEdit = false;
            if (fragment == null) {
                // wait in the background until the pager has created the fragment
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while ((fragment = mAdapter.getFragment()) == null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showDelete(false);
                            }
                        });

                    }
                }).start();
            } else {
                fragment.showDelete(false);
            }
        }
        LoggerUtil.LogI(TAG, "position:" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
