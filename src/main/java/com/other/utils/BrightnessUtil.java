package com.other.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0..255 scale of the system setting.
 */
public class BrightnessUtil {

	/**
	 * The brightness this activity's window uses: its own value when one was set, otherwise the
	 * system setting (255 when that cannot be read).
	 */
	public static int getScreenBrightness(Activity activity) {
		float windowValue = activity.getWindow().getAttributes().screenBrightness;
		if (windowValue >= 0) {
			return Math.round(windowValue * 255);
		}
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * Sets the brightness to base + 2 x progress (progress 0..100, so base 50 gives 50..250) on
	 * the activity's window, and on the system setting when the app may write settings.
	 */
	public static void setBrightnessByProgress(int base, int progress, ContentResolver resolver,
			Activity activity) {
		int value = base + progress * 2;
		if (value < 1) {
			value = 1;
		} else if (value > 255) {
			value = 255;
		}

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value / 255f;
		activity.getWindow().setAttributes(lp);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
			try {
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
			} catch (SecurityException e) {
				// the window brightness above still applies
			}
		}
	}
}
