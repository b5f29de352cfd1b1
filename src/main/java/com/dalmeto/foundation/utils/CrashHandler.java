/*
 * Process-wide singleton that logs each uncaught exception's stack trace, then passes it to
 * whichever handler was installed before init.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常: 记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance;
	private Thread.UncaughtExceptionHandler mDefault;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null)
			mInstance = new CrashHandler();
		return mInstance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler cur = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps mDefault from pointing back at this handler, which
		// would make uncaughtException call itself forever.
		if (cur != this) {
			mDefault = cur;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", Log.getStackTraceString(ex));
		if (mDefault != null)
			mDefault.uncaughtException(thread, ex);
	}
}
