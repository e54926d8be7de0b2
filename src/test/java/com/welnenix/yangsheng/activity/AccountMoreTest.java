package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
 * F9 profile preview and commit, F10 log out, F11 reporting another user. Nothing in the app
 * opens F9 or F11, so they are started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTest {

	@Test
	public void commitsThePreviewedProfile() throws Exception {
		Accounts.User user = Screens.login("secret1");
		Bundle info = new Bundle();
		info.putString("qq", "12345");
		info.putString("weixin", "wx1");
		info.putString("nickname", "Lin");
		info.putChar("sex", 'W');
		info.putString("birthday", "1980-02-03");
		info.putString("telephone", "010-1234");
		info.putString("sign", "hello");
		Context app = RuntimeEnvironment.getApplication();
		final Activity preview = Screens.start(UserInfoPreviewActivity.class,
				new Intent(app, UserInfoPreviewActivity.class).putExtra("userinfo", info));
		preview.findViewById(R.id.preview_commit_button).performClick();
		Screens.waitFor(() -> preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		assertEquals("Lin", MyApp.sUserInfo.getNickname());
		Accounts.User kept = Screens.server().accounts().find(user.username);
		assertEquals("Lin|W|1980-02-03|010-1234|12345|wx1|hello", kept.nickname + "|" + kept.sex + "|"
				+ kept.birthday + "|" + kept.telephone + "|" + kept.qq + "|" + kept.weixin + "|" + kept.sig);
	}

	@Test
	public void logOutClearsTheKeptLoginAndOpensTheLoginScreen() throws Exception {
		Accounts.User user = Screens.login("secret1");
		Context app = RuntimeEnvironment.getApplication();
		ConfigUtil.saveLoginUserInfo(app, MyApp.sUserInfo);
		assertEquals("secret1", ConfigUtil.getLoginUserInfo(app)[1]);
		// the shop session the main screen sets up, holding the login as any shop request sends it
		ShopModule.getInstance().initialize(app);
		new LogoutRequest(null, null).getHeaders();
		assertTrue(HttpSessionRequest.getExtraHeaders().get("Cookie").contains(user.username));
		UserReportEditorActivity screen = Screens.start(UserReportEditorActivity.class, null);
		try {
			screen.getIPopupView().exitApp();
			// the shop ends its session on the broadcast "welnenix.Logout"
			Screens.waitFor(() -> HttpSessionRequest.getExtraHeaders().get("Cookie").isEmpty());
		} finally {
			ShopModule.getInstance().destroy();
		}
		assertFalse(MyApp.isLoginOK());
		assertEquals(user.username, MyApp.sUserInfo.mUsername);
		assertEquals("", ConfigUtil.getLoginUserInfo(app)[1]);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reportsAnExistingUserOnly() throws Exception {
		Accounts.User other = Screens.server().accounts().create(Accounts.md5("x"));
		Screens.login("secret1");
		UserItem target = new UserItem();
		target.mUsername = "nobody-" + other.username;
		UserReportEditorActivity.setUser(target);
		final UserReportEditorActivity editor = Screens.start(UserReportEditorActivity.class, null);
		editor.findViewById(R.id.report_save_button).performClick();
		assertFalse(editor.isFinishing());
		LoginActivityTest.type(editor, R.id.report_content, "spam");
		editor.findViewById(R.id.report_save_button).performClick();
		LoginActivityTest.waitForToast(WebService.getErrorString(editor, WebService.ERROR_INVALID_NAME));
		assertFalse(editor.isFinishing());

		target.mUsername = other.username;
		UserReportEditorActivity.setUser(target);
		final UserReportEditorActivity again = Screens.start(UserReportEditorActivity.class, null);
		LoginActivityTest.type(again, R.id.report_content, "spam");
		again.findViewById(R.id.report_save_button).performClick();
		Screens.waitFor(() -> again.isFinishing());
		assertTrue(again.isFinishing());
	}
}
