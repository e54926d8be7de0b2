package com.welnenix.yangsheng;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import com.syrodex.acupoint.Screens;

/**
 * The device the tests run the app on (Robolectric uses this in place of MyApp): its SD card is
 * mounted and the local server is up before the app starts.
 */
public class TestMyApp extends MyApp {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.server();
		super.onCreate();
	}
}
