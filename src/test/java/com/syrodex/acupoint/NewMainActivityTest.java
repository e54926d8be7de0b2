/*
 * Starts NewMainActivity after @Before has installed a blank user, and checks three behaviours. A
 * login kept from an earlier run is replayed in the background and sets the push alias. The
 * settings entry opens LoginActivity when nobody is logged in. Two back presses within the exit
 * window finish the screen.
 */
package com.syrodex.acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.util.UserItem;

import localserver.Accounts;

/** A3, A7: the main screen's background login and push alias, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The user MyApp.onCreate reads from the saved settings: none yet. */
	@Before
	public void noSavedLogin() {
		MyApp.sUserInfo = new UserItem();
		// Empty open ids keep any login from another test from carrying over.
		MyApp.sUserInfo.setOpenId("", "");
	}

	@Test
	public void logsTheSavedUserInAndSetsThePushAlias() throws Exception {
		// the login an earlier run of the app kept
		final Accounts.User user = Screens.login("pw6");
		// restartApp makes a new MyApp read the login just saved, so the main screen starts with
		// that user as after a reopen.
		Screens.restartApp();
		Screens.start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		Screens.waitFor(() -> MyApp.isLoginOK());
		// The alias is only visible in the JPushInterface log tag, matched by a message starting
		// with the user's name.
		Screens.waitFor(() -> ShadowLog.getLogsForTag("JPushInterface").stream()
				.anyMatch(l -> l.msg.startsWith("setAliasAndTags(" + user.username + ")")));
	}

	@Test
	public void theMineTabAsksForALogin() throws Exception {
		NewMainActivity main = Screens.start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		main.findViewById(R.id.ll_settings).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		NewMainActivity main = Screens.start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		// At 2.1 s the first press has fallen out of the two-second window, so this press only
		// counts as a first one, and the next press, inside the window, finishes.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
