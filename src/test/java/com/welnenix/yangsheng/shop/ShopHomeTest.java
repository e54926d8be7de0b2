package com.welnenix.yangsheng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MallActivity;

/**
 * The shop home (I1) as the discover page opens it, with the shop module the main screen set up,
 * and the two pages its entry grid opens: the shop's mine page (I11) and customer service (I12).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.login("secret1");
		ShopModule.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		ShopModule.getInstance().destroy();
	}

	@Test
	public void homeListsGoodsAndQuickBuyWithoutAddressAsksForOne() throws Exception {
		final MallActivity mall = startHome();
		ListView list = ((PullToRefreshListView) mall.findViewById(R.id.pull_refresh_view))
				.getRefreshableView();
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("随身灸艾灸盒", ((TextView) row.findViewById(R.id.text_product_title_item_shop)).getText());
		assertEquals("¥68.00", ((TextView) row.findViewById(R.id.text_product_price_item_shop)).getText());

		row.findViewById(R.id.text_buy_now_item_shop).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog attrs = ShadowDialog.getLatestDialog();
		attrs.findViewById(R.id.btn_submit_attrs).performClick();
		Screens.waitFor(() -> Shadows.shadowOf(mall).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(mall).getNextStartedActivity();
		assertEquals(AddressManagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ChooseAddr", next.getStringExtra("ChooseAddr"));
	}

	@Test
	public void mineCellOpensTheShopMinePageWithScoreAndGuesses() throws Exception {
		MallActivity mall = startHome();
		GridView cells = (GridView) mall.findViewById(R.id.main_grid);
		cells.performItemClick(cells.getAdapter().getView(3, null, cells), 3, 3);
		final MineAcitivity mine = (MineAcitivity) Screens.follow(mall);
		Screens.waitFor(() -> Screens.texts(mine).contains("可用积分：0"));
		final View guesses = mine.findViewById(R.id.guess_like_bar);
		Screens.waitFor(() -> guesses.getVisibility() == View.VISIBLE);
		// No order waits for payment: no badge; the badge opens the unpaid orders.
		Screens.waitFor(() -> mine.findViewById(R.id.unpay_redpoint).getVisibility() == View.GONE);
		mine.findViewById(R.id.unpay).performClick();
		Intent next = Shadows.shadowOf(mine).getNextStartedActivity();
		assertEquals(OrderStatusActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("status", -10));
	}

	@Test
	public void customerServiceListsQqAndPhoneButHasNoQqClientAndAPullReloadsThem() throws Exception {
		MallActivity mall = startHome();
		GridView cells = (GridView) mall.findViewById(R.id.main_grid);
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		final CustomerServiceActivity service = (CustomerServiceActivity) Screens.follow(mall);
		final GridView qq = (GridView) service.findViewById(R.id.gv_qq_service);
		final ListView phones = (ListView) service.findViewById(R.id.lv_phone_service);
		Screens.waitFor(() -> qq.getAdapter().getCount() == 2 && phones.getAdapter().getCount() == 1);
		assertEquals("800000001", qq.getAdapter().getItem(0));

		qq.performItemClick(null, 0, 0);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("start WPA conversation failed"));
		phones.performItemClick(null, 0, 0);
		Intent call = Shadows.shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// the shop adds a phone line; a pull down on the consult list shows it and ends the pull
		JSONArray numbers = Screens.server().data().getJSONObject("shop").getJSONArray("service_numbers");
		numbers.put(new JSONObject().put("t", "tel").put("n", "4000000009"));
		try {
			final PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) service.findViewById(R.id.pull_refresh_view);
			drag(list, 300);
			assertTrue(list.isRefreshing());
			Screens.waitFor(() -> !list.isRefreshing() && phones.getAdapter().getCount() == 2);
			assertEquals("4000000009", phones.getAdapter().getItem(1));
		} finally {
			numbers.remove(numbers.length() - 1);
		}
	}

	/** A finger put down near the top of the widget moves dy pixels down and lifts. */
	private static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 10 + dy, 0));
	}

	/** The shop home as the discover page opens it, its page laid out and its goods shown. */
	static MallActivity startHome() throws Exception {
		// A device lays the page out before the shop answers; Robolectric's slow first start
		// would let the replies in first, so they are held until the first frame.
		RequestQueue queue = ShopModule.getInstance().getRequestQueue();
		queue.stop();
		MallActivity mall = Screens.start(MallActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallActivity.class));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		queue.start();
		final ListView list = ((PullToRefreshListView) mall.findViewById(R.id.pull_refresh_view))
				.getRefreshableView();
		// Two header rows (the pull header, the adverts with the entry grid) above the goods.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 4);
		return mall;
	}
}
