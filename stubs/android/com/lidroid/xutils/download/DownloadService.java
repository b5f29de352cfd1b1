// Stand-in for the DownloadService of xUtils 2's sample app: only the shared DownloadManager.
package com.lidroid.xutils.download;

import android.content.Context;

public class DownloadService {
	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context appCtx) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(appCtx);
		}
		return downloadManager;
	}
}
