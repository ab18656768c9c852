/*
 * Another public way into DownloadStub's constructor, with no behavior of its own.
 */
package com.valmefen.jobexpress.download;

import android.content.Context;

public class VideoDownload extends DownloadStub {
	
	public VideoDownload(Context context,DownloadListener listener,DownloadInfo info){
		super(context,listener,info);
	}
	
}
