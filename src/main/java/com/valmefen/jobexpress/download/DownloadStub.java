/*
 * Starts one DownloadManager download per key, or reports on the one already started, and passes
 * its status to a DownloadListener. execute calls download, which looks up the info's download key
 * in the default SharedPreferences. With no entry, it builds and enqueues a request and saves the
 * returned id under that key. With an entry, it queries that id's status at once. A completion
 * receiver matches broadcasts against the saved id and then queries too. Only a failed status
 * removes the saved id, so only after a failure does the next execute enqueue again.
 */
package com.valmefen.jobexpress.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.valmefen.jobexpress.util.FileUtil;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.SystemUtil;

public class DownloadStub {
	private static final String TAG = "DownloadStub";

	private SharedPreferences prefs;
	private Context context;
	private DownloadManager manager;
	private DownloadListener listener;
	private DownloadInfo info;
	/**
	 * Stops execute from registering the same receiver twice; reset when the matching completion
	 * broadcast unregisters it.
	 */
	private boolean registered;//下载完成的接收器是否已注册

	/**
	 * Private, so subclasses must use the protected constructor that supplies context, listener
	 * and info.
	 */
	private DownloadStub(){}
	
	protected DownloadStub(Context context,DownloadListener listener,DownloadInfo info){
		this.context = context;
		this.listener = listener;
		this.info = info;
		init();
	}
	
	/**
	 * Runs inside the constructor, so prefs and manager are ready before execute is first called.
	 */
	private void init(){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	public void execute(){
		download();
	}
	
	@TargetApi(11)
	private void download(){
		if(!prefs.contains(info.getDownloadKey())){
			Uri resource = Uri.parse(info.getUrl());
			DownloadManager.Request request = new DownloadManager.Request(resource);
			// Allows both mobile data and Wi-Fi, but never while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The MIME type comes from the URL's extension: a URL ending in .zip yields zip, which
			// the map turns into its registered type.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(info.getUrl()));
			request.setMimeType(mimeString);
			// On API 11 and up the info's visibility value is passed through unchanged. Below
			// that, only the running notification can be toggled: on for 0, off for any other
			// value.
			if(Integer.parseInt(SystemUtil.getInstance().getSdkVers()) 
					>= 11){
				request.setNotificationVisibility(info.getNotificationVis());
			}else{
				if(info.getNotificationVis()==0){
					request.setShowRunningNotification(true);
				}else{
					request.setShowRunningNotification(false);
				}
			}
			// The request is enqueued only when the target folder check passes; otherwise no id is
			// stored and the key stays absent.
			if(FileUtil.newInstace(context).isFolderExist(info.getTargetDir())){
				request.setDestinationInExternalPublicDir(info.getTargetDir(), info.getFileName());
				request.setTitle(info.getTitle());
				request.setDescription(info.getDesc());
				LoggerUtil.LogW(TAG, "DownloadManger开始下载："+
						"\n"+"文件名称："+info.getFileName()+
						"\n"+"下载路径："+info.getUrl()+
						"\n"+"存储目录："+info.getTargetDir());
				long id = manager.enqueue(request);
				// With the id saved under the key, later calls query this download instead of
				// starting another.
				prefs.edit().putLong(info.getDownloadKey(), id).commit();
			}
		}else{
			queryDownloadStatus(prefs.getLong(info.getDownloadKey(), -1));
		}
		// Registration happens after either branch, so a download that was already running also
		// reaches the listener when its completion broadcast arrives.
		if(!registered){
			registered = true;
			context.registerReceiver(receiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoggerUtil.LogI(TAG, "下载完成");
			long finishDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(finishDownloadId != prefs.getLong(info.getDownloadKey(), -1)){//其他下载任务
				return;
			}
			// Clearing the flag before unregistering lets the next execute register the receiver
			// again.
			registered = false;
			DownloadStub.this.context.unregisterReceiver(this);
			queryDownloadStatus(finishDownloadId);
		}
	};
	
	private void queryDownloadStatus(long downloadId){
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = manager.query(query);
		// An id the manager no longer knows gives an empty cursor, and then no callback fires.
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				listener.paused();
				break;
			case DownloadManager.STATUS_PENDING:
				listener.pending();
				break;
			case DownloadManager.STATUS_RUNNING:
				listener.running();
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				listener.success();
				break;
			// Failure also drops the download from the manager and clears the saved key, so the
			// next execute starts a fresh request.
			case DownloadManager.STATUS_FAILED:
				listener.failed();
				manager.remove(prefs.getLong(info.getDownloadKey(), 0));
				prefs.edit().remove(info.getDownloadKey()).commit();
				break;
			}
		}
	}
}
