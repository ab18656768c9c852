/*
 * Activity that lists every stored course with delete icons and opens the period list of a tapped
 * course. Unlike CacheCourseFragment, delete runs at once without confirmation, and it reloads all
 * CourseEntity rows rather than only finished downloads.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.FileUtil;
import com.valmefen.jobexpress.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CacheCourseAdatper.OnDeleteItemListener
{
    CacheCourseAdatper mAdapter;
    List<CourseEntity> cacheCourse = new ArrayList<>();
    ListView mLvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv_download_center);
    }

    @Override
    public void stepView(View container)
    {
        // The list is filled from the database before the adapter is attached, so the first layout
        // already shows every course.
        initTitle(R.string.download_center);
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        mLvCache = (ListView) container.findViewById(R.id.lv_cache);
        mLvCache.setOnItemClickListener(this);
        cacheCourse.addAll(db.findAll(CourseEntity.class));
        mAdapter = new CacheCourseAdatper(this, this, cacheCourse);
        mLvCache.setAdapter(mAdapter);
    }

    @Override
    public void delete(final CourseEntity courseEntity)
    {
        db.delete(courseEntity);
        db.deleteByWhere(PeriodEntity.class, "parentId='" + courseEntity.getId() + "'");
        // Clearing and refilling the same list keeps the adapter's reference valid for
        // notifyDataSetChanged.
        cacheCourse.clear();
        cacheCourse.addAll(db.findAll(CourseEntity.class));
        mAdapter.notifyDataSetChanged();
        // The course's whole video cache directory is deleted after its database rows are gone.
        FileUtil.newInstace(this).delete(new File(PathUtil.newInstace(this).getVideoCacheDir(courseEntity.getId())));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, CachePeriodListActivity.class);
        // The course is passed under the key entity, which CachePeriodListActivity reads back with
        // getParcelableExtra.
        intent.putExtra("entity", cacheCourse.get(position));
        startActivity(intent);
    }
}
