package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.QuestionItem;

import localserver.Accounts;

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

	/** E1: the mine tab lists only the user's questions, the all-questions tab everyone's, newest first. */
	@Test
	public void browsesAllAndOwnQuestions() throws Exception {
		Accounts.User other = Screens.login("pw-other");
		WebResService.addQuestion(other.username, "E1 other's question", 0, 0, "0", 1);
		Screens.login("pw-mine");
		WebResService.addQuestion(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername,
				"E1 my question", 0, 0, "0", 1);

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
	 * E2: the text button opens the editor; an empty text is refused there, a text with a photo
	 * goes to the server with its picture and shows first in the user's questions.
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
		Intent camera = Shadows.shadowOf(editor).getNextStartedActivity();
		android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream photo = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		photo.close();
		Shadows.shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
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
				com.welnenix.yangsheng.MyApp.sUserInfo.mUsername).get(0);
		assertEquals("E2 what helps a stiff neck?", stored.getContent());
		assertTrue(stored.getPictureUrl().startsWith("http"));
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
						&& WebResService.getQuestionList("test", 0, 0, "1").get(0).getPraiseNum() == 1;
			}
		});
		QuestionCommentItem answer = WebResService.getQuestionCommentList(0, q.getId()).get(0);
		assertEquals("E3 warm moxibustion on Dubi", answer.getmContent());
		assertEquals(MyApp.sUserInfo.mUsername, answer.getmUsername());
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
		assertEquals(detail.getString(R.string.only_me), publicity.getText().toString());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return row(WebResService.getQuestionList("test", 0, 1, q.getUsername()), q.getContent())
						.getVision() == 0;
			}
		});
		MyApp.loginInBackground(reader.username, "pw-e4-reader");
		assertEquals(null, row(WebResService.getQuestionList("test", 0, 0, reader.username), q.getContent()));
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
}
