/*
 * Exercises resetting a forgotten password, reached from the login screen, and changing the
 * password, reached from the settings list. Fields are filled with LoginActivityTest's helpers and
 * codes come from the test server. Started screens are followed with Screens.follow, and results
 * are handed back with Screens.returnResult so the calling screen reacts as it would on a device.
 * Each new password is finally checked by logging in through WebService directly.
 */
package com.welnenix.yangsheng.activity;

import static com.welnenix.yangsheng.activity.LoginActivityTest.type;
import static com.welnenix.yangsheng.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.SettingEntry;

/** F4 resetting a forgotten password by SMS code, F5 changing it from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswdActivitiesTest {

	@Test
	public void resetsAForgottenPasswordAndLogsInWithIt() throws Exception {
		// id[0] receives the username of the account registered for this mobile.
		String[] id = new String[1];
		WebService.register("13900000061", "secret1", id);
		LoginActivity login = LoginActivityTest.open(true);
		login.findViewById(R.id.foget_password).performClick();
		final Activity forgot = Screens.follow(login);
		type(forgot, R.id.mobile_text, "13900000061");
		forgot.findViewById(R.id.make_verify_code).performClick();
		waitForToast(forgot.getString(R.string.make_verify_code_ok));
		type(forgot, R.id.code_text, Screens.server().lastVerifyCode("13900000061"));
		type(forgot, R.id.new_password_text, "secret9");
		// The repeated password differs, so the screen refuses on its own and the toast is
		// asserted without waiting.
		type(forgot, R.id.copy_password_text, "secret8");
		forgot.findViewById(R.id.start_found).performClick();
		assertEquals(forgot.getString(R.string.copy_password_error), ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.copy_password_text, "secret9");
		forgot.findViewById(R.id.start_found).performClick();
		Screens.waitFor(() -> forgot.isFinishing());
		// Returning the finished screen's result to the login screen makes it log in with the new
		// password and finish.
		Screens.returnResult(forgot, login);
		Screens.waitFor(() -> login.isFinishing());
		assertTrue(MyApp.isLoginOK());
		assertEquals(id[0], MyApp.sUserInfo.mUsername);
		// The old password no longer works on the server.
		assertEquals(WebService.ERROR_INVALID_PASSWD, WebService.login(id[0], "secret1"));
	}

	@Test
	public void noCodeForAMobileWithoutAccount() throws Exception {
		Activity forgot = Screens.start(ForgotPasswdActivity.class, null);
		type(forgot, R.id.mobile_text, "13900000062");
		forgot.findViewById(R.id.make_verify_code).performClick();
		// The server answers a mobile that has no account with ERROR_INVALID_NAME and records no
		// code for it.
		waitForToast(WebService.getErrorString(forgot, WebService.ERROR_INVALID_NAME));
		assertEquals(null, Screens.server().lastVerifyCode("13900000062"));
	}

	@Test
	public void changesThePasswordFromTheSettings() throws Exception {
		String username = Screens.login("secret1").username;
		Activity settings = Screens.start(SettingsActivity.class, null);
		ListView list = (ListView) settings.findViewById(R.id.setting_list);
		ListAdapter rows = list.getAdapter();
		// The row is found by its text resource rather than by its position in the list.
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (row instanceof SettingEntry && ((SettingEntry) row).getTextId() == R.string.modify_passwd) {
				// A null view is enough here: the list's item listener receives position and id i.
				list.performItemClick(null, i, i);
			}
		}
		final Activity modify = Screens.follow(settings);
		// A wrong old password is answered with modify_invalid_old_passwd and the screen stays
		// open.
		type(modify, R.id.old_passwd_text, "secret2");
		type(modify, R.id.new_password_text, "secret3");
		type(modify, R.id.copy_password_text, "secret3");
		modify.findViewById(R.id.modify_button).performClick();
		waitForToast(modify.getString(R.string.modify_invalid_old_passwd));
		assertFalse(modify.isFinishing());

		type(modify, R.id.old_passwd_text, "secret1");
		modify.findViewById(R.id.modify_button).performClick();
		Screens.waitFor(() -> modify.isFinishing());
		// The new password is kept in the in-memory user info as well as on the server.
		assertEquals("secret3", MyApp.sUserInfo.mPasswd);
		assertEquals(0, WebService.login(username, "secret3"));
	}
}
