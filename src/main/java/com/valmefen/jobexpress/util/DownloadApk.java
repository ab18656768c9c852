/*
 * Downloads an APK with the system DownloadManager and installs it when the download completes,
 * through one shared instance. downloadApk registers a completion receiver on first use and
 * records the enqueued id and the target path. It refuses a second request while an id is pending.
 * When the matching completion broadcast arrives, the receiver installs the file only if its
 * signatures equal the running app's. It then clears the id, the path and the manager and
 * unregisters itself, so the next call starts fresh.
 */
package com.valmefen.jobexpress.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.valmefen.jobexpress.MApplication;

import java.io.File;
import java.util.Arrays;

public final class DownloadApk {
	private static DownloadApk downloadApk;
	DownloadManager dm;
	long downloadId;
	/**
	 * Other downloads also broadcast ACTION_DOWNLOAD_COMPLETE when they finish, so the receiver
	 * acts only on the id saved by downloadApk.
	 */
	BroadcastReceiver mBr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (id == downloadId) {
					// Prefixes the external storage root to apkAbsPath. This matches where
					// setDestinationInExternalPublicDir places the file when it is given the
					// absolute version directory as its directory type.
					String downloadedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + apkAbsPath;
					if (hasInstalledAppSignature(context, downloadedPath)) {
						install(context, downloadedPath);
					}
					// 下载失败或签名不符时同样结束本次下载，之后可以重新下载
					dm = null;
					downloadId = 0;
					apkAbsPath=null;
					context.unregisterReceiver(mBr);
				}
			}
		}
	};
	String apkAbsPath;

	private DownloadApk() {
	}

	private boolean hasInstalledAppSignature(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The two signature arrays must match element by element and in order. An unparseable
			// archive, an archive without signatures, or a missing package all give false.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static DownloadApk getInstance() {
		if (downloadApk == null) {
			downloadApk = new DownloadApk();
		}
		return downloadApk;
	}

	public boolean install(Context context, String apkAbsolutePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(apkAbsolutePath);
		boolean success = false;
		// Requires a non-empty, existing regular file; otherwise no activity starts and false is
		// returned.
		if (apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()) {
			intent.setDataAndType(Uri.parse("file://" + apkAbsolutePath), "application/vnd.android.package-archive");
			// NEW_TASK lets a context that is not an Activity, such as the receiver's, start the
			// installer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			success = true;
		}
		return success;
	}

	public void downloadApk(Context context, String url, String title, String description) {
		// A null manager means no download is active, so the receiver is registered here. It
		// unregisters itself after the matching completion.
		if (dm == null) {
			dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			context.registerReceiver(mBr, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} else {
			if (downloadId != 0) {
				SuperToastUtils.showShort(context, "安装包正在下载中，请稍后");
				return;
			}
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDescription(description);
		request.setMimeType("application/vnd.android.package-archive");

		request.setShowRunningNotification(true);

		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

		// The download may run over mobile data or Wi-Fi, but not while roaming.
		request.setAllowedOverRoaming(false);

		String apkDir = PathUtil.newInstace(context).getVersionDir();
		String apkName = MApplication.domain + "_JobHelper" + ".apk";
		File apkFile = new File(apkDir, apkName);
		apkAbsPath = apkFile.getAbsolutePath();

		request.setDestinationInExternalPublicDir(apkDir, apkName);

		downloadId = dm.enqueue(request);

	}

}
