package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 视频播放器：VideoView 加上封面、顶部标题栏（返回）和底部控制栏（上一节、播放/暂停、下一节、进度、全屏）
 */
public class MyVideoView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	private final VideoView mVideo;
	/** 封面（首次播放前显示） */
	private final FrameLayout mShade;
	private final ImageView mShadeImage;
	private final LinearLayout mTopBar;
	private final LinearLayout mBottomBar;
	private final TextView tvBack, tvTitle, tvTime, tvFullScreen;
	private final ImageView ivPrev, ivPlay, ivNext;
	private final SeekBar mSeekBar;
	private boolean isStarted;
	private boolean isPlaying;
	private OnVideoViewOperationListener mOperationListener;
	private OnVideoViewPlayErrorListener mErrorListener;

	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			int position = mVideo.getCurrentPosition();
			int duration = Math.max(mVideo.getDuration(), 0);
			mSeekBar.setMax(duration);
			mSeekBar.setProgress(position);
			tvTime.setText(formatTime(position) + "/" + formatTime(duration));
			if (isPlaying) {
				postDelayed(this, 1000);
			}
		}
	};

	public MyVideoView(Context context) {
		this(context, null);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);

		mVideo = new VideoView(context);
		mVideo.setOnErrorListener(this);
		mVideo.setOnCompletionListener(this);
		addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		mShade = new FrameLayout(context);
		mShadeImage = new ImageView(context);
		mShadeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mShade.addView(mShadeImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView play = new ImageView(context);
		play.setImageResource(android.R.drawable.ic_media_play);
		mShade.addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mShade.setOnClickListener(this);
		addView(mShade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mTopBar = bar(context, pad);
		tvBack = text(context, mTopBar, "返回", pad);
		tvTitle = text(context, mTopBar, "", pad);
		tvTitle.setSingleLine();
		addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mBottomBar = bar(context, pad);
		ivPrev = button(context, android.R.drawable.ic_media_previous);
		ivPlay = button(context, android.R.drawable.ic_media_play);
		ivNext = button(context, android.R.drawable.ic_media_next);
		mSeekBar = new SeekBar(context);
		mSeekBar.setOnSeekBarChangeListener(this);
		mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvTime = text(context, mBottomBar, "00:00/00:00", pad);
		tvFullScreen = text(context, mBottomBar, "全屏", pad);
		addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// 点击画面显示/隐藏控制栏
		setOnClickListener(this);
	}

	private LinearLayout bar(Context context, int pad) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x88000000);
		bar.setPadding(pad, 0, pad, 0);
		return bar;
	}

	private TextView text(Context context, LinearLayout bar, String text, int pad) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(this);
		bar.addView(tv);
		return tv;
	}

	private ImageView button(Context context, int resId) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resId);
		iv.setOnClickListener(this);
		mBottomBar.addView(iv);
		return iv;
	}

	private static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	public void setOnVideoViewOperationListener(OnVideoViewOperationListener listener) {
		mOperationListener = listener;
	}

	public void setOnVideoViewPlayErrorListener(OnVideoViewPlayErrorListener listener) {
		mErrorListener = listener;
	}

	/** 封面图 */
	public void setShade(Bitmap shade) {
		mShadeImage.setImageBitmap(shade);
	}

	public void hiddenShadeView() {
		mShade.setVisibility(GONE);
	}

	public void hiddenFullScreenBtn() {
		tvFullScreen.setVisibility(GONE);
	}

	/** 设置视频地址（网络地址或本地路径）和标题 */
	public void setVideoAddressAndTitle(String address, String title) {
		tvTitle.setText(title);
		mVideo.setVideoPath(address);
		mSeekBar.setProgress(0);
	}

	public void start() {
		isStarted = true;
		isPlaying = true;
		mShade.setVisibility(GONE);
		mVideo.start();
		ivPlay.setImageResource(android.R.drawable.ic_media_pause);
		removeCallbacks(mProgressUpdater);
		post(mProgressUpdater);
	}

	public void pause() {
		isPlaying = false;
		mVideo.pause();
		ivPlay.setImageResource(android.R.drawable.ic_media_play);
	}

	/** 从 position 处继续播放（未开始播放过则不动） */
	public void resume(int position) {
		if (isStarted) {
			mVideo.seekTo(position);
			start();
		}
	}

	public void release() {
		isPlaying = false;
		removeCallbacks(mProgressUpdater);
		mVideo.stopPlayback();
	}

	public int getCurrentPosition() {
		return mVideo.getCurrentPosition();
	}

	private void play(String[] video) {
		if (video != null) {
			setVideoAddressAndTitle(video[0], video[1]);
			start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			int visibility = mBottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
			mTopBar.setVisibility(visibility);
			mBottomBar.setVisibility(visibility);
		} else if (v == ivPlay || v == mShade) {
			if (isPlaying) {
				pause();
			} else if (isStarted || mOperationListener == null || mOperationListener.onPlay(this)) {
				start();
			}
		} else if (mOperationListener == null) {
			return;
		} else if (v == tvBack) {
			mOperationListener.onBack(this);
		} else if (v == tvFullScreen) {
			mOperationListener.onFullScreen(this);
		} else if (v == ivPrev) {
			play(mOperationListener.onPrev());
		} else if (v == ivNext) {
			play(mOperationListener.onNext());
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPlaying = false;
		ivPlay.setImageResource(android.R.drawable.ic_media_play);
		if (mErrorListener == null) {
			return false;
		}
		mErrorListener.onError(this, what, extra);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		ivPlay.setImageResource(android.R.drawable.ic_media_play);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			mVideo.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public interface OnVideoViewOperationListener {
		/** 下一节，返回 {地址, 标题}，null 表示不切换 */
		String[] onNext();

		/** 上一节，返回 {地址, 标题}，null 表示不切换 */
		String[] onPrev();

		/** 首次点击播放时询问是否可以播放 */
		boolean onPlay(MyVideoView videoView);

		void onFullScreen(MyVideoView videoView);

		void onBack(MyVideoView videoView);
	}

	public interface OnVideoViewPlayErrorListener {
		void onError(MyVideoView videoView, int what, int extra);
	}
}
