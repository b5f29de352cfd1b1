// Stand-in for the DownloadManager of xUtils 2's sample app (the app imports it from this package):
// only addNewDownload, which downloads to a file with HttpUtils.download (no download records are kept).
package com.lidroid.xutils.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadManager {
	private final HttpUtils http = new HttpUtils();

	DownloadManager(Context context) {
	}

	// fileName, autoResume and autoRename are accepted and not used: each download starts afresh at target.
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		http.download(url, target, callback);
	}
}
