package com.daltalix.ui.util;

import android.util.Log;

/**
 * Logging of the SDK, over android.util.Log.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void exception(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void logError(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void printException(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}
}
