/*
 * Hosts a tabbed pager of job lists for the menu entry passed in the "entity" extra, with a search
 * button that opens the job search screen. stepView injects the views and titles the screen with
 * the menu name. It then builds the pager adapter from that entity and attaches the tab indicator
 * to the pager. A RESULT_OK reply from any activity started here makes the recommended-job list
 * refresh.
 */
package com.valmefen.jobexpress.page.window.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.window.search.JobSearchActivity;
import com.viewpagerindicator.TabPageIndicator;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JobActivity extends BaseActivity {
    JobFragmentPagerAdapter adapter;
    @ViewInject(id = R.id.pager)
    ViewPager mPager;
    @ViewInject(id = R.id.indicator)
    TabPageIndicator indicator;

    private BaseDataConfigMenuEntity menuEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_and_indicator);
    }

    @Override
    public void stepView(View container) {
        FinalActivity.initInjectedView(this);

        // The extra is required: getName is called on it right away, so a missing entity throws
        // here.
        menuEntity = getIntent().getParcelableExtra("entity");
        initTitle(menuEntity.getName());
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        initRightBtn(R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(JobActivity.this, JobSearchActivity.class);
                startActivity(i);
            }
        }, true);
        adapter = new JobFragmentPagerAdapter(getSupportFragmentManager(), menuEntity);
        mPager.setAdapter(adapter);
        // The indicator reads its tabs from the pager, so it is attached only after the adapter is
        // set.
        indicator.setViewPager(mPager);

        // Keeps two pages on each side of the current one alive, so moving between nearby tabs
        // does not rebuild them.
        mPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. Only the result code decides whether the refresh
        // happens.
        if (resultCode == Activity.RESULT_OK) {
            RecommendJobFragment.getInstance().refreshListView();
        }
    }
}
