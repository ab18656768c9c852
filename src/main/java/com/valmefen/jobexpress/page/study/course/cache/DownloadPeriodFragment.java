/*
 * Lists periods whose download has not finished, together with the course each belongs to, and
 * keeps their progress current from download broadcasts. Setup loads the periods and their
 * courses, builds the adapter and registers a receiver that stays registered until onDestroy. The
 * hosting activity turns delete controls on and off through showDelete.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CourseOperation;
import com.valmefen.jobexpress.data.db.operation.PeriodOperation;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DownloadPeriodFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {
    @ViewInject(id = R.id.listview)
    ListView listView;


    CachePeriodProgressAdapter mAdatper;
    List<PeriodEntity> periodEntities;

    @Override
    protected void getContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.list, parent);
    }

    @Override
    protected void initSetup(View view) {
        FinalActivity.initInjectedView(this, view);


        periodEntities = PeriodOperation.getInstace().findNotFinishDownloadPeriod();
        // Maps course id to course for the adapter; periods of the same course share one entry,
        // because later puts overwrite the same key.
        Map<String, CourseEntity> map = new HashMap<String, CourseEntity>();

        for (int i = 0; i < periodEntities.size(); i++) {
            CourseEntity courseEntity = CourseOperation.getInstace().findCourseEntityById(periodEntities.get(i).getParentId());
            map.put(courseEntity.getId(), courseEntity);
        }
        mAdatper = new CachePeriodProgressAdapter(mParent, periodEntities, map);
        listView.setAdapter(mAdatper);

        // The receiver is registered on the parent activity, so it must be unregistered from that
        // same activity in onDestroy.
        mParent.registerReceiver(mBr, new IntentFilter("com.valmefen.jobexpress.download"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mParent.unregisterReceiver(mBr);
    }

    BroadcastReceiver mBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PeriodEntity periodEntity = intent.getParcelableExtra("period");
            CourseEntity courseEntity = intent.getParcelableExtra("course");
            // Progress defaults to 0 when the broadcast carries no progress extra.
            int progress = intent.getIntExtra("progress", 0);
            mAdatper.refreshProgress(courseEntity, periodEntity, progress);
        }
    };

    public void showDelete(boolean isShowDelete) {
        mAdatper.showDelte(isShowDelete);
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
