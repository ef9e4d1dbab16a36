package com.zalnetec.coupe.company.app.util;

import android.util.Log;

/**
 * App异常崩溃处理器: logs an uncaught exception, then hands it to the handler that was the default
 * before this one, so the process ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * This is captured when the handler is built, so build it before installing it as the default;
	 * otherwise it would call itself.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
