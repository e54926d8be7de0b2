package com.syrodex.acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.other.utils.JingLuoData;

/**
 * The start of the app (job A1/A2): the launcher of the manifest shows the guide on the first
 * start of a version, and its last page leads to the main tabs, whose first tab fetches the
 * meridian data from the server and lists the meridians. Run alone, it prints each screen with
 * its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherLeadsThroughTheGuideToTheMainTabs() throws Exception {
		Screens.noMeridianData();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);

		Activity splash = Screens.start(MainActivity.class, launch);
		print(splash);
		Activity guide = Screens.follow(splash);
		assertEquals(GuideActivity.class, guide.getClass());
		print(guide);

		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		View enter = null;
		for (int i = 0; enter == null && i < pages.getChildCount(); i++) {
			enter = pages.getChildAt(i).findViewById(R.id.enter_imageButton);
		}
		enter.performClick();
		final Activity main = Screens.follow(guide);
		assertEquals(NewMainActivity.class, main.getClass());

		// Tab 0 finds no meridian data on the first start: it fetches it from the server and
		// its reload panel reads it in.
		final View reload = main.findViewById(R.id.rl_reload);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Screens.runServices();
				return JingLuoData.canLoadData() && reload.getVisibility() == View.VISIBLE;
			}
		});
		reload.performClick();
		final LinearLayout blocks = (LinearLayout) main.findViewById(R.id.id_llayout_jx);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return blocks.getChildCount() > 0;
			}
		});
		print(main);
		assertEquals("手太阴肺经", blocks.getChildAt(0).getTag());
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		System.out.print(Screens.texts(activity));
	}
}
