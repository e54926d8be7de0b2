package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.LectureItem;

import localserver.Accounts;
import localserver.Handler;
import localserver.LocalServer;
import localserver.Reply;

/**
 * D7: a logged-in user opens the comments of a lecture from its detail screen and sends a text
 * comment, a picture from the album and a recorded voice (the native MP3 encoder over
 * Robolectric's microphone); the server keeps them, picture and voice with their files, and the
 * lecture room counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureCommentTest {
	private static final String FIRST = "灸了三次";
	private static final String SECOND = "好多了";
	private static final String ADD = "/mobile/lecture/addLectureComment.php";

	@Test
	public void commentsALectureWithTextPictureAndVoice() throws Exception {
		Accounts.User user = Screens.login("secret1");
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		final LectureItem lecture = (LectureItem) list.getAdapter().getItem(1);
		final int count = lecture.getmCommentNum();
		final Activity comments = openComments(main, list);
		final String id = lecture.getmLectureid();
		final int before = WebResService.getLectureCommentList(id, 0).size();
		// a comment is sent once the list has loaded (its loading animation gone), as a user sees it
		Screens.waitFor(() -> comments.findViewById(R.id.web_loading_animation).getVisibility() == View.GONE);

		((EditText) comments.findViewById(R.id.replyEdit)).setText("灸后很舒服");
		comments.findViewById(R.id.fuction).performClick();
		Screens.waitFor(() -> lecture.getmCommentNum() == count + 1);

		sendPicture(comments);
		Screens.waitFor(() -> lecture.getmCommentNum() == count + 2);
		sendVoice(comments);
		Screens.waitFor(() -> lecture.getmCommentNum() == count + 3);

		ArrayList<LectureCommentItem> kept = WebResService.getLectureCommentList(id, 0);
		assertEquals(before + 3, kept.size());
		assertEquals(user.username, kept.get(2).getmUserName());
		assertEquals("灸后很舒服", kept.get(2).getmContent());
		assertEquals(1, kept.get(1).getmHasPicture());
		assertTrue(kept.get(1).getmPictureUrl().length() > 0);
		assertEquals(1, kept.get(0).getmHasRecord());
		assertTrue(kept.get(0).getmRecordUrl().length() > 0);
	}

	/** The + button opens the panel whose picture button (id 0x50) picks one from the album. */
	private static void sendPicture(Activity comments) throws Exception {
		comments.findViewById(R.id.fuction).performClick();
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		comments.findViewById(0x50).performClick();
		File picture = new File(Environment.getExternalStorageDirectory(), "p.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		}
		Intent pick = shadowOf(comments).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(comments).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** The voice button turns the bar to hold-to-record; a long press records until release. */
	private static void sendVoice(Activity comments) throws Exception {
		comments.findViewById(R.id.record).performClick();
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		View hold = comments.findViewById(R.id.recordbtn);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		hold.performLongClick();
		Thread.sleep(500);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * A user opens a lecture's comments and, before typing anything, sends a picture from the +
	 * panel and then a voice; the server takes neither, and both show as failed.
	 */
	@Test
	public void pictureAndVoiceTheServerDoesNotTakeShowFailed() throws Exception {
		Screens.login("pw-refused-media");
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		final Activity comments = openComments(main, list);
		Screens.waitFor(() -> comments.findViewById(R.id.web_loading_animation).getVisibility() == View.GONE);
		final ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.commentList)).getRefreshableView();
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, ADD, add -> req -> Reply.error(-1))) {
			sendPicture(comments);
			Screens.waitFor(() -> item(rows, 0).getmId() == -2);
			sendVoice(comments);
			Screens.waitFor(() -> item(rows, 0).getmId() == -2 && item(rows, 1).getmId() == -2);
		}
		assertEquals(1, item(rows, 0).getmHasRecord());
		assertEquals(1, item(rows, 1).getmHasPicture());
	}

	/**
	 * A user opens a lecture's comments logged out; sending asks him to log in; once logged in he
	 * sends from the same screen, and his comment shows under his name while it is being sent.
	 */
	@Test
	public void commentsUnderTheUserWhoLoggedInAfterOpening() throws Exception {
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		final Activity comments = openComments(main, list);
		Screens.waitFor(() -> comments.findViewById(R.id.web_loading_animation).getVisibility() == View.GONE);

		((EditText) comments.findViewById(R.id.replyEdit)).setText("艾灸后手脚暖了");
		comments.findViewById(R.id.fuction).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		Screens.login("pw-comment-later");
		((EditText) comments.findViewById(R.id.replyEdit)).setText("艾灸后手脚暖了");
		comments.findViewById(R.id.fuction).performClick();
		// the row shown while sending carries the name the app posts under
		ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.commentList)).getRefreshableView();
		View sending = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals(MyApp.sUserInfo.getShowName(), ((TextView) sending.findViewById(R.id.username)).getText().toString());
	}

	/**
	 * A user reads one of his questions, then opens a lecture from his favourites and comments on
	 * it: the comment shows as sent.
	 */
	@Test
	public void commentsAFavouriteLectureAfterReadingAQuestion() throws Exception {
		Screens.login("pw-favourite-comment");
		WebResService.addQuestion(MyApp.sUserInfo.mUsername, "灸后口干", 0, 0, "0", 1);
		WebResService.addLectureFavorite("302", MyApp.sUserInfo.mUsername);
		AskDoctorActivity ask = Screens.start(AskDoctorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AskDoctorActivity.class));
		final ListView questions = ((PullToRefreshListView) ask.findViewById(R.id.user_listview)).getRefreshableView();
		Screens.waitFor(() -> questions.getAdapter().getCount() > questions.getHeaderViewsCount());
		int first = questions.getHeaderViewsCount();
		questions.performItemClick(questions.getAdapter().getView(first, null, questions), first,
				questions.getAdapter().getItemId(first));
		Screens.follow(ask).finish();

		Activity favourites = Screens.start(MyFavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class));
		final ListView lectures = ((PullToRefreshListView) favourites.findViewById(R.id.lecture_favorites_listview))
				.getRefreshableView();
		Screens.waitFor(() -> lectures.getAdapter().getCount() > lectures.getHeaderViewsCount());
		final Activity comments = openComments(favourites, lectures);
		Screens.waitFor(() -> comments.findViewById(R.id.web_loading_animation).getVisibility() == View.GONE);
		((EditText) comments.findViewById(R.id.replyEdit)).setText(FIRST);
		comments.findViewById(R.id.fuction).performClick();
		final ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.commentList)).getRefreshableView();
		Screens.waitFor(() -> item(rows, 0).getmFloorNumber() != -1 || item(rows, 0).getmId() == -2);
		assertRow(rows, 0, FIRST, false);
	}

	/**
	 * A user sends two comments quickly and the server answers the second before the first: both
	 * show as sent, none stays sending.
	 */
	@Test
	public void twoQuickCommentsBothShowWhenAnsweredOutOfOrder() throws Exception {
		ListView rows = sendTwoAnsweringTheSecondFirst(null);
		assertRow(rows, 0, SECOND, false);
		assertRow(rows, 1, FIRST, false);
	}

	/**
	 * A user sends two comments quickly; the server refuses the first after it has taken the
	 * second: the second shows as sent, the first as failed.
	 */
	@Test
	public void aRefusedCommentIsMarkedFailedBesideOneSentAfterIt() throws Exception {
		ListView rows = sendTwoAnsweringTheSecondFirst(req -> Reply.error(-1));
		assertRow(rows, 0, SECOND, false);
		assertRow(rows, 1, FIRST, true);
	}

	/**
	 * A logged-in user opens a lecture's comments and sends FIRST, then SECOND at once; the server
	 * holds its answer to FIRST until SECOND's answer shows, then answers FIRST with firstAnswer
	 * (its own when null). Returns the comment list once both answers have been taken in.
	 */
	private static ListView sendTwoAnsweringTheSecondFirst(Handler firstAnswer) throws Exception {
		Screens.login("pw-two-comments");
		MainActivity main = HealthInfoTest.openMainPages();
		final ListView list = HealthInfoTest.showPage(main, R.string.lecture, MainLectureRoomPage.class);
		Screens.waitFor(() -> list.getAdapter().getCount() == 5);
		final LectureItem lecture = (LectureItem) list.getAdapter().getItem(1);
		final int count = lecture.getmCommentNum();
		final Activity comments = openComments(main, list);
		Screens.waitFor(() -> comments.findViewById(R.id.web_loading_animation).getVisibility() == View.GONE);
		final ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.commentList)).getRefreshableView();

		final CountDownLatch secondShown = new CountDownLatch(1);
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, ADD, add -> req -> {
			if (!FIRST.equals(req.param("content"))) {
				return add.handle(req);
			}
			secondShown.await(10, TimeUnit.SECONDS);
			return (firstAnswer == null ? add : firstAnswer).handle(req);
		})) {
			for (String text : new String[] { FIRST, SECOND }) {
				((EditText) comments.findViewById(R.id.replyEdit)).setText(text);
				comments.findViewById(R.id.fuction).performClick();
			}
			Screens.waitFor(() -> lecture.getmCommentNum() == count + 1);
			secondShown.countDown();
			Screens.waitFor(() -> lecture.getmCommentNum() == count + 2 || item(rows, 0).getmId() == -2
					|| item(rows, 1).getmId() == -2);
		} finally {
			secondShown.countDown();
		}
		return rows;
	}

	private static LectureCommentItem item(ListView rows, int row) {
		return (LectureCommentItem) rows.getAdapter().getItem(rows.getHeaderViewsCount() + row);
	}

	/** The row shows the text, is no longer sending, and shows the failure note only if failed. */
	private static void assertRow(ListView rows, int row, String text, boolean failed) {
		View view = rows.getAdapter().getView(rows.getHeaderViewsCount() + row, null, rows);
		boolean state = view.findViewById(R.id.sendProgressBar).getVisibility() == View.VISIBLE;
		assertEquals(text, ((TextView) view.findViewById(R.id.comment_Content)).getText().toString());
		assertFalse("still sending", state && view.findViewById(R.id.sendProgress).getVisibility() == View.VISIBLE);
		assertEquals("failed", failed, state && view.findViewById(R.id.send_fails).getVisibility() == View.VISIBLE);
	}

	/** Opens the list's second row's lecture and its comments, as the user taps them. */
	private static Activity openComments(Activity main, ListView list) throws Exception {
		HealthInfoTest.click(list, 1);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		LectureDetailActivity detail = Screens.start(LectureDetailActivity.class,
				shadowOf(main).getNextStartedActivity());
		detail.findViewById(R.id.Commentbtn).performClick();
		return Screens.follow(detail);
	}
}
