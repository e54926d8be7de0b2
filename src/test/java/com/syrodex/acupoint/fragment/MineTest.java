/*
 * Exercises the mine page and the screens its grid entries open, against the local server. Tests
 * log in or stay logged out, and seed favourites, collections, pushed messages or scores through
 * the app's own service calls. They then open the page, tap a grid entry, follow the started
 * screen and poll until its asynchronous lists load. Two tests reroute server paths to handlers
 * that block or fail, to check how screens take failed or late replies. The helpers hold the grid
 * tapping, header-adapter unwrapping, dialog confirming and push message building.
 */
package com.syrodex.acupoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.syrodex.acupoint.MineActivity;
import com.syrodex.acupoint.R;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.service.WebService;
import com.syrodex.acupoint.JPushReceiver;
import com.welnenix.yangsheng.activity.AboutAppActivity;
import com.welnenix.yangsheng.activity.LicenceActivity;
import com.welnenix.yangsheng.activity.MessageDetailsActivity;
import com.welnenix.yangsheng.activity.MyCollectionsActivity;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.model.CollectionMode;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SettingEntry;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import localserver.Accounts;
import localserver.LocalServer;

/**
 * The personal centre (area G): the mine page, as AcupointFragment's mine button opens it, and
 * the screens its entries open, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * Positions of the mine page's grid entries, passed to performItemClick as both position and
	 * id; positions not listed are not tapped here.
	 */
	private static final int MESSAGE = 0;
	private static final int COLLECT = 1;
	private static final int POINTS = 3;
	private static final int SETTINGS = 8;
	private static final int FAVORITES = 9;
	private static final int BACKGROUND = 10;
	private static final int EQUIPMENT = 11;

	/**
	 * Each call starts a new mine page, so one opened after a login sees that user.
	 */
	private static MineActivity openMine() {
		return Screens.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
	}

	/** Taps an entry of the mine page and starts the screen it asks for. */
	private static Activity enter(MineActivity mine, int entry) throws Exception {
		// The grid's click starts a screen, so follow returns that screen.
		GridView grid = (GridView) mine.findViewById(R.id.main_grid);
		grid.performItemClick(null, entry, entry);
		return Screens.follow(mine);
	}

	/**
	 * List views with header or footer rows wrap their adapter; counts and items come from the
	 * wrapped one, so headers are not counted.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Logged out, the mine page opens the login, and so do its entries for personal data. */
	@Test
	public void loggedOutEntriesOpenTheLogin() throws Exception {
		MineActivity mine = openMine();
		// Opening the page while logged out starts the login at once.
		assertEquals(LoginActivity.class, Screens.follow(mine).getClass());
		// Once that screen is followed, the favourites entry starts the login again instead of the
		// list.
		assertEquals(LoginActivity.class, enter(mine, FAVORITES).getClass());
		assertEquals(mine.getString(R.string.not_login),
				((TextView) mine.findViewById(R.id.mine_name)).getText().toString());
	}

	/**
	 * G1: the user's favourite lectures and health articles are listed, and the manage mode
	 * deletes an article.
	 */
	@Test
	public void favouritesListAndDelete() throws Exception {
		Screens.login("pw-g1");
		// Favourites are added under the logged-in user before the page opens, so the lists load
		// them from the server.
		WebResService.addLectureFavorite("301", MyApp.sUserInfo.mUsername);
		WebResService.addLectureFavorite("302", MyApp.sUserInfo.mUsername);
		WebService.addInfoFavorite("2");
		WebService.addInfoFavorite("3");
		final Activity favorites = enter(openMine(), FAVORITES);
		ListView lectures = ((com.handmark.pulltorefresh.library.PullToRefreshListView) favorites
				.findViewById(com.welnenix.yangsheng.R.id.lecture_favorites_listview)).getRefreshableView();
		// Lecture favourites show first and load asynchronously, hence the polling.
		Screens.waitFor(() -> rows(lectures).getCount() == 2);
		assertEquals("艾灸入门第二讲：取穴方法",
				((LectureFavoriteItem) rows(lectures).getItem(0)).getmLectureItem().getmTitle());
		// The info button switches the screen to the health articles list.
		favorites.findViewById(com.welnenix.yangsheng.R.id.info_button).performClick();
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) favorites
				.findViewById(com.welnenix.yangsheng.R.id.info_favorites_listview)).getRefreshableView();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 2;
			}
		});
		// The server's order of the two articles is not relied on, so this finds the row of
		// article 3.
		int three = ((InfoFavoriteItem) rows(list).getItem(0)).getInfoId().equals("3") ? 0 : 1;

		// The first manage press enters selection mode, the check box marks the row, and the
		// second press deletes the marked rows.
		favorites.findViewById(com.welnenix.yangsheng.R.id.manage_button).performClick();
		((android.widget.CheckBox) rows(list).getView(three, null, list)
				.findViewById(com.welnenix.yangsheng.R.id.del_sel_cb)).setChecked(true);
		favorites.findViewById(com.welnenix.yangsheng.R.id.manage_button).performClick();
		// The deletion reaches the server asynchronously, so poll its list until one favourite
		// remains.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return WebService.getInfoFavoriteList("test", 0).size() == 1;
			}
		});
		assertEquals("2", WebService.getInfoFavoriteList("test", 0).get(0).getInfoId());
		// The visible list updates after the server.
		Screens.waitFor(() -> rows(list).getCount() == 1);
	}

	/** Confirms the app's own alert dialog (MyAlertDialog) that is showing. */
	private static void confirm() {
		// Presses the positive button of the newest dialog; a dialog without that view makes this
		// throw.
		ShadowDialog.getLatestDialog().findViewById(com.welnenix.yangsheng.R.id.btn_pos).performClick();
	}

	/** G2: a collected question is listed in my collections, and a long press deletes it. */
	@Test
	public void collectionsListAndDelete() throws Exception {
		// The question belongs to another account so that the collector is a separate user.
		Accounts.User asker = Screens.login("pw-g2-asker");
		final QuestionItem q = WebResService.addQuestion(asker.username, "G2 tea for digestion", 0, 0, "0", 1);
		// Logging in again makes the collector the current user before the favourite is added.
		Screens.login("pw-g2");
		WebService.addQuestionFavorite(String.valueOf(q.getId()));
		Activity collections = enter(openMine(), COLLECT);
		final ListView list = (ListView) collections.findViewById(com.welnenix.yangsheng.R.id.list_collection);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(q.getId(), ((CollectionMode) list.getAdapter().getItem(0)).getId());

		// Sends the long press straight through the listener, with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both the server's list and the screen's list must be empty.
				return WebService.getQuestionFavoriteList(0).isEmpty() && list.getAdapter().getCount() == 0;
			}
		});
	}

	/**
	 * G2: my collections left while its lists are still loading take the failed replies that come
	 * later without a crash, and show the collection when opened again.
	 */
	@Test
	public void collectionsLeftWhileLoadingTakeTheLateFailure() throws Exception {
		Accounts.User asker = Screens.login("pw-g2-asker");
		QuestionItem q = WebResService.addQuestion(asker.username, "G2 moxa before sleep", 0, 0, "0", 1);
		Screens.login("pw-g2-left");
		WebService.addQuestionFavorite(String.valueOf(q.getId()));
		MineActivity mine = openMine();
		// Released once the collections screen is destroyed, so held requests answer only
		// afterwards.
		CountDownLatch left = new CountDownLatch(1);
		AtomicInteger held = new AtomicInteger();
		AtomicInteger failed = new AtomicInteger();
		// Counts each request, blocks it until release or ten seconds, then counts and returns a
		// failure.
		localserver.Handler hold = req -> {
			held.incrementAndGet();
			left.await(10, TimeUnit.SECONDS);
			failed.incrementAndGet();
			return Screens.failure();
		};
		// Both collection lists go through the blocking handler while these resources are open;
		// closing them restores the server's own handling.
		try (AutoCloseable questions = Screens.reroute(LocalServer.MAIN_HOST,
				"/mobile/question/getCollectQuestion.php", h -> hold);
				AutoCloseable threads = Screens.reroute(LocalServer.MAIN_HOST,
						"/mobile/jiuyou/getCollectThread.php", h -> hold)) {
			GridView grid = (GridView) mine.findViewById(R.id.main_grid);
			grid.performItemClick(null, COLLECT, COLLECT);
			// Built by hand from the started intent so the test holds the controller and can
			// destroy the screen.
			ActivityController<?> collections = Robolectric.buildActivity(MyCollectionsActivity.class,
					Shadows.shadowOf(mine).getNextStartedActivity()).setup();
			// Wait until at least one list request is blocked before leaving the screen.
			Screens.waitFor(() -> held.get() > 0);
			// The screen is paused, stopped and destroyed while its requests are pending.
			collections.pause().stop().destroy();
			left.countDown();
			// Passes only once every held request has sent its failure into the destroyed screen
			// without a crash.
			Screens.waitFor(() -> failed.get() == held.get());
		} finally {
			// Releases the server threads if anything above throws; counting down a zero latch
			// does nothing.
			left.countDown();
		}
		// With the reroutes closed, the collection lists normally.
		Activity again = enter(mine, COLLECT);
		ListView list = (ListView) again.findViewById(com.welnenix.yangsheng.R.id.list_collection);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	/** A system message as the push service delivers it. */
	private static void push(String title, String content) {
		// The JSON is built by concatenation, so title and content must not contain quotes or
		// backslashes.
		Bundle extras = new Bundle();
		extras.putString(JPushInterface.EXTRA_MESSAGE, "{\"data\":{\"type\":\"system\",\"message\":"
				+ "{\"time\":\"2024-03-01 09:00\",\"title\":\"" + title + "\",\"content\":\"" + content
				+ "\",\"user_icon\":\"\",\"content_url\":\"\"}}}");
		// Calls the receiver directly with the intent the push library would broadcast.
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtras(extras));
	}

	/**
	 * G3: pushed system messages fill the inbox; one opens in full, a long press deletes one and
	 * the clear button the rest.
	 */
	@Test
	public void messagesReadAndDelete() throws Exception {
		// The app keeps one database helper for its process; each test is a new process.
		com.welnenix.yangsheng.database.DatabaseMessage.mInstance = null;
		// Both messages are stored before the page opens, so the inbox shows two.
		push("G3 first", "Moxa class on Sunday");
		push("G3 second", "New doctors online");
		MineActivity mine = openMine();
		// Consumes the screen the mine page starts on opening, so the next follow returns the
		// inbox.
		Screens.follow(mine);
		Activity inbox = enter(mine, MESSAGE);
		ListView list = (ListView) inbox.findViewById(com.welnenix.yangsheng.R.id.lv_mymessage);
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity detail = Screens.follow(inbox);
		assertEquals(MessageDetailsActivity.class, detail.getClass());
		// The row order is not relied on, so either content passes.
		assertTrue(Screens.texts(detail).contains("Moxa class on Sunday") || Screens.texts(detail).contains("New doctors online"));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		// A new inbox screen shows the deletion was stored, not only dropped from the adapter.
		Activity again = Screens.start(inbox.getClass(), new Intent(inbox, inbox.getClass()));
		assertEquals(1, rows((ListView) again.findViewById(com.welnenix.yangsheng.R.id.lv_mymessage)).getCount());

		// the clear button empties the inbox
		again.findViewById(com.welnenix.yangsheng.R.id.referBtn).performClick();
		confirm();
		// Checked in the stored push list rather than on screen.
		assertEquals(0, com.welnenix.yangsheng.util.PushMessageUtils.getPushList(again).size());
	}

	/** G4: the settings keep the switches; about shows the version and opens the licence page. */
	@Test
	public void settingsAndAbout() throws Exception {
		MineActivity mine = openMine();
		Screens.follow(mine);
		Activity settings = enter(mine, SETTINGS);
		ListView list = (ListView) settings.findViewById(com.welnenix.yangsheng.R.id.setting_list);
		int about = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SettingEntry) {
				SettingEntry entry = (SettingEntry) item;
				if (entry.getTextId() == com.welnenix.yangsheng.R.string.about) {
					about = i;
				} else if (entry.getTextId() == com.welnenix.yangsheng.R.string.vibration_remind) {
					// The vibration row flips its stored value on each click.
					boolean before = ConfigUtil.getMsgVibrate(settings);
					list.performItemClick(null, i, i);
					assertEquals(!before, ConfigUtil.getMsgVibrate(settings));
				}
			}
		}
		list.performItemClick(null, about, about);
		Activity aboutApp = Screens.follow(settings);
		assertEquals(AboutAppActivity.class, aboutApp.getClass());
		// The version name appears somewhere among the about screen's texts.
		assertTrue(Screens.texts(aboutApp).contains(MyApp.getVersionName()));

		TextView licence = (TextView) aboutApp.findViewById(com.welnenix.yangsheng.R.id.view_licence);
		((android.text.Spanned) licence.getText()).getSpans(0, licence.length(),
				android.text.style.ClickableSpan.class)[0].onClick(licence);
		final Activity page = Screens.follow(aboutApp);
		assertEquals(LicenceActivity.class, page.getClass());
		final WebView web = (WebView) page.findViewById(com.welnenix.yangsheng.R.id.software_licence);
		// The web view loads its URL asynchronously.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		// The shadow web view renders nothing, so the page is fetched from the URL it loaded.
		String html = read(Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(html.contains("软件许可协议"));
	}

	private static String read(String url) throws Exception {
		java.io.InputStream in = new java.net.URL(url).openStream();
		// A Scanner delimited by \A returns the whole stream as one token; an empty stream makes
		// next throw.
		String text = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return text;
	}

	/**
	 * G5: the backgrounds of the app are offered; choosing one keeps it, and a photo from the
	 * camera becomes the user's own last one.
	 */
	@Test
	public void changesTheBackground() throws Exception {
		MineActivity mine = openMine();
		Screens.follow(mine);
		final Activity backgrounds = enter(mine, BACKGROUND);
		final GridView grid = (GridView) backgrounds.findViewById(com.welnenix.yangsheng.R.id.grd_content);
		// Poll until the grid holds all three built-in backgrounds.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
		grid.performItemClick(null, 1, 1);
		// Choosing item 1 stores the path of the second built-in background.
		assertEquals("bkgs/menu_bg_02.jpg", ConfigUtil.getSysBackgroundPath(backgrounds));

		backgrounds.findViewById(com.welnenix.yangsheng.R.id.btn_camera_snap).performClick();
		// The camera is not run; the test writes the photo itself to the file named in the output
		// extra.
		Intent camera = Shadows.shadowOf(backgrounds).getNextStartedActivity();
		java.io.FileOutputStream out = new java.io.FileOutputStream(
				((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		android.graphics.Bitmap.createBitmap(30, 50, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returning RESULT_OK adds the photo as a fourth background and makes it the chosen one.
		Shadows.shadowOf(backgrounds).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(ConfigUtil.USER_WALLPAPER_PATH, ConfigUtil.getSysBackgroundPath(backgrounds));
	}

	/** G6: my points show the server's score and the sign-in page of the points server. */
	@Test
	public void pointsShowTheScoreAndTheSignInPage() throws Exception {
		Accounts.User user = Screens.login("pw-g6");
		// Set on the server's account after login, so the points screen reads 35 from the server.
		user.score = 35;
		final Activity points = enter(openMine(), POINTS);
		final TextView score = (TextView) points.findViewById(com.welnenix.yangsheng.R.id.text_show_point_mypoints);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "35".equals(score.getText().toString());
			}
		});
		WebView web = (WebView) points.findViewById(com.welnenix.yangsheng.R.id.webview_jifen_gz_mypoints);
		// The rules web view loaded a page containing the sign-in label.
		assertTrue(read(Shadows.shadowOf(web).getLastLoadedUrl()).contains("签到"));
	}

	/**
	 * G7: my equipment lists the shop's device products under the shop's adverts; a product opens
	 * its details, and the cart button the shopping cart.
	 */
	@Test
	public void equipmentListsTheShopsProducts() throws Exception {
		// as the start of the app (NewMainActivity) does
		ShopModule.getInstance().initialize(RuntimeEnvironment.getApplication());
		MineActivity mine = openMine();
		Screens.follow(mine);
		Activity equipment = enter(mine, EQUIPMENT);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) equipment
				.findViewById(com.welnenix.yangsheng.R.id.pull_refresh_view)).getRefreshableView();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() > 1;
			}
		});
		// List positions count the header rows first.
		int first = list.getHeaderViewsCount();
		// The last header row holds the adverts' looping pager; poll until it has an advert.
		final android.support.v4.view.ViewPager adverts = ((com.welnenix.yangsheng.view.LoopViewPager) list
				.getAdapter().getView(first - 1, null, list)).getViewPager();
		Screens.waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() > 0);

		// Position first + 1 is the second product: with two headers, position 3 is row 1, the
		// item compared below.
		list.performItemClick(null, first + 1, 0);
		Intent details = Shadows.shadowOf(equipment).getNextStartedActivity();
		assertEquals(com.welnenix.yangsheng.shop.ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((com.welnenix.yangsheng.shop.model.Product) rows(list).getItem(1)).getId(),
				((com.welnenix.yangsheng.shop.model.Product) details.getSerializableExtra("product")).getId());
		equipment.findViewById(com.welnenix.yangsheng.R.id.btn_shopping_cart).performClick();
		assertEquals(com.welnenix.yangsheng.shop.ShoppingCartActivity.class, Screens.follow(equipment).getClass());
	}
	/**
	 * G7: my equipment whose product count fails hides its loading bar; pulled up with the server
	 * back, it asks again and lists the products.
	 */
	@Test
	public void equipmentAsksForTheCountAgainAfterItFailed() throws Exception {
		ShopModule.getInstance().initialize(RuntimeEnvironment.getApplication());
		MineActivity mine = openMine();
		Screens.follow(mine);
		AtomicBoolean failed = new AtomicBoolean();
		Activity equipment;
		// compareAndSet lets only the first get_count request fail; every other request goes to
		// the server's own handler h.
		try (AutoCloseable down = Screens.reroute(LocalServer.SHOP_HOST, "/mobile/index.php",
				h -> req -> "get_count".equals(req.param("a", "")) && failed.compareAndSet(false, true)
						? Screens.failure() : h.handle(req))) {
			equipment = enter(mine, EQUIPMENT);
			View loading = equipment.findViewById(com.welnenix.yangsheng.R.id.loading_bar);
			// After the failure the loading bar must be hidden, not left showing.
			Screens.waitFor(() -> failed.get() && loading.getVisibility() == View.GONE);
		}
		PullToRefreshListView pull = (PullToRefreshListView) equipment
				.findViewById(com.welnenix.yangsheng.R.id.pull_refresh_view);
		ListView list = pull.getRefreshableView();
		// With the count failed, no products were loaded.
		assertEquals(0, rows(list).getCount());
		// Reports the last row as visible and then an idle scroll state, as a scroll to the end
		// would, so the view asks again.
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Passes once products arrive and the pull view has stopped refreshing.
		Screens.waitFor(() -> rows(list).getCount() > 1 && !pull.isRefreshing());
	}
}
