/*
 * Covers registering by mobile number and by the serial of a Bluetooth device, and the checks that
 * refuse bad input. The screens are chained from login to register to one register method. Each
 * finished screen's result is returned by hand with Screens.returnResult, so the screen below
 * finishes in turn until login holds the new account. Effects on the server are read back through
 * Screens.server().accounts().
 */
package com.welnenix.yangsheng.activity;

import static com.welnenix.yangsheng.activity.LoginActivityTest.type;
import static com.welnenix.yangsheng.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;

/** F2 and F3: registering from the login screen, which then logs the new account in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registersByMobileAndLogsIn() throws Exception {
		LoginActivity login = LoginActivityTest.open(true);
		// button_save on the login screen leads to the register screen.
		login.findViewById(R.id.button_save).performClick();
		Activity register = Screens.follow(login);
		register.findViewById(R.id.register_bymobile_button).performClick();
		final Activity byMobile = Screens.follow(register);
		type(byMobile, R.id.edittext_mobile_number, "13900000041");
		type(byMobile, R.id.edittext_set_password, "secret");
		byMobile.findViewById(R.id.register_commit_button).performClick();
		Screens.waitFor(() -> byMobile.isFinishing());

		// Passing the result down makes register finish at once and login log the new account in,
		// which has to be waited for.
		Screens.returnResult(byMobile, register);
		assertTrue(register.isFinishing());
		Screens.returnResult(register, login);
		Screens.waitFor(() -> login.isFinishing());
		assertTrue(MyApp.isLoginOK());
		assertEquals("13900000041", MyApp.sUserInfo.getMobile());
	}

	@Test
	public void refusesAShortPasswordAndATakenMobile() throws Exception {
		WebService.register("13900000051", "secret1", new String[1]);
		Activity byMobile = Screens.start(RegisterByMobileActivity.class, null);
		type(byMobile, R.id.edittext_mobile_number, "13900000052");
		// Five characters are too short and are refused on the device, while the six-character
		// "secret" is accepted in the test above; no account is created on the server.
		type(byMobile, R.id.edittext_set_password, "short");
		byMobile.findViewById(R.id.register_commit_button).performClick();
		assertEquals(byMobile.getString(R.string.login_passwd_short), ShadowToast.getTextOfLatestToast());
		assertNull(Screens.server().accounts().findByMobile("13900000052"));

		// A mobile registered at the top of this test is refused by the server with
		// ERROR_MOBILE_EXISTED.
		type(byMobile, R.id.edittext_mobile_number, "13900000051");
		type(byMobile, R.id.edittext_set_password, "secret2");
		byMobile.findViewById(R.id.register_commit_button).performClick();
		waitForToast(WebService.getErrorString(byMobile, WebService.ERROR_MOBILE_EXISTED));
		assertFalse(byMobile.isFinishing());
	}

	@Test
	public void registersByTheSerialOfADeviceFoundOverBluetooth() throws Exception {
		// BLUETOOTH_CONNECT is granted before the screens start, so their Bluetooth calls are
		// permitted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		Activity register = Screens.start(RegisterActivity.class, null);
		register.findViewById(R.id.register_bymachine_button).performClick();
		final Activity byDevice = Screens.follow(register);

		// The how-to screen finishes when its return button is clicked.
		byDevice.findViewById(R.id.howto_get_button).performClick();
		Activity howTo = Screens.follow(byDevice);
		howTo.findViewById(R.id.howto_return_button).performClick();
		assertTrue(howTo.isFinishing());

		// the device answers the scan; without a name it is known by its address
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Every scan callback registered with the adapter receives the same device, with signal
		// -50 and an empty scan record.
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(adapter.getRemoteDevice("00:11:22:AA:BB:CC"), -50, new byte[0]);
		}
		// The expected serial is AJ- followed by the address's last four bytes without colons:
		// 00:11:22:AA:BB:CC gives AJ-22AABBCC.
		Screens.waitFor(() -> "AJ-22AABBCC".equals(((com.welnenix.yangsheng.view.LabelDropListView)
				byDevice.findViewById(R.id.edittext_machine_serial)).getText()));
		type(byDevice, R.id.edittext_set_password, "secret");
		byDevice.findViewById(R.id.register_commit_button).performClick();
		Screens.waitFor(() -> byDevice.isFinishing());
		Screens.returnResult(byDevice, register);
		// The register screen returns RESULT_OK with a username extra, which must be the account
		// the server keyed to this serial.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(shadowOf(register).getResultIntent().getStringExtra("username"),
				Screens.server().accounts().findByMachine("AJ-22AABBCC").username);
	}
}
