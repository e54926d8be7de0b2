/*
 * Relaunches the MainActivity splash after a @Before step has walked through the guide once, so
 * each test sees a later start. A first launch fetches the server's startup advert into a file
 * under DownLoadImage.mPath while it waits, then asks for the main tabs. Launches after that show
 * the advert, whose click opens AdvertActivity, or ProductDetailsActivity for a product link.
 * Tests that change the advert's link_url in the shared server data restore it in finally.
 */
package com.syrodex.acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.welnenix.yangsheng.shop.ProductDetailsActivity;

/** A1, A2: the splash of a later start, with and without the startup advert of the server. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The saved advert picture, and a launch made once it exists is expected to show the advert.
	 */
	private final File adImage = new File(DownLoadImage.mPath + "jlxwad");

	@Before
	public void guideSeenOnce() throws Exception {
		// Deleting it means each test's first launch starts without a saved picture.
		adImage.delete();
		Activity guide = Screens.follow(launch());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// Only pages the pager has built have views, so it moves to the last page and taps any
		// enter button found among its children.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View enter = pages.getChildAt(i).findViewById(R.id.enter_imageButton);
			if (enter != null) {
				enter.performClick();
			}
		}
		// Consumes the start the guide asked for, so it is not taken for a test's next start.
		shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void laterStartsFetchTheAdvertShowItAndOpenItsPage() throws Exception {
		// no guide this time; the splash fetches the advert while it waits
		Activity splash = launch();
		assertTrue(Screens.texts(splash).contains(app.getString(R.string.app_name)));
		// Both must hold, since either the request for the next screen or the saved picture may
		// come first.
		Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && adImage.exists());
		assertEquals(NewMainActivity.class.getName(), next(splash));

		Activity adSplash = launch();
		// The second launch finds the saved picture and shows it in image_bg_ad.
		assertNotNull(((ImageView) adSplash.findViewById(R.id.image_bg_ad)).getDrawable());
		adSplash.findViewById(R.id.image_bg_ad).performClick();
		Activity advert = Screens.follow(adSplash);
		assertEquals(AdvertActivity.class, advert.getClass());
		assertTrue(Screens.texts(advert).contains("艾灸养生"));
		// The advert page must load the local server's form of the advert's link.
		assertEquals(Screens.server().local("http://www.vendor.example/web/aboutus/"),
				shadowOf(advert.<android.webkit.WebView>findViewById(R.id.web_advert)).getLastLoadedUrl());
		// back leaves the advert for the main tabs
		advert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(NewMainActivity.class.getName(), next(advert));
	}

	@Test
	public void skipAndBackEndTheWaitAndAProductAdvertOpensTheProduct() throws Exception {
		JSONObject ad = Screens.server().data().getJSONArray("startup_ads").getJSONObject(0);
		String link = ad.getString("link_url");
		try {
			// A goods link with type=app and an id makes this a product advert.
			ad.put("link_url", "http://www.vendor.example/goods.php?type=app&id=12");
			Activity splash = launch();
			Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && adImage.exists());
			next(splash);

			// skip opens the main tabs at once, and only once
			Activity adSplash = launch();
			adSplash.findViewById(R.id.btn_skip).performClick();
			assertEquals(NewMainActivity.class.getName(), next(adSplash));
			// Sleeping 3.3 s past the skip shows that no second start of the main tabs was left
			// pending.
			Thread.sleep(3300);
			assertNull(shadowOf(adSplash).getNextStartedActivity());

			// back leaves the app from the splash
			Activity backed = launch();
			backed.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(backed.isFinishing());

			Activity product = launch();
			product.findViewById(R.id.image_bg_ad).performClick();
			Intent details = shadowOf(product).getNextStartedActivity();
			assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
			// The product screen gets startMode 1001, and 0 is the default read when the extra is
			// missing.
			assertEquals(1001, details.getIntExtra("startMode", 0));
			Thread.sleep(3300);
			// The splash finished by back must not start anything later either.
			assertNull(shadowOf(backed).getNextStartedActivity());
		} finally {
			ad.put("link_url", link);
		}
	}

	@Test
	public void aProductAdvertWithoutAProductStillLeadsToTheMainTabs() throws Exception {
		JSONObject ad = Screens.server().data().getJSONArray("startup_ads").getJSONObject(0);
		String link = ad.getString("link_url");
		try {
			// Without an id the product link has no product, and the click must still reach
			// NewMainActivity, so the test waits for the start rather than checking at once.
			ad.put("link_url", "http://www.vendor.example/goods.php?type=app");
			Activity splash = launch();
			Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && adImage.exists());
			next(splash);

			Activity adSplash = launch();
			adSplash.findViewById(R.id.image_bg_ad).performClick();
			Screens.waitFor(() -> shadowOf(adSplash).peekNextStartedActivity() != null);
			assertEquals(NewMainActivity.class.getName(), next(adSplash));
		} finally {
			ad.put("link_url", link);
		}
	}

	private Activity launch() {
		// Each launch uses the manifest's launch intent, as a home screen starts the app.
		return Screens.start(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static String next(Activity from) {
		// Consumes the next started intent, so a later call sees the one after it, and it throws
		// if there is none.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
