package com.common.base.log;

import android.util.Log;

/**
 * Logs an exception caught in a UI callback, under the place it was caught.
 */
public class ExceptionLogger {

	private static final String TAG = "ExceptionLogger";

	public static void log(String where, Exception e) {
		Log.e(TAG, where + e, e);
	}
}
