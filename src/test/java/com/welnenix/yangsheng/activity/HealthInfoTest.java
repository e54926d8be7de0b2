package com.welnenix.yangsheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.InfoFavoriteItem;

/**
 * D5: the health-info page of the main pages screen (opened by the ask-doctor button of the
 * acupoint tab) lists the articles, counts a read on the server, shows the article and keeps
 * it as a favourite of a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthInfoTest {

	/** The main pages screen, opened by the ask-doctor button of the acupoint tab. */
	public static MainActivity openMainPages() throws Exception {
		Screens.meridianData();
		NewMainActivity tabs = Screens.start(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		View ask = tabs.findViewById(R.id.ask_doctor);
		assertTrue(ask.isShown());
		ask.performClick();
		return (MainActivity) Screens.follow(tabs);
	}

	/** Shows the page of this name (as the home page's "more" buttons do); its list. */
	public static ListView showPage(MainActivity main, int name, Class<? extends MainPage> cls) {
		main.onCustomItemClick(main.getString(name));
		ShadowLooper.idleMainLooper();
		MainPage page = find(main.getWindow().getDecorView(), cls);
		return ((PullToRefreshListView) page.findViewById(R.id.user_listview)).getRefreshableView();
	}

	public static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void readsAnArticleAndKeepsItAsFavourite() throws Exception {
		MainActivity main = openMainPages();
		final ListView list = showPage(main, R.string.health_info, MainHealthInfoPage.class);
		// 12 articles, 10 a page, newest first; row 0 is the pull header
		Screens.waitFor(() -> list.getAdapter().getCount() == 11);
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.hi_title);
		assertEquals("认识经络", title.getText().toString());
		int reads = info("12").getInt("click_num");

		click(list, 1);
		// the read is counted off the main thread
		Screens.waitFor(() -> info("12").getInt("click_num") == reads + 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<HealthInfoDetailActitvity> detail = Robolectric.buildActivity(
				HealthInfoDetailActitvity.class, open).setup();
		WebView web = (WebView) detail.get().findViewById(R.id.hi_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/res/info/12.html"));

		// not logged in: the collect button leads to the login
		TextView collect = (TextView) detail.get().findViewById(R.id.collect_btn);
		collect.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail.get()).getNextStartedActivity().getComponent().getClassName());

		Screens.login("secret1");
		collect.performClick();
		assertEquals(main.getString(R.string.cancle_collect), collect.getText().toString());
		// the choice goes to the server when the article is left
		detail.pause().stop().destroy();
		Screens.waitFor(() -> favourites().contains("12"));
	}

	private static JSONObject info(String id) throws Exception {
		JSONArray infos = Screens.server().data().getJSONArray("infos");
		for (int i = 0; i < infos.length(); i++) {
			if (infos.getJSONObject(i).getString("id").equals(id)) {
				return infos.getJSONObject(i);
			}
		}
		return null;
	}

	private static ArrayList<String> favourites() throws Exception {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<InfoFavoriteItem> items = WebService.getInfoFavoriteList("test", 0);
		for (int i = 0; items != null && i < items.size(); i++) {
			ids.add(items.get(i).getInfoId());
		}
		return ids;
	}

	@SuppressWarnings("unchecked")
	static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view) && view.isShown()) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
