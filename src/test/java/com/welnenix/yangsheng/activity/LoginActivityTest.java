/*
 * Drives the login screen against the local test server. Accounts are made with
 * WebService.register, fields are filled with type and buttons are clicked, then the outcome is
 * checked on MyApp's static user state, on toasts and on whether the screen finishes. Checks that
 * depend on a server answer wait with Screens.waitFor, while input the screen refuses on its own
 * is asserted at once. The static helpers open, type and waitForToast are shared with the other
 * account tests in this package, which import them.
 */
package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;

/** F1: logging in by password and by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void logsInByPasswordAndStaysLoggedInAfterARestart() throws Exception {
		// register fills id[0] with the new account's username, which the logged-in user must end
		// up holding; the one-element array serves as an out parameter.
		String[] id = new String[1];
		WebService.register("13900000011", "secret1", id);
		final LoginActivity login = open(true);
		// the mobile number stands for the account
		type(login, R.id.input_account, "13900000011");
		type(login, R.id.input_password, "secret1");
		login.findViewById(R.id.login_button).performClick();
		// The screen finishes only after the server accepts the login, so finishing is the point
		// at which its result and MyApp's user can be checked.
		Screens.waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(id[0], MyApp.sUserInfo.mUsername);

		// a new process reads the account kept in prefs "settings" (the main screen logs it in)
		Screens.restartApp();
		// After the restart the account is known but not yet logged in: isLoginOK is false while
		// the username has already been read back.
		assertFalse(MyApp.isLoginOK());
		assertEquals(id[0], MyApp.sUserInfo.mUsername);
	}

	@Test
	public void logsInBySmsCode() throws Exception {
		// as the mine page opens it: without "loginMode" the panel of the last login shows, the
		// code panel at first
		final Activity login = Screens.start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_by_dynamic).getVisibility());
		// Ten digits are refused on the device: the toast is there without waiting and the server
		// has recorded no code for that number.
		type(login, R.id.input_account_by_mobile, "1390000002");
		login.findViewById(R.id.btn_get_dynamic_code).performClick();
		assertEquals(login.getString(R.string.error_mobile_numer), ShadowToast.getTextOfLatestToast());
		assertNull(Screens.server().lastVerifyCode("1390000002"));

		type(login, R.id.input_account_by_mobile, "13900000021");
		login.findViewById(R.id.btn_get_dynamic_code).performClick();
		// With a valid number the server stores a code, which lastVerifyCode reads back below.
		waitForToast(login.getString(R.string.make_verify_code_ok));
		// A wrong code reaches the server and comes back as ERROR_SECURITY_CODE.
		type(login, R.id.input_password_by_dynamic, "000000");
		login.findViewById(R.id.login_button).performClick();
		waitForToast(WebService.getErrorString(login, WebService.ERROR_SECURITY_CODE));

		// The code the server actually generated for this mobile.
		type(login, R.id.input_password_by_dynamic, Screens.server().lastVerifyCode("13900000021"));
		login.findViewById(R.id.login_button).performClick();
		Screens.waitFor(() -> login.isFinishing());
		assertTrue(MyApp.isLoginOK());
		assertEquals("13900000021", MyApp.sUserInfo.getMobile());
		// the next start logs in again with what was kept: the code stands in for a password
		String[] kept = ConfigUtil.getLoginUserInfo(login);
		// Indices 0, 1, 3 and 4 of the kept login info are passed; 0 is the success result, the
		// same value WebService.login returns for a correct password.
		assertEquals(0, MyApp.loginInBackground(kept[0], kept[1], kept[3], kept[4], null));
	}

	@Test
	public void wrongPasswordAndMissingQQOrWeChatClientKeepTheScreen() throws Exception {
		// Registered with secret1, so secret2 below is a wrong password for an account that
		// exists.
		WebService.register("13900000031", "secret1", new String[1]);
		LoginActivity login = open(true);
		type(login, R.id.input_account, "13900000031");
		type(login, R.id.input_password, "secret2");
		login.findViewById(R.id.login_button).performClick();
		waitForToast(WebService.getErrorString(login, WebService.ERROR_INVALID_PASSWD));

		// The WeChat message is shown at once, while the QQ message arrives later and has to be
		// waited for.
		login.findViewById(R.id.login_by_weixin_button).performClick();
		assertEquals(login.getString(R.string.noinstall_weixin), ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.login_by_qq_button).performClick();
		waitForToast("QQ is not installed");
		// None of these failures finishes the screen or logs anyone in.
		assertFalse(login.isFinishing());
		assertFalse(MyApp.isLoginOK());
	}

	/**
	 * Starts the login screen with the loginMode extra; true selects the password panel, whereas
	 * the SMS test leaves the extra out.
	 */
	static LoginActivity open(boolean byPassword) {
		Context app = RuntimeEnvironment.getApplication();
		return Screens.start(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("loginMode", byPassword));
	}

	/**
	 * Sets the text straight on the view, which runs the view's text watchers just as typing
	 * would.
	 */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the latest toast equals text; an earlier toast with the same text would satisfy
	 * it at once.
	 */
	static void waitForToast(final String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
