/*
 * Binds downloaded courses to rows that show the name, the number of cached periods, a thumbnail
 * and a delete icon. Taps on the delete icon are not handled here. They go through
 * OnDeleteItemListener to the screen that owns the list, and that screen decides how to remove the
 * course and refresh the entity list. Image loading and row reuse follow the same holder-in-tag
 * scheme as the plain course list.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.util.PathUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * @docRoot 已缓存到课程列表适配器
 */
public class CacheCourseAdatper extends MBaseAdatper<CourseEntity>
{
    private static final String TAG = "CourseAdatper";
    private FinalBitmap fb;
    /**
     * Supplied by the owning screen and called with the course of the row whose delete icon was
     * tapped.
     */
    private OnDeleteItemListener deleteItemListener;//删除

    public CacheCourseAdatper(Context context, OnDeleteItemListener deleteItemListener, List<CourseEntity> entities)
    {
        super(context, entities);
        this.deleteItemListener = deleteItemListener;
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.icon_default);
        fb.configLoadfailImage(R.drawable.icon_default);
        fb.configDiskCachePath(PathUtil.newInstace(context).getImageCacheDir());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CourseHolde Holde;
        if (convertView != null)
        {
            Holde = (CourseHolde) convertView.getTag();
        } else
        {
            Holde = new CourseHolde();
            convertView = inflater.inflate(R.layout.layout_cache_video_course, null);
            Holde.ivCacheCourseThumb = (ImageView) convertView.findViewById(R.id.iv_cache_course_thumb);
            Holde.ivCacheCourseDelete = (ImageView) convertView.findViewById(R.id.iv_cache_course_delete);
            Holde.tvCachePeriodNum = (TextView) convertView.findViewById(R.id.tv_cache_course_period_num);
            Holde.tvCacheCourseName = (TextView) convertView.findViewById(R.id.tv_cache_course_name);
            convertView.setTag(Holde);
        }
        // courseEntity is final so the click listener below can capture the entity of this
        // binding; for example, a getCacheNum() of 3 is shown as 已缓存3课时.
        final CourseEntity courseEntity = entities.get(position);
        //课程标题
        Holde.tvCacheCourseName.setText(courseEntity.getName());
        //已缓存了几课时
        Holde.tvCachePeriodNum.setText("已缓存" + courseEntity.getCacheNum() + "课时");
        //删除已下载课程
        Holde.ivCacheCourseDelete.setOnClickListener(new View.OnClickListener()
        {
            // A new listener is attached on every bind and replaces the one from the row's
            // previous position, so a recycled row reports its current course.
            @Override
            public void onClick(View v)
            {
                deleteItemListener.delete(courseEntity);
            }
        });
        //加载课程图标
        fb.display(Holde.ivCacheCourseThumb, courseEntity.getIcon());
        return convertView;
    }

    private class CourseHolde
    {
        ImageView ivCacheCourseThumb;//课程图标
        TextView tvCacheCourseName; //课程名称
        TextView tvCachePeriodNum;//已缓存课时数
        ImageView ivCacheCourseDelete;//删除
    }


    /**
     * The hosting screen implements this; it decides whether to confirm and how to refresh the
     * list.
     */
    public interface OnDeleteItemListener
    {
        public void delete(CourseEntity deleteEntity);
    }
}
