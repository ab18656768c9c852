/*
 * Adds nothing to DownloadStub; it only makes the protected constructor public.
 */
package com.valmefen.jobexpress.download;

import android.content.Context;

public class VersionDownload extends DownloadStub {

	public VersionDownload(Context context, DownloadListener listener,
			DownloadInfo info) {
		super(context, listener, info);
	}

}
