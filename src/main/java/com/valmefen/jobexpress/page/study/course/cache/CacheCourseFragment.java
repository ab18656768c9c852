/*
 * Fragment that lists the courses CourseOperation reports as finished downloading. It loads
 * lazily, only after both the view is set up and the page is visible to the user. Deleting asks
 * for confirmation first, then removes the course and its periods from the database, reloads the
 * list the adapter holds, and deletes the course's video cache directory. Tapping a row opens
 * VideoPlayActivity in cache mode for that course.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CourseOperation;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.BaseFragment;
import com.valmefen.jobexpress.page.study.course.video.VideoPlayActivity;
import com.valmefen.jobexpress.util.FileUtil;
import com.valmefen.jobexpress.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CacheCourseFragment extends BaseFragment implements CacheCourseAdatper.OnDeleteItemListener
{
    CacheCourseAdatper mAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled in place rather than replaced, so the
     * adapter keeps seeing the current data.
     */
    List<CourseEntity> cacheCourse = new ArrayList<>();
    @ViewInject(id = R.id.lv_cache, itemClick = "onItemClick")
    ListView mLvCache;
    /**
     * Becomes true once initSetup has built the adapter. lazyLoad needs it because
     * setUserVisibleHint can arrive before the view exists, while mAdapter is still null.
     */
    boolean isPre;

    @Override
    protected void getContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.lv_download_center, parent);
    }

    @Override
    protected void initSetup(View root)
    {
        FinalActivity.initInjectedView(this, root);
        mAdapter = new CacheCourseAdatper(mParent, this, cacheCourse);
        mLvCache.setAdapter(mAdapter);
        isPre = true;
        // Handles the case where the page became visible before its view was ready.
        lazyLoad();
    }

    private boolean isVisible;


    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint())
        {
            isVisible = true;
            lazyLoad();
        }
    }

    protected void lazyLoad()
    {
        // Whichever of initSetup or setUserVisibleHint comes last triggers the load, and the
        // earlier call returns here; each later visible hint reloads again.
        if (!isPre || !isVisible)
        {
            return;
        }
        cacheCourse.clear();
        cacheCourse.addAll(CourseOperation.getInstace().findFinishload());
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void delete(final CourseEntity deleteEntity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
        builder.setMessage("你确定删除课程'" + deleteEntity.getName() + "'?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Period rows are matched by the course id stored in their parentId
                        // column.
                        db.delete(deleteEntity);
                        db.deleteByWhere(PeriodEntity.class, "parentId='" + deleteEntity.getId() + "'");
                        cacheCourse.clear();
                        cacheCourse.addAll(CourseOperation.getInstace().findFinishload());
                        mAdapter.notifyDataSetChanged();
                        // The whole per-course video directory is removed, along with every cached
                        // period file in it.
                        FileUtil.newInstace(mParent).delete(new File(PathUtil.newInstace(mParent).getVideoCacheDir(deleteEntity.getId())));
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CourseEntity courseEntity = cacheCourse.get(position);
        VideoPlayActivity.actionStart(mParent, VideoPlayActivity.FROM_CACHE, courseEntity, courseEntity.getIcon());
    }
}
