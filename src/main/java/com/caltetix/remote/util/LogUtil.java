package com.caltetix.remote.util;

import android.util.Log;

/**
 * Log lines under the caller's tag.
 */
public class LogUtil {

	/**
	 * Info and debug lines both go straight to android.util.Log under the caller's tag.
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
