/*
 * Background task that empties the app's file directory by depth-first deletion: children go
 * before their parent, and the top directory itself is kept.
 */
package com.dalmeto.foundation.utils;

import android.os.AsyncTask;

import com.garvarel.client.application.MyApplication;

import java.io.File;

/**
 * 清除本应用目录下的旧文件(如旧版本下载的安装包)。参数为应用名, 仅作标识。
 */
public class ClearAppFileTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		MyApplication app = MyApplication.getInstance();
		if (app != null)
			delete(new File(CommonUtil.getCurProjectDir(app)), false);
		return null;
	}

	private void delete(File f, boolean self) {
		// listFiles gives null for plain files, so recursion stops at the leaves.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c, true);
		if (self)
			f.delete();
	}
}
