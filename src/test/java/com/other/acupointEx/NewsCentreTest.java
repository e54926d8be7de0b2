/*
 * Drives the news centre through Robolectric against the shared local server. The Discover tab of
 * the main screen opens the centre, whose list fills page by page and whose rows open an article
 * in WebViewActivity. The article's more menu then collects or shares it. Each test calls
 * Screens.server() first so the app talks to the local server, and it runs the main looper,
 * directly or through Screens.waitFor, because the tests wait on the looper for the server's
 * replies. The test that changes server data puts it back in a finally block, since the server and
 * its data serve the whole run.
 */
package com.other.acupointEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.other.news.NewsEntry;
import com.other.news.NewsEntryAdapter;
import com.other.news.Pull2RefreshListView;
import com.other.service.WebInfoService;
import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.Screens;
import com.syrodex.acupoint.fragment.DiscoverFragmentTest;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.util.InfoFavoriteItem;

/**
 * D2: the news centre lists the news page by page, opens an article, and the article's "more"
 * menu (handled by the main screen) collects or shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCentreTest {

	@Test
	public void listsTheNewsPageByPageAndOpensAnArticle() throws Exception {
		Screens.server();
		NewMainActivity main = Screens.start(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		// Row 0 of the Discover list opens the centre, and Screens.follow starts the activity that
		// the click asked for, as the system would.
		DiscoverFragmentTest.openDiscoverTab(main).performItemClick(null, 0, 0);
		CenterOfNewsActivity centre = (CenterOfNewsActivity) Screens.follow(main);
		final Pull2RefreshListView list = (Pull2RefreshListView) centre.findViewById(R.id.mListView);
		// The list object is read once and kept, so the waits below only see new rows if the
		// adapter fills this same object.
		final List<NewsEntry> shown = adapter(list).getList();
		// The first page is expected to bring ten entries, with id 112 first.
		Screens.waitFor(() -> shown.size() == 10);
		assertEquals(112, shown.get(0).getId());

		// the end of the list loads the next page; past the last page nothing more comes
		loadMore(list);
		// The second page adds only two, so index 11 (id 101) is the last entry, and the two
		// further loads must leave the count at 12.
		Screens.waitFor(() -> shown.size() == 12);
		assertEquals(101, shown.get(11).getId());
		loadMore(list);
		loadMore(list);
		assertEquals(12, shown.size());

		// row 0 is the list's header: row 2 is the second news
		list.performItemClick(null, 2, 2);
		// Only the clicked entry changes to READ_TAG, and its neighbour keeps NOREAD_TAG.
		assertEquals(CenterOfNewsActivity.READ_TAG, shown.get(1).getTag());
		assertEquals(CenterOfNewsActivity.NOREAD_TAG, shown.get(2).getTag());
		// The article screen must load the entry's own link, and the page the local server serves
		// there must carry the entry's title.
		WebViewActivity article = (WebViewActivity) Screens.follow(centre);
		String url = shadowOf((WebView) article.findViewById(R.id.news_webkit)).getLastLoadedUrl();
		assertEquals(shown.get(1).getLinkUrl(), url);
		assertTrue(read(url).contains(shown.get(1).getTitle()));
	}

	@Test
	public void moreMenuCollectsForALoggedInUserAndShares() throws Exception {
		Screens.server();
		// no user kept from an earlier test: the main screen must not log in by itself
		MyApp.sUserInfo.clear();
		NewMainActivity main = Screens.start(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		// The article opens directly with entry 3 of the first normal-news page, passed as an
		// extra keyed by the package name.
		NewsEntry news = WebInfoService.readInfoPage(main, CenterOfNewsActivity.NORMAL_NEWS, 0).get(3);
		Intent open = new Intent(main, WebViewActivity.class).putExtra(main.getPackageName(), news);
		WebViewActivity article = Screens.start(WebViewActivity.class, open);

		// not logged in: nothing is collected
		chooseMore(article, 0);
		// With no user, menu entry 0 only shows the not-logged-in toast.
		assertEquals(main.getString(R.string.not_login_now), ShadowToast.getTextOfLatestToast());

		// Screens.login creates a fresh server account and logs it in through the app, so the same
		// menu entry now collects.
		Screens.login("secret1");
		chooseMore(article, 0);
		final String done = main.getString(R.string.add_collect_succeed);
		// Collecting goes through the server, so the toast is awaited on the looper rather than
		// checked at once.
		Screens.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		boolean kept = false;
		// Page 0 of the favourite list of "test" is searched for the news id, compared as a
		// string, and any single match is enough.
		for (InfoFavoriteItem item : WebService.getInfoFavoriteList("test", 0)) {
			kept |= String.valueOf(news.getId()).equals(item.getInfoId());
		}
		assertTrue(kept);

		// Menu entry 1 shares: the main screen starts ShareActivity with a ShareItem under
		// "shareItem" that carries the article's title and link.
		chooseMore(article, 1);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		ShareItem item = (ShareItem) share.getSerializableExtra("shareItem");
		assertEquals(news.getTitle(), item.getTitle());
		assertEquals(news.getLinkUrl(), item.getLinkUrl());
	}

	@Test
	public void noNewsOnTheServerOpensAnEmptyList() throws Exception {
		// data() is the JSON the server answers from, so emptying its news array changes every
		// later reply until the finally block restores the saved value.
		JSONObject data = Screens.server().data();
		Object news = data.get("news");
		try {
			data.put("news", new JSONArray());
			NewMainActivity main = Screens.start(NewMainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
			DiscoverFragmentTest.openDiscoverTab(main).performItemClick(null, 0, 0);
			CenterOfNewsActivity centre = (CenterOfNewsActivity) Screens.follow(main);
			List<NewsEntry> shown = adapter((ListView) centre.findViewById(R.id.mListView)).getList();
			// With no reply to wait for, the looper runs for 100 rounds of 20 ms, about two
			// seconds, so any reply can arrive before the list is checked.
			for (int i = 0; i < 100; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			assertTrue(shown.isEmpty());
			// An empty reply must leave the list empty without closing the centre.
			assertFalse(centre.isFinishing());
		} finally {
			data.put("news", news);
		}
	}

	private static NewsEntryAdapter adapter(ListView list) {
		// The list has a header row, so its adapter is a HeaderViewListAdapter, and the
		// NewsEntryAdapter is the one it wraps.
		return (NewsEntryAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list scrolled to its end and at rest, as a finger leaves it. */
	private static void loadMore(Pull2RefreshListView list) throws Exception {
		int count = list.getAdapter().getCount();
		// A scroll whose visible count equals the total count puts the last row in view, and the
		// idle state after it is what the list reacts to. The sleep lets the fetch finish before
		// its result runs on the looper.
		list.onScroll(list, 0, count, count);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the article's "more" button and the menu entry at this position. */
	private static void chooseMore(WebViewActivity article, int position) {
		article.findViewById(R.id.id_btn_show_more).performClick();
		// The latest popup window Robolectric saw is the menu the button just opened, and its list
		// id comes from the yangsheng package's R.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(com.welnenix.yangsheng.R.id.listview);
		menu.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	private static String read(String url) throws Exception {
		// Reads the whole page the article loaded from the local server as UTF-8 text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
