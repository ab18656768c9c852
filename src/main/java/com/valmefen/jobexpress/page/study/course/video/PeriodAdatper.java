/*
 * Adapter for a course's period rows, each with a name, duration, selected marker, download or
 * stop button and progress bar. Each bound row that is not yet downloaded registers its progress
 * bar in numberProgressBarMap under the period url, so refreshProgress can update that bar
 * directly. At 100 percent, finished periods are reread from the database and marked downloaded.
 * Button clicks go to OnDownloadListener, and selectItem moves the single selected marker.
 */
package com.valmefen.jobexpress.page.study.course.video;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.service.DLService;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期数的adapter
 */
public class PeriodAdatper extends MBaseAdatper<PeriodEntity> {

    OnDownloadListener downloadListener;
    /**
     * Index of the entity last marked selected; selectItem clears that one before marking the new
     * one.
     */
    private int lastIndex;
    /**
     * Maps a period url to the progress bar of the row showing it; getView removes a recycled
     * row's bar before adding it under the new url.
     */
    Map<String, NumberProgressBar> numberProgressBarMap;

    /**
     * Drops the listener and the bar map and resets the selection index to 0.
     */
    public void recycle() {
        downloadListener = null;
        lastIndex = 0;
        numberProgressBarMap = null;
    }

    public void refreshProgress(CourseEntity courseEntity, PeriodEntity period, int progress) {
        // A url with no bound row has no bar, so the update is skipped.
        NumberProgressBar numberProgressBar = numberProgressBarMap.get(period.getUrl());
        if (numberProgressBar != null) {
            numberProgressBar.setVisibility(View.VISIBLE);
            numberProgressBar.setProgress(progress);
            // At 100 the bar is hidden and the rows are refreshed, so the finished period shows as
            // downloaded.
            if (progress == 100) {
                numberProgressBar.setVisibility(View.GONE);
                refreshListView(courseEntity);
            }
        }
    }

    public void refreshListView(CourseEntity courseEntity) {
        // Reads the course's stored periods with progress 100, with the id quoted by
        // sqlEscapeString and the rows ordered by id.
        List<PeriodEntity> dbPeriodEntities = MApplication.getInstace().getFinalDb().findAllByWhere(PeriodEntity.class, "parentId=" + DatabaseUtils.sqlEscapeString(String.valueOf(courseEntity.getId())) + " and progress = " + 100, "id asc");
        for (int i = 0; i < dbPeriodEntities.size(); i++) {
            PeriodEntity dbPeriodEntity = dbPeriodEntities.get(i);
            for (int j = 0; j < entities.size(); j++) {
                PeriodEntity period = entities.get(j);
                // Rows are matched by id; a match takes the stored url and the downloaded flag,
                // and the inner loop stops at the first match.
                if (dbPeriodEntity.getId().equals(period.getId())) {
                    period.setUrl(dbPeriodEntity.getUrl());
                    period.setDownlad(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public PeriodAdatper(Context context, List<PeriodEntity> entities, OnDownloadListener downloadListener) {
        super(context, entities);
        this.downloadListener = downloadListener;
        numberProgressBarMap = new HashMap<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseHodle hodle;
        if (convertView != null) {
            hodle = (CourseHodle) convertView.getTag();
        } else {
            hodle = new CourseHodle();
            convertView = inflater.inflate(R.layout.layout_period_item, null);
            hodle.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            hodle.tvCourseDuration = (TextView) convertView.findViewById(R.id.tv_course_duration);
            hodle.ivDownload = (ImageView) convertView.findViewById(R.id.iv_course_dowload);
            hodle.ivSelected = (ImageView) convertView.findViewById(R.id.iv_is_selected);
            hodle.nbpDownload = (NumberProgressBar) convertView.findViewById(R.id.npb_download_progress);
            hodle.nbpDownload.setMax(100);
            convertView.setTag(hodle);
        }
        final PeriodEntity entity = entities.get(position);
        // 复用的行先解除与原课时地址的对应
        numberProgressBarMap.values().remove(hodle.nbpDownload);
        hodle.tvCourseName.setText(entity.getName());

        hodle.tvCourseDuration.setText(entity.getDuration());
        if (entity.isSelected()) {
            hodle.ivSelected.setImageResource(R.drawable.ic_period_circle_seleted);
        } else {
            hodle.ivSelected.setImageResource(R.drawable.ic_period_circle);
        }

        // Downloaded rows get the finished icon and no click handler, and their bar is not put in
        // the map.
        if (entity.isDownlad()) {
            hodle.ivDownload.setImageResource(R.drawable.ic_download_finish);
            hodle.ivDownload.setOnClickListener(null);
        } else {
            if (entity.getProgress() > 0) {
                hodle.nbpDownload.setVisibility(View.VISIBLE);
                hodle.nbpDownload.setProgress(entity.getProgress());
            }
            // The stop icon shows only when progress is above 0 and DLService reports the url as
            // downloading. The Boolean tag records which icon is showing, with true meaning
            // downloading.
            if (entity.getProgress() > 0 && DLService.getDLService().isDownload(entity.getUrl())) {

                hodle.ivDownload.setImageResource(R.drawable.ic_download_stop);
                hodle.ivDownload.setTag(true);
            } else {
                hodle.ivDownload.setImageResource(R.drawable.ic_period_download);
                hodle.ivDownload.setTag(false);

            }
            final ImageView ivDownload = hodle.ivDownload;
            numberProgressBarMap.put(entity.getUrl(), hodle.nbpDownload);
            hodle.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so it reflects the latest toggle; with no
                    // listener set, neither the icon nor the tag changes.
                    if ((Boolean) ivDownload.getTag()) {
                        if (downloadListener != null) {
                            downloadListener.stop(entity);
                            ivDownload.setImageResource(R.drawable.ic_period_download);
                            ivDownload.setTag(false);
                        }
                    } else {
                        if (downloadListener != null) {
                            downloadListener.download(entity);
                            ivDownload.setImageResource(R.drawable.ic_download_stop);
                            ivDownload.setTag(true);
                        }
                    }
                }
            });
        }


        return convertView;
    }

    public void selectItem(int position) {
        // Example: with lastIndex 2, selectItem(5) clears entity 2, marks entity 5 and stores 5.
        entities.get(lastIndex).setSelected(false);
        entities.get(position).setSelected(true);
        lastIndex = position;
        notifyDataSetChanged();
    }

    private class CourseHodle {
        TextView tvCourseName;
        TextView tvCourseDuration;
        ImageView ivDownload;
        ImageView ivSelected;
        NumberProgressBar nbpDownload;
    }

    public interface OnDownloadListener {
        boolean download(PeriodEntity periodEntity);

        void stop(PeriodEntity periodEntity);
    }
}
