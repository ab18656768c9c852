/*
 * Plays a short sound from a raw resource and can also vibrate for 200 ms, through one lazily
 * created, process-wide instance. Each playBeepSoundAndVibrate call prepares the SoundPool,
 * reopens the resource only when its id differs from the last one, and loads it. Once loading
 * finishes, onLoadComplete starts playback. The static instance keeps the Context passed to its
 * first getInstance call.
 */
package com.valmefen.jobexpress.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

/**
 * 控制铃声和震动
 */
public final class BeepSoundUtil implements SoundPool.OnLoadCompleteListener {

	/**
	 * 震动持续时间
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * 提示音的资源导入
	 */
	private AssetFileDescriptor file;

	SoundPool soundPool;

	private int musicId;
	private static BeepSoundUtil soundUtil;
	private Context context;
	/**
	 * Last resource id opened. It is static and starts at 0, so the first nonzero resource id
	 * passed in differs from it and is opened.
	 */
	static int beepSounResId;
	/**
	 * 是否播放提示音
	 */
	boolean playBeep;
	/**
	 * 是否震动
	 */
	boolean vibrate;

	private BeepSoundUtil(Context mContext) {
		this.context = mContext;
		playBeep = true;
		vibrate = false;
	}

	public static BeepSoundUtil getInstance(Context context) {
		if (soundUtil == null) {
			soundUtil = new BeepSoundUtil(context);
		}
		return soundUtil;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initBeepSound(int beepSoundResId) {
		if (playBeep && soundPool == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				soundPool = new SoundPool.Builder().build();
			} else {
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			}
			soundPool.setOnLoadCompleteListener(this);
		}

		// Switching resources unloads the previously loaded sample before opening the new file
		// descriptor. Repeated calls with the same id reuse the descriptor already held in file.
		if (beepSoundResId != BeepSoundUtil.beepSounResId) {
			BeepSoundUtil.beepSounResId = beepSoundResId;
			if (musicId != 0) {
				soundPool.unload(musicId);
			}

			file = context.getResources().openRawResourceFd(beepSoundResId);
		}

	}

	public void palyBeepSound(int beepSoundResId) {
		playBeepSoundAndVibrate(beepSoundResId, false);
	}

	public void playBeepSoundAndVibrate(int beepSoundResId, boolean isVibrate) {
		vibrate = isVibrate;
		initBeepSound(beepSoundResId);
		if (playBeep && soundPool != null) {
			// Loading is asynchronous, so the returned id is stored for onLoadComplete to play.
			musicId = soundPool.load(file, 1);
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Plays at full volume on both channels, with priority 0, no loop and normal rate.
		soundPool.play(musicId, 1, 1, 0, 0, 1);
	}

}
