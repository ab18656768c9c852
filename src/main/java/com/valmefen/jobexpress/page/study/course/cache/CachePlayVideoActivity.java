/*
 * Plays one course's cached periods full screen, one after another. The course id comes from the
 * saved state after recreation or else from the launching intent. stepView loads that course's
 * periods from the local database in id order and starts the first. The video view calls onNext
 * and onPrev, which move the shared index and return the next url and name. onPause and onResume
 * keep the playback position.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.widget.MyVideoView;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CachePlayVideoActivity extends BaseActivity implements MyVideoView.OnVideoViewOperationListener {
    /**
     * Index into periodEntities of the period now playing; it starts at 0, and onNext and onPrev
     * keep it between 0 and periodSize - 1.
     */
    int index;
    String courseId;
    ArrayList<PeriodEntity> periodEntities;
    @ViewInject(id = R.id.m_vv)
    MyVideoView videoView;
    /**
     * Position read in onPause and handed back to the video view in onResume.
     */
    private int currentPosition;
    private int periodSize;

    public static void actionStart(Context context, String courseId) {
        Intent intent = new Intent(context, CachePlayVideoActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        LoggerUtil.LogI(TAG, "onCreate");
        // A course id saved by onSaveInstanceState is restored here, so stepView reads the intent
        // extra only when there is no saved state.
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getString("courseId");
        }
        setContentView(R.layout.activity_cache_paly_video);
    }

    @Override
    public void stepView(View contentView) {
        FinalActivity.initInjectedView(this);
        videoView.hiddenFullScreenBtn();
        videoView.hiddenShadeView();
        if (courseId == null) {
            courseId = getIntent().getStringExtra("courseId");
        }
        periodEntities = new ArrayList<PeriodEntity>();
        // The id is quoted with sqlEscapeString before it enters the where clause, and the
        // ascending id order fixes the play order the index walks.
        periodEntities.addAll(db.findAllByWhere(PeriodEntity.class, "parentId=" + DatabaseUtils.sqlEscapeString(String.valueOf(courseId)), "id asc"));
        periodSize = periodEntities.size();
        videoView.setOnVideoViewOperationListener(this);
        PeriodEntity periodEntity = periodEntities.get(index);
        videoView.setVideoAddressAndTitle(periodEntity.getUrl(), periodEntity.getName());
        videoView.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("courseId", courseId);
        LoggerUtil.LogI(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume(currentPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        // The position is read after pausing, so the value resumed later matches where playback
        // stopped.
        currentPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onFullScreen(MyVideoView myVideoView) {

    }

    @Override
    public String[] onNext() {
        index++;
        // Example with three periods: at index 2, index becomes 3, which equals periodSize, so it
        // is set back to 2, a message is shown and null is returned instead of video info.
        if (index == periodSize) {
            index = periodSize - 1;
            showMessage("下面没有了");
            return null;
        }
        return getVidwoInfo(periodEntities.get(index));
    }

    @Override
    public String[] onPrev() {
        index--;
        // Stepping back from index 0 gives -1, which is reset to 0 with a message and a null
        // result.
        if (index < 0) {
            showMessage("上面没有了");
            index = 0;
            return null;
        }
        return getVidwoInfo(periodEntities.get(index));
    }

    @Override
    public void onBack(MyVideoView myVideoView) {
        myVideoView.release();
        finish();
    }

    @Override
    public boolean onPlay(MyVideoView myVideoView) {
        return false;
    }

    /**
     * Packs the url and then the name into a two-element array, the form onNext and onPrev return.
     */
    public String[] getVidwoInfo(PeriodEntity periodEntity) {
        return new String[]{periodEntity.getUrl(), periodEntity.getName()};
    }
}
