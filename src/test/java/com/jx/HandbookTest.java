package com.jx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.jx.guide.SplashActivity;
import com.jx.recipels.RecipelAdapter;
import com.other.acupointEx.AboutActivity;
import com.syrodex.acupoint.AppStartTest;
import com.syrodex.acupoint.ServiceCentreActivity;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.service.WebResService;

/**
 * The moxibustion handbook (jobs C1-C9): the jx start downloads the data file from the local
 * server, and the Discover tab's entry (HaLogo) browses it through the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HandbookTest {

	/** The data factory is one per process: release it so the next test opens its own. */
	@After
	public void release() {
		HaApp app = (HaApp) RuntimeEnvironment.getApplication();
		app.getDataFactory(null, false);
		app.releaseDataFactory();
	}

	/**
	 * C1: the handbook's launcher entry starts the jx start, which offers the missing data file,
	 * downloads it and builds the pages. Run alone, it prints each screen with its texts.
	 */
	@Test
	public void jxStartDownloadsTheDataFile() throws Exception {
		new File(HAConfigUtil.AJZBB_DATA_FILEPATH).delete();
		new File(HAConfigUtil.AJZBB_DATA_ETAGPATH).delete();
		Activity splash = Screens.start(SplashActivity.class, AppStartTest.launcher(SplashActivity.class));
		AppStartTest.print(splash);
		Activity guide = Screens.follow(splash);
		AppStartTest.print(guide);
		ViewPager pages = (ViewPager) guide.findViewById(com.syrodex.acupoint.R.id.guidePages);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		View enter = null;
		for (int i = 0; enter == null && i < pages.getChildCount(); i++) {
			enter = pages.getChildAt(i).findViewById(com.syrodex.acupoint.R.id.enter_imageButton);
		}
		enter.performClick();
		final Activity main = Screens.follow(guide);
		assertEquals(MainActivity.class, main.getClass());

		dialog("亲，您需要下载数据").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "数据下载成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String etag = new JSONObject(WebResService.getAjzbbFileInfo()).getJSONObject("file").getString("etag");
		assertEquals(etag, com.jx.util.ETagUtil.getETag());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View grid = main.findViewById(R.id.gridview);
				return grid != null && ((AdapterView<?>) grid).getCount() == 3;
			}
		});
		AppStartTest.print(main);
	}

	/** C1: a stored file is offered again only when the server's tag differs; declining keeps it. */
	@Test
	public void dataUpdateIsOfferedOnlyForAnotherTag() throws Exception {
		data();
		String etag = new JSONObject(WebResService.getAjzbbFileInfo()).getJSONObject("file").getString("etag");
		com.jx.util.ETagUtil.saveETag(etag);
		final Activity same = Screens.start(MainActivity.class, new Intent());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return same.findViewById(R.id.loadingbar).getVisibility() == View.GONE;
			}
		});
		assertNull(find("亲"));

		com.jx.util.ETagUtil.saveETag("old");
		Activity main = Screens.start(MainActivity.class, new Intent());
		dialog("亲，有数据更新哦").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());
		assertEquals("old", com.jx.util.ETagUtil.getETag());
	}

	/** C2: without the data file HaLogo has the resources prepared; that fails with a notice. */
	@Test
	public void logoWithoutDataFileAsksForTheResources() throws Exception {
		new File(HAConfigUtil.AJZBB_DATA_FILEPATH).delete();
		Activity logo = Screens.start(HaLogo.class, new Intent());
		Activity comb = Screens.follow(logo);
		assertEquals(HaResouceComb.class, comb.getClass());
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(comb.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(comb).getResultCode());
		assertEquals(comb.getString(com.other.jx.R.string.combresouce_lost), ShadowToast.getTextOfLatestToast());
		Screens.returnResult(comb, logo);
		assertEquals(0, ((AdapterView<?>) logo.findViewById(com.other.jx.R.id.list_km_lv)).getCount());
	}

	/**
	 * C2: the entry's news tip shows once the server has news not yet read (the device app's
	 * mode checks none), and its status bar opens the expectations and the common knowledge.
	 */
	@Test
	public void logoShowsTheNewsTipAndItsStatusBarOpensTheExtras() throws Exception {
		data();
		Activity device = Screens.start(HaLogo.class, new Intent().putExtra(HaLogo.mRunMode, HaApp.MODE_FROM_JJIUADVISOR));
		assertEquals(View.INVISIBLE, device.findViewById(com.other.jx.R.id.newstag).getVisibility());

		com.other.utils.WebDatasCache.getInstance(RuntimeEnvironment.getApplication()).setCacheDataInt("latest_news_no", 0);
		Activity logo = Screens.start(HaLogo.class, new Intent());
		Screens.waitFor(() -> logo.findViewById(com.other.jx.R.id.newstag).getVisibility() == View.VISIBLE);
		extras(logo, logo.findViewById(com.other.jx.R.id.extr_bar));
	}

	/** C2: the jx start's body part page has the same news tip and status bar. */
	@Test
	public void partPageShowsTheNewsTipAndItsStatusBarOpensTheExtras() throws Exception {
		data();
		com.jx.util.ETagUtil.saveETag(new JSONObject(WebResService.getAjzbbFileInfo()).getJSONObject("file").getString("etag"));
		com.other.utils.WebDatasCache.getInstance(RuntimeEnvironment.getApplication()).setCacheDataInt("latest_news_no", 0);
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View part = null;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			part = f instanceof com.jx.fragment.HalogoFragment ? f.getView() : part;
		}
		View tag = part.findViewById(com.other.jx.R.id.newstag);
		Screens.waitFor(() -> tag.getVisibility() == View.VISIBLE);
		extras(main, part.findViewById(com.other.jx.R.id.extr_bar));
	}

	/** Taps the left and the right button of a status bar: HaExtrBrowser opens on view 0, then 1. */
	static void extras(Activity screen, View bar) throws Exception {
		for (int i = 0; i < 2; i++) {
			((android.view.ViewGroup) bar).getChildAt(1 + i).performClick();
			Activity extr = Screens.follow(screen);
			assertEquals(HaExtrBrowser.class, extr.getClass());
			assertEquals(i, extr.getIntent().getIntExtra("com.jx.healthaadvisor.extraStr", -1));
			System.out.print(Screens.texts(extr));
		}
	}

	/** C3: a body part of the Discover entry lists its treatments, one opens with its sections. */
	@Test
	public void bodyPartLeadsToTreatment() throws Exception {
		data();
		Activity logo = Screens.start(HaLogo.class, new Intent());
		key(logo.findViewById(com.other.jx.R.id.bw_tv), 2);
		Activity bw = Screens.follow(logo);
		assertEquals("咳嗽\n", grid(bw, com.other.jx.R.id.list_bwbrowser_lv));
		key(bw.findViewById(com.other.jx.R.id.bwbrowser_tv), 3);
		assertEquals("胃痛\n痛经\n小儿腹泻\n", grid(bw, com.other.jx.R.id.list_bwbrowser_lv));
		click(bw, com.other.jx.R.id.list_bwbrowser_lv, 1);
		Activity item = Screens.follow(bw);
		assertEquals("痛经", text(item, com.other.jx.R.id.title_text));
		assertTrue(Screens.texts(item).contains("【概述】\n【症状】\n【艾灸取穴】\n【典型案例】\n"));
		click(item, com.other.jx.R.id.detail_lv, 0);
		assertTrue(Screens.texts(item).contains("痛经是经期前后小腹疼痛。"));
	}

	/** C4: a subject opens the directory browser; its breadcrumb leads back to all subjects. */
	@Test
	public void subjectLeadsToTreatment() throws Exception {
		data();
		Activity logo = Screens.start(HaLogo.class, new Intent());
		click(logo, com.other.jx.R.id.list_km_lv, 1);
		Activity km = Screens.follow(logo);
		assertEquals("痛经\n", grid(km, com.other.jx.R.id.list_dir));
		key(km.findViewById(com.other.jx.R.id.hist_dir), 0);
		assertEquals("内科疾病\n妇科疾病\n儿科疾病\n保健调理\n", grid(km, com.other.jx.R.id.list_dir));
		click(km, com.other.jx.R.id.list_dir, 0);
		click(km, com.other.jx.R.id.list_dir, 2);
		assertEquals("胃痛", text(Screens.follow(km), com.other.jx.R.id.title_text));
	}

	/** C5: the launch bar's first entry lists its treatments; an example shows text and picture. */
	@Test
	public void launchBarAndExamplesOpenTheExtras() throws Exception {
		data();
		Activity logo = Screens.start(HaLogo.class, new Intent());
		touch(logo.findViewById(com.other.jx.R.id.logo_bar));
		Activity single = Screens.follow(logo);
		assertEquals("感冒\n咳嗽\n", grid(single, com.other.jx.R.id.abouts_dir_con));
		click(single, com.other.jx.R.id.abouts_dir_con, 1);
		assertEquals("咳嗽", text(Screens.follow(single), com.other.jx.R.id.title_text));

		logo.findViewById(com.other.jx.R.id.logo_example_btn).performClick();
		Activity examples = Screens.follow(logo);
		click(examples, com.other.jx.R.id.abouts_dir_con, 1);
		Activity example = Screens.follow(examples);
		assertEquals("艾灸缓解痛经", text(example, com.other.jx.R.id.title_text));
		assertTrue(text(example, com.other.jx.R.id.extritem_tv).startsWith("王女士"));
		assertNotNull(((android.widget.ImageView) example.findViewById(com.other.jx.R.id.extritem_iv)).getDrawable());
	}

	/** C6: a keyword finds its treatment, nothing found says so; an opened one is recent until cleared. */
	@Test
	public void searchAndRecentlyViewed() throws Exception {
		data();
		Activity logo = Screens.start(HaLogo.class, new Intent());
		((TextView) logo.findViewById(com.other.jx.R.id.search_edit)).setText("腹痛");
		logo.findViewById(com.other.jx.R.id.search_btn).performClick();
		Activity search = Screens.follow(logo);
		assertEquals("痛经\n", grid(search, com.other.jx.R.id.sebrowser_lv));
		((TextView) search.findViewById(com.other.jx.R.id.sebrowser_seedit)).setText("头晕");
		search.findViewById(com.other.jx.R.id.sebrowser_sebtn).performClick();
		assertEquals(View.VISIBLE, search.findViewById(com.other.jx.R.id.noSearchResults).getVisibility());
		// A word found after one that is not.
		((TextView) search.findViewById(com.other.jx.R.id.sebrowser_seedit)).setText("头晕 痛经");
		search.findViewById(com.other.jx.R.id.sebrowser_sebtn).performClick();
		assertEquals("痛经\n", grid(search, com.other.jx.R.id.sebrowser_lv));
		((TextView) search.findViewById(com.other.jx.R.id.sebrowser_seedit)).setText("感冒 鼻塞");
		search.findViewById(com.other.jx.R.id.sebrowser_sebtn).performClick();
		click(search, com.other.jx.R.id.sebrowser_lv, 0);
		Screens.follow(search);

		logo.findViewById(com.other.jx.R.id.recent_btn).performClick();
		Activity recent = Screens.follow(logo);
		assertEquals("感冒\n", grid(recent, com.other.jx.R.id.list_rvbrowser_lv));
		recent.findViewById(com.other.jx.R.id.recent_edit_btn).performClick();
		dialog("你确定要清空所有记录吗").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, recent.findViewById(com.other.jx.R.id.noRecentRecords).getVisibility());
	}

	/** C7: from the device app (mode 1) a treatment's prescription is saved day by day. */
	@Test
	public void prescriptionIsSaved() throws Exception {
		data();
		HaApp app = (HaApp) RuntimeEnvironment.getApplication();
		Intent intent = new Intent().putExtra(HaLogo.mContentIndex, 1).putExtra(HaLogo.mContentName, "感冒");
		Activity plain = Screens.start(HaItemContent.class, intent);
		assertEquals(View.GONE, plain.findViewById(com.other.jx.R.id.detail_slbtn).getVisibility());
		app.setMode(HaApp.MODE_FROM_JJIUADVISOR);
		try {
			Activity item = Screens.start(HaItemContent.class, intent);
			item.findViewById(com.other.jx.R.id.detail_slbtn).performClick();
		} finally {
			app.setMode(HaApp.MODE_FROM_LAUNCHER);
		}
		RecipelAdapter recipels = new RecipelAdapter(app);
		assertEquals("感冒", recipels.getAllRecipelName().get(0).getName());
		assertEquals(1, recipels.getAllRecipelName().get(0).getIndex());
		assertEquals(3, recipels.getAllRecInRecipelCount("感冒"));
	}

	/** C8: the about button shows the bundled menus and the first entry's text. */
	@Test
	public void aboutShowsTheBundledPages() throws Exception {
		data();
		Activity logo = Screens.start(HaLogo.class, new Intent());
		logo.findViewById(com.other.jx.R.id.logo_about_btn).performClick();
		Activity about = Screens.follow(logo);
		assertEquals(AboutActivity.class, about.getClass());
		String texts = Screens.texts(about);
		assertTrue(texts, texts.contains("软件介绍\n产品介绍\n联系我们\n"));
		assertTrue(texts, texts.contains("按部位、按科目查找常见病症的艾灸方法"));
	}

	/** C9: the jx start's more button opens the hub, whose entries open their screens. */
	@Test
	public void moreHubOpensItsScreens() throws Exception {
		data();
		Activity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.more).performClick();
		Activity more = Screens.follow(main);
		assertEquals(MoreActivity.class, more.getClass());
		assertEquals(5, ((AdapterView<?>) more.findViewById(R.id.gridview)).getCount());
		click(more, R.id.gridview, 4);
		assertEquals(ServiceCentreActivity.class, Screens.follow(more).getClass());
		main.findViewById(R.id.mine).performClick();
		assertEquals(PersonalActivity.class, Screens.follow(main).getClass());
	}

	/** Puts the server's data file where the app keeps it, as C1 does. */
	static void data() throws Exception {
		JSONObject file = new JSONObject(WebResService.getAjzbbFileInfo()).getJSONObject("file");
		File out = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
		out.getParentFile().mkdirs();
		InputStream in = new URL(file.getString("url")).openStream();
		Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
	}

	static AlertDialog find(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()) {
				CharSequence m = Shadows.shadowOf((AlertDialog) d).getMessage();
				if (m != null && m.toString().startsWith(message)) {
					return (AlertDialog) d;
				}
			}
		}
		return null;
	}

	static AlertDialog dialog(final String message) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(message) != null;
			}
		});
		return find(message);
	}

	/** Chooses a node of a HaClickTextView as its enter key does. */
	static void key(View view, int index) {
		((HaClickTextView) view).setCurrNodeIndex(index);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	/** A tap at the top left corner (the first entry of a launch bar). */
	static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2, 2, 0));
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity activity, int id, int position) {
		((AdapterView<?>) activity.findViewById(id)).performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** The names an adapter view shows, one a line. */
	static String grid(Activity activity, int id) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View v = view.getAdapter().getView(i, null, view);
			out.append(((TextView) v).getText()).append('\n');
		}
		return out.toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
