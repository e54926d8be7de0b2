/*
 * Stand-in for LogUtils of the Alipay SDK (com.alipay.sdk.util), which is not available to this build:
 * writes a debug line to the Android log.
 */
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
