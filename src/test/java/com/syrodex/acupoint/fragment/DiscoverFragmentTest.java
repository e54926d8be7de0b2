package com.syrodex.acupoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.jx.HaLogo;
import com.other.acupointEx.CenterOfNewsActivity;
import com.other.acupointEx.WeiXinActivity;
import com.other.news.Pull2RefreshListView;
import com.other.utils.WebDatasCache;
import com.syrodex.acupoint.NewMainActivity;
import com.syrodex.acupoint.R;
import com.syrodex.acupoint.Screens;
import com.syrodex.acupoint.ServiceCentreActivity;
import com.welnenix.yangsheng.activity.AskDoctorActivity;
import com.welnenix.yangsheng.activity.MallActivity;

/**
 * D1: the Discover tab of the main screen lists its entries, counts the news the user has not
 * seen on the news entry (with a red dot on the tab), and opens each entry's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	/** Opens the Discover tab of a started main screen; its list. */
	public static ListView openDiscoverTab(NewMainActivity main) {
		main.findViewById(R.id.ll_friends).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) main.findViewById(R.id.disc_listview);
	}

	@Test
	public void countsUnseenNewsAndOpensEachEntry() throws Exception {
		Screens.server();
		// a first start: no news read yet (the app keeps this cache in a static between tests)
		WebDatasCache.getInstance(RuntimeEnvironment.getApplication()).setCacheDataInt("max_news_no", 0);
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)).setup();
		NewMainActivity main = controller.get();
		final View dot = main.findViewById(R.id.disc_point);
		final ListView list = openDiscoverTab(main);
		// nothing read yet: all 12 news of the server are new, the tab shows its red dot
		Screens.waitFor(() -> "12".equals(newsBadge(list)) && dot.getVisibility() == View.VISIBLE);

		Class<?>[] opens = { CenterOfNewsActivity.class, AskDoctorActivity.class, MallActivity.class,
				HaLogo.class, WeiXinActivity.class, ServiceCentreActivity.class };
		assertEquals(opens.length, list.getAdapter().getCount());
		Intent toNews = null;
		for (int i = 0; i < opens.length; i++) {
			list.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			toNews = i == 0 ? next : toNews;
			if (opens[i] == WeiXinActivity.class) {
				assertEquals("ts", next.getStringExtra("tag"));
			}
		}

		// reading the news centre's first page marks the newest news seen: back on the tab the badge and dot go
		CenterOfNewsActivity news = Screens.start(CenterOfNewsActivity.class, toNews);
		final ListView newsList = (Pull2RefreshListView) news.findViewById(com.other.acupointEx.R.id.mListView);
		Screens.waitFor(() -> ((HeaderViewListAdapter) newsList.getAdapter()).getWrappedAdapter().getCount() == 10);
		controller.pause().resume();
		Screens.waitFor(() -> newsBadge(list) == null && dot.getVisibility() == View.GONE);
	}

	/** The number shown on the news entry, null when none is shown. */
	static String newsBadge(ListView list) {
		TextView point = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.disc_point);
		return point.getVisibility() == View.VISIBLE ? point.getText().toString() : null;
	}
}
