/*
 * Thin wrappers over android.util.Log; logException uses this class's own tag and the exception's
 * text as the message.
 */
package com.yj.util2;

import android.util.Log;

public class LogUtils {
	private static final String TAG = LogUtils.class.getSimpleName();

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	public static void logException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
