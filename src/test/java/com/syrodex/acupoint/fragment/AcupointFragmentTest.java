/*
 * Drives tab 0 of the main screen against the local server's meridian data. Setup starts
 * NewMainActivity and waits for its meridian blocks. Each test then taps views, follows the
 * screens they start, and checks the intent extras, toasts, dialogs and window attributes that
 * result. The search helper types into the search box and presses its button, and find walks a
 * view tree for a label prefix.
 */
package com.syrodex.acupoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.other.acupointEx.JingLuoScrollActivity;
import com.other.acupointEx.XueWeiScrollActivity;
import com.other.acupointEx.YSXActivity;
import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.R;
import com.syrodex.acupoint.Screens;
import com.syrodex.acupoint.SearchActivity;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.util.SettingEntry;
import com.welnenix.yangsheng.view.FloatButton;

/** B1, B4-B7: tab 0 of the main screen on the meridian data of the local server. */
@RunWith(RobolectricTestRunner.class)
public class AcupointFragmentTest {
	private NewMainActivity main;
	/**
	 * Holds the meridian blocks, one child per meridian; tests index child 1, the second meridian.
	 */
	private LinearLayout blocks;

	@Before
	public void openTabZero() throws Exception {
		// The server data must be in place before the activity starts, since the blocks are built
		// from what it loads.
		Screens.meridianData();
		main = Screens.start(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		blocks = (LinearLayout) main.findViewById(R.id.id_llayout_jx);
		// Loading is asynchronous, so setup polls until all three meridian blocks exist.
		Screens.waitFor(() -> blocks.getChildCount() == 3);
	}

	@Test
	public void listsTheMeridiansAndOpensAnAcupointAmongThoseOfItsMeridian() throws Exception {
		ViewGroup block = (ViewGroup) blocks.getChildAt(1);
		assertEquals("手阳明大肠经", block.getTag());
		// Tapping an acupoint label opens the pager over every acupoint of its meridian, not just
		// the one tapped.
		find(block, "合谷").performClick();
		Activity pages = Screens.follow(main);
		assertEquals(XueWeiScrollActivity.class, pages.getClass());
		assertEquals(Arrays.asList("商阳", "合谷", "曲池", "迎香"),
				pages.getIntent().getStringArrayListExtra("post_xwArray"));
		// The pager starts on the tapped point, which is second of the four names passed, so item
		// 1.
		assertEquals(1, ((ViewPager) pages.findViewById(R.id.viewpage)).getCurrentItem());

		// The meridian's own title opens the meridian pager at position 1, the block's index among
		// the three meridians.
		find(block, "手阳明大肠经").performClick();
		Activity meridians = Screens.follow(main);
		assertEquals(JingLuoScrollActivity.class, meridians.getClass());
		assertEquals(1, meridians.getIntent().getIntExtra("clickPosition", -1));
		assertEquals(Arrays.asList("手太阴肺经", "手阳明大肠经", "足阳明胃经"),
				meridians.getIntent().getStringArrayListExtra("post_jlArray"));
	}

	@Test
	public void searchesByNameCodeAndPinyin() throws Exception {
		assertEquals("合谷", search("合谷").getIntent().getStringArrayListExtra("post_xwArray").get(1));
		// A code of letters and digits resolves to a point and opens the pager at that point's
		// position.
		assertEquals(1, search("st36").getIntent().getIntExtra("clickPosition", -1));

		// Pinyin initials open a result list in SearchActivity rather than a point.
		Activity list = search("zs");
		assertEquals(SearchActivity.class, list.getClass());
		ListView results = (ListView) list.findViewById(R.id.lv_result);
		assertEquals("足三里", results.getAdapter().getItem(0));
		// the picked name comes back as the result and the search runs on it
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		// Delivers the picked result back to the main screen, which then searches on it.
		Screens.returnResult(list, main);
		Activity pages = Screens.follow(main);
		assertEquals(XueWeiScrollActivity.class, pages.getClass());
		assertEquals(1, pages.getIntent().getIntExtra("clickPosition", -1));

		// the drop-down offers names by pinyin initials as the user types
		AutoCompleteTextView input = (AutoCompleteTextView) main.findViewById(R.id.id_etext_searchinput);
		input.setText("ts");
		// The adapter filters off the main thread, so poll until suggestions arrive.
		Screens.waitFor(() -> input.getAdapter().getCount() > 0);
		assertEquals("天枢", input.getAdapter().getItem(0));
	}

	@Test
	public void searchMistakesOnlyTellTheUser() throws Exception {
		// Each bad input leaves the user on the main screen with a toast: empty text, digits
		// without code letters, then an unknown code.
		search("");
		assertEquals(main.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());
		search("36");
		assertEquals(main.getString(R.string.input_sttuggstion), ShadowToast.getTextOfLatestToast());
		search("st99");
		assertEquals(main.getString(R.string.no_this_moxi), ShadowToast.getTextOfLatestToast());
		// A known name without data still opens the result list, whose only row is the no-data
		// message.
		Activity list = search("关元");
		assertEquals(main.getString(R.string.no_this_moxi),
				((ListView) list.findViewById(R.id.lv_result)).getAdapter().getItem(0));
	}

	@Test
	public void healthKeepingAcupointsOpenAmongEachOther() throws Exception {
		main.findViewById(R.id.id_btn_ysx).performClick();
		Activity ysx = Screens.follow(main);
		assertEquals(YSXActivity.class, ysx.getClass());
		find((ViewGroup) ysx.findViewById(R.id.id_llayout_ysx), "足三里").performClick();
		Activity pages = Screens.follow(ysx);
		// The tapped point is the last of the ten health-keeping points, so its position is 9.
		assertEquals(9, pages.getIntent().getIntExtra("clickPosition", -1));
		assertEquals(10, pages.getIntent().getStringArrayListExtra("post_xwArray").size());
	}

	@Test
	public void quickPanelSetsTheBrightnessAndJumpsToAMeridian() throws Exception {
		View panel = main.findViewById(R.id.settingLayout);
		assertEquals(View.GONE, panel.getVisibility());
		// The floating button is added straight to the window manager, so it is found among the
		// views the shadow window manager records.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(
				main.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof FloatButton) {
				v.performClick();
			}
		}
		assertEquals(View.VISIBLE, panel.getVisibility());
		((SeekBar) panel.findViewById(R.id.seekBar)).setProgress(25);
		// Progress 25 must give a window brightness of 100/255, about 0.392; the delta allows for
		// float rounding.
		assertEquals(100 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);

