/*
 * Downloads course period videos into the course's cache directory, with one worker thread per
 * period url, and reports progress as broadcasts limited to this package. Workers never touch the
 * task map: they post progress and failure through a Handler. Each posted step first checks that
 * the map still holds that exact task, so a paused or replaced task writes nothing. Pausing sets
 * the task's stop flag and removes it from the map; the partial file stays, and a later start
 * resumes with an HTTP Range request.
 */
package com.valmefen.jobexpress.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.data.Preference.PreferaceDownloadProgress;
import com.valmefen.jobexpress.data.db.operation.CourseOperation;
import com.valmefen.jobexpress.data.db.operation.PeriodOperation;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.util.FileUtil;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.NotificationUtil;
import com.valmefen.jobexpress.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程视频下载服务：下载到课程的缓存目录，支持暂停/继续/取消，进度以广播通知
 * "com.valmefen.jobexpress.download"（extras: course, period, progress）
 */
public class DLService extends Service {
	private static final String TAG = "DLService";
	public static final String ACTION_DOWNLOAD = "com.valmefen.jobexpress.download";

	/**
	 * Null before onCreate and after onDestroy, so callers of getDLService must check for null.
	 */
	private static DLService dlService;

	/** 正在下载的任务，key 为课时的下载地址（只在主线程中读写） */
	private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	/**
	 * Created in onCreate on the main thread, so posted runnables run there.
	 */
	private Handler mHandler;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, DLService.class));
	}

	public static DLService getDLService() {
		return dlService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		dlService = this;
	}

	@Override
	public void onDestroy() {
		// Stops every worker before the static reference is cleared.
		stopDownload();
		dlService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 该地址是否正在下载 */
	public boolean isDownload(String url) {
		return tasks.containsKey(url);
	}

	public boolean canDownload(String url) {
		return !isDownload(url);
	}

	/** 开始（或继续）下载一个课时，课程与课时须已存入数据库 */
	public void startDownload(CourseEntity courseEntity, PeriodEntity periodEntity) {
		if (isDownload(periodEntity.getUrl())) {
			return;
		}
		// The period is reloaded from the database by id, so the task works on the stored record
		// and uses its url as the map key. A second start for a url already in the map is ignored.
		DownloadTask task = new DownloadTask(courseEntity, PeriodOperation.getInstace().findOnePeriod(periodEntity.getId()));
		tasks.put(task.url, task);
		NotificationUtil.notificationForDLAPK(this, courseEntity, periodEntity);
		task.start();
	}

	/** 暂停所有下载 */
	public void stopDownload() {
		for (DownloadTask task : tasks.values()) {
			// Workers see the volatile flag before their next read and leave the loop. Anything
			// they already posted is dropped because the map no longer holds them.
			task.stopped = true;
		}
		tasks.clear();
		NotificationUtil.stopDL();
	}

	/** 暂停一个下载，已下载的部分保留，继续时断点续传 */
	public void stopDownload(String url) {
		DownloadTask task = tasks.remove(url);
		if (task != null) {
			task.stopped = true;
		}
	}

	/** 取消下载（记录与临时文件由调用者删除） */
	public void cancelledDownload(String periodId, String url) {
		stopDownload(url);
	}

	private void sendProgress(DownloadTask task, int progress) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		// Only receivers in this app's package get the broadcast.
		intent.setPackage(getPackageName());
		intent.putExtra("course", task.course);
		intent.putExtra("period", snapshot(task.period));
		intent.putExtra("progress", progress);
		sendBroadcast(intent);
	}

	/** 广播中的课时是发送时的副本（如同跨进程传递时一样），之后的进度不会改动已发出的广播 */
	private static PeriodEntity snapshot(PeriodEntity period) {
		Parcel parcel = Parcel.obtain();
		try {
			// Writing the period to a Parcel and reading it back gives a separate object. This
			// depends on PeriodEntity writing and reading its fields in the same order.
			period.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return PeriodEntity.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** 在主线程中记录进度并通知 */
	private void onProgress(final DownloadTask task, final int progress, final File file) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The task itself is compared, not just its key, so after a pause and restart of
				// the same url the old task's late posts are skipped.
				if (tasks.get(task.url) != task) {// 已暂停或取消
					return;
				}
				PreferaceDownloadProgress.getInstance().writeProgress(DLService.this, task.url, progress);
				// Intermediate steps only store the percentage; 100 marks completion.
				if (progress < 100) {
					task.period.setProgress(progress);
					PeriodOperation.getInstace().update(task.period);
				} else {
					tasks.remove(task.url);
					// 下载完成：本地记录指向已下载的文件，课程的已缓存课时数随之更新
					PeriodEntity done = PeriodOperation.getInstace().findOnePeriod(task.period.getId());
					done.setProgress(100);
					done.setDownlad(true);
					done.setUrl(file.getAbsolutePath());
					PeriodOperation.getInstace().update(done);
					CourseEntity course = CourseOperation.getInstace().findCourseEntityById(task.course.getId());
					// The course's cache count is set to the number of periods
					// findAllPeriodByCourseId returns for that course.
					course.setCacheNum(PeriodOperation.getInstace().findAllPeriodByCourseId(course.getId()).size());
					MApplication.getInstace().getFinalDb().update(course);
					task.period.setProgress(100);
				}
				sendProgress(task, progress);
			}
		});
	}

	private void onFailed(final DownloadTask task) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The entry is removed only if a newer task for the same url has not replaced it.
				if (tasks.get(task.url) == task) {
					tasks.remove(task.url);
				}
			}
		});
	}

	private class DownloadTask extends Thread {
		final CourseEntity course;
		final PeriodEntity period;
		final String url;
		volatile boolean stopped;

		DownloadTask(CourseEntity course, PeriodEntity period) {
			this.course = course;
			this.period = period;
			this.url = period.getUrl();
		}

		@Override
		public void run() {
			File file = new File(PathUtil.newInstace(DLService.this).getVideoCacheDir(course.getId()),
					FileUtil.newInstace(DLService.this).getFileNameByUrl(url));
			try {
				// Bytes already on disk. This is 0 when the file does not exist, so no Range
				// header is sent.
				long done = file.length();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				// 服务器不支持断点续传时从头下载
				boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				if (!append) {
					done = 0;
				}
				// The content length counts only the remaining bytes, so the part already held is
				// added: e.g. 1000 bytes on disk plus 9000 sent gives 10000.
				long total = done + conn.getContentLength();
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
					byte[] buf = new byte[8192];
					int last = -1;
					// The stop flag is checked before each read, and a read returning 0 or -1 ends
					// the loop.
					for (int n; !stopped && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						// Continuing the example, after 500 more bytes done is 1500 and progress
						// is 15. A value is posted only when it changes and is below 100.
						int progress = (int) (done * 100 / total);
						if (progress != last && progress < 100) {
							last = progress;
							onProgress(this, progress, file);
						}
					}
				} finally {
					conn.disconnect();
				}
				// 100 is posted exactly once, and only after the stream ends without a stop.
				if (!stopped) {
					onProgress(this, 100, file);
				}
			} catch (IOException e) {
				// Only IOException is handled here; the partial file is left on disk for a later
				// resume.
				LoggerUtil.LogW(TAG, e);
				onFailed(this);
			}
		}
	}
}
