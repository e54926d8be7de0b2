/*
 * Exercises the circle home screen and the banner page against the local server, with each test
 * seeding threads through Forum's service calls before reading the pull-to-refresh lists. The home
 * puts header rows before the content: two in my circles and one in each thread list, and the hot
 * list gains a second header once its banner is there. Several tests start a screen reached from
 * the home, run it through its lifecycle to destroy, then wait for the home lists to reload. The
 * load-more tests first put the server into a known paging state and then scroll the list to its
 * end.
 */
package com.welnenix.yangsheng.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.jiuyou.fragment.NewThreadFragment;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.view.LoopViewPager;

import localserver.ForumEndpoints;

/** H1 the circle home (my circles, hot threads with the banner, new threads) and H9 the banner page. */
@RunWith(RobolectricTestRunner.class)
public class CircleHomeTest {

	/**
	 * Each test starts its own home screen, so its lists load from the server state that this test
	 * has just seeded.
	 */
	private static Activity home() {
		return Screens.start(JiuYouBangActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JiuYouBangActivity.class));
	}

	@Test
	public void homeShowsMyCirclesHotAndNewThreadsAndOpensOne() throws Exception {
		Screens.server();
		Screens.login("secret1");
		String title = Forum.title("第一次艾灸");
		ThreadItem posted = Forum.post(Forum.FID, title, "灸足三里十分钟");

		Activity home = home();
		// The numbers given to filled are header rows, so each wait ends once at least one real
		// row follows the headers.
		Forum.filled(home, R.id.jyq_my_circle_list, 2);
		ListView hot = Forum.filled(home, R.id.hot_thread_list, 1);
		ListView latest = Forum.filled(home, R.id.new_thread_list, 1);
		String texts = Screens.texts(home);
		assertTrue(texts, texts.contains("艾灸养生\n艾灸心得、灸法交流，新手入门从这里开始。"));
		assertTrue(texts, texts.contains(home.getString(R.string.my_circle) + "(1)"));
		assertTrue(texts, texts.contains(title));
		// Position 1 skips the single header, so the newest thread must be the one just posted.
		assertEquals(posted.getId(), ((ThreadItem) latest.getItemAtPosition(1)).getId());

		latest.performItemClick(null, 1, 0);
		Activity page = Screens.follow(home);
		// The thread page must be the screen the click started, and it must show the posted title.
		assertEquals(JyqThreadInfoActivity.class, page.getClass());
		assertTrue(Screens.texts(page).contains(title));

		// under the banner the first hot thread is the third row
		Screens.waitFor(() -> hot.getHeaderViewsCount() == 2);
		// Position 2 accounts for the two headers; the "thread" extra of the started intent must
		// be the item at that same position.
		hot.performItemClick(null, 2, 0);
		ThreadItem first = (ThreadItem) Shadows.shadowOf(home).getNextStartedActivity().getSerializableExtra("thread");
		assertEquals(((ThreadItem) hot.getItemAtPosition(2)).getId(), first.getId());
	}

	/** H1/H2: a circle joined from the home's "more" shows in my circles once that screen closes. */
	@Test
	public void joiningACircleRefreshesMyCircles() throws Exception {
		Screens.server();
		Screens.login("secret1");
		Activity home = home();
		Forum.filled(home, R.id.jyq_my_circle_list, 2);
		assertTrue(Screens.texts(home).contains(home.getString(R.string.my_circle) + "(1)"));
		// "More" starts the all-circles screen; the test builds it from the started intent, joins
		// the second circle of the first tab, then closes it fully.
		home.findViewById(R.id.jyq_all_circle_layout_more).performClick();
		ActivityController<JyqCirActivity> circles = Robolectric.buildActivity(JyqCirActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup();
		CirclesTest.action(CirclesTest.firstTab(circles.get()), 1).performClick();
		circles.pause().stop().destroy();
		// After the circles screen is destroyed, the my-circles count must rise from 1 to 2.
		Screens.waitFor(() -> Screens.texts(home).contains(home.getString(R.string.my_circle) + "(2)"));
	}

	/** H1/H5: closing a thread page reloads the thread lists, which then hold a thread posted meanwhile. */
	@Test
	public void closingAThreadRefreshesTheThreadLists() throws Exception {
		Screens.server();
		Screens.login("secret1");
		// One thread is posted before the home opens so the new-thread list is not empty; the
		// second one, posted afterwards, is one the home cannot show yet.
		Forum.post(Forum.FID, Forum.title("灸前"), "灸足三里");
		Activity home = home();
		ListView latest = Forum.filled(home, R.id.new_thread_list, 1);
		String title = Forum.title("灸后");
		Forum.post(Forum.FID, title, "灸关元");
		latest.performItemClick(null, 1, 0);
		// The thread page is only created and torn down; closing it must make the home reload so
		// the later thread sits at position 1.
		Robolectric.buildActivity(JyqThreadInfoActivity.class, Shadows.shadowOf(home).getNextStartedActivity())
				.setup().pause().stop().destroy();
		Screens.waitFor(() -> title.equals(((ThreadItem) latest.getItemAtPosition(1)).getTitle()));
	}

	/** H1: scrolled to the end of the new threads when the server has no further page, the list stops loading. */
	@Test
	public void newThreadsLoadingMorePastTheLastPageStopsLoading() throws Exception {
		Screens.server();
		Screens.login("secret1");
		// whole pages of threads, so the list offers a next page and the server has none
		int count = 0;
		// Pages of new threads are summed until one comes back with fewer than PAGE_SIZE rows;
		// with a PAGE_SIZE of 20 and pages of 20, 20 and 7 the count is 47.
		for (int page = 1, n = NewThreadFragment.PAGE_SIZE; n == NewThreadFragment.PAGE_SIZE; page++) {
			count += n = WebJyqService.getNewThreadItem(page).size();
		}
		// Posts threads until the total is a positive multiple of PAGE_SIZE; for example 47 grows
		// to 60 with a PAGE_SIZE of 20. The last page is then full, so the list expects another
		// page that the server does not have.
		while (count == 0 || count % NewThreadFragment.PAGE_SIZE != 0) {
			Forum.post(Forum.FID, Forum.title("灸后记"), "灸足三里");
			count++;
		}
		Activity home = home();
		// Switches to the new-threads tab before waiting on its list.
		home.findViewById(R.id.newThread).performClick();
		ListView latest = Forum.filled(home, R.id.new_thread_list, 1);
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.new_thread_list);
		View loading = ((View) pull.getParent()).findViewById(R.id.loadingbar);
		int shown = latest.getCount();
		// A scroll whose visible items reach the total count, followed by the idle state, makes
		// the pull widget start a load-more, and it must report refreshing at once.
		pull.onScroll(latest, 0, shown, shown);
		pull.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(pull.isRefreshing());
		// The hidden loading bar marks the end of the load; the row count must not change because
		// no further page exists.
		Screens.waitFor(() -> loading.getVisibility() != View.VISIBLE);
		assertFalse(pull.isRefreshing());
		assertEquals(shown, latest.getCount());
	}

	/** H1: a load-more of the new threads that fails is asked again by the next one, so no page is skipped. */
	@Test
	public void newThreadsLoadMoreAfterAFailedOneShowsTheNextPage() throws Exception {
		Screens.server();
		Screens.login("secret1");
		// Posts until the service returns a non-empty page 2; page2 is the id of that page's first
		// thread, which the list must show next.
		while (WebJyqService.getNewThreadItem(2).isEmpty()) {
			Forum.post(Forum.FID, Forum.title("灸后记"), "灸足三里");
		}
		int page2 = WebJyqService.getNewThreadItem(2).get(0).getId();
		Activity home = home();
		home.findViewById(R.id.newThread).performClick();
		ListView latest = Forum.filled(home, R.id.new_thread_list, 1);
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.new_thread_list);
		int shown = latest.getCount();
		AtomicBoolean failed = new AtomicBoolean();
		// Wraps the forum host's index.php handler. The first request whose "a" parameter is
		// newList gets a failure, because compareAndSet flips the flag only once; every other
		// request goes to the original handler.
		try (AutoCloseable down = Screens.reroute(ForumEndpoints.FORUM_HOST, "/index.php",
				h -> req -> "newList".equals(req.param("a", "")) && failed.compareAndSet(false, true)
						? Screens.failure() : h.handle(req))) {
			scrollToTheEnd(pull, latest);
			// Waits until the failed load has been answered and refreshing has stopped, then
			// scrolls again so that the same page is asked for anew.
			Screens.waitFor(() -> failed.get() && !pull.isRefreshing());
			scrollToTheEnd(pull, latest);
			Screens.waitFor(() -> !pull.isRefreshing());
		}
		assertTrue("page 2 not shown: " + latest.getCount() + " rows", latest.getCount() > shown);
		// The row at index shown comes right after the old last row, and it must be page 2's first
		// thread, so the failed page was not skipped.
		assertEquals(page2, ((ThreadItem) latest.getItemAtPosition(shown)).getId());
	}

	/** The user scrolls the list to its end and lets it rest there. */
	private static void scrollToTheEnd(PullToRefreshListView pull, ListView list) {
		// The current count serves as both the visible count and the total, which puts the last
		// visible item at the list's end.
		int count = list.getCount();
		pull.onScroll(list, 0, count, count);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(pull.isRefreshing());
	}

	@Test
	public void loggedOutHomeAsksForLoginAndLoadsMyCirclesAfterIt() throws Exception {
		Screens.server();
		Activity home = home();
		View noLogin = home.findViewById(R.id.jyq_cir_noLogin);
		assertTrue(Screens.texts(home).contains(home.getString(R.string.jyq_no_login1)));
		assertFalse(Screens.texts(home).contains(home.getString(R.string.my_circle)));
		// The adapter count minus the two header rows must be zero, because no circles are listed
		// while logged out.
		assertEquals(0, Forum.list(home, R.id.jyq_my_circle_list).getAdapter().getCount() - 2);

		noLogin.performClick();
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Logging in after the login screen was started, without returning from it, must be enough
		// for the home to load my circles and hide the no-login view.
		Screens.login("secret1");
		Forum.filled(home, R.id.jyq_my_circle_list, 2);
		assertEquals(View.GONE, noLogin.getVisibility());
	}

	@Test
	public void bannerOpensItsPageWhosePackageDownloads() throws Exception {
		Screens.server();
		Activity home = home();
		ListView hot = Forum.list(home, R.id.hot_thread_list);
		Screens.waitFor(() -> hot.getHeaderViewsCount() == 2);
		// The banner is the second header, at adapter position 1, and it can be fetched once both
		// headers exist.
		LoopViewPager banner = (LoopViewPager) hot.getAdapter().getView(1, null, hot);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and instant form a tap with no movement, so the pager
		// opens the current banner's page and does not treat it as a swipe.
		banner.getViewPager().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		banner.getViewPager().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));

		final Activity web = Screens.follow(home);
		assertEquals(WebViewActivity.class, web.getClass());
		WebView view = (WebView) web.findViewById(R.id.news_webkit);
		// The banner's address goes through the local server's mapping, and the web view must have
		// loaded the mapped address.
		assertEquals(Screens.server().local("http://you.healthapp.example/special/autumn.html"),
				Shadows.shadowOf(view).getLastLoadedUrl());

		// a package the page offers is downloaded, once confirmed, and handed to the installer
		String file = Screens.server().local("http://you.healthapp.example/attachment/banner/2.png");
		// A package-type download from the page must first raise a confirmation that names the
		// file; only the positive button leads to the installer intent, whose file must not be
		// empty.
		Shadows.shadowOf(view).getDownloadListener().onDownloadStart(file, "", "",
				"application/vnd.android.package-archive", 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(confirm).getMessage().toString().endsWith("2.png"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> Shadows.shadowOf(web).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(web).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
