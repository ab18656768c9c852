/*
 * Binds a list of CourseEntity items to course rows, each showing a name, a duration text and a
 * thumbnail image fetched through FinalBitmap. The constructor sets up the image loader once per
 * adapter. getView then reuses row views through a holder kept in the view tag, so scrolling only
 * rebinds data.
 */
package com.valmefen.jobexpress.page.study.course;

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
 * @docRoot 课程列表适配器
 */
public class CourseAdatper extends MBaseAdatper<CourseEntity>
{
    private static final String TAG = "CourseAdatper";
    private FinalBitmap fb;

    public CourseAdatper(Context context, List<CourseEntity> entities)
    {
        super(context, entities);
        // The loader shows icon_default both while an image is loading and when loading fails, and
        // it keeps downloaded images on disk under the app's image cache directory.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.icon_default);
        fb.configLoadfailImage(R.drawable.icon_default);
        fb.configDiskCachePath(PathUtil.newInstace(context).getImageCacheDir());
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CourseHolde Holde;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView != null)
        {
            Holde = (CourseHolde) convertView.getTag();
        } else
        {
            Holde = new CourseHolde();
            convertView = inflater.inflate(R.layout.layout_course_item, null);
            Holde.ivCourseThumb = (ImageView) convertView.findViewById(R.id.iv_course_thumb);
            Holde.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            Holde.tvPeriodNumAndDuration = (TextView) convertView.findViewById(R.id.tv_periodnum_duration);
            convertView.setTag(Holde);
        }
        CourseEntity courseEntity = entities.get(position);
        //课程标题
        Holde.tvCourseName.setText(courseEntity.getName());
        //课程课时和时长
        Holde.tvPeriodNumAndDuration.setText(courseEntity.getDuration());
        //加载课程图标
        fb.display(Holde.ivCourseThumb, courseEntity.getIcon());
        return convertView;
    }

    private class CourseHolde
    {
        ImageView ivCourseThumb;//课程图标
        TextView tvCourseName; //课程名称
        TextView tvPeriodNumAndDuration;//课时和时长
    }
}
