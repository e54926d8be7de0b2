package com.welnenix.yangsheng.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a tap counts as "too fast" when it comes within
 * MIN_CLICK_INTERVAL of the previous tap on the same key. The two methods keep separate state,
 * one keyed by view id and one by a row tag.
 */
public class ButtonUtil {

	private static final long MIN_CLICK_INTERVAL = 1000;

	private static long sLastClickTime = 0;
	private static int sLastViewId = 0;

	private static long sLastClickTime2 = 0;
	private static int sLastTagId = 0;

	public static synchronized boolean isFastDoubleClick(int viewId) {
		long now = SystemClock.elapsedRealtime();
		boolean fast = viewId == sLastViewId && sLastClickTime != 0
				&& now - sLastClickTime < MIN_CLICK_INTERVAL;
		sLastViewId = viewId;
		sLastClickTime = now;
		return fast;
	}

	public static synchronized boolean isFastDoubleClick2(int tagId) {
		long now = SystemClock.elapsedRealtime();
		boolean fast = tagId == sLastTagId && sLastClickTime2 != 0
				&& now - sLastClickTime2 < MIN_CLICK_INTERVAL;
		sLastTagId = tagId;
		sLastClickTime2 = now;
		return fast;
	}
}
