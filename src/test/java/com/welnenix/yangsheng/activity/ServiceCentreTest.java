/*
 * Starts the service centre, picks menu rows by position and follows the screen each row opens:
 * row 1 opens feedback, row 2 the development plan and row 7 the software licence. The send helper
 * types and submits a message and waits for the success toast. The page helper takes the URL the
 * web view last loaded and fetches it itself, so the assertions check the served text. Feedback is
 * checked both in the on-screen list and in the copy kept on the device.
 */
package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.syrodex.acupoint.ServiceCentreActivity;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;

/**
 * D4: the service centre of the Discover tab: feedback is sent to the server and listed with
 * what was sent before, the development plan shows its page and its own list, and the other
 * rows open their web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest {

	@Test
	public void feedbackIsSentAndListed() throws Exception {
		ServiceCentreActivity centre = startCentre();
		SuggestionActivity feedback = (SuggestionActivity) choose(centre, 1);
		final ListView list = (ListView) feedback.findViewById(R.id.suggestion_list);

		// an empty text is refused before anything is sent
		feedback.findViewById(R.id.save_button).performClick();
		assertEquals(feedback.getString(R.string.content_hint), ShadowToast.getTextOfLatestToast());

		send(feedback, "希望增加穴位收藏");
		send(feedback, "讲座能否离线收听");
		// Both entries are listed; row 1 holds the later one, which has no reply yet.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("讲座能否离线收听", ((TextView) row.findViewById(R.id.feededmessage)).getText().toString());
		assertEquals(feedback.getString(R.string.no_answer_text),
				((TextView) row.findViewById(R.id.servicer_reply)).getText().toString());
		// kept on the device for the next visit
		String device = MyApp.getAndroidDeviceID().replace(":", "-");
		assertTrue(WebService.getLocalRequest(ConfigUtil.getUserSuggestionPath(device, "suggestion"))
				.contains("希望增加穴位收藏"));
	}

	@Test
	public void developmentPlanAndWebPages() throws Exception {
		ServiceCentreActivity centre = startCentre();
		SuggestionActivity plan = (SuggestionActivity) choose(centre, 2);
		assertTrue(page(plan, R.id.development_licence).contains("开发计划"));
		final ListView list = (ListView) plan.findViewById(R.id.suggestion_list);
		// The plan's own list stays hidden until it has an entry.
		assertEquals(View.GONE, list.getVisibility());
		send(plan, "增加节气提醒");
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);

		LicenceActivity licence = (LicenceActivity) choose(centre, 7);
		assertTrue(page(licence, R.id.software_licence).contains("<h2>软件许可协议"));
	}

	private static ServiceCentreActivity startCentre() {
		// Called only for its effect, before the screen starts; the returned server is not used
		// here.
		Screens.server();
		return Screens.start(ServiceCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceCentreActivity.class));
	}

	private static android.app.Activity choose(ServiceCentreActivity centre, int row) throws Exception {
		ListView menu = (ListView) centre.findViewById(R.id.servicelist);
		// The position doubles as the item id; the clicked row starts its screen, which follow
		// then builds.
		menu.performItemClick(null, row, row);
		return Screens.follow(centre);
	}

	private static void send(SuggestionActivity screen, String text) throws Exception {
		((EditText) screen.findViewById(R.id.body)).setText(text);
		screen.findViewById(R.id.save_button).performClick();
		final String ok = screen.getString(R.string.suggestion_ok);
		Screens.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts means the next send's wait cannot be met by this send's toast.
		ShadowToast.reset();
	}

	/** What the web view of the screen loaded, read from the server. */
	private static String page(android.app.Activity screen, int webViewId) throws Exception {
		// Waits until some URL has been loaded, then fetches it with a plain URL stream and
		// decodes it as UTF-8.
		Screens.waitFor(() -> shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl() != null);
		String url = shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
