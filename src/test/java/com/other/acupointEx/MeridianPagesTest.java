/*
 * Opens tab 0 of NewMainActivity with the meridian data in place before each test. It then taps a
 * text in one of the three blocks to open the paged screen. A page is read by finding its fragment
 * through the tag the ViewPager's fragment adapter gives each position, then walking its views
 * depth first. The tests cover three behaviours. Meridian pages swipe across meridians. Acupoint
 * pages swipe within one meridian, and their "belongs to" row reopens the meridian pages. A page
 * without its picture gains one once the offered download has run.
 */
package com.other.acupointEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.other.utils.BtnFrame;
import com.other.utils.ZoomImageView;
import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.util.ConfigUtil;

/** B2, B3: the meridian and acupoint pages, opened from the list of tab 0. */
@RunWith(RobolectricTestRunner.class)
public class MeridianPagesTest {
	private NewMainActivity main;
	private LinearLayout blocks;

	@Before
	public void openTabZero() throws Exception {
		Screens.meridianData();
		main = Screens.start(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		blocks = (LinearLayout) main.findViewById(com.syrodex.acupoint.R.id.id_llayout_jx);
		// The blocks are built in the background; clicks need all three present.
		Screens.waitFor(() -> blocks.getChildCount() == 3);
	}

	@Test
	public void meridianPagesSwipeBetweenTheMeridians() throws Exception {
		// click only looks at direct TextView children of the block and does nothing when the text
		// is absent, so a missing name fails at the follow below.
		click(blocks.getChildAt(1), "手阳明大肠经");
		FragmentActivity pages = (FragmentActivity) Screens.follow(main);
		assertEquals(JingLuoScrollActivity.class, pages.getClass());
		// The tapped meridian is expected at position 1, the same position that clickPosition
		// reports later.
		String page = page(pages, 1);
		assertTrue(page, page.startsWith("手阳明大肠经\n"));
		assertTrue(page, page.contains("循行") && page.contains("主治") && page.contains("经络图"));

		((ViewPager) pages.findViewById(R.id.viewpage)).setCurrentItem(2);
		// Idling lets the pager create the fragment for the new position before it is read.
		ShadowLooper.idleMainLooper();
		assertTrue(page(pages, 2).startsWith("足阳明胃经\n"));
	}

	@Test
	public void acupointPagesSwipeWithinTheMeridianAndLeadToIt() throws Exception {
		// The acupoint opens at position 1, and swiping to 3 must stay within 手阳明大肠经.
		click(blocks.getChildAt(1), "合谷");
		FragmentActivity pages = (FragmentActivity) Screens.follow(main);
		String page = page(pages, 1);
		assertTrue(page, page.startsWith("合谷(hé gǔ)\n"));
		assertTrue(page, page.contains("手阳明大肠经") && page.contains("定位") && page.contains("图示"));

		((ViewPager) pages.findViewById(R.id.viewpage)).setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		assertTrue(page(pages, 3).startsWith("迎香(yíng xiāng)\n"));

		// the "belongs to" row opens the meridian pages at this acupoint's meridian
		View belongsTo = find(fragmentView(pages, 3), BtnFrame.class);
		((ViewGroup) ((ViewGroup) belongsTo).getChildAt(0)).getChildAt(0).performClick();
		Activity meridians = Screens.follow(pages);
		assertEquals(JingLuoScrollActivity.class, meridians.getClass());
		// Position 1 matches where 手阳明大肠经 sat in the first test's meridian pages.
		assertEquals(1, meridians.getIntent().getIntExtra("clickPosition", -1));
	}

	@Test
	public void aPageWaitsForItsPictureUntilTheDownloadBringsIt() throws Exception {
		// the pictures are not on the device yet; tab 0 has asked whether to fetch them
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The files are removed after the offer appears, so the pages open with no picture on the
		// device.
		for (File f : new File(ConfigUtil.JINGLUO_DATA_PATH + "images").listFiles()) {
			f.delete();
		}
		click(blocks.getChildAt(0), "手太阴肺经");
		final FragmentActivity pages = (FragmentActivity) Screens.follow(main);
		// While the pictures are absent, the page shows no ZoomImageView.
		assertNull(find(fragmentView(pages, 0), ZoomImageView.class));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> {
			// Services are run on every poll so the started download can advance; the open page
			// must then show the picture without being reopened.
			Screens.runServices();
			return find(fragmentView(pages, 0), ZoomImageView.class) != null;
		});
	}

	/**
	 * The tag is "android:switcher:" plus the pager id and position; only fragments the pager has
	 * already created can be found.
	 */
	private static ViewGroup fragmentView(FragmentActivity pages, int position) {
		return (ViewGroup) pages.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position).getView();
	}

	/** The texts of one page, one a line. */
	private static String page(FragmentActivity pages, int position) {
		StringBuilder out = new StringBuilder();
		collect(fragmentView(pages, position), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Blank and whitespace-only texts are skipped, and the rest are trimmed. Depth-first order
		// puts the title first, which is what the startsWith checks rely on.
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			out.append(((TextView) view).getText().toString().trim()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/**
	 * Returns the first match in depth-first order, or null when the tree holds none.
	 */
	private static View find(View view, Class<?> cls) {
		if (cls.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void click(View block, String text) {
		for (int i = 0; i < ((ViewGroup) block).getChildCount(); i++) {
			View v = ((ViewGroup) block).getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
	}
}
