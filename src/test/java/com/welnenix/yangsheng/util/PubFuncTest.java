package com.welnenix.yangsheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.RegisterByMobileActivity;

/**
 * PubFunc's mobile-number check and md5 as registering by mobile (job F) rests on them: the
 * screen lets only mainland mobile numbers through to the server, and the server keeps the
 * password as the md5 the app sends, which every later login and signed request compares with.
 */
@RunWith(RobolectricTestRunner.class)
public class PubFuncTest {

	@Test
	public void numbersThatAreNotMobileNumbersNeverReachTheServer() {
		String base = "13" + (int) (100000000 + Math.random() * 800000000);
		// wrong second digit, one digit short, one too many, not all digits
		String[] wrong = { "12" + base.substring(2), base.substring(1), base + "0",
				base.substring(0, 10) + "x" };
		for (String mobile : wrong) {
			RegisterByMobileActivity screen = register(mobile, "secret1");
			assertEquals(mobile, screen.getString(R.string.error_mobile_numer),
					ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			assertNull(mobile, Screens.server().accounts().findByMobile(mobile));
		}
	}

	@Test
	public void registeredPasswordIsKeptAsItsMd5() throws Exception {
		final String mobile = "15" + (int) (100000000 + Math.random() * 800000000);
		final RegisterByMobileActivity screen = register(mobile, "养生0020");
		Screens.waitFor(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		// lower-case hex of the UTF-8 bytes, leading zero kept
		assertEquals("08523313aa9c265affeb0969c39488a2",
				Screens.server().accounts().findByMobile(mobile).passwd);
	}

	private static RegisterByMobileActivity register(String mobile, String password) {
		Screens.server();
		RegisterByMobileActivity screen = Screens.start(RegisterByMobileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterByMobileActivity.class));
		((TextView) screen.findViewById(R.id.edittext_mobile_number)).setText(mobile);
		((TextView) screen.findViewById(R.id.edittext_set_password)).setText(password);
		screen.findViewById(R.id.register_commit_button).performClick();
		return screen;
	}
}
