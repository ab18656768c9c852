/*
 * Shows a course's description in a WebView. The course arrives as the parcelable "entity"
 * argument, and its desc text is loaded as UTF-8 text/html with no base URL.
 */
package com.valmefen.jobexpress.page.study.course.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.page.BaseFragment;

public class CourseDetailFragment extends BaseFragment {

    private WebView wvCourseDetail;

    private CourseEntity courseEntity;

    @Override
    protected void getContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.wv_course_detail,parent);
    }

    @Override
    protected void initSetup(View view) {
        courseEntity = getArguments().getParcelable("entity");

        wvCourseDetail = (WebView) view.findViewById(R.id.wv_course_detail);
        wvCourseDetail.loadDataWithBaseURL(null, courseEntity.getDesc(), "text/html", "utf-8", null);
    }
}
