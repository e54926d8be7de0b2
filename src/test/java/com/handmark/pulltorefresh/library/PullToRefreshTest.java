package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.HealthInfoCommentActivity;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.shop.AllGoodsActivity;
import com.welnenix.yangsheng.shop.CustomerServiceActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ConsultItem;
import com.welnenix.yangsheng.wallet.WalletNewActivity;

import localserver.Accounts;

/**
 * The pull-to-refresh widgets as the app's screens use them (the list, grid, expandable list and
 * scroll view): a pull at the start of the view reloads the screen's content from the server, a
 * scroll or pull at its end asks for more.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/** As the main screen does on its start. */
	@Before
	public void openShop() {
		Screens.server();
		ShopModule.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	@Test
	public void pullingTheCommentListDownReloadsItFromTheServer() throws Exception {
		Screens.login("secret1");
		final HealthInfoCommentActivity screen = Screens.start(HealthInfoCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthInfoCommentActivity.class)
						.putExtra("lecture_id", "2"));
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.commentList);
		Screens.waitFor(() -> !list.isRefreshing());

		// another reader comments meanwhile; the screen shows it only after a pull down
		final String comment = "pull " + System.nanoTime();
		WebResService.addLectureComment("2", MyApp.sUserInfo.mUsername, comment, 0, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(Screens.texts(screen).contains(comment));
		drag(list, 300);
		assertTrue(list.isRefreshing());
		Screens.waitFor(() -> !list.isRefreshing());
		assertTrue(Screens.texts(screen).contains(comment));
	}

	@Test
	public void pullingTheGoodsGridUpAtItsEndAsksForTheNextPage() throws Exception {
		final AllGoodsActivity screen = Screens.start(AllGoodsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AllGoodsActivity.class));
		Screens.waitFor(() -> screen.findViewById(R.id.lv_goodlist_fragment) != null
				&& Screens.texts(screen).contains("随身灸艾灸盒"));
		final PullToRefreshGridView grid = (PullToRefreshGridView) screen.findViewById(R.id.lv_goodlist_fragment);
		int shown = grid.getRefreshableView().getCount();

		// the first category has one page of goods: scrolled to its end, the grid asks for the
		// next page, which is empty
		final String noMore = screen.getString(R.string.not_has_any_more);
		drag(grid, -300);
		Screens.waitFor(() -> noMore.equals(ShadowToast.getTextOfLatestToast()) && !grid.isRefreshing());
		assertEquals(shown, grid.getRefreshableView().getCount());
	}

	@Test
	public void pullingTheConsultListDownReloadsTheServiceNumbers() throws Exception {
		JSONArray numbers = Screens.server().data().getJSONObject("shop").getJSONArray("service_numbers");
		final CustomerServiceActivity screen = Screens.start(CustomerServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class));
		final PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) screen.findViewById(R.id.pull_refresh_view);
		final ExpandableListView groups = list.getRefreshableView();
		Screens.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);

		// the shop adds a phone line; a pull down shows it in its group
		numbers.put(new JSONObject().put("t", "tel").put("n", "4000000009"));
		try {
			drag(list, 300);
			assertTrue(list.isRefreshing());
			Screens.waitFor(() -> !list.isRefreshing());
			String shown = "";
			ExpandableListAdapter adapter = groups.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					shown += ((ConsultItem) adapter.getChild(g, c)).getCode() + " ";
				}
			}
			assertTrue(shown, shown.contains("4000000009"));
		} finally {
			numbers.remove(numbers.length() - 1);
		}
	}

	@Test
	public void pullingTheIncomePageDownReloadsTheAccount() throws Exception {
		Accounts.User me = Screens.login("secret1");
		final WalletNewActivity screen = Screens.start(WalletNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WalletNewActivity.class));
		final String none = screen.getString(R.string.direct_customer_format, "0");
		Screens.waitFor(() -> Screens.texts(screen).contains(none));

		// someone takes this user as his recommender; the page shows him after a pull down
		Screens.login("secret1");
		WebResService.getBindRecommender(me.username);
		MyApp.loginInBackground(me.username, "secret1");
		final PullToRefreshScrollView page = (PullToRefreshScrollView) screen.findViewById(R.id.pull_refresh_view);
		drag(page, 300);
		assertTrue(page.isRefreshing());
		final String one = screen.getString(R.string.direct_customer_format, "1");
		Screens.waitFor(() -> !page.isRefreshing() && Screens.texts(screen).contains(one));
	}

	/** A finger put down on the widget moves dy pixels (down when positive) and lifts. */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
