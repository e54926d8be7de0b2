/*
 * Robolectric tests of the account screens against the local server: each test logs in a user with
 * Screens.login, opens a screen, clicks its views, waits with Screens.waitFor for background work
 * to finish, then checks either the server's Accounts.User record or the app's kept state. Toast
 * waits and typing go through helpers from LoginActivityTest.
 */
package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.MineActivity;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.HttpSessionRequest;
import com.welnenix.yangsheng.shop.net.LogoutRequest;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.UserItem;

import localserver.Accounts;

/**
 * F9 profile preview and commit (from the profile screen), F10 log out (from the mine page), F11
 * reporting another user (from the famous doctor's page).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTest {

	@Test
	public void commitsThePreviewedProfile() throws Exception {
		// login returns the server's record for this account, and the last assertion reads the
		// committed fields from it.
		Accounts.User user = Screens.login("secret1");
		Activity profile = Screens.start(PersonalInformationActivity.class, null);
		profile.findViewById(R.id.layout_qq).performClick();
		// The QQ row opens an edit dialog, and getLatestDialog finds it as the newest dialog
		// shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_content)).setText("12345");
		dialog.findViewById(R.id.btn_pos).performClick();
		// Waiting for the save's toast makes sure the QQ edit has finished before the sex change
		// and the preview.
		LoginActivityTest.waitForToast("修改成功");
		((RadioButton) profile.findViewById(R.id.rb_woman_sex_info)).setChecked(true);
		profile.findViewById(R.id.preview_button).performClick();
		// follow gives the activity that the profile screen just started, which is the preview.
		final Activity preview = Screens.follow(profile);
		assertEquals("QQ 12345", ((TextView) preview.findViewById(R.id.text_qq)).getText().toString());
		preview.findViewById(R.id.preview_commit_button).performClick();
		// The commit finishes the preview asynchronously, so the test polls instead of checking
		// once.
		Screens.waitFor(() -> preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		// The QQ number and sex are joined into one string so a single assertion checks both
		// server fields; W is the value expected once the woman button is checked.
		assertEquals("12345|W", user.qq + "|" + user.sex);
	}

	@Test
	public void logOutClearsTheKeptLoginAndOpensTheLoginScreen() throws Exception {
		Accounts.User user = Screens.login("secret1");
		Context app = RuntimeEnvironment.getApplication();
		// The credentials are kept first so the test can show that logout blanks the kept
		// password, which is element 1 of the stored pair.
		ConfigUtil.saveLoginUserInfo(app, MyApp.sUserInfo);
		assertEquals("secret1", ConfigUtil.getLoginUserInfo(app)[1]);
		// the shop session the main screen sets up, holding the login as any shop request sends it
		ShopModule.getInstance().initialize(app);
		// Building the headers of a throwaway request fills the shared extra headers with the
		// session cookie, which must hold the username before logout.
		new LogoutRequest(null, null).getHeaders();
		assertTrue(HttpSessionRequest.getExtraHeaders().get("Cookie").contains(user.username));
		MineActivity mine = Screens.start(MineActivity.class, null);
		View logout = mine.findViewById(R.id.btn_loginout_slidingmenu);
		assertTrue(logout.isShown());
		try {
			logout.performClick();
			// the shop ends its session on the broadcast "welnenix.Logout"
			Screens.waitFor(() -> HttpSessionRequest.getExtraHeaders().get("Cookie").isEmpty());
		} finally {
			// destroy sits in finally so the shop module is torn down even when the wait for the
			// cleared cookie times out.
			ShopModule.getInstance().destroy();
		}
		assertFalse(MyApp.isLoginOK());
		// Logout clears the login flag but keeps the username.
		assertEquals(user.username, MyApp.sUserInfo.mUsername);
		assertEquals("", ConfigUtil.getLoginUserInfo(app)[1]);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportsTheFamousDoctorFromHisPage() throws Exception {
		Screens.login("secret1");
		AskDoctorActivity ask = Screens.start(AskDoctorActivity.class, null);
		((RadioButton) ask.findViewById(R.id.rb_main_master)).setChecked(true);
		final ListView masters = ((PullToRefreshListView) ask.findViewById(R.id.master_listview)).getRefreshableView();
		// Header rows come first, so first is the position of the first doctor, and a count above
		// it means at least one doctor has loaded.
		final int first = masters.getHeaderViewsCount();
		Screens.waitFor(() -> masters.getAdapter().getCount() > first);
		masters.performItemClick(masters.getAdapter().getView(first, null, masters), first, first);
		Activity page = Screens.follow(ask);
		final View report = page.findViewById(R.id.button_save);
		Screens.waitFor(() -> report.isShown());
		report.performClick();
		final Activity editor = Screens.follow(page);
		editor.findViewById(R.id.report_save_button).performClick();
		// The first save, with no text, is refused and the editor stays open.
		assertFalse(editor.isFinishing());
		LoginActivityTest.type(editor, R.id.report_content, "spam");
		editor.findViewById(R.id.report_save_button).performClick();
		Screens.waitFor(() -> editor.isFinishing());
	}

	@Test
	public void refusesAReportOnAnUnknownUser() throws Exception {
		Screens.login("secret1");
		UserItem target = new UserItem();
		target.mUsername = "nobody";
		// The target user is handed over statically before the editor starts, and the server knows
		// no user named nobody.
		UserReportEditorActivity.setUser(target);
		UserReportEditorActivity editor = Screens.start(UserReportEditorActivity.class, null);
		LoginActivityTest.type(editor, R.id.report_content, "spam");
		editor.findViewById(R.id.report_save_button).performClick();
		// The expected toast comes from the app's own error-code text.
		LoginActivityTest.waitForToast(WebService.getErrorString(editor, WebService.ERROR_INVALID_NAME));
		assertFalse(editor.isFinishing());
	}
}
