/*
 * Shows the cached periods of a course passed in the launching intent, with the course name as the
 * title. Periods are queried by a parentId equal to the course id and ordered by id ascending. A
 * tap on any row starts CachePlayVideoActivity for the course.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CachePeriodListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvCachePeriod;
    List<PeriodEntity> mPeriodEntities = new ArrayList<>();
    CachePeriodAdapter mAdapter;
    CourseEntity courseEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv_cache_period);
    }

    @Override
    public void stepView(View container) {
        // Reads the course that CacheCourseListActivity placed under the key entity; without that
        // extra, courseEntity is null and the next line throws.
        courseEntity = getIntent().getParcelableExtra("entity");
        initTitle(courseEntity.getName());
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        lvCachePeriod = (ListView) container.findViewById(R.id.lv_cache_period);
        lvCachePeriod.setOnItemClickListener(this);
        mPeriodEntities.addAll(db.findAllByWhere(PeriodEntity.class, "parentId='" + courseEntity.getId() + "'", "id asc"));
        mAdapter = new CachePeriodAdapter(this, mPeriodEntities);
        lvCachePeriod.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The player receives only the course id, which is the same for every row.
        CachePlayVideoActivity.actionStart(this,courseEntity.getId());
    }
}
