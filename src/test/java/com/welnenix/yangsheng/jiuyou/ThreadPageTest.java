/*
 * Drives the thread page under Robolectric against the local test server. thread builds a thread
 * with one account and its replies with another, open starts JyqThreadInfoActivity with it, and
 * each test then clicks the page and checks both the screen and the server. floors, menu and row
 * read the post list, pick an entry from the menu popup, and build a post row for its buttons.
 * Screens.waitFor holds each check until the page's loads have landed. Every test starts
 * Screens.server first, and only the last one logs out.
 */
package com.welnenix.yangsheng.jiuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.PostItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.view.TouchImageView;

/** H5 reading a thread, H6 replying to a post, H7 reporting it, H8 its picture full screen. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPageTest {

	/**
	 * A thread by one user with the given replies by another, the first with a picture; the
	 * replier stays logged in. Opened as the thread lists open it.
	 */
	private static ThreadItem thread(int replies) throws Exception {
		// The first account writes the thread. Switching to the second before the upload makes
		// every reply below, and the user the tests then act as, the second account.
		Screens.login("secret1");
		ThreadItem t = Forum.post(Forum.FID, Forum.title("艾灸后口渴"), "灸后要喝温水吗");
		Screens.login("secret2");
		// Gets an attachment id for the thread's forum. The first reply carries it as "[aid]", so
		// floor 1 is the post with a picture.
		int aid = UploadFile.jyq_upload(Forum.picture("cup.png").getPath(),
				WebService.JY_UP_IMG_URL + "?uid=" + MyApp.sUserInfo.mUsername + "&fid=" + t.getFid());
		WebJyqService.sendPostByPost(t.getFid(), t.getId(), 0, MyApp.sUserInfo.mUsername, null,
				"回复1", "[" + aid + "]");
		// Replies 2 up to replies have no picture. With replies = 1 the loop does not run, and the
		// thread has floors 0 and 1 only.
		for (int i = 2; i <= replies; i++) {
			Forum.reply(t, 0, "回复" + i);
		}
		// Reads the thread back by fid and title rather than returning the object Forum.post
		// built.
		return Forum.find(t.getFid(), t.getTitle());
	}

	private static Activity open(ThreadItem t) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JyqThreadInfoActivity.class);
		intent.putExtra("thread", t);
		return Screens.start(JyqThreadInfoActivity.class, intent);
	}

	/** The floors the post list holds, in order. */
	private static String floors(ListView list) {
		StringBuilder out = new StringBuilder();
		// Starts at position 1 because position 0 is not a post. Position 1 holds floor 0, the
		// opening post, so a thread with two replies gives "0 1 2".
		for (int i = 1; i < list.getCount(); i++) {
			out.append(((PostItem) list.getItemAtPosition(i)).getLou()).append(' ');
		}
		return out.toString().trim();
	}

	private static void menu(Activity page, int entry) {
		page.findViewById(R.id.menu).performClick();
		// The menu opens as a popup window, not an activity, so the latest popup is taken and its
		// listview is clicked at the entry index. The tests use 0, 2 and 3.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView entries = (ListView) popup.getContentView().findViewById(R.id.listview);
		entries.performItemClick(null, entry, entry);
	}

	@Test
	public void readsAThreadPageByPageSortedAndByItsAuthor() throws Exception {
		Screens.server();
		// Eleven replies make twelve floors, 0 to 11. The first page shows ten of them, 0 to 9,
		// and the last page holds 10 and 11, hence "1/2页" and then "2/2页".
		ThreadItem t = thread(11);
		final Activity page = open(t);
		final ListView posts = Forum.filled(page, R.id.jyq_post_list, 1);
		assertEquals("0 1 2 3 4 5 6 7 8 9", floors(posts));
		assertTrue(Forum.row(posts, 1).contains("灸后要喝温水吗"));
		TextView current = (TextView) page.findViewById(R.id.curpage);
		assertEquals("1/2页", current.getText().toString());

		page.findViewById(R.id.lastpage).performClick();
		Screens.waitFor(() -> "10 11".equals(floors(posts)));
		assertEquals("2/2页", current.getText().toString());

		menu(page, 0); // latest replies first, the opening post on top
		Screens.waitFor(() -> floors(posts).startsWith("0 11 10"));
		menu(page, 2); // only the author
		// The author wrote only the opening post, so only floor 0 is left.
		Screens.waitFor(() -> "0".equals(floors(posts)));
	}

	@Test
	public void repliesInlineCollectsSharesAndDeletesOwnReply() throws Exception {
		Screens.server();
		ThreadItem t = thread(1);
		final Activity page = open(t);
		final ListView posts = Forum.filled(page, R.id.jyq_post_list, 1);

		// An empty reply is refused at once with the toast, which is checked without waiting.
		page.findViewById(R.id.jyq_send).performClick();
		assertEquals(page.getString(R.string.imput_repeat_content), ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.jyq_replyEdit)).setText("我每次都喝一杯");
		page.findViewById(R.id.jyq_send).performClick();
		// The new reply is floor 2, and the replies counter goes from 1 to 2.
		Screens.waitFor(() -> "0 1 2".equals(floors(posts)));
		assertEquals("2", ((TextView) page.findViewById(R.id.jyq_thread_info_replies)).getText().toString());

		CheckBox collect = (CheckBox) page.findViewById(R.id.jyq_thread_info_collect);
		collect.performClick();
		Screens.waitFor(() -> page.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
		// Reads the thread straight from the service, so the collect is checked on the server and
		// not only on the check box.
		JSONObject read = new JSONObject(WebJyqService.getThreadDataByTid(t.getId(), 1, -1, null));
		assertEquals(1, read.getJSONObject("simpleThreadInfo").getInt("collect_status"));

		page.findViewById(R.id.jyq_thread_info_share).performClick();
		Screens.waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
		Intent share = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

		// Position 3 is floor 2, the reply this account just sent. Item 1 of the dialog deletes
		// it.
		posts.getOnItemLongClickListener().onItemLongClick(posts, null, 3, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(dialog).clickOnItem(1);
		Screens.waitFor(() -> "0 1".equals(floors(posts)));
		assertEquals(page.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// A newly opened page loads the thread again, which shows the delete reached the server.
		assertEquals("0 1", floors(Forum.filled(open(t), R.id.jyq_post_list, 1)));
	}

	/** A post row of the list as the adapter builds it, for its buttons. */
	private static View row(ListView posts, int position) {
		// A new view from the adapter for that position, not one the list holds. Clicks on it run
		// the listeners the adapter sets.
		return posts.getAdapter().getView(position, null, posts);
	}

	@Test
	public void repliesToAPostFromItsRowAndHearsWhenItIsGone() throws Exception {
		Screens.server();
		ThreadItem t = thread(2);
		Activity page = open(t);
		final ListView posts = Forum.filled(page, R.id.jyq_post_list, 1);
		// Position 2 is floor 1, the reply "回复1" with the picture.
		PostItem first = (PostItem) posts.getItemAtPosition(2);
		row(posts, 2).findViewById(R.id.jyq_thread_post_reply).performClick();
		final Activity reply = Screens.follow(page);
		assertEquals(first.getId(), reply.getIntent().getIntExtra("pid", 0));
		reply.findViewById(R.id.jyq_send_submit).performClick();
		assertEquals(page.getString(R.string.imput_repeat_content), ShadowToast.getTextOfLatestToast());
		((TextView) reply.findViewById(R.id.jyq_send_input_content)).setText("同意");
		reply.findViewById(R.id.jyq_send_submit).performClick();
		Screens.waitFor(() -> reply.isFinishing());

		// Hands the reply screen's result to the thread page. The waitFor below then expects floor
		// 3 to appear.
		Screens.returnResult(reply, page);
		Screens.waitFor(() -> "0 1 2 3".equals(floors(posts)));
		// Position 4 is floor 3. It holds the new text plus a quote of floor 1: the nickname, a
		// full-width colon, a line break and the quoted text.
		String quoting = Forum.row(posts, 4);
		assertTrue(quoting, quoting.contains("同意\n") && quoting.contains(first.getNickname() + "：\n回复1\n"));

		// the post replied to is deleted meanwhile: the server's message shows, the screen stays
		row(posts, 3).findViewById(R.id.jyq_thread_post_reply).performClick();
		final Activity late = Screens.follow(page);
		// Deletes floor 2 on the server after its reply screen has opened, so the submit below
		// targets a post that is gone.
		assertTrue(WebJyqService.delPost(t.getId(), ((PostItem) posts.getItemAtPosition(3)).getId(),
				MyApp.sUserInfo.mUsername));
		((TextView) late.findViewById(R.id.jyq_send_input_content)).setText("好的");
		late.findViewById(R.id.jyq_send_submit).performClick();
		Screens.waitFor(() -> "该回复已被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!late.isFinishing());
	}

	@Test
	public void reportsAPostAndShowsItsPictureFullScreen() throws Exception {
		Screens.server();
		ThreadItem t = thread(1);
		Activity page = open(t);
		ListView posts = Forum.filled(page, R.id.jyq_post_list, 1);
		PostItem post = (PostItem) posts.getItemAtPosition(2);
		View row = row(posts, 2);

		row.findViewById(R.id.jyq_thread_post_report).performClick();
		final Activity report = Screens.follow(page);
		// An empty reason is refused with the report_reason toast.
		report.findViewById(R.id.jyq_report_submit).performClick();
		assertEquals(page.getString(R.string.report_reason), ShadowToast.getTextOfLatestToast());
		((TextView) report.findViewById(R.id.jyq_report_input)).setText("广告");
		report.findViewById(R.id.jyq_report_submit).performClick();
		Screens.waitFor(() -> report.isFinishing());
		// The newest report the test server recorded. Type 2 is checked with the post's id and the
		// typed reason.
		JSONObject last = Screens.server().forum().reports().get(Screens.server().forum().reports().size() - 1);
		assertEquals("2 " + post.getId() + " 广告", last.getInt("type") + " " + last.getInt("typeid") + " " + last.getString("reason"));

		((LinearLayout) row.findViewById(R.id.jyq_post_img_list)).getChildAt(0).performClick();
		Activity image = Screens.follow(page);
		assertEquals(JyqImageViewActivity.class, image.getClass());
		assertEquals(post.getImg().get(0), image.getIntent().getStringExtra(JyqImageViewActivity.EXTRA_URL));
		assertTrue(image.findViewById(R.id.large_image) instanceof TouchImageView);
	}

	@Test
	public void aLoggedOutReaderIsSentToLogIn() throws Exception {
		Screens.server();
		ThreadItem t = thread(1);
		// Logs out through a throwaway activity after thread has logged in, so nobody is logged in
		// while the page is used.
		MyApp.getInstance().exitLogin(Robolectric.setupActivity(Activity.class));
		final Activity page = open(t);
		Forum.filled(page, R.id.jyq_post_list, 1);
		((TextView) page.findViewById(R.id.jyq_replyEdit)).setText("路过");
		page.findViewById(R.id.jyq_send).performClick();
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.jyq_thread_info_collect).performClick();
		// Collecting while logged out shows a toast instead of opening the login screen.
		assertEquals(page.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		menu(page, 3); // only my own posts
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
