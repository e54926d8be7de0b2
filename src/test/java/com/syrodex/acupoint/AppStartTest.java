package com.syrodex.acupoint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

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

	/** The yangsheng pages' own launcher entry: its splash leads to their main screen. */
	@Test
	public void yangshengLauncherLeadsToItsMainScreen() throws Exception {
		Screens.server();
		Activity splash = Screens.start(com.welnenix.yangsheng.activity.SplashActivity.class,
				launcher(com.welnenix.yangsheng.activity.SplashActivity.class));
		print(splash);
		ShadowLooper.idleMainLooper(640, java.util.concurrent.TimeUnit.MILLISECONDS);
		Activity main = Screens.follow(splash);
		assertEquals(com.welnenix.yangsheng.activity.MainActivity.class, main.getClass());
		print(main);
	}

	/** The intent of the launcher entry the manifest gives the screen, as a home screen lists it. */
	public static Intent launcher(Class<? extends Activity> screen) {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (entry.activityInfo.name.equals(screen.getName())) {
				System.out.println("== launcher entry " + entry.loadLabel(app.getPackageManager()));
				return new Intent(main).setClassName(app, screen.getName());
			}
		}
		throw new AssertionError("no launcher entry for " + screen.getName());
	}

	public static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		System.out.print(Screens.texts(activity));
	}
}
