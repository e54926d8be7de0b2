/*
 * Drives the settings screen's version check against the local server's version file. The first
 * check runs while the file advertises no newer version, and it expects the toast. The server then
 * advertises version 99 with a route for its apk. The check must then show a dialog with the
 * notes, and confirming it must hand the downloaded bytes to an installer intent. The second test
 * sets tab 0's own version file and waits for its offer. Each test sets its file back to version 0
 * in finally, so later tests on the shared server find nothing newer.
 */
package com.dalvoria.checkupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.activity.SettingsActivity;

import localserver.LocalServer;
import localserver.Reply;

/** A5: "check version" in the settings, against the version file of the local server. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
	private static final String HOST = "data.appvendor.example";
	private static final String FILE = "ajzbb_version.json";

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The screen is started before any route or version is put on the server, so the first
		// check sees the server's current file.
		final Activity settings = Screens.start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
		checkVersion(settings);
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// This toast is the only sign that the check ran and found nothing newer.
		assertEquals("没有发现新版本！", ShadowToast.getTextOfLatestToast());

		LocalServer server = Screens.server();
		final byte[] apk = "a new apk".getBytes("UTF-8");
		// The route must exist before the version file points at it, because confirming fetches
		// the base, HOST and "/apk/" prefix joined with the file name given below.
		server.route(HOST, "/apk/acupoint-99.apk", req -> Reply.bytes(apk, "application/vnd.android.package-archive"));
		server.putVersion(FILE, 99, server.base() + "/" + HOST + "/apk/", "acupoint-99.apk", "新增<br>经络图");
		try {
			checkVersion(settings);
			Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			// The notes are put as "新增<br>经络图" and read back with a line break in place of the
			// tag, so the dialog converts <br>.
			assertEquals("新增\n经络图", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The download runs in the background, so this polls until an activity start has been
			// queued rather than reading it at once.
			Screens.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
			Intent install = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Comparing the file behind the intent's URI byte for byte with the served bytes shows
			// it is the downloaded apk.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// Version 0 is restored even when an assertion fails, so other tests sharing the
			// server take the nothing-newer path.
			server.putVersion(FILE, 0, "", "", "");
		}
	}

	/** At its start, tab 0 checks the acupoint app's version file and offers a newer version. */
	@Test
	public void tabZeroOffersANewerVersionAtItsStart() throws Exception {
		LocalServer server = Screens.server();
		// This is a different version file from FILE: the one tab 0 reads at its start.
		server.putVersion("jingluoxuewei_version.json", 99, server.base() + "/" + HOST + "/apk/", "acupoint-99.apk", "经络图");
		try {
			Screens.meridianData();
			// Tab 0 can show another offer at the same time, so the wait below scans every shown
			// dialog instead of only the latest one.
			Screens.start(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
			// beside the offer of the meridian pictures
			Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
					&& "经络图".equals(shadowOf((AlertDialog) d).getMessage().toString())));
		} finally {
			server.putVersion("jingluoxuewei_version.json", 0, "", "", "");
		}
	}

	/** Taps the "check version" row of the settings list. */
	private static void checkVersion(Activity settings) {
		ListView list = (ListView) settings.findViewById(com.welnenix.yangsheng.R.id.setting_list);
		String label = settings.getString(com.welnenix.yangsheng.R.string.check_version);
		// getView builds a fresh row for each position, so rows are found even when the list has
		// laid out no children.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, label)) {
				// Clicking with the row, position and adapter id runs the list's item listener as
				// a user tap would.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// With no row showing the label, the test fails here instead of waiting for a toast that
		// never comes.
		throw new AssertionError("no check version row");
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// This is a depth-first search; the instanceof test in the loop condition ends it at leaf
		// views. Only a TextView whose whole text equals the label matches.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
