package com.welnenix.yangsheng.util;

import android.util.Log;

/**
 * Wrapper around android.util.Log. Messages without a tag go under ConfigUtil.LOG_TAG. Debug and
 * info messages are written only while ConfigUtil.DEBUG is on; warnings and errors always are.
 * A null message is logged as "null" instead of making Log throw.
 */
public final class MyLog {

	private MyLog() {
	}

	public static void log(String msg) {
		if (ConfigUtil.DEBUG) {
			Log.d(ConfigUtil.LOG_TAG, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		if (ConfigUtil.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logd(String tag, String msg) {
		if (ConfigUtil.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logi(String tag, String msg) {
		if (ConfigUtil.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void logw(String msg) {
		Log.w(ConfigUtil.LOG_TAG, String.valueOf(msg));
	}

	public static void logw(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void loge(String msg) {
		Log.e(ConfigUtil.LOG_TAG, String.valueOf(msg));
	}

	public static void logException(Exception e) {
		Log.e(ConfigUtil.LOG_TAG, String.valueOf(e), e);
	}
}
