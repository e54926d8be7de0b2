package com.welnenix.yangsheng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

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

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.ShoppingCartAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.net.AddConsigneeRequest;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.EditConsigneeResult;
import com.welnenix.yangsheng.shop.net.SettlementRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.SubmitOrderRequest;

import localserver.LocalServer;
import localserver.Reply;

/**
 * The cart (I4), the checkout (I5), paying (I6), the order list (I8), and review and after-sales
 * (I9, I10), each on a fresh account. Goods with a large stock are ordered: orders take stock for
 * the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Screens.server();
		Screens.login("secret1");
		ShopModule.getInstance().initialize(app);
	}

	@After
	public void tearDown() {
		PayTask.setResultForTest(null);
		ShopModule.getInstance().destroy();
	}

	@Test
	public void cartKeepsNumbersWithinStockAndDeletesGoods() throws Exception {
		addToCart("202", 3);
		addToCart("301", 1);
		ShoppingCartActivity cart = Screens.start(ShoppingCartActivity.class, new Intent(app, ShoppingCartActivity.class));
		ListView list = ((PullToRefreshListView) cart.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		Screens.waitFor(() -> cartAdapter(list) != null && cartAdapter(list).getCount() == 2);
		// onCreate and onResume each load the cart into a new adapter: read the one the list holds.
		int moxa = "艾柱（54粒）".equals(cartAdapter(list).getItem(0).getProduct().getName()) ? 0 : 1;

		// All three in stock are in the cart already: one more is refused and the number stays.
		View row = cartAdapter(list).getView(moxa, null, list);
		row.findViewById(R.id.add_controller).performClick();
		Screens.waitFor(() -> app.getString(R.string.inv_not_enough, 3).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, cartAdapter(list).getItem(moxa).getQuantity());

		cartAdapter(list).getView(1 - moxa, null, list).findViewById(R.id.btn_delete).performClick();
		Screens.waitFor(() -> cartAdapter(list).getCount() == 1);
		assertEquals("艾柱（54粒）", cartAdapter(list).getItem(0).getProduct().getName());
	}

	@Test
	public void checkoutSubmitsAnOrderThatWaitsForPayment() throws Exception {
		addConsignee();
		addToCart("201", 2);
		ShoppingCartActivity cart = settleCart();
		OrderVerifyActivity verify = (OrderVerifyActivity) Screens.follow(cart);
		String texts = Screens.texts(verify);
		assertTrue(texts, texts.contains("张三") && texts.contains("东城区"));
		// 2 × 39.90 and the shipping fee, under the free-shipping amount.
		assertTrue(texts, texts.contains("¥89.80元"));

		// No payment chosen yet.
		verify.findViewById(R.id.btn_order_affirm_order_verify).performClick();
		assertEquals(app.getString(R.string.shipping_payment_hint), ShadowToast.getTextOfLatestToast());
		verify.findViewById(R.id.layout_payment).performClick();
		ListView payments = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_show_payment);
		payments.performItemClick(payments.getAdapter().getView(0, null, payments), 0, 0);
		verify.findViewById(R.id.btn_order_affirm_order_verify).performClick();
		Screens.waitFor(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
		OrderInfoActivity order = (OrderInfoActivity) Screens.follow(verify);
		Screens.waitFor(() -> Screens.texts(order).contains("支付宝"));
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_confirm).getVisibility());
	}

	@Test
	public void checkoutWithoutAnAddressGoesOnOnceOneIsChosen() throws Exception {
		addToCart("201", 1);
		// No address yet: the address list opens to choose one, and the user adds one there.
		ShoppingCartActivity cart = settleCart();
		addConsignee();
		AddressManagerActivity addresses = (AddressManagerActivity) Screens.follow(cart);
		ListView choices = (ListView) addresses.findViewById(R.id.addr_listview);
		Screens.waitFor(() -> choices.getAdapter().getCount() == 1);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		Screens.returnResult(addresses, cart);
		// The checkout goes on to the order with the address.
		Screens.waitFor(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
		OrderVerifyActivity verify = (OrderVerifyActivity) Screens.follow(cart);
		String texts = Screens.texts(verify);
		assertTrue(texts, texts.contains("张三") && texts.contains("东城区"));
	}

	/** I5: a settlement the shop answers as done but without the order's total confirms no order. */
	@Test
	public void settlementWithoutItsTotalOpensNoOrder() throws Exception {
		addConsignee();
		addToCart("201", 1);
		ShoppingCartActivity cart;
		try (AutoCloseable partial = Screens.reroute(LocalServer.SHOP_HOST, "/mobile/index.php", h -> req -> {
			Reply reply = h.handle(req);
			if (!"settlement".equals(req.param("a", ""))) {
				return reply;
			}
			JSONObject settled = new JSONObject(new String(reply.body, "UTF-8"));
			settled.remove("total");
			return Reply.json(settled);
		})) {
			cart = tapSettle();
			Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertNull(Shadows.shadowOf(cart).getNextStartedActivity());
		assertFalse(cart.isFinishing());
	}

	/** Opens the cart once it shows its one line, and taps its settle button. */
	private ShoppingCartActivity settleCart() throws Exception {
		ShoppingCartActivity cart = tapSettle();
		Screens.waitFor(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
		return cart;
	}

	/** Opens the cart once it shows its one line, and taps its settle button without waiting. */
	private ShoppingCartActivity tapSettle() throws Exception {
		ShoppingCartActivity cart = Screens.start(ShoppingCartActivity.class, new Intent(app, ShoppingCartActivity.class));
		ListView list = ((PullToRefreshListView) cart.findViewById(R.id.pull_refresh_view)).getRefreshableView();
		Screens.waitFor(() -> cartAdapter(list) != null && cartAdapter(list).getCount() == 1);
		ViewGroup bar = (ViewGroup) cart.findViewById(R.id.layout_settlement);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		return cart;
	}

	@Test
	public void alipayPaysNothingAndTheServerKeepsTheOrderUnpaid() throws Exception {
		String id = placeOrder("301", 1);
		OrderInfoActivity order = openOrder(id);
		order.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_confirm).getVisibility());

		// A paid answer of the SDK only changes what this screen shows; the shop still says unpaid.
		PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
		order.findViewById(R.id.btn_confirm).performClick();
		Screens.waitFor(() -> order.findViewById(R.id.btn_confirm).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, openOrder(id).findViewById(R.id.btn_confirm).getVisibility());
	}

	@Test
	public void ordersAreListedByStatusCancelledAndDeleted() throws Exception {
		placeOrder("301", 2);
		OrderListActivity orders = Screens.start(OrderListActivity.class, new Intent(app, OrderListActivity.class));
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("等待付款", ((TextView) row.findViewById(R.id.order_status_new)).getText().toString());

		// The shop mine page's filters: it waits for payment, not for shipping.
		OrderStatusActivity unpaid = Screens.start(OrderStatusActivity.class,
				new Intent(app, OrderStatusActivity.class).putExtra("status", 0));
		Screens.waitFor(() -> Screens.texts(unpaid).contains("红枣枸杞茶"));
		OrderStatusActivity unshipped = Screens.start(OrderStatusActivity.class,
				new Intent(app, OrderStatusActivity.class).putExtra("status", 1));
		Screens.waitFor(() -> unshipped.findViewById(R.id.no_order).getVisibility() == View.VISIBLE);

		// An unpaid order can be cancelled; a cancelled one deleted.
		TextView action = (TextView) row.findViewById(R.id.del_order);
		assertEquals("取消订单", action.getText().toString());
		action.performClick();
		confirm();
		Screens.waitFor(() -> "删除订单".equals(delButton(list).getText().toString()));
		delButton(list).performClick();
		confirm();
		Screens.waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void reviewTrackingAndAfterSalesFollowTheOrder() throws Exception {
		addToCart("201", 1);
		String id = placeOrder("301", 1);
		OrderListActivity orders = Screens.start(OrderListActivity.class, new Intent(app, OrderListActivity.class));
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Unpaid: the row offers payment, not review, tracking or after-sales.
		assertEquals("立即支付", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.trade_flow)).getText().toString());
		Order order = (Order) list.getAdapter().getItem(0);
		assertEquals(View.GONE, orderInfo(orders, list).findViewById(R.id.apply_button).getVisibility());

		// The review screen as the list opens it for received goods: nothing rated yet, then
		// rated, which the shop refuses for goods not received (the screen stays).
		CommentActivity review = Screens.start(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("order", order));
		review.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.prompt_appraise_product), ShadowToast.getTextOfLatestToast());
		ViewGroup rated = (ViewGroup) review.findViewById(R.id.appraise_list);
		for (int i = 0; i < rated.getChildCount(); i++) {
			((EditText) rated.getChildAt(i).findViewById(R.id.et_content)).setText("很好");
			((RatingBar) rated.getChildAt(i).findViewById(R.id.rating_bar)).setRating(5);
		}
		((RatingBar) review.findViewById(R.id.service_rating)).setRating(4);
		((RatingBar) review.findViewById(R.id.shipping_rating)).setRating(4);
		review.findViewById(R.id.submit).performClick();
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!review.isFinishing());

		// Shipped by the back office, the order waits for receipt; its 查看物流 opens the courier's
		// site with the shipment number, and 确认收货 takes the goods.
		assertTrue(Screens.server().shipOrder(id, "3300000001"));
		OrderStatusActivity toReceive = Screens.start(OrderStatusActivity.class,
				new Intent(app, OrderStatusActivity.class).putExtra("status", 2));
		ListView shipped = ((PullToRefreshListView) toReceive.findViewById(R.id.user_listview)).getRefreshableView();
		Screens.waitFor(() -> shipped.getAdapter() != null
				&& shipped.getAdapter().getCount() > shipped.getHeaderViewsCount() + shipped.getFooterViewsCount());
		View row = shipped.getAdapter().getView(shipped.getHeaderViewsCount(), null, shipped);
		row.findViewById(R.id.del_order).performClick();
		ShippingActivity shipping = (ShippingActivity) Screens.follow(toReceive);
		String url = Shadows.shadowOf((WebView) shipping.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("kuaidi100.com") && url.contains("type=shentong&postid=3300000001"));
		row.findViewById(R.id.trade_flow).performClick();
		Screens.waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));

		// After-sales for each of the two goods, from the order page; the shop home's 售后 lists both.
		OrderInfoActivity info = orderInfo(orders, list);
		ViewGroup goods = (ViewGroup) info.findViewById(R.id.goods_layout);
		for (int i = 0; i < 2; i++) {
			goods.getChildAt(i).findViewById(R.id.apply_button).performClick();
			ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
			AfterSalesServiceActivity apply = (AfterSalesServiceActivity) Screens.follow(info);
			((EditText) apply.findViewById(R.id.et_explain)).setText("包装破损");
			apply.findViewById(R.id.submit).performClick();
			Screens.waitFor(() -> app.getString(R.string.apply_success).equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		com.welnenix.yangsheng.activity.MallActivity mall = ShopHomeTest.startHome();
		mall.findViewById(R.id.btn_service).performClick();
		SalesApplyActivity applies = (SalesApplyActivity) Screens.follow(mall);
		ListView applied = (ListView) applies.findViewById(R.id.order_list);
		Screens.waitFor(() -> applied.getAdapter().getCount() == 2);
		String goodsInfo = ((ApplyItem) applied.getAdapter().getItem(0)).getGoodsInfo()
				+ ((ApplyItem) applied.getAdapter().getItem(1)).getGoodsInfo();
		assertTrue(goodsInfo, goodsInfo.contains("五年陈艾条（10支） x1") && goodsInfo.contains("红枣枸杞茶 x1"));
		assertEquals("包装破损", ((ApplyItem) applied.getAdapter().getItem(0)).getNote());
	}

	/** Taps the first order of the list and waits for its page. */
	private static OrderInfoActivity orderInfo(OrderListActivity orders, ListView list) throws Exception {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OrderInfoActivity info = (OrderInfoActivity) Screens.follow(orders);
		Screens.waitFor(() -> ((TableLayout) info.findViewById(R.id.title_table)).getChildCount() > 0);
		return info;
	}

	private static TextView delButton(ListView list) {
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.del_order);
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private OrderInfoActivity openOrder(String id) throws Exception {
		Intent intent = new Intent(app, OrderInfoActivity.class).putExtra("isFromList", true).putExtra("orderId", id);
		OrderInfoActivity order = Screens.start(OrderInfoActivity.class, intent);
		TableLayout title = (TableLayout) order.findViewById(R.id.title_table);
		Screens.waitFor(() -> title.getChildCount() > 0);
		return order;
	}

	private static ShoppingCartAdapter cartAdapter(ListView list) {
		return list.getAdapter() == null ? null
				: (ShoppingCartAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Sends one of the app's shop requests and waits for its answer (a result or a VolleyError). */
	private static Object send(Request<?> request, Object[] answer) throws Exception {
		ShopModule.getInstance().getRequestQueue().add(request);
		Screens.waitFor(() -> answer[0] != null);
		return answer[0];
	}

	private static void addToCart(String goodsId, int number) throws Exception {
		Object[] a = { null };
		AddToCartRequest add = new AddToCartRequest(e -> a[0] = e, r -> a[0] = r);
		add.setProuductId(goodsId);
		add.setNumber(number);
		send(add, a);
	}

	/** 张三 in 北京 北京市 东城区, as the address form makes it. */
	private static String addConsignee() throws Exception {
		Address addr = new Address();
		addr.setProvince(AddressPart.createFrom(new JSONObject("{region_id:2,region_name:'北京'}")));
		addr.setCity(AddressPart.createFrom(new JSONObject("{region_id:10,region_name:'北京市'}")));
		addr.setDistrict(AddressPart.createFrom(new JSONObject("{region_id:100,region_name:'东城区'}")));
		addr.setDetailAddr("东四十条1号");
		ConsigneeInfo c = new ConsigneeInfo();
		c.setName("张三");
		c.setContactInfo("13800000000");
		c.setAddress(addr);
		Object[] a = { null };
		AddConsigneeRequest req = new AddConsigneeRequest(e -> a[0] = e, r -> a[0] = r);
		req.setConsignee(c);
		return ((EditConsigneeResult) send(req, a)).getConsigneeId();
	}

	/** An order of the goods paid by payId, submitted as OrderVerifyActivity does; its id. */
	private static String placeOrder(String goodsId, int payId) throws Exception {
		String consignee = addConsignee();
		addToCart(goodsId, 1);
		Object[] a = { null };
		SettlementRequest settle = new SettlementRequest(e -> a[0] = e, r -> a[0] = r);
		settle.setCartIds("");
		SettlementResult settled = (SettlementResult) send(settle, a);
		Map<String, String> form = new HashMap<String, String>();
		form.put("cartIds", settled.getCartIDs());
		form.put("pay_id", String.valueOf(payId));
		form.put("integral", "0");
		form.put("postscript", "");
		form.put("channel", "4");
		form.put("consignee_id", consignee);
		Object[] b = { null };
		SubmitOrderRequest submit = new SubmitOrderRequest(e -> b[0] = e, r -> b[0] = r);
		submit.setOrderForm(form);
		return (String) send(submit, b);
	}
}
