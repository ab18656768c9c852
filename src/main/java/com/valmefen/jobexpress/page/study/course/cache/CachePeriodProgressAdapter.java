/*
 * Adapter for periods that are still downloading, combining live progress updates with pause,
 * resume and delete controls driven through DLService. refreshProgress takes download updates: it
 * updates or drops the matching row, or appends an unknown period and records its course in map so
 * later clicks can find it. Each row's state lives on its entity as isXzz, which picks the icon,
 * while pausedDownloads remembers user pauses.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.PeriodOperation;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.service.DLService;
import com.valmefen.jobexpress.util.FileUtil;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.PathUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachePeriodProgressAdapter extends BaseAdapter {
    private static final String TAG = "CachePeriodProgressAdapter";
    Context context;
    LayoutInflater inflate;
    List<PeriodEntity> entities;
    /**
     * Keys are the period ids of rows the user paused and values are their URLs; an entry is added
     * on pause and removed on resume.
     */
    HashMap<String, String> pausedDownloads;
    /**
     * Maps a period's parentId to its course. The delete and resume handlers look the course up
     * here, so every listed period needs an entry.
     */
    Map<String, CourseEntity> map;
    /**
     * Set by showDelte; controls whether every row shows its delete icon.
     */
    boolean isShowDelete;

    public CachePeriodProgressAdapter(Context context, List<PeriodEntity> periodEntities, Map<String, CourseEntity> map) {
        inflate = LayoutInflater.from(context);
        entities = periodEntities;
        this.map = map;
        this.context = context;
        pausedDownloads = new HashMap<>();

    }

    public void refreshProgress(CourseEntity courseEntity, PeriodEntity periodEntity, int progress) {
        // Counts matches; it stays 0 when no row has both the same id and the same parentId, which
        // selects the append branch below.
        int p = 0;
        for (int i = 0; i < entities.size(); i++) {
            final PeriodEntity entity = entities.get(i);
            if (entity.getId().equals(periodEntity.getId()) && entity.getParentId().equals(periodEntity.getParentId())) {
                ++p;
                // Completion is judged from the passed entity's own progress rather than the
                // progress argument. At 100 the row is dropped; otherwise it takes the new value.
                if (periodEntity.getProgress() == 100) {
                    entities.remove(i);
                } else {
                    entity.setProgress(progress);
                    // A row the user paused keeps isXzz false even while updates for it keep
                    // arriving.
                    if (pausedDownloads.get(entity.getId()) != null) {
                        entity.setIsXzz(false);
                    } else {
                        entity.setIsXzz(true);
                    }
                }
                break;
            }
        }
        // For example, an update for a period not yet listed leaves p at 0, so its course is
        // recorded under its parentId and the period is appended as downloading.
        if (p == 0) {
            map.put(periodEntity.getParentId(), courseEntity);
            periodEntity.setIsXzz(true);
            entities.add(periodEntity);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CachePeriodProgressHolder Holde;
        if (convertView != null) {
            Holde = (CachePeriodProgressHolder) convertView.getTag();
        } else {
            Holde = new CachePeriodProgressHolder();
            convertView = inflate.inflate(R.layout.layout_cache_period_progress, null);
            Holde.tvName = (TextView) convertView.findViewById(R.id.tv_cache_period_name);
            Holde.npbDownloadProgress = (NumberProgressBar) convertView.findViewById(R.id.npb_download_progress);
            Holde.ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
            Holde.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(Holde);
        }
        final PeriodEntity entity = entities.get(position);
        final ImageView ivDownload = Holde.ivDownload;
        if (entity.isXzz()) {
            Holde.ivDownload.setImageResource(R.drawable.ic_download_stop);
        } else {
            Holde.ivDownload.setImageResource(R.drawable.ic_period_download);
        }
        if (isShowDelete) {
            Holde.ivDelete.setVisibility(View.VISIBLE);
        } else {
            Holde.ivDelete.setVisibility(View.GONE);
        }
        Holde.npbDownloadProgress.setMax(100);
        Holde.npbDownloadProgress.setProgress(entity.getProgress());
        Holde.tvName.setText(entity.getName());
        // The tag mirrors isXzz so the download button's click handler can read the row's current
        // state from the view itself.
        Holde.ivDownload.setTag(entity.isXzz());
        Holde.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer is cancelled before the record and the partial file are removed.
                // map must hold the course for the entity's parentId; otherwise map.get returns
                // null and the file step throws.
                DLService.getDLService().cancelledDownload(entity.getId(), entity.getUrl());
                //删除数据库记录
                PeriodOperation.getInstace().delete(entity.getId());
                //删除本地文件
                deleteTempFile(map.get(entity.getParentId()).getId(), FileUtil.newInstace(context).getFileNameByUrl(entity.getUrl()));
                remove(entity.getId());
                notifyDataSetChanged();
            }
        });
        Holde.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of true means downloading: a tap pauses, records the period in
                // pausedDownloads and stops by URL. A tag of false resumes: it drops the pause
                // record and restarts with the course from map.
                if ((boolean) ivDownload.getTag()) {
                    pausedDownloads.put(entity.getId(), entity.getUrl());
                    entity.setIsXzz(false);
                    ivDownload.setTag(false);
                    ivDownload.setImageResource(R.drawable.ic_period_download);
                    DLService.getDLService().stopDownload(entity.getUrl());
                } else {
                    pausedDownloads.remove(entity.getId());
                    entity.setIsXzz(true);
                    ivDownload.setTag(true);
                    ivDownload.setImageResource(R.drawable.ic_download_stop);
                    DLService.getDLService().startDownload(map.get(entity.getParentId()), entity);
                }
            }
        });
        return convertView;
    }

    public void deleteTempFile(String id, final String tmpFileName) {
        // The path is the course's video cache directory, chosen by course id, plus the given file
        // name.
        final File file = new File(PathUtil.newInstace(context).getVideoCacheDir(id), tmpFileName);
        LoggerUtil.LogI(TAG, file.getAbsolutePath());
        FileUtil.newInstace(context).delete(file);
    }

    public void showDelte(boolean show) {
        isShowDelete = show;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entity with the given id, whatever its parentId, and does not refresh
     * the list view itself.
     */
    public void remove(String id) {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId().equals(id)) {
                entities.remove(entities.get(i));
                break;
            }
        }
    }

    private class CachePeriodProgressHolder {
        TextView tvName;
        NumberProgressBar npbDownloadProgress;
        ImageView ivDownload;
        ImageView ivDelete;
    }
}
