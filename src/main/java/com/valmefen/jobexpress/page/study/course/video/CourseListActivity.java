/*
 * Shows the courses under one menu entry: a carousel of recommended courses on top and a course
 * list below. stepView reads the menu entity from the intent and requests the course list from its
 * url. handleResult fills the carousel and list from the response, while handleNotOkay falls back
 * to courses stored locally. Tapping a list row or a carousel page opens VideoPlayActivity for
 * that course in online mode. The carousel task starts in onResume and stops in onStop.
 */
package com.valmefen.jobexpress.page.study.course.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CourseOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.other.CourseRecAndList;
import com.valmefen.jobexpress.net.action.ActionGetCourseList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.study.course.CourseAdatper;
import com.valmefen.jobexpress.page.study.course.cache.DownloadCenterActivity;
import com.valmefen.jobexpress.util.ListViewUtil;
import com.valmefen.jobexpress.widget.ZytViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Menu entry passed in by actionStart under the "entity" key; its name becomes the title and
     * its url the request address.
     */
    BaseDataConfigMenuEntity menuEntity;
    @ViewInject(id = R.id.lv_course)
    ListView lvCourse;

    CourseAdatper mAdapter;
    List<CourseEntity> mCourseEntities = new ArrayList<CourseEntity>();
    @ViewInject(id = R.id.iv_default_course)
    ImageView ivTopDefault;
    /**
     * Recommended courses from the response; titles and imgUrls hold their names and icons at the
     * same indices, so a carousel position indexes straight into this list.
     */
    List<CourseEntity> mRecommendEntities = new ArrayList<CourseEntity>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> imgUrls = new ArrayList<String>();
    @ViewInject(id = R.id.zyt_viewpager)
    ZytViewPager mViewPager;

    @ViewInject(id = R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * 跳转到本Activity
     *
     * @param context 上下文
     */
    public static void actionStart(Context context, BaseDataConfigMenuEntity menuEntity) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("entity", menuEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv_course);
    }

    @Override
    public void stepView(View contentView) {

        FinalActivity.initInjectedView(this);

        menuEntity = getIntent().getParcelableExtra("entity");
        initTitle(menuEntity.getName());
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        // The cache button opens the download center.
        initRightBtn1(R.drawable.ic_cache, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CourseListActivity.this, DownloadCenterActivity.class);
                startActivity(i);
            }
        }, true);
        lvCourse.setOnItemClickListener(this);
        setProgressShowMode(SHOW_PAGE);
        ActionGetCourseList.GetCourseListPacket pack =
                new ActionGetCourseList.GetCourseListPacket(menuEntity.getUrl());
        doRequest(pack, ActionGetCourseList.GetCourseListHandler.class);
    }

    @Override
    protected void handleResult(long tid, Bundle extras, HandledResult result) {
        CourseRecAndList course = (CourseRecAndList) result.obj;
        mRecommendEntities = course.getCourseRecommendList();
        // A missing or empty recommendation list shows the default top image instead of the
        // carousel.
        if (mRecommendEntities != null && mRecommendEntities.size() > 0) {
            initViewPager();
        } else {
            ivTopDefault.setVisibility(View.VISIBLE);
        }
        if (course.getCourseListList() != null && course.getCourseListList().size() > 0) {
            // Courses are appended to mCourseEntities, the same list that row clicks index into.
            mCourseEntities.addAll(course.getCourseListList());
            mAdapter = new CourseAdatper(CourseListActivity.this, mCourseEntities);
            lvCourse.setAdapter(mAdapter);
            ListViewUtil.setListViewHeightBasedOnChildren(lvCourse);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleNotOkay(long tid, Bundle extras, int code, String message) {
        // A failed request builds no carousel, so the default image is shown. Courses then come
        // from the local database, and the empty view appears if there are none.
        ivTopDefault.setVisibility(View.VISIBLE);
        List<CourseEntity> courseEntities = CourseOperation.getInstace().findCourse();
        if (courseEntities != null && courseEntities.size() != 0) {
            mCourseEntities.addAll(courseEntities);
            mAdapter = new CourseAdatper(CourseListActivity.this, mCourseEntities);
            lvCourse.setAdapter(mAdapter);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化mViewPager
     */
    private void initViewPager() {
        initData();
        mViewPager.setTitles(titles);
        mViewPager.setImgUrls(imgUrls);
        mViewPager.setItemClickListener(new ZytViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The page index matches mRecommendEntities, because initData added titles and
                // images in that list's order.
                startActivityToPeriodPlayActivity(mRecommendEntities.get(position));
            }
        });
        mViewPager.init(CourseListActivity.this);
        mViewPager.startTask();
    }

    private void initData() {
        //处理数据
        for (int i = 0; i < mRecommendEntities.size(); i++) {
            CourseEntity courseEntity = mRecommendEntities.get(i);
            titles.add(courseEntity.getName());
            imgUrls.add(courseEntity.getIcon());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the carousel task stopped in onStop when the activity comes back to the
        // foreground.
        if (mViewPager != null)
            mViewPager.startTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mViewPager != null)
            mViewPager.stopTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes mCourseEntities directly, the list the adapter was built from.
        CourseEntity courseEntity = mCourseEntities.get(position);
        VideoPlayActivity.actionStart(CourseListActivity.this, VideoPlayActivity.FROM_ONLINE, courseEntity, courseEntity.getIcon());

    }

    private void startActivityToPeriodPlayActivity(CourseEntity courseEntity) {
        VideoPlayActivity.actionStart(CourseListActivity.this, VideoPlayActivity.FROM_ONLINE, courseEntity, courseEntity.getIcon());
    }
}
