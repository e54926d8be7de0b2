/*
 * Feeds push broadcasts straight to JPushReceiver and checks what the receiver leaves behind:
 * system messages kept in the push message store, notifications posted to the NotificationManager,
 * and the activities that these or an opened notification start. The @Before step clears
 * DatabaseMessage's shared helper so each test opens its own store. Every push is followed by a
 * looper idle so work the receiver posts has run before the assertions. The new-message hint is
 * set through ConfigUtil before the push it should affect.
 */
package com.syrodex.acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import com.welnenix.yangsheng.activity.MessageDetailsActivity;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.PushMessageUtils;

/** A6: push messages as the JPush service hands them to this app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
	/**
	 * The id under which the system message's notification is looked up.
	 */
	private static final int SYSTEM_NOTIFICATION = 10086;
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A new process: the shared PushMessage.db helper of an earlier test's app is gone. */
	@Before
	public void newProcess() {
		// Left set, this static would hand the test a helper opened against an earlier test's app.
		DatabaseMessage.mInstance = null;
	}

	@Test
	public void aSystemMessageIsKeptAndItsNotificationOpensIt() throws Exception {
		// content_url carries the address local() returns for the notice page, and the details
		// screen must load exactly that address.
		String page = Screens.server().local("http://www.acupoint-app.example/web/notice.html");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"data\":{\"type\":\"system\",\"message\":{\"title\":\"经络图更新\","
						+ "\"content\":\"新增足阳明胃经\",\"content_url\":\"" + page + "\"}}}");
		// With one message kept, index 0 is it, and its CONTENT value holds the message text.
		String kept = (String) PushMessageUtils.getPushList(app).get(0).get(PushMessageUtils.CONTENT);
		assertTrue(kept, kept.contains("新增足阳明胃经"));

		Notification n = shadowOf(notifications).getNotification(SYSTEM_NOTIFICATION);
		assertEquals("经络图更新", shadowOf(n).getContentTitle());
		// The notification's pending intent must target MessageDetailsActivity, and starting that
		// intent shows the content_url page in its web view.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		Activity details = Screens.start(MessageDetailsActivity.class, open);
		WebView web = (WebView) details.findViewById(com.welnenix.yangsheng.R.id.webview_message_content);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void anOpenedNotificationShowsItsText() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "今日养生：按揉足三里");
		// The text of an opened notification comes in EXTRA_ALERT, and the receiver starts
		// JPushMainActivity on the application, so the test asks the application's shadow for it.
		Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(JPushMainActivity.class.getName(), started.getComponent().getClassName());
		Activity shown = Screens.start(JPushMainActivity.class, started);
		assertTrue(Screens.texts(shown).contains("今日养生：按揉足三里"));
	}

	@Test
	public void hintsOffKeepTheMessageQuietAndOtherMessagesAreNotKept() throws Exception {
		// With the hint off, a system message is still kept but posts no notification.
		ConfigUtil.setNewMsgHint(app, false);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"data\":{\"type\":\"system\",\"message\":{\"title\":\"t\",\"content\":\"c\"}}}");
		assertEquals(1, PushMessageUtils.getPushList(app).size());
		assertNull(shadowOf(notifications).getNotification(SYSTEM_NOTIFICATION));

		ConfigUtil.setNewMsgHint(app, true);
		// A system push whose inner message has type ad, and a payload that is not JSON at all,
		// each leave the store at one entry and post nothing.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"data\":{\"type\":\"system\",\"message\":{\"type\":\"ad\",\"title\":\"t\"}}}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "not json");
		assertEquals(1, PushMessageUtils.getPushList(app).size());
		assertEquals(0, shadowOf(notifications).size());

		// a doctor's answer while the app is not in front: a notification that opens the app
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"data\":{\"type\":\"doctor\",\"message\":{\"type\":\"answer\",\"another\":\"王医生\","
						+ "\"time\":\"2026-05-01 10:00\",\"msg\":\"12%2C%E5%A4%9A%E5%96%9D%E6%B0%B4\"}}}");
		// It is the only notification, since the count was 0 before. Its ticker must hold the
		// another field, a space and the first characters of msg, and tapping it opens
		// MainActivity.
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertTrue(String.valueOf(n.tickerText), String.valueOf(n.tickerText).contains("王医生 12"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * A push as the JPush service broadcasts it to the app's package. Robolectric would hand it
	 * to every receiver with the action, whatever their package category, so it goes to this
	 * package's receiver as the system would.
	 */
	private void push(String action, String key, String value) {
		// Calling onReceive directly skips Robolectric's broadcast delivery, and the package
		// category is added as JPush sends it.
		new JPushReceiver().onReceive(app,
				new Intent(action).addCategory(app.getPackageName()).putExtra(key, value));
		ShadowLooper.idleMainLooper();
	}
}
