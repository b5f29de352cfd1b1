/*
 * Wraps one shared preferences file named xmldb, reached through one process-wide instance. Reads
 * return the given default when a key is absent. Writes go through apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装, 全局单例
 */
public class XmlDB {
	private static XmlDB mInstance;
	private final Context appContext;
	private final SharedPreferences sp;

	private XmlDB(Context appContext) {
		this.appContext = appContext;
		sp = appContext.getSharedPreferences("xmldb", Context.MODE_PRIVATE);
	}

	public static synchronized XmlDB getInstance(Context context) {
		// Keying on the application context means activities and services passed in all map to one
		// instance, and the singleton holds no activity.
		Context app = context.getApplicationContext();
		// 应用对象变了(如测试中每次新建)则重新取得
		if (mInstance == null || mInstance.appContext != app)
			mInstance = new XmlDB(app);
		return mInstance;
	}

	public String getKeyStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getKeyBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveKey(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void saveKey(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void removeKey(String key) {
		sp.edit().remove(key).apply();
	}
}
