/*
 * Tests binding and changing the logged-in account's mobile on the bind and unbind screens,
 * reading each verification code straight from the test server. bind is the shared first step: it
 * asks for a code, types the one the server recorded, confirms and waits for the screen to finish.
 * Results are checked on MyApp.sUserInfo and on the toasts the screens show.
 */
package com.welnenix.yangsheng.activity;

import static com.welnenix.yangsheng.activity.LoginActivityTest.type;
import static com.welnenix.yangsheng.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;

/** F6 binding a mobile number and F7 changing it, as the mine page's phone entry opens them. */
@RunWith(RobolectricTestRunner.class)
public class MobileActivitiesTest {

	@Test
	public void bindsAMobileWithTheCodeTheServerSent() throws Exception {
		// Each Screens.login call here uses a different password, and the second call below makes
		// another account current.
		Screens.login("secret1");
		bind("13900000071");
		assertEquals("13900000071", MyApp.sUserInfo.getMobile());

		// another account cannot have the same number
		Screens.login("secret2");
		Activity again = Screens.start(BindMobileVerifyActivity.class, null);
		type(again, R.id.mobile_text, "13900000071");
		again.findViewById(R.id.make_verify_code).performClick();
		// The taken number is refused as soon as a code is asked for.
		waitForToast("该手机号已被使用");
	}

	@Test
	public void changesTheBoundMobileAfterTheOldPassword() throws Exception {
		Screens.login("secret1");
		bind("13900000081");
		final Activity change = Screens.start(UnbindPhoneAcitvity.class, null);
		// The old number is shown masked, with the first three and last four digits kept:
		// 13900000081 gives 139****0081.
		assertEquals("139****0081", ((TextView) change.findViewById(R.id.text_oldphone_unbind)).getText().toString());
		type(change, R.id.edit_newphone_unbind, "13900000082");
		change.findViewById(R.id.btn_getcode_unbind).performClick();
		waitForToast("验证码发送成功,请注意查收。");
		// A valid code for the new number together with a wrong old password: the change is
		// refused and the screen stays open.
		type(change, R.id.edit_getcode_unbind, Screens.server().lastVerifyCode("13900000082"));
		type(change, R.id.edit_old_password_unbind, "secret2");
		change.findViewById(R.id.btn_commit_unbind).performClick();
		waitForToast("密码错误");
		assertFalse(change.isFinishing());

		// The same code is used again with the right password, so the failed attempt did not use
		// it up.
		type(change, R.id.edit_old_password_unbind, "secret1");
		change.findViewById(R.id.btn_commit_unbind).performClick();
		Screens.waitFor(() -> change.isFinishing());
		assertEquals("13900000082", MyApp.sUserInfo.getMobile());
	}

	/** Binds the mobile to the logged-in account on the bind screen, with the code the server sent. */
	private static void bind(String mobile) throws Exception {
		final Activity bind = Screens.start(BindMobileVerifyActivity.class, null);
		type(bind, R.id.mobile_text, mobile);
		bind.findViewById(R.id.make_verify_code).performClick();
		waitForToast(bind.getString(R.string.make_verify_code_ok));
		type(bind, R.id.code_text, Screens.server().lastVerifyCode(mobile));
		bind.findViewById(R.id.confirm_button).performClick();
		// Finishing marks that the server accepted the binding; callers then read the new mobile
		// from MyApp.sUserInfo.
		Screens.waitFor(() -> bind.isFinishing());
	}
}
