package com.other.acupointEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.Screens;
import com.syrodex.acupoint.fragment.DiscoverFragmentTest;

/**
 * D3: the subscription entry of the Discover tab shows the WeChat account page; without the
 * WeChat app on the phone the open button only says so, and a page that fails offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiXinActivityTest {

	@Test
	public void showsTheSubscriptionPageAndSaysWhenWeChatIsMissing() throws Exception {
		Screens.server();
		NewMainActivity main = Screens.start(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		DiscoverFragmentTest.openDiscoverTab(main).performItemClick(null, 4, 4);
		WeiXinActivity page = (WeiXinActivity) Screens.follow(main);

		assertEquals(page.getString(R.string.dingyue), ((TextView) page.findViewById(R.id.id_tv_discovery)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("订阅微信公众号"));
		}

		page.findViewById(R.id.id_open_weixin).performClick();
		assertEquals(page.getString(R.string.noinstall_weixin), ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertFalse(clip.hasPrimaryClip());

		// a failed load shows the error page; tapping it loads the page again
		View error = page.findViewById(R.id.errorPage);
		assertEquals(View.GONE, error.getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