		// the host passes its focus on; the fragment then reads where each meridian's block is
		main.onWindowFocusChanged(true);
		final RecyclerView list = (RecyclerView) panel.findViewById(R.id.recyclerView);
		// The recycler binds rows lazily, so poll until the third row exists.
		Screens.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
		TextView third = (TextView) list.findViewHolderForAdapterPosition(2).itemView;
		assertEquals("足阳明胃经", third.getText().toString());
		third.performClick();
		final ScrollView scroll = (ScrollView) main.findViewById(R.id.id_sview_jx);
		final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// the list scrolls down towards the block while it is drawn
		Screens.waitFor(() -> {
			// ScrollView advances a smooth scroll only while drawn, so each poll draws the whole
			// window onto an offscreen canvas.
			main.getWindow().getDecorView().draw(canvas);
			return scroll.getScrollY() > 0;
		});
		// Jumping to a meridian only scrolls; no screen is started.
		assertNull(Screens.follow(main));
	}

	@Test
	public void appHeadShowsTheVersion() throws Exception {
		main.findViewById(R.id.id_iv_apphead).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void theSettingsRowShowsTheAcupointCodes() throws Exception {
		// Starts settings without an intent and taps every row whose text is the show-code string.
		Activity settings = Screens.start(SettingsActivity.class, null);
		ListView rows = (ListView) settings.findViewById(com.welnenix.yangsheng.R.id.setting_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof SettingEntry
					&& ((SettingEntry) row).getTextId() == com.welnenix.yangsheng.R.string.show_code) {
				rows.performItemClick(null, i, i);
			}
		}
		assertEquals(main.getString(R.string.set_code_show_hint), ShadowToast.getTextOfLatestToast());
		// Running setup again builds a new main activity whose labels use the setting.
		openTabZero();
		// With codes shown, a label is the name, a line break and the code in brackets; find
		// matches by prefix, so the name alone still finds it.
		assertEquals("合谷\n(LI4)", ((TextView) find((ViewGroup) blocks.getChildAt(1), "合谷")).getText().toString());
	}

	/** Types into the search box and taps search; returns the screen it opened, if any. */
	private Activity search(String text) throws Exception {
		((TextView) main.findViewById(R.id.id_etext_searchinput)).setText(text);
		main.findViewById(R.id.id_bt_baidu_search).performClick();
		// Returns whatever screen the button asked to start.
		return Screens.follow(main);
	}

	/**
	 * Depth-first search for the first TextView whose text starts with the prefix; null when
	 * nothing in the tree matches.
	 */
	private static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
				return v;
			}
			// A subtree with a match is searched a second time to return it.
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) {
				return find((ViewGroup) v, text);
			}
		}
		return null;
	}
}
