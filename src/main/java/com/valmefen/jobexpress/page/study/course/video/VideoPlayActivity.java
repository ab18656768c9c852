/*
 * Plays the videos of a course's periods and keeps the period list, the downloads and the network
 * state in step. stepView builds the pager, then loads the periods: from the network when the
 * "from" extra is FROM_ONLINE or missing, otherwise from the local database. A failed request
 * falls back to the database. Each path ends in initPlayer, which waits for the list fragment,
 * fills it on the UI thread, registers the download-progress receiver and starts a network check
 * that repeats every second. Periods that are not downloaded play only on wifi. Otherwise a popup
 * appears, and its buttons act on the handleWay and tips set just before it is shown.
 */
package com.valmefen.jobexpress.page.study.course.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CourseOperation;
import com.valmefen.jobexpress.data.db.operation.PeriodOperation;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.net.action.ActionGetPeriodList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.service.DLService;
import com.valmefen.jobexpress.util.ConnectiveUtil;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.SystemUtil;
import com.valmefen.jobexpress.widget.MyVideoView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class VideoPlayActivity extends BaseActivity implements
		MyVideoView.OnVideoViewOperationListener, MyVideoView.OnVideoViewPlayErrorListener {

	/** 未在网络连接时 */
	private static final int HANDLE_WAY_NETWORK_DISCONNECT = 0;
	/** 在网络在移动网下 */
	private static final int HANDLE_WAY_NETWORK_MOBILE = 1;
	/** 其它问题 */
	private static final int HANDLE_WAY_OTHER = 2;
	/** 网络从其他状态转入移动网状态 */
	private static final int HANDLE_WAY_NETOWRK_MOBILE_RESUME = 3;
	/** 网络wifi状态 */
	private static final int STATE_NETWORK_WIFI = 0;
	/** 网络移动网络状态 */
	private static final int STATE_NETOWRK_MOBILE = 1;
	/** 网络未连接状态 */
	private static final int STATE_NETOWRK_DISCONNECT = 2;
	/** 检测网络 Handler Message */
	private static final int TYPE_CHECK_NETWORK = 0;
	@ViewInject(id = R.id.vv)
	private MyVideoView videoView;
	/**
	 * periodSize is set in initPlayer. index is the current period, kept within 0 to periodSize-1
	 * by onNext and onPrev.
	 */
	int periodSize;
	int index;
	private PeriodEntity periodEntity;
	/**
	 * While true, the network check does nothing. start clears it only once playback begins;
	 * onPlay clears it on every press.
	 */
	boolean isFirstPlay = true;
	private PeriodListFragment fragment;
	private LayoutInflater layoutInflater;
	private PopupWindow popWindow;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvLine;
	private TextView tvTips;
	String tips;
	private CourseEntity courseEntity;
	/**
	 * Saved on pause and on a switch to mobile data so playback can resume at the same point.
	 */
	private int currentPosition;
	private boolean isFullScreen;
	private ArrayList<PeriodEntity> periodEntities;
	/**
	 * Values for the "from" extra. Any value other than FROM_ONLINE loads periods from the local
	 * database.
	 */
	public final static int FROM_CACHE = 1;
	public final static int FROM_ONLINE = 2;
	/**
	 * Chooses the popup's buttons and what its left button does.
	 */
	int handleWay;
	@ViewInject(id = R.id.pager)
	private ViewPager pager;
	@ViewInject(id = R.id.indicator)
	private TabPageIndicator indicator;
	private PeriodPlayTabPageAdatper mTabPageAdapter;
	/**
	 * Last network state the check loop saw. It starts as wifi, so the first mobile or
	 * disconnected reading counts as a change.
	 */
	int state_network = STATE_NETWORK_WIFI;

	public static void actionStart(Context context, int from,
			CourseEntity courseEntity, String shade) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra("entity", courseEntity);
		intent.putExtra("shadeUrl", shade);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			periodEntities = savedInstanceState.getParcelableArrayList("data");
		}
		setContentView(R.layout.activity_video_paly);
	}

	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		courseEntity = getIntent().getParcelableExtra("entity");
		String shadeUrl = getIntent().getStringExtra("shadeUrl");
		Bitmap shade = MApplication.getInstace().getFinalBitmap()
				.getBitmapFromCache(shadeUrl);
		videoView.setShade(shade);
		videoView.setOnVideoViewOperationListener(this);
		videoView.setOnVideoViewPlayErrorListener(this);
		mTabPageAdapter = new PeriodPlayTabPageAdatper(
				getSupportFragmentManager(), courseEntity);
		pager.setAdapter(mTabPageAdapter);
		indicator.setViewPager(pager);
		// The default FROM_ONLINE means a missing extra also requests the period list by the
		// course url, with a dialog shown while it loads.
		if (getIntent().getIntExtra("from", FROM_ONLINE) == FROM_ONLINE) {
			setProgressShowMode(SHOW_DIALOG);
			ActionGetPeriodList.GetPeriodListPacket pack = new ActionGetPeriodList.GetPeriodListPacket(
					courseEntity.getUrl());
			doRequest(pack, ActionGetPeriodList.GetPeriodListHandler.class, true);
		} else {
			periodEntities = (ArrayList<PeriodEntity>) PeriodOperation
					.getInstace().findAllPeriodByCourseId(courseEntity.getId());
			initPlayer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before pausing so onResume can continue from it.
		currentPosition = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only after initPlayer's thread runs. Unregistering one that
		// was never registered throws, so the error is swallowed.
		try {
			unregisterReceiver(mBr);
		} catch (Exception e) {
		}
		// Stops the once-per-second network check.
		mHandler.removeMessages(TYPE_CHECK_NETWORK);
		videoView.release();
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		periodEntities = (ArrayList<PeriodEntity>) result.results;
		initPlayer();
	}

	@Override
	protected void handleNotOkay(long id, Bundle extras, int code,
			String content) {
		// A failed request falls back to the periods saved in the local database.
		periodEntities = (ArrayList<PeriodEntity>) PeriodOperation.getInstace()
				.findAllPeriodByCourseId(courseEntity.getId());
		initPlayer();
	}

	public void initPlayer() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 等待目录页 Fragment 创建完成
				while (mTabPageAdapter.getFragment() == null)
					;
				{
					periodSize = periodEntities.size();
					fragment = mTabPageAdapter.getFragment();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The fragment touches views, so it is filled on the UI thread. The
							// first period is loaded into the player but not started.
							fragment.setPeriodEntities(periodEntities,
									courseEntity);
							if (periodSize != 0) {
								periodEntity = periodEntities.get(0);
								videoView.setVideoAddressAndTitle(
										periodEntity.getUrl(),
										periodEntity.getName());
							}
						}
					});
					// The receiver and the network loop start only after the period list is ready.
					registerReceiver(mBr, new IntentFilter(
							"com.valmefen.jobexpress.download"));
					mHandler.sendEmptyMessage(TYPE_CHECK_NETWORK);
				}
			}
		}).start();
	}

	public void start(int position) {
		periodEntity = periodEntities.get(position);
		videoView.setVideoAddressAndTitle(periodEntity.getUrl(),
				periodEntity.getName());
		this.index = position;
		// Downloaded periods play at once. Others need isNetworkOk, which on failure shows a popup
		// and leaves isFirstPlay true.
		if (periodEntity.isDownlad()) {
			videoView.start();
		} else {
			if (!isNetworkOk()) {
				return;
			}
			videoView.start();
		}
		isFirstPlay = false;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_CHECK_NETWORK:
				// The next check is scheduled first, so the loop keeps running even when this pass
				// breaks early.
				mHandler.sendEmptyMessageDelayed(TYPE_CHECK_NETWORK, 1000);
				LoggerUtil.LogI(TAG, "监听网络变化");
				// Nothing is checked until a streamed period has been chosen and played.
				if (periodEntity==null||periodEntity.isDownlad()||isFirstPlay) {
					break;
				}
				boolean isConnected = ConnectiveUtil.isConnected(VideoPlayActivity.this);
				if (isConnected) {
					boolean isWifi = ConnectiveUtil
							.isWifiConnected(VideoPlayActivity.this);
					if (!isWifi) {
						// This acts only on the change into mobile data: downloads stop, icons
						// reset, the position is saved and the resume popup is shown. Later mobile
						// readings do nothing more.
						if (state_network != STATE_NETOWRK_MOBILE) {
							if (DLService.getDLService()!=null) {
								DLService.getDLService().stopDownload();
							}
							if(fragment!=null){
								fragment.changeDownloadIcon();
							}
							tips = getString(R.string.network_mobile);
							handleWay = HANDLE_WAY_NETOWRK_MOBILE_RESUME;
							currentPosition = videoView.getCurrentPosition();
							videoView.pause();
							showPopupWindow(videoView);
						}
						state_network = STATE_NETOWRK_MOBILE;
					} else {
						// Shows the message only when coming back to wifi from another state.
						if (state_network != STATE_NETWORK_WIFI) {
							showMessage(R.string.network_wifi);
						}
						state_network = STATE_NETWORK_WIFI;
					}
				} else {
					// On the change to disconnected, the position is not saved, and the popup's
					// left button opens settings.
					if (state_network != STATE_NETOWRK_DISCONNECT) {
						if (DLService.getDLService()!=null) {
							DLService.getDLService().stopDownload();
						}
						if(fragment!=null){
							fragment.changeDownloadIcon();
						}
						showMessage(R.string.network_not_connection);
						tips = getString(R.string.network_not_connection);
						handleWay = HANDLE_WAY_NETWORK_DISCONNECT;
						videoView.pause();
						showPopupWindow(videoView);
					}
					state_network = STATE_NETOWRK_DISCONNECT;
				}
				break;
			}
		};
	};
	BroadcastReceiver mBr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CourseEntity courseEntity = intent
					.getParcelableExtra("course");
			// Broadcasts for other courses are ignored. fragment is already set, because the
			// receiver is registered only after fragment.
			if (courseEntity.getId().equals(
					VideoPlayActivity.this.courseEntity.getId())) {
				PeriodEntity period = intent
						.getParcelableExtra("period");
				int progress = intent.getIntExtra("progress", 0);
				fragment.refreshProgress(VideoPlayActivity.this.courseEntity,
						period, progress);
			}
		}
	};

	@Override
	public String[] onNext() {
		index = index + 1;
		// For example, with periodSize 5 and index 4, the index becomes 5, is put back to 4, and
		// null is returned, so the view plays nothing.
		if (index == periodSize) {
			index = periodSize - 1;
			showMessage("下面没有了");
			return null;
		}
		fragment.selectPeriodItem(index);
		periodEntity = periodEntities.get(index);
		// Downloaded periods skip the network check.
		if (periodEntity.isDownlad()) {
		} else {
			if (!isNetworkOk()) {
				return null;
			}
		}
		// MyVideoView gets the url and title to play next.
		return getVidwoInfo(periodEntity);
	}

	@Override
	public String[] onPrev() {
		index = index - 1;
		// Moving back from index 0 gives -1, which is reset to 0, and null is returned.
		if (index < 0) {
			showMessage("上面没有了");
			index = 0;
			return null;
		}
		fragment.selectPeriodItem(index);
		periodEntity = periodEntities.get(index);
		if (periodEntity.isDownlad()) {
		} else {
			if (!isNetworkOk()) {
				return null;
			}
		}
		return getVidwoInfo(periodEntity);
	}

	@Override
	public boolean onPlay(MyVideoView videoView) {
		// Cleared even when playback is refused, so the network loop starts watching from the
		// first press.
		isFirstPlay = false;
		if (periodEntity == null) {
			return false;
		}
		if (periodEntity.isDownlad()) {
			return true;
		}
		if (!isNetworkOk()) {
			return false;
		}
		return true;
	}

	@Override
	public void onFullScreen(MyVideoView videoView) {
		switchPorAndLand();
	}

	@Override
	public void onBack(MyVideoView videoView) {
		// In fullscreen, back only rotates to portrait. Otherwise the player is released and the
		// screen closes.
		if (isFullScreen) {
			switchPorAndLand();
		} else {
			videoView.release();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen) {
			switchPorAndLand();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onError(MyVideoView videoView, int what, int extra) {
		// Server-died and unknown errors release the player without a popup. Other errors pause
		// and show a popup chosen by extra. An unlisted extra keeps the previous tips and
		// handleWay.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {// 媒体服务端崩溃
			handleWay = HANDLE_WAY_OTHER;
			tips = "视频无法播放";
			videoView.release();
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			handleWay = HANDLE_WAY_OTHER;
			tips = "视频无法播放";
			videoView.release();
		} else {
			switch (extra) {
			case 200:// 不支持渐进式播放
				handleWay = HANDLE_WAY_OTHER;
				tips = "该视频无法播放";
				break;
			case -1004:// IO 错误
				handleWay = HANDLE_WAY_NETWORK_DISCONNECT;
				tips = getString(R.string.network_error);
				break;
			case -1007:// 媒体格式错误
				handleWay = HANDLE_WAY_OTHER;
				tips = "视频文件格式错误";
				break;
			case -1010:// 播放器不支持此码流
				tips = "播放器不支持该视频";
				handleWay = HANDLE_WAY_OTHER;
				break;
			default:
				break;
			}
			videoView.pause();
			showPopupWindow(videoView);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every configuration change handled here toggles the fullscreen layout, whatever the
		// change was.
		switchScreenShowMode();
	}

	private void switchScreenShowMode() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoView
				.getLayoutParams();
		if (isFullScreen) {
			// Leaving fullscreen sets the height to 200dp; for example, at density 2 this is 400
			// px.
			lp.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 200, getResources()
							.getDisplayMetrics());
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = false;
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int[] size = SystemUtil.getInstance().getScreenSize(this);
			// Uses the second entry of getScreenSize's result as the video height.
			lp.height = size[1];
			videoView.setLayoutParams(lp);
			isFullScreen = true;
		}
	}

	private void switchPorAndLand() {
		// Only requests the opposite orientation. The layout changes later in
		// onConfigurationChanged.
		if (isFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	private void showPopupWindow(View v) {
		// The popup is built once and reused. initPop reads handleWay and tips on each show, so
		// callers set them first.
		if (popWindow == null) {
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater
					.inflate(R.layout.pop_network_error, null);
			popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, true);
		}
		initPop(popWindow.getContentView());
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view) {
		tvTips = (TextView) view.findViewById(R.id.tv_tips);
		tvLeft = (TextView) view.findViewById(R.id.tv_left);
		tvRight = (TextView) view.findViewById(R.id.tv_right);
		tvLine = (TextView) view.findViewById(R.id.tv_line);
		tvTips.setText(tips);
		// Both action buttons are hidden, so the popup can be closed by touching outside it, as
		// allowed in showPopupWindow.
		if (handleWay == HANDLE_WAY_OTHER) {
			tvRight.setVisibility(View.GONE);
			tvLeft.setVisibility(View.GONE);
			tvLeft.setText("确定");
		} else if (handleWay == HANDLE_WAY_NETWORK_MOBILE
				|| handleWay == HANDLE_WAY_NETOWRK_MOBILE_RESUME) {

			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			tvLine.setVisibility(View.VISIBLE);
			tvLeft.setText("继续播放");
			tvRight.setText("退出播放");
		} else {
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			tvLine.setVisibility(View.VISIBLE);
			tvLeft.setText("设置网络");
			tvRight.setText("退出播放");
		}
		// Listeners are replaced on each show. The right button exits through onBack, which in
		// fullscreen only rotates.
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				onBack(videoView);
			}
		});
		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// handleWay is read at click time. Disconnected opens settings, mobile starts
				// playback, mobile-resume continues from the saved position, and other errors do
				// nothing.
				if (handleWay == HANDLE_WAY_NETWORK_DISCONNECT) {
					openWirelessSettings();
				} else if (handleWay == HANDLE_WAY_NETWORK_MOBILE) {
					videoView.start();
				} else if (handleWay == HANDLE_WAY_NETOWRK_MOBILE_RESUME) {
					LoggerUtil.LogI(TAG, "currentPosition---->"
							+ currentPosition);
					videoView.resume(currentPosition);
				}

			}
		});
	}

	public void openWirelessSettings() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	public String[] getVidwoInfo(PeriodEntity periodEntity) {
		// Index 0 is the url and index 1 is the name, the order onNext and onPrev return to
		// MyVideoView.
		String[] videoArrays = new String[2];
		videoArrays[0] = periodEntity.getUrl();
		videoArrays[1] = periodEntity.getName();
		return videoArrays;
	}

	/**
	 * Returns true only on wifi. With no connection or with mobile data, it pauses and shows the
	 * matching popup.
	 */
	private boolean isNetworkOk() {
		if (!ConnectiveUtil.isConnected(this)) {
			videoView.pause();
			handleWay = HANDLE_WAY_NETWORK_DISCONNECT;
			tips = getString(R.string.network_error);
			showPopupWindow(videoView);
			return false;
		}
		if (!ConnectiveUtil.isWifiConnected(this)) {
			videoView.pause();
			handleWay = HANDLE_WAY_NETWORK_MOBILE;
			tips = getString(R.string.network_mobile);
			showPopupWindow(videoView);
			return false;
		}
		return true;
	}

	public boolean downloadVideo(PeriodEntity periodEntity) {
		// With no running download service, this returns false so the caller knows nothing
		// started.
		if(DLService.getDLService()==null){
			return false;
		}
		if (DLService.getDLService().canDownload(periodEntity.getUrl())) {
			// The course and period are saved before the download starts, so a later
			// setPeriodEntities can merge their stored state.
			CourseOperation.getInstace().save(courseEntity);
			PeriodOperation.getInstace().save(periodEntity);
			DLService.getDLService().startDownload(courseEntity, periodEntity);
			return true;
		}
		return false;
	}

	public void stopDownload(PeriodEntity periodEntity) {
		if (DLService.getDLService()!=null) {
			// The download is stopped by the period's url.
			DLService.getDLService().stopDownload(periodEntity.getUrl());
		}
	}
}
