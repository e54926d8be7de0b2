/*
 * Covers the shop's category pages and a product page against the local test server, with a
 * logged-in account and a fresh shop module. The first test adds the first goods of the first
 * category through its attribute dialog and reads the cart badge. The second drives
 * ProductDetailsActivity by calling its JavaScript bridge directly with goods data fetched from
 * the page. It then collects the product, opens the comments and adds to the cart. fetch downloads
 * a page with the headers the WebView used.
 */
package com.welnenix.yangsheng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowWebView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.Product;

/** Browsing the goods by category (I2) and a product's page (I3). */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Screens.server();
		Screens.login("secret1");
		ShopModule.getInstance().initialize(app);
		// The cart badge starts at 0, so after one add it reads "1".
		ShopModule.setShopCartCount(0);
	}

	@After
	public void tearDown() {
		ShopModule.getInstance().destroy();
	}

	@Test
	public void categoryPageAddsGoodsWithAttributesToTheCart() throws Exception {
		AllGoodsActivity all = Screens.start(AllGoodsActivity.class, new Intent(app, AllGoodsActivity.class));
		final ViewPager pager = (ViewPager) all.findViewById(R.id.pager_all_goods);
		// The pager holds one page per category, and the test server has three.
		Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		final GridView grid = ((PullToRefreshGridView) all.findViewById(R.id.lv_goodlist_fragment))
				.getRefreshableView();
		// The first category holds 101 (with a colour to choose) and 102.
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("随身灸艾灸盒", ((TextView) cell.findViewById(R.id.text_goods_title_item)).getText());

		cell.findViewById(R.id.image_shopcart_item).performClick();
		// The cart icon opens an attribute dialog instead of adding at once. Submitting the dialog
		// with its preset choice adds one item.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_attrs).performClick();
		Screens.waitFor(() -> app.getString(R.string.add_shopcart_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) all.findViewById(R.id.text_shopcart_count)).getText().toString());
	}

	@Test
	public void productPageCollectsShowsCommentsAndAddsToCart() throws Exception {
		// As GoodsListFragment opens it: the link the goods list gave and the goods id.
		Product product = new Product();
		product.setId("201");
		product.setLinkUrl(ShopModule.getBaseUrl() + "mobile/goods.php?id=201");
		Intent intent = new Intent(app, ProductDetailsActivity.class).putExtra("product", product);
		ProductDetailsActivity details = Screens.start(ProductDetailsActivity.class, intent);

		// Buying before the page told the stock is refused.
		details.findViewById(R.id.buy_now).performClick();
		// The stock is unknown until the page's script reports the goods, so buying is refused at
		// this point.
		assertEquals(app.getString(R.string.has_no_goods_number), ShadowToast.getTextOfLatestToast());

		// The page's own script: it reports the goods and the chosen values to the bridge.
		ShadowWebView web = Shadows.shadowOf((WebView) details.findViewById(R.id.web_view));
		// The shadow WebView does not run the page, so the test fetches the same URL with the same
		// extra headers and feeds the bridge by hand.
		String page = fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders());
		// Captures the object literal after "var info=" up to the first "};". The dot does not
		// match line breaks, so the literal must sit on one line.
		Matcher info = Pattern.compile("var info=(\\{.*?\\});").matcher(page);
		assertTrue(page, info.find());
		ProductDetailsActivity.JSNativeInterface js =
				(ProductDetailsActivity.JSNativeInterface) web.getJavascriptInterface("js_interface");
		// The goods info goes in before the quantity and the attribute value are set. The cart is
		// later checked for "2.5cm".
		js.setGoodsInfo(info.group(1));
		js.changeNum(2);
		js.selectAttr("2012");

		js.collect("201");
		Screens.waitFor(() -> app.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));

		js.showMoreComments("201");
		// The comments screen is only recorded as started, so it is started by hand from that
		// intent.
		Intent comments = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		CommentListActivity list = Screens.start(CommentListActivity.class, comments);
		Screens.waitFor(() -> Screens.texts(list).contains(app.getString(R.string.no_comments)));

		details.findViewById(R.id.add_to_cart).performClick();
		// The progress dialog, then the success dialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs pending main-thread work so that the cart screen opened by the negative button is
		// started before it is followed.
		ShadowLooper.idleMainLooper();
		ShoppingCartActivity cart = (ShoppingCartActivity) Screens.follow(details);
		Screens.waitFor(() -> Screens.texts(cart).contains("五年陈艾条（10支）"));
		assertTrue(Screens.texts(cart), Screens.texts(cart).contains("2.5cm"));
	}

	private static String fetch(String url, Map<String, String> headers) throws Exception {
		// Copies every extra header the WebView sent along with the request.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// \A matches only at the start of the input, so the single token is the whole body. An
			// empty body makes next throw NoSuchElementException. Both the scanner and the stream
			// close on return.
			return s.useDelimiter("\\A").next();
		}
	}
}
