/*
 * Tests a circle's thread list under its all, digest and hot tabs, and deleting a thread from the
 * long-press menu. The first test seeds circle 12 with a thread by the first user and one by a
 * second user. The second user replies to the first thread, and the server marks the second user's
 * thread as digest. The first user is then logged back in, so the list counts an unread reply on
 * his thread. The second test checks that loading more at the end of the hot tab adds no rows.
 */
package com.welnenix.yangsheng.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;

import localserver.Accounts;

/** H3: a circle's threads under its tabs (all / digest / hot), and deleting one's own thread. */
@RunWith(RobolectricTestRunner.class)
public class ThreadListTest {

	@Test
	public void tabsShowTheCirclesThreadsAndTheAuthorDeletesHis() throws Exception {
		Screens.server();
		Accounts.User me = Screens.login("secret1");
		ThreadItem mine = Forum.post(12, Forum.title("我的灸感"), "小腹发热");
		// Switching users lets the second user post and reply to the first user's thread, so that
		// thread gains a reply its author has not read.
		Screens.login("secret2");
		ThreadItem other = Forum.post(12, Forum.title("节气养生"), "冬至灸关元");
		Forum.reply(mine, 0, "我也有这种感觉");
		Screens.server().forum().setDigest(other.getId(), true);
		// The first user is logged in again directly; the zero result is checked before onLoginOK
		// applies the login.
		assertEquals(0, MyApp.loginInBackground(me.username, "secret1"));
		MyApp.onLoginOK();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JyqCirThreadListActivity.class);
		intent.putExtra("name", "四季养生");
		intent.putExtra("fid", 12);
		final Activity a = Screens.start(JyqCirThreadListActivity.class, intent);
		final ListView list = Forum.filled(a, R.id.jyq_forum_thread_list, 1);
		// the latest replied first, with the reply its author has not read counted
		assertTrue(Forum.row(list, 1), Forum.row(list, 1).matches("(?s).*" + mine.getTitle() + "\n.*\n1\n1\n"));
		assertTrue(Forum.row(list, 2).contains(other.getTitle()));
		// Three rows: the header and the two threads.
		assertEquals(3, list.getCount());

		a.findViewById(R.id.jyq_thread_digest).performClick();
		// Only the thread marked digest stays, so the count is the header plus one row.
		Screens.waitFor(() -> list.getCount() == 2);
		assertTrue(Forum.row(list, 1).contains(other.getTitle()));
		a.findViewById(R.id.jyq_thread_hot).performClick();
		Screens.waitFor(() -> list.getCount() == 3);
		assertTrue(Forum.row(list, 1).contains(mine.getTitle()));

		// The long-press menu for the other user's thread has two items and the one for the user's
		// own thread has three; item 1 of the longer menu deletes it, leaving only the other
		// thread.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, menu.getListView().getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, menu.getListView().getAdapter().getCount());
		Shadows.shadowOf(menu).clickOnItem(1);
		Screens.waitFor(() -> list.getCount() == 2);
		assertTrue(Forum.row(list, 1).contains(other.getTitle()));
		assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
	}

	/** H3: the hot tab is a single page; loading more at its end shows none of its threads twice. */
	@Test
	public void hotTabShowsEachThreadOnce() throws Exception {
		Screens.server();
		Screens.login("secret1");
		Forum.post(Forum.FID, Forum.title("热门灸法"), "灸神阙");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JyqCirThreadListActivity.class);
		intent.putExtra("name", "艾灸养生");
		intent.putExtra("fid", Forum.FID);
		final Activity a = Screens.start(JyqCirThreadListActivity.class, intent);
		final ListView list = Forum.filled(a, R.id.jyq_forum_thread_list, 1);
		final View loading = a.findViewById(R.id.loadingbar);
		a.findViewById(R.id.jyq_thread_hot).performClick();
		// Waits for the hot tab's first load to end before counting its rows.
		Screens.waitFor(() -> loading.getVisibility() != View.VISIBLE);
		int shown = list.getCount();

		// tapping the hot tab again allows loading at the end, then the list is scrolled there
		a.findViewById(R.id.jyq_thread_hot).performClick();
		final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.jyq_forum_thread_list);
		// A scroll that brings the last visible item to the list's end, followed by idle, starts a
		// load-more; afterwards the count must equal the one before, so no hot thread appears
		// twice.
		pull.onScroll(list, 0, shown, shown);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(pull.isRefreshing());
		Screens.waitFor(() -> !pull.isRefreshing());
		assertEquals(shown, list.getCount());
	}
}
