/*
 * Captures the default display's pixel width and height through the activity's window manager
 * once, at construction. Later rotation or resizing does not change the stored values.
 */
package com.welnenix.yangsheng.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, read once when made.
 */
public class ScreenInfo {

	private int mWidth;
	private int mHeight;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
