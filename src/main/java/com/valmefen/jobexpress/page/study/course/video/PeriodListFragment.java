/*
 * Shows a course's periods in a list, merges download state saved in the local database into them,
 * and passes list actions to the host activity. Row clicks call VideoPlayActivity.start, and the
 * adapter's download and stop callbacks call the activity's download methods. The host must be a
 * VideoPlayActivity. initSetup must run before setPeriodEntities, because setPeriodEntities uses
 * the empty view and the list that initSetup creates.
 */
package com.valmefen.jobexpress.page.study.course.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PeriodListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener ,PeriodAdatper.OnDownloadListener{
	VideoPlayActivity activity;
	private ListView lvPeriod;
	private PeriodAdatper mPeriodAdatper;
	private LinearLayout llEmpty;
	private List<PeriodEntity> mPeriodEntities;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		this.activity = (VideoPlayActivity) activity;
	}

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.lv_period, container);
	}

	@Override
	protected void initSetup(View view) {
		lvPeriod = (ListView) view.findViewById(R.id.lv_period);
		llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
		// This list instance goes to the adapter. setPeriodEntities later adds into the same
		// instance instead of replacing it.
		mPeriodEntities = new ArrayList<PeriodEntity>();
		mPeriodAdatper = new PeriodAdatper(activity, mPeriodEntities, this);
		lvPeriod.setAdapter(mPeriodAdatper);
		lvPeriod.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		mPeriodAdatper.selectItem(position);
		activity.start(position);
	}

	public void setPeriodEntities(List<PeriodEntity> lists,CourseEntity courseEntity) {
		// On a null or empty list, only the empty view is shown. No rows are added and no row is
		// selected.
		if (lists==null||lists.size()==0) {
			llEmpty.setVisibility(View.VISIBLE);
			return ;
		}
		// addAll copies references, so the state merged below into the objects of lists also shows
		// up in mPeriodEntities.
		mPeriodEntities.addAll(lists);
		
		// 合并本地数据库中已保存的下载状态
		String parentId = String.valueOf(courseEntity.getId()).replace("'", "''");
		// Single quotes are doubled so the id can sit inside the quoted SQL literal.
		List<PeriodEntity> periodEntities = db.findAllByWhere(PeriodEntity.class, "parentId='"+parentId+"'","id asc");
		// Each saved row is matched by id against the incoming periods. The first match takes the
		// saved url, download flag and progress. Saved rows with no match are ignored.
		for (int i = 0; i < periodEntities.size(); i++) {
			PeriodEntity dbPeriodEntity=periodEntities.get(i);
			for (int j = 0; j < lists.size(); j++) {
				PeriodEntity normalPeriodEntity=lists.get(j);
				if(dbPeriodEntity.getId().equals(normalPeriodEntity.getId())){
					normalPeriodEntity.setUrl(dbPeriodEntity.getUrl());
					normalPeriodEntity.setDownlad(dbPeriodEntity.isDownlad());
					normalPeriodEntity.setProgress(dbPeriodEntity.getProgress());
					break;
				}
			}
		}
		mPeriodAdatper.selectItem(0);
	}
	
	/**
	 * 暂停下载时改变后下载图片变为等待下载
	 */
	public void changeDownloadIcon() {
		// Only visible rows have child views. Child i maps to adapter position firstVisible + i;
		// for example, first visible 5 and child 2 give item 7.
		int count = lvPeriod.getChildCount();
		for (int i = 0; i < count; i++) {
			PeriodEntity periodEntity = (PeriodEntity) lvPeriod.getAdapter().getItem(lvPeriod.getFirstVisiblePosition() + i);
			if (!periodEntity.isDownlad()) {
				ImageView download = (ImageView) lvPeriod.getChildAt(i).findViewById(R.id.iv_course_dowload);
				download.setImageResource(R.drawable.ic_period_download);
				download.setTag(false);
			}
		}
	}

	public void selectPeriodItem(int index) {
		mPeriodAdatper.selectItem(index);
	}

	@Override
	public boolean download(PeriodEntity periodEntity) {
		// The boolean comes from downloadVideo, which returns false when there is no download
		// service or the service refuses the url.
		return activity.downloadVideo(periodEntity);
	}

	@Override
	public void stop(PeriodEntity periodEntity) {
		activity.stopDownload(periodEntity);
	}

	public void refreshProgress(CourseEntity course,PeriodEntity period,int progress) {
		mPeriodAdatper.refreshProgress(course,period,progress);
	}

}
