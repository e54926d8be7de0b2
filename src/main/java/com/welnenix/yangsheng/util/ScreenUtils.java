package com.welnenix.yangsheng.util;

import android.app.Activity;

import com.welnenix.yangsheng.dialog.ScreenInfo;

/**
 * The screen size in pixels under the names the acupoint module uses.
 */
public class ScreenUtils extends ScreenInfo {

	public ScreenUtils(Activity activity) {
		super(activity);
	}

	public int getwidth() {
		return getWidth();
	}

	public int getHight() {
		return getHeight();
	}
}
