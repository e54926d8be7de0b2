package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SettingEntry;

import localserver.Accounts;
import localserver.Handler;
import localserver.LocalServer;
import localserver.Reply;

/**
 * Ask a doctor (area E), from the ask-doctor screen as the discover tab opens it, against the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AskDoctorTest {

	private static AskDoctorActivity openAskDoctor() {
		return Screens.start(AskDoctorActivity.class, new Intent().setClassName(
				"com.syrodex.acupoint", AskDoctorActivity.class.getName()));
	}

	private static ListView questionList(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a
				.findViewById(R.id.user_listview)).getRefreshableView();
	}

	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof QuestionItem) {
				out.append(((QuestionItem) item).getContent()).append('\n');
			}
		}
		return out.toString();
	}

	/** A user asks a public question (through the app's service call). */
	private static QuestionItem ask(String passwd, String content) throws Exception {
		Accounts.User asker = Screens.login(passwd);
		return WebResService.addQuestion(asker.username, content, 0, 0, "0", 1);
	}

	/** A user whose application the back office approved, logged in again to take the role. */
	private static Accounts.User loginDoctor(String passwd) throws Exception {
		Accounts.User doctor = Screens.login(passwd);
		Screens.server().approveDoctor(doctor.username, 1, 0);
		MyApp.loginInBackground(doctor.username, passwd);
		return doctor;
	}

	/** Opens a question the way its list row does. */
	private static DetailQuestionActivity openQuestion(QuestionItem q) {
		DetailQuestionActivity.setQuestionItem(q);
		return Screens.start(DetailQuestionActivity.class, new Intent().setClassName(
				"com.syrodex.acupoint", DetailQuestionActivity.class.getName())
				.putExtra("frompage", "MainQuestionPage"));
	}

	/** A picture file as the camera or the cropper writes it. */
	private static void picture(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The camera the screen just started takes a picture into the file it was given. */
	private static void takePhoto(Activity screen) throws Exception {
		Intent camera = Shadows.shadowOf(screen).getNextStartedActivity();
		picture(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Clicks a row of a list as a tap does (the row's view, position and id). */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/** Types into the reply bar and sends, as the send button (shown once there is text) does. */
	private static void reply(Activity detail, String text) {
		EditText edit = (EditText) detail.findViewById(R.id.replyEdit);
		edit.setText(text);
		detail.findViewById(R.id.fuction).performClick();
	}

	/** The row of the list showing this question text, else null. */
	private static QuestionItem row(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof QuestionItem && content.equals(((QuestionItem) item).getContent())) {
				return (QuestionItem) item;
			}
		}
		return null;
	}

	private static QuestionItem row(java.util.List<QuestionItem> list, String content) {
		for (QuestionItem item : list) {
			if (content.equals(item.getContent())) {
				return item;
			}
		}
		return null;
	}

	/** The answers a question's page shows, newest first: text (or [picture]) and the send state. */
	private static String comments(Activity detail) {
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail
				.findViewById(R.id.detail_listview)).getRefreshableView();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof QuestionCommentItem) {
				QuestionCommentItem c = (QuestionCommentItem) item;
				View row = list.getAdapter().getView(i, null, list);
				out.append(c.getmHasPicture() == 1 ? "[picture]" : c.getmContent())
						.append(row.findViewById(R.id.send_progress).getVisibility() == View.VISIBLE ? " (sending)" : "")
						.append(row.findViewById(R.id.send_fails).getVisibility() == View.VISIBLE ? " (failed)" : "")
						.append('\n');
			}
		}
		return out.toString();
	}

	/** The row view the list's adapter makes now for this question text, else null. */
	private static View shownRow(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof QuestionItem && content.equals(((QuestionItem) item).getContent())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** E1: the mine tab lists only the user's questions, the all-questions tab everyone's, newest first. */
	@Test
	public void browsesAllAndOwnQuestions() throws Exception {
		Accounts.User other = Screens.login("pw-other");
		WebResService.addQuestion(other.username, "E1 other's question", 0, 0, "0", 1);
		Screens.login("pw-mine");
		WebResService.addQuestion(MyApp.sUserInfo.mUsername, "E1 my question", 0, 0, "0", 1);

		// A logged-in user lands on his own questions.
		final AskDoctorActivity a = openAskDoctor();
		final ListView list = questionList(a);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("E1 my question");
			}
		});
		assertEquals("E1 my question\n", rows(list));

		a.findViewById(R.id.all_question_btn).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("E1 other's question");
			}
		});
		assertTrue(rows(list).startsWith("E1 my question\nE1 other's question\n"));
	}

	/**
	 * E2: the text button opens the editor; an empty text is refused there, a public text with a
	 * photo goes to the server with its picture, stored public, and shows first in the user's
	 * questions.
	 */
	@Test
	public void asksAQuestionWithAPhoto() throws Exception {
		Screens.login("pw-ask");
		AskDoctorActivity a = openAskDoctor();
		a.findViewById(R.id.text_ask_btn).performClick();
		Activity editor = Screens.follow(a);
		assertEquals(SuggestEditeModule.class, editor.getClass());

		editor.findViewById(R.id.referBtn).performClick();
		assertEquals(a.getString(R.string.content_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());

		EditText input = (EditText) editor.findViewById(R.id.input);
		Shadows.shadowOf(editor).setCurrentFocus(input);
		input.setText("E2 what helps a stiff neck?");
		editor.findViewById(R.id.photo).performClick();
		takePhoto(editor);
		editor.findViewById(R.id.btn_open).performClick();
		tap((ListView) Shadows.shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_open_type), 0);
		editor.findViewById(R.id.referBtn).performClick();
		assertTrue(editor.isFinishing());
		Screens.returnResult(editor, a);

		final ListView list = questionList(a);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				QuestionItem asked = row(list, "E2 what helps a stiff neck?");
				return asked != null && asked.getId() > 0;
			}
		});
		assertEquals(1, row(list, "E2 what helps a stiff neck?").getHasPicture());
		// The server keeps the uploaded picture with the question.
		QuestionItem stored = WebResService.getQuestionList("test", 0, 1,
				MyApp.sUserInfo.mUsername).get(0);
		assertEquals("E2 what helps a stiff neck?", stored.getContent());
		assertTrue(stored.getPictureUrl().startsWith("http"));
		assertEquals(1, stored.getVision());
	}

	/**
	 * E3: a doctor opens a user's question, answers it and praises it; the server keeps both. A
	 * plain user who is not the asker may not answer.
	 */
	@Test
	public void doctorAnswersAndPraisesAQuestion() throws Exception {
		final QuestionItem q = ask("pw-e3", "E3 knee pain at night");

		Screens.login("pw-e3-bystander");
		DetailQuestionActivity detail = openQuestion(q);
		reply(detail, "E3 not a doctor");
		assertEquals(detail.getString(R.string.answer_only_doctor), ShadowToast.getTextOfLatestToast());

		loginDoctor("pw-e3-doctor");
		detail = openQuestion(q);
		reply(detail, "E3 warm moxibustion on Dubi");
		detail.findViewById(R.id.praise).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return WebResService.getQuestionCommentList(0, q.getId()).size() == 1
						&& row(WebResService.getQuestionList("test", 0, 0, "1"), q.getContent()).getPraiseNum() == 1;
			}
		});
		QuestionCommentItem answer = WebResService.getQuestionCommentList(0, q.getId()).get(0);
		assertEquals("E3 warm moxibustion on Dubi", answer.getmContent());
		assertEquals(MyApp.sUserInfo.mUsername, answer.getmUsername());
	}

	/**
	 * The screens' background tasks run at once on the thread that starts them, so a task's call
	 * is done, and its crash thrown, when the step that started it returns (Robolectric undoes
	 * this after the case).
	 */
	private static void tasksRunAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * E3: a doctor answers an open question, which he was not asked by name: the app asks the
	 * server to clear no unread mark, and the asker's new-answer mark stays.
	 */
	@Test
	public void doctorsAnswerLeavesTheAskersMark() throws Exception {
		final QuestionItem q = ask("pw-e3-mark", "E3 ringing in the ears");
		Accounts.User asker = Screens.server().accounts().find(q.getUsername());
		final String path = "/mobile/question/cancleNoticeHasNewComment.php";
		final java.util.List<String> clears = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> {
			clears.add(req.param("cancleDoctor"));
			return own.handle(req);
		})) {
			loginDoctor("pw-e3-mark-doctor");
			final DetailQuestionActivity detail = openQuestion(q);
			tasksRunAtOnce();
			reply(detail, "E3 press Tinggong");
			final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail
					.findViewById(R.id.detail_listview)).getRefreshableView();
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (int i = 0; i < list.getAdapter().getCount(); i++) {
						Object item = list.getAdapter().getItem(i);
						if (item instanceof QuestionCommentItem && ((QuestionCommentItem) item).getmId() > 0) {
							return true;
						}
					}
					return false;
				}
			});
			assertEquals("[]", clears.toString());
		}
		MyApp.loginInBackground(asker.username, "pw-e3-mark");
		assertTrue(WebResService.checkHasQuestionNewComment(asker.username).contains(String.valueOf(q.getId())));
	}

	/**
	 * E3: the asker replies with a photo while the server makes no answer record for it: the reply
	 * shows failed instead of sending for ever.
	 */
	@Test
	public void pictureReplyTheServerRefusesShowsFailed() throws Exception {
		QuestionItem q = ask("pw-e3-picture", "E3 a rash after cupping");
		String path = "/mobile/question/addQuestionComment.php";
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> Reply.error(-1, "busy"))) {
			final DetailQuestionActivity detail = openQuestion(q);
			detail.findViewById(R.id.fuction).performClick();
			// the panel opens after a moment; 0x51 is its camera button
			Screens.waitFor(() -> detail.findViewById(0x51) != null);
			detail.findViewById(0x51).performClick();
			takePhoto(detail);
			Screens.waitFor(() -> comments(detail).equals("[picture] (failed)\n"));
		}
	}

	/**
	 * E3: the asker sends two replies quickly and the server answers the second first: each reply
	 * takes its own answer, both show sent.
	 */
	@Test
	public void twoQuickRepliesEachShowSent() throws Exception {
		QuestionItem q = ask("pw-e3-two", "E3 tired after lunch");
		String path = "/mobile/question/addQuestionComment.php";
		final CountDownLatch firstIn = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> {
			Reply answer = own.handle(req);
			if ("E3 first".equals(req.param("content", ""))) {
				firstIn.countDown();
				release.await(10, TimeUnit.SECONDS);
			}
			return answer;
		})) {
			final DetailQuestionActivity detail = openQuestion(q);
			reply(detail, "E3 first");
			Screens.waitFor(() -> firstIn.getCount() == 0);
			reply(detail, "E3 second");
			Screens.waitFor(() -> comments(detail).equals("E3 second\nE3 first (sending)\n"));
			release.countDown();
			Screens.waitFor(() -> comments(detail).contains("E3 first\n"));
			assertEquals("E3 second\nE3 first\n", comments(detail));
		} finally {
			release.countDown();
		}
	}

	/** A question's page recreated by the system (the phone turned) still shows the question. */
	@Test
	public void questionPageKeepsItsQuestionWhenTurned() throws Exception {
		QuestionItem q = ask("pw-e3-turn", "E3 cold hands every morning");
		// as its list row opens it
		DetailQuestionActivity.setQuestionItem(q);
		ActivityController<DetailQuestionActivity> detail = Robolectric.buildActivity(
				DetailQuestionActivity.class, new Intent().setClassName("com.syrodex.acupoint",
						DetailQuestionActivity.class.getName()).putExtra("frompage", "MainQuestionPage")).setup();
		detail.recreate();
		assertEquals(q.getContent(), ((TextView) detail.get().findViewById(R.id.content)).getText().toString());
	}

	/**
	 * E3: a user opens the first of all questions, goes back to his own (none yet), finds a
	 * question by search and praises it: the praise is counted. Keys other than back stay with the
	 * system on that page.
	 */
	@Test
	public void praisesAQuestionFoundBySearchAfterChangingTabs() throws Exception {
		final QuestionItem q = ask("pw-e3-search", "E3 praise after search");
		Screens.login("pw-e3-search-reader");
		AskDoctorActivity a = openAskDoctor();
		final ListView list = questionList(a);
		a.findViewById(R.id.all_question_btn).performClick();
		Screens.waitFor(() -> row(list, q.getContent()) != null);
		tap(list, list.getHeaderViewsCount());
		Screens.follow(a).finish();
		a.findViewById(R.id.my_question_btn).performClick();
		Screens.waitFor(() -> row(list, q.getContent()) == null);

		a.findViewById(R.id.question_search).performClick();
		Activity search = Screens.follow(a);
		((EditText) search.findViewById(R.id.search_key)).setText("praise after search");
		search.findViewById(R.id.search).performClick();
		final ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search
				.findViewById(R.id.listview)).getRefreshableView();
		Screens.waitFor(() -> row(found, q.getContent()) != null);
		tap(found, 1);
		Activity detail = Screens.follow(search);
		detail.findViewById(R.id.praise).performClick();
		Screens.waitFor(() -> row(WebResService.getQuestionList("test", 0, 0, "1"), q.getContent()).getPraiseNum() == 1);

		android.view.KeyEvent volume = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(!detail.dispatchKeyEvent(volume));
		assertTrue(!detail.isFinishing());
	}

	/**
	 * E4: another user collects a question from its page; its asker makes it private, and then
	 * others no longer see it in the all-questions list.
	 */
	@Test
	public void collectsAQuestionAndItsAskerHidesIt() throws Exception {
		final QuestionItem q = ask("pw-e4", "E4 cold feet in winter");
		Accounts.User asker = Screens.server().accounts().find(q.getUsername());

		Accounts.User reader = Screens.login("pw-e4-reader");
		openQuestion(q).findViewById(R.id.collect).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !WebService.getQuestionFavoriteList(0).isEmpty();
			}
		});
		assertEquals(String.valueOf(q.getId()), WebService.getQuestionFavoriteList(0).get(0).getQuestionId());

		MyApp.loginInBackground(asker.username, "pw-e4");
		DetailQuestionActivity detail = openQuestion(q);
		Button publicity = (Button) detail.findViewById(R.id.publicity);
		publicity.performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return row(WebResService.getQuestionList("test", 0, 1, q.getUsername()), q.getContent())
						.getVision() == 0;
			}
		});
		assertEquals(detail.getString(R.string.only_me), publicity.getText().toString());
		MyApp.loginInBackground(reader.username, "pw-e4-reader");
		assertEquals(null, row(WebResService.getQuestionList("test", 0, 0, reader.username), q.getContent()));
	}

	/**
	 * E4: the asker makes his question only-me in his list while the server refuses the change: the
	 * row shows it public again.
	 */
	@Test
	public void refusedPublicityComesBackInTheList() throws Exception {
		final QuestionItem q = ask("pw-e4-vision", "E4 ringing ears");
		String path = "/mobile/question/setVision.php";
		final AtomicBoolean refused = new AtomicBoolean();
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> {
			refused.set(true);
			return Reply.error(-1);
		})) {
			final AskDoctorActivity a = openAskDoctor();
			final ListView list = questionList(a);
			Screens.waitFor(() -> shownRow(list, q.getContent()) != null);
			shownRow(list, q.getContent()).findViewById(R.id.publicity).performClick();
			Screens.waitFor(() -> refused.get() && a.getString(R.string.publicity).equals(
					((Button) shownRow(list, q.getContent()).findViewById(R.id.publicity)).getText().toString()));
			assertEquals(1, row(list, q.getContent()).getVision());
		}
	}

	/**
	 * E4: a user collects a question in the all-questions list while the server refuses: the row
	 * shows it not collected again.
	 */
	@Test
	public void refusedFavouriteComesBackInTheList() throws Exception {
		final QuestionItem q = ask("pw-e4-fav", "E4 sore heels");
		Screens.login("pw-e4-fav-reader");
		String path = "/mobile/favorite/addQuestionFavorite.php";
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> Reply.error(-1))) {
			AskDoctorActivity a = openAskDoctor();
			a.findViewById(R.id.all_question_btn).performClick();
			final ListView list = questionList(a);
			Screens.waitFor(() -> shownRow(list, q.getContent()) != null);
			shownRow(list, q.getContent()).findViewById(R.id.btn_collect).performClick();
			Screens.waitFor(() -> "未知错误，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("(未收藏)", ((Button) shownRow(list, q.getContent()).findViewById(R.id.btn_collect))
					.getText().toString());
			assertTrue(!FavoriteManager.getInstance().checkIsMyCollect(q.getId()));
		}
	}

	/**
	 * E5: a doctor complains about a question; the question turns private and its asker may not
	 * ask again (the editor's result is refused with the complaint).
	 */
	@Test
	public void complaintBlocksTheAskersNextQuestion() throws Exception {
		final QuestionItem q = ask("pw-e5", "E5 buy my pills");
		Accounts.User asker = Screens.server().accounts().find(q.getUsername());

		loginDoctor("pw-e5-doctor");
		DetailQuestionActivity detail = openQuestion(q);
		detail.findViewById(R.id.report).performClick();
		final Activity inform = Screens.follow(detail);
		assertEquals(InformActivity.class, inform.getClass());
		((EditText) inform.findViewById(R.id.inform_body)).setText("E5 advertising");
		inform.findViewById(R.id.button_save).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return inform.isFinishing();
			}
		});

		MyApp.loginInBackground(asker.username, "pw-e5");
		AskDoctorActivity a = openAskDoctor();
		Intent result = new Intent().putExtra(SuggestEditeModule.QUESTION_CONTENT, "E5 again")
				.putExtra(SuggestEditeModule.QUESTION_PUBLICITY, "1");
		a.findViewById(R.id.text_ask_btn).performClick();
		Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
		final String refused = WebResService.checkComplaint(asker.username);
		assertTrue(refused.contains("E5 advertising"));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refused.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, row(WebResService.getQuestionList("test", 0, 1, asker.username), "E5 again"));
	}

	/** E6: the search button of the question page finds questions by a word of their text. */
	@Test
	public void searchesQuestions() throws Exception {
		ask("pw-e6", "E6 moxa for insomnia");
		ask("pw-e6b", "E6 moxa for a cold");
		AskDoctorActivity a = openAskDoctor();
		a.findViewById(R.id.question_search).performClick();
		Activity search = Screens.follow(a);
		search.findViewById(R.id.search).performClick();
		assertEquals(search.getString(R.string.search_ques_hint), ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_key)).setText("insomnia");
		search.findViewById(R.id.search).performClick();
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search
				.findViewById(R.id.listview)).getRefreshableView();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, "E6 moxa for insomnia") != null;
			}
		});
		assertEquals(null, row(list, "E6 moxa for a cold"));
	}

	/**
	 * E7: the masters tab lists the famous doctors; a user asks one of them from his page, and
	 * may not ask him again that day.
	 */
	@Test
	public void asksAFamousDoctorOncePerDay() throws Exception {
		Screens.login("pw-e7");
		AskDoctorActivity a = openAskDoctor();
		((RadioButton) a.findViewById(R.id.rb_main_master)).setChecked(true);
		final ListView masters = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a
				.findViewById(R.id.master_listview)).getRefreshableView();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return masters.getAdapter().getCount() > 2;
			}
		});
		int first = masters.getHeaderViewsCount();
		String master = ((DoctorDatumItem) masters.getAdapter().getItem(first)).getmUserName();
		assertTrue(masters.getAdapter().getItem(first + 1) instanceof DoctorDatumItem);
		tap(masters, first);
		final Activity page = Screens.follow(a);
		assertEquals(MasterDetailActivity.class, page.getClass());
		final Button askBtn = (Button) page.findViewById(R.id.btn_ask_teacher);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.tv_ask_remain)).getText().toString()
						.equals(page.getString(R.string.today_answer_num_already));
			}
		});
		assertTrue(askBtn.isEnabled());

		askBtn.performClick();
		Intent editor = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(SuggestEditeModule.class.getName(), editor.getComponent().getClassName());
		Shadows.shadowOf(page).receiveResult(editor, Activity.RESULT_OK, new Intent()
				.putExtra(SuggestEditeModule.QUESTION_CONTENT, "E7 which points for gastritis?")
				.putExtra(SuggestEditeModule.QUESTION_PUBLICITY, "1"));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.tv_ask_remain)).getText().toString()
						.equals(page.getString(R.string.cannot_ask_today));
			}
		});
		assertTrue(!askBtn.isEnabled());
		QuestionItem asked = row(WebResService.getQuestionList("test", 0, 1, MyApp.sUserInfo.mUsername),
				"E7 which points for gastritis?");
		assertEquals(master, asked.getFixedDoctor());
	}

	/**
	 * E8: phoning a doctor is for VIPs: others get the VIP offer; a VIP picks an on-duty doctor
	 * and the phone dials him.
	 */
	@Test
	public void vipPhonesAnOnDutyDoctor() throws Exception {
		Accounts.User user = Screens.login("pw-e8");
		AskDoctorActivity a = openAskDoctor();
		a.findViewById(R.id.phone_ask_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.to_vip_button) != null);

		user.level = 10;
		MyApp.loginInBackground(user.username, "pw-e8");
		a.findViewById(R.id.phone_ask_btn).performClick();
		final ListView phones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return phones.getAdapter() != null && phones.getAdapter().getCount() == 2;
			}
		});
		tap(phones, 1);
		Intent call = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01080001002", call.getDataString());
	}

	/**
	 * E9: opening VIP scans for the user's moxibustion device; the device found goes to the
	 * server, which refuses the grant, and the screen says so.
	 */
	@Test
	public void vipByDeviceIsRefusedByTheServer() throws Exception {
		Screens.login("pw-e9");
		Activity vip = Screens.start(BecomeVIPActivity.class, new Intent().setClassName(
				"com.syrodex.acupoint", BecomeVIPActivity.class.getName()));
		vip.findViewById(R.id.btn_openvip_become_vip).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		BluetoothAdapter adapter = ((BluetoothManager) vip.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		for (BluetoothAdapter.LeScanCallback callback : Shadows.shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -40, new byte[0]);
		}
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertTrue(!MyApp.sUserInfo.isVIP());
		assertEquals(WebService.getErrorString(vip, -15), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the doctor application and gives it the head icon and both identity card sides, uploaded. */
	private static Activity applicationWithPhotos() throws Exception {
		final Activity apply = Screens.start(BecomeDoctorActivity.class, new Intent().setClassName(
				"com.syrodex.acupoint", BecomeDoctorActivity.class.getName()));
		apply.findViewById(R.id.image_head_become_doctor).performClick();
		String crop = apply.getCacheDir() + "/crop.png";
		picture(crop);
		Shadows.shadowOf(apply).receiveResult(Shadows.shadowOf(apply).getNextStartedActivity(),
				Activity.RESULT_OK, new Intent().putExtra("cropFilePath", crop));
		for (int side : new int[] { R.id.identity_card_a_tv, R.id.identity_card_b_tv }) {
			apply.findViewById(side).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn).performClick();
			takePhoto(apply);
		}
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String done = apply.getString(R.string.has_been_replaced);
				return done.equals(((TextView) apply.findViewById(R.id.identity_card_a_tv)).getText().toString())
						&& done.equals(((TextView) apply.findViewById(R.id.identity_card_b_tv)).getText().toString())
						&& apply.getString(R.string.userinfo_upload_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return apply;
	}

	/**
	 * E10: a user applies to become a doctor with his head icon and identity card; a name not
	 * ending in 医生 is refused; the application then waits on the server for approval.
	 */
	@Test
	public void appliesToBecomeADoctor() throws Exception {
		final Accounts.User user = Screens.login("pw-e10");
		final Activity apply = applicationWithPhotos();

		((EditText) apply.findViewById(R.id.edit_nick_become_doctor)).setText("E10 Zhang");
		((EditText) apply.findViewById(R.id.edit_tel_become_doctor)).setText("13800138000");
		apply.findViewById(R.id.submit_photo_btn).performClick();
		assertEquals(apply.getString(R.string.error_nickname), ShadowToast.getTextOfLatestToast());

		((EditText) apply.findViewById(R.id.edit_nick_become_doctor)).setText("张华医生");
		((android.widget.CheckBox) apply.findViewById(R.id.checkbox_agreement)).setChecked(true);
		apply.findViewById(R.id.submit_photo_btn).performClick();
		// The licence photos are optional: the warning lets the application go.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apply.findViewById(R.id.consult_linearLayout).getVisibility() == android.view.View.VISIBLE;
			}
		});
		assertEquals(0, WebService.getDoctorInf(user.username).getmStatus());
		assertEquals("张华医生", Screens.server().accounts().find(user.username).nickname);
	}

	/**
	 * E10: the server refuses the application: the screen says the submission failed and does not
	 * show it as waiting for approval.
	 */
	@Test
	public void refusedApplicationIsNotShownAsPending() throws Exception {
		Screens.login("pw-e10-refused");
		final Activity apply = applicationWithPhotos();
		String path = "/mobile/doctor/applyForDoctor.php";
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> Reply.error(WebService.ERROR_DATABASE_QUERY))) {
			((EditText) apply.findViewById(R.id.edit_nick_become_doctor)).setText("李明医生");
			((EditText) apply.findViewById(R.id.edit_tel_become_doctor)).setText("13800138000");
			((android.widget.CheckBox) apply.findViewById(R.id.checkbox_agreement)).setChecked(true);
			apply.findViewById(R.id.submit_photo_btn).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			final String failed = apply.getString(R.string.submit_fail);
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return failed.equals(ShadowToast.getTextOfLatestToast())
							|| apply.findViewById(R.id.consult_linearLayout).getVisibility() == android.view.View.VISIBLE;
				}
			});
			assertEquals(failed, ShadowToast.getTextOfLatestToast());
			assertTrue(apply.findViewById(R.id.consult_linearLayout).getVisibility() != android.view.View.VISIBLE);
		}
	}

	/**
	 * E10: a user picks a file from the gallery for his identity card that is no picture: the
	 * application says the picture cannot be used instead of crashing.
	 */
	@Test
	public void aFileThatIsNoPictureIsRefused() throws Exception {
		// Decode files as a phone does: data that is no image gives no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Screens.login("pw-e10-text");
		Activity apply = Screens.start(BecomeDoctorActivity.class, new Intent().setClassName(
				"com.syrodex.acupoint", BecomeDoctorActivity.class.getName()));
		String notes = apply.getCacheDir() + "/notes.txt";
		FileOutputStream out = new FileOutputStream(notes);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		apply.findViewById(R.id.identity_card_a_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
		Shadows.shadowOf(apply).receiveResult(Shadows.shadowOf(apply).getNextStartedActivity(),
				Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file://" + notes)));
		assertEquals(apply.getString(R.string.error_image_path), ShadowToast.getTextOfLatestToast());
	}

	/** The position of the settings row with this text, else -1. */
	private static int settingRow(ListView list, int textId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SettingEntry && ((SettingEntry) item).getTextId() == textId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * E11: a doctor's settings have the receive-questions switch, showing the server's state;
	 * turning it off tells the server. Other users have no such row.
	 */
	@Test
	public void doctorStopsTakingQuestions() throws Exception {
		Intent open = new Intent().setClassName("com.syrodex.acupoint", SettingsActivity.class.getName());
		Screens.login("pw-e11-user");
		ListView list = (ListView) Screens.start(SettingsActivity.class, open).findViewById(R.id.setting_list);
		assertEquals(-1, settingRow(list, R.string.receiver_ask_question));

		final Accounts.User doctor = loginDoctor("pw-e11");
		list = (ListView) Screens.start(SettingsActivity.class, open).findViewById(R.id.setting_list);
		final int row = settingRow(list, R.string.receiver_ask_question);
		final SettingEntry entry = (SettingEntry) list.getAdapter().getItem(row);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return entry.getChecked();
			}
		});
		tap(list, row);
		assertTrue(!entry.getChecked());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !WebService.getDoctorDatum(doctor.username).isReceiverQuestion();
			}
		});
	}

	/**
	 * E11: a doctor opens the settings while the server has no doctor record for him: the screen
	 * shows, its receive-questions switch is off and no status is kept, so the next opening asks
	 * again.
	 */
	@Test
	public void doctorSettingsWithoutADoctorRecord() throws Exception {
		loginDoctor("pw-e11-norecord");
		String path = "/mobile/doctor/getDoctorInfById.php";
		try (AutoCloseable rerouted = Screens.reroute(LocalServer.MAIN_HOST, path, own -> req -> Reply.error(WebService.ERROR_INVALID_NAME))) {
			tasksRunAtOnce();
			Activity settings = Screens.start(SettingsActivity.class, new Intent().setClassName(
					"com.syrodex.acupoint", SettingsActivity.class.getName()));
			ListView list = (ListView) settings.findViewById(R.id.setting_list);
			SettingEntry entry = (SettingEntry) list.getAdapter().getItem(settingRow(list, R.string.receiver_ask_question));
			assertTrue(!entry.getChecked());
			assertTrue(!ConfigUtil.hasReceiverQuestion(settings));
		}
	}

	/**
	 * The main pages screen, as the acupoint tab's ask-doctor button opens it: its side menu
	 * shows a page by its name and opens the settings.
	 */
	@Test
	public void mainPagesAndSideMenu() throws Exception {
		MainActivity main = HealthInfoTest.openMainPages();
		// eight pages, three tabs to a pager page; the home page shows first
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager_content);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(null, main.findViewById(R.id.text_ask_btn));

		ListView menu = (ListView) main.findViewById(R.id.lv);
		int askDoctor = -1;
		int settings = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object row = menu.getAdapter().getItem(i);
			if (main.getString(R.string.ask_doctor).equals(row)) {
				askDoctor = i;
			} else if (main.getString(R.string.settings).equals(row)) {
				settings = i;
			}
		}
		menu.performItemClick(null, askDoctor, askDoctor);
		assertTrue(main.findViewById(R.id.text_ask_btn).isShown());
		menu.performItemClick(null, settings, settings);
		assertEquals(SettingsActivity.class, Screens.follow(main).getClass());
	}

	/**
	 * E11: a doctor's answer pushed while the asker has the ask-doctor screen in front shows the
	 * unread red point at once.
	 */
	@Test
	public void pushedAnswerShowsTheRedPoint() throws Exception {
		final QuestionItem q = ask("pw-e11-push", "E11 dizzy after moxibustion");
		final AskDoctorActivity a = openAskDoctor();
		final ListView list = questionList(a);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, q.getContent()) != null;
			}
		});
		android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
		top.topActivity = a.getComponentName();
		Shadows.shadowOf((android.app.ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(top));

		android.os.Bundle extras = new android.os.Bundle();
		extras.putString(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, "{\"data\":{\"type\":\"doctor\","
				+ "\"message\":{\"type\":\"answer\",\"another\":\"doctor\",\"time\":\"2024-03-01 09:00\","
				+ "\"msg\":\"" + q.getId() + ",rest well\"}}}");
		new com.syrodex.acupoint.JPushReceiver().onReceive(a, new Intent(
				cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED).putExtras(extras));
		final TextView redPoint = (TextView) a.findViewById(R.id.text_no_read_ask_doctor);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return redPoint.getVisibility() == android.view.View.VISIBLE;
			}
		});
		assertEquals("1", redPoint.getText().toString());
	}
}
