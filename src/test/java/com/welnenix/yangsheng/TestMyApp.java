package com.welnenix.yangsheng;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.HttpSessionRequest;

/**
 * The device the tests run the app on (Robolectric uses this in place of MyApp): its SD card is
 * mounted, the local server is up before the app starts, and the shop module starts anew.
 */
public class TestMyApp extends MyApp {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One SD card for the whole run, as a device has one: the app keeps paths on it in
		// static fields set when their classes load, i.e. in whichever test that was.
		ShadowEnvironment.setExternalStorageDirectory(sdCard());
		Screens.server();
		// Each test's app is a new process: the shop module a test before set up (its request
		// queue, session and the receiver on that test's app) is gone.
		ShopModule old = ReflectionHelpers.getStaticField(ShopModule.class, "instance");
		if (old != null && old.getRequestQueue() != null) {
			old.getRequestQueue().stop();
		}
		ReflectionHelpers.setStaticField(ShopModule.class, "instance", null);
		ShopModule.BASE_URL = "";
		HttpSessionRequest.clear();
		// nor has it a tap before, which the double-tap guard would measure on this test's clock
		ReflectionHelpers.setStaticField(com.welnenix.yangsheng.util.ButtonUtil.class, "sLastClickTime", 0L);
		ReflectionHelpers.setStaticField(com.welnenix.yangsheng.util.ButtonUtil.class, "sLastClickTime2", 0L);
		super.onCreate();
	}

	private static java.nio.file.Path sSdCard;

	private static synchronized java.nio.file.Path sdCard() {
		if (sSdCard == null) {
			try {
				sSdCard = java.nio.file.Files.createTempDirectory("sdcard");
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sSdCard;
	}
}
