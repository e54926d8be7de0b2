// Part of the local replacement for the app's servers (see LocalServer): the shop (endpoints.md 3),
// mobile/index.php?m=custom&c=<c>&a=<a> on the shop host that system/GetSettings.php hands out
// (and on the app's own fallback host of MyEquipActivity), plus the shop's customer-service
// numbers on the main server (system/getShopServiceNumList.php). Replies carry "status", 200 for
// success (order/order_list: 1). The catalogue (categories, products with their attributes and
// stock, add-on deals, home list, adverts, articles, payment and shipping methods, regions) comes
// from data.json ("shop"); each user's cart, consignees, collected goods, orders, comments and
// after-sales applications are kept from what the app sends. The shop knows the user by the
// cookies the app sends with every request (username, password = md5 of the password, openid).
// No payment ever completes here: an order keeps pay_status 0 (its pay_url is an unsigned order
// request that no payment service accepts), the server pays nothing and grants no shop points,
// so a user can spend none (allow_use_integral 0). Goods are only shipped once paid, so an order
// reaches "shipped" and "received", which comments and after-sales applications need, only when
// a caller of LocalServer.shipOrder (the back office) takes it as paid and ships it.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopEndpoints {
	static final int OK = 200;
	static final int NOT_LOGIN = 400;
	static final int INV_NOT_ENOUGH = 401;
	static final int CONSIGNEE_INCOMPLETE = 402;
	static final int NO_GOODS_IN_CART = 404;
	static final int ADD_TO_CART_FAILURE = 405;
	static final int INVALID_NUMBER = 406;
	static final int BALANCE_NOT_ENOUGH = 407;
	static final int UNSUPPORTED = 501;
	static final int INVALID_ARGS = 504;
	static final int RETURN_INVALID_STATE = 800;
	static final int REFUND_INVALID_STATE = 801;
	static final int EXCHANGE_INVALID_STATE = 802;
	static final int DUPLICATE_APPLY = 803;
	/** order/order_list answers 1 for success (OrderListResult). */
	static final int ORDER_LIST_OK = 1;

	/** ShoppingCartType.CART_DIRECT's ordinal, the cart_type of "buy now". */
	static final int CART_DIRECT = 5;
	static final int CART_GENERAL = 0;
	static final int PAGE_SIZE = 10;

	/** Order.OrderStatus / ShippingStatus / PayStatus codes. */
	static final int OS_UNCONFIRMED = 0;
	static final int OS_CANCELLED = 2;
	static final int OS_SPLITED = 5;
	static final int SS_UNSHIPPED = 0;
	static final int SS_SHIPPED = 1;
	static final int SS_RECEIVED = 2;
	static final int PS_UNPAID = 0;
	static final int PS_PAID = 2;

	/** ApplyItem.ApplyStatus codes: 1 waiting for review, 10 cancelled. */
	static final int APPLY_UNCHECKED = 1;
	static final int APPLY_CANCELLED = 10;

	/** The fallback base MyEquipActivity uses when the settings give none. */
	static final String EQUIP_SHOP_HOST = "shop-host.example";

	private final LocalServer server;
	private final Accounts accounts;
	private final JSONObject shop;
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Integer> stock = new HashMap<String, Integer>();
	private final Map<Integer, JSONObject> regions = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, Shopper> shoppers = new HashMap<String, Shopper>();
	/** goods id -> its comments, newest first */
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private final Map<String, Apply> applies = new LinkedHashMap<String, Apply>();
	private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextRecId = 1;
	private int nextConsigneeId = 1;
	private int nextOrderId = 1;
	private int nextOrderGoodsId = 1;
	private int nextCommentId = 1;
	private int nextApplyId = 1;
	private int nextMessageId = 1;

	/** One user's shop state. */
	static class Shopper {
		final List<CartLine> cart = new ArrayList<CartLine>();
		final Map<Integer, Consignee> consignees = new LinkedHashMap<Integer, Consignee>();
		int defaultConsignee = 0;
		final Set<String> collects = new HashSet<String>();
	}

	static class CartLine {
		int recId;
		String goodsId;
		int number;
		int parent;
		int type;
		float price;
		String attrText = "";
	}

	static class Consignee {
		int id;
		String name;
		String mobile;
		int province;
		int city;
		int district;
		String address;
	}

	static class Order {
		int id;
		String sn;
		String user;
		long addTime;
		int orderStatus = OS_UNCONFIRMED;
		int shippingStatus = SS_UNSHIPPED;
		int payStatus = PS_UNPAID;
		JSONObject payInfo;
		JSONObject shippingInfo;
		JSONObject consignee;
		final List<CartLine> goods = new ArrayList<CartLine>();
		float goodsAmount;
		float shippingFee;
		String postscript = "";
		String payUrl = "";
		String invoiceNo = "";
		boolean deleted;
		int evaluateCount;
	}

	static class Apply {
		int id;
		String backSn;
		String user;
		Order order;
		CartLine goods;
		int quantity;
		int code;
		String caseName;
		String reason;
		String note;
		int status = APPLY_UNCHECKED;
		String expressCompany = "";
		String expressSn = "";
		long addTime;
		final List<JSONObject> messages = new ArrayList<JSONObject>();
	}

	private ShopEndpoints(LocalServer server) throws JSONException {
		this.server = server;
		this.accounts = server.accounts();
		JSONObject s = server.data().optJSONObject("shop");
		shop = s == null ? new JSONObject() : s;
		JSONArray list = shop.optJSONArray("products");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			String id = String.valueOf(p.getInt("id"));
			products.put(id, p);
			stock.put(id, p.optInt("inv_num", 0));
		}
		list = shop.optJSONArray("regions");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			regions.put(r.getInt("region_id"), r);
		}
	}

	static ShopEndpoints register(final LocalServer server) throws java.io.IOException {
		final ShopEndpoints s;
		try {
			s = new ShopEndpoints(server);
		} catch (JSONException e) {
			throw new java.io.IOException("bad shop in " + LocalServer.DATA_FILE + ": " + e.getMessage());
		}
		Handler index = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.dispatch(req);
			}
		};
		server.route(LocalServer.SHOP_HOST, "/mobile/index.php", index);
		server.route(EQUIP_SHOP_HOST, "/shop/mobile/index.php", index);

		// The product page the product screens show (link_url), with the app's JS bridge.
		server.route(LocalServer.SHOP_HOST, "/mobile/goods.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.productPage(req.param("id", ""));
			}
		});

		// An article an advert of type 7 opens.
		server.route(LocalServer.SHOP_HOST, "/mobile/article.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.articlePage(req.intParam("id", 0));
			}
		});

		// goods/<id>.png, goods/<id>_thumb.png, ad/<image>.png: placeholder pictures.
		server.route(LocalServer.SHOP_HOST, "/images/", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.image(req.path.substring("/images/".length()));
			}
		});

		// A bare array of {t: "qq" | "tel", n: number}.
		server.route(LocalServer.MAIN_HOST, "/mobile/system/getShopServiceNumList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray numbers = s.shop.optJSONArray("service_numbers");
				return Reply.json(numbers == null ? new JSONArray() : numbers);
			}
		});
		return s;
	}

	// ------------------------------------------------------------------ dispatch

	private Reply dispatch(Request req) throws Exception {
		String action = req.param("c", "") + "/" + req.param("a", "");
		Accounts.User u = shopper(req);
		synchronized (this) {
			switch (action) {
			case "index/advert_list":
				return Reply.json(advertPosition("product_ads"));
			case "index/news_list":
				return Reply.json(advertPosition("banners"));
			case "index/goods_list":
				return homeGoods(req);
			case "goods/goods_list":
				return req.param("cat_id") != null ? categoryGoods(req) : searchGoods(req);
			case "goods/get_count":
				return Reply.json(new JSONObject().put("count", products.size()));
			case "goods/categoryList":
				return categoryList();
			case "goods/getAttrs":
				return attrs(req);
			case "goods/guessList":
				return guessList(u);
			case "goods/hotList":
				return hotList();
			case "goods/collect":
				return collect(req, u);
			case "flow/addToCart":
				return addToCart(req, u);
			case "flow/buyNow":
				return buyNow(req, u);
			case "flow/settlement":
				return settlement(u, req.param("cartIds", ""));
			case "flow/confirmOrder":
				return confirmOrder(req, u);
			case "flow/shoppingCart":
				return shoppingCart(u);
			case "flow/changeGoodsNum":
				return changeGoodsNum(req, u);
			case "flow/del_goods":
				return dropGoods(req, u);
			case "flow/countCart":
				return countCart(u);
			case "flow/fittingList":
				return fittingList(u);
			case "flow/del_consignee":
				return deleteConsignee(u, req.param("id", ""));
			case "flow/test_session":
				return status(OK, u == null ? "" : u.username);
			case "user/consigneeList":
				return consigneeList(u);
			case "user/saveConsignee":
				return saveConsignee(req, u);
			case "user/deleteConsignee":
				return deleteConsignee(u, req.param("conisgneeId", ""));
			case "user/setDefaultConsignee":
				return setDefaultConsignee(u, req.param("conisgneeId", ""));
			case "user/info":
				return userInfo(u);
			case "user/logout":
				return status(OK, "");
			case "user/regions":
				return regionList(req);
			case "order/order_list":
				return orderListByPayStatus(req, u);
			case "order/orderList":
				return orderListByStatus(req, u);
			case "order/get_details":
				return orderDetails(req, u);
			case "order/cancel_order":
				return cancelOrder(req, u);
			case "order/delete":
				return deleteOrder(req, u);
			case "order/confirm_received":
				return confirmReceived(req, u);
			case "order/countOrder":
				return countOrder(u);
			case "comment/get_count":
				return commentCount(req);
			case "comment/get_list":
				return commentList(req);
			case "comment/publish":
				return publishComments(req, u);
			case "service/submitApply":
				return submitApply(req, u);
			case "service/cancelApply":
				return cancelApply(req, u);
			case "service/listApplys":
				return listApplies(u);
			case "service/getMessages":
				return messages(req, u);
			case "service/submitMessage":
				return submitMessage(req, u);
			case "service/submitExpress":
				return submitExpress(req, u);
			default:
				return status(UNSUPPORTED, "unsupported action " + action);
			}
		}
	}

	/**
	 * The user of the shop cookies: username with the md5 password, or (for accounts made by a
	 * QQ/WeChat or verification-code login) the open id or login code the app keeps in openid.
	 */
	private Accounts.User shopper(Request req) {
		synchronized (accounts) {
			Accounts.User u = accounts.find(req.cookies.get("username"));
			if (u == null) {
				return null;
			}
			String pw = req.cookies.get("password");
			if (u.hasPasswd() && pw != null && u.passwd.equalsIgnoreCase(pw)) {
				return u;
			}
			String openid = req.cookies.get("openid");
			if (openid != null && openid.length() > 0) {
				if (openid.equals(u.openId)) {
					return u;
				}
				if (u.mobile.length() > 0 && accounts.checkCode(u.mobile, "login", openid)) {
					return u;
				}
			}
			return null;
		}
	}

	private Shopper state(Accounts.User u) {
		Shopper s = shoppers.get(u.username);
		if (s == null) {
			s = new Shopper();
			shoppers.put(u.username, s);
		}
		return s;
	}

	static Reply status(int code, String msg) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("status", code);
		o.put("msg", msg == null ? "" : msg);
		return Reply.json(o);
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	// ------------------------------------------------------------------ catalogue

	private String shopUrl(String path) {
		return server.local("http://" + LocalServer.SHOP_HOST + path);
	}

	String productUrl(String id) {
		return shopUrl("/mobile/goods.php?id=" + id);
	}

	private String imageUrl(String id) {
		return shopUrl("/images/goods/" + id + ".png");
	}

	private String thumbUrl(String id) {
		return shopUrl("/images/goods/" + id + "_thumb.png");
	}

	/** Sale price of one unit: the promotion price when there is one, else the shop price. */
	private float salePrice(JSONObject p) {
		double promote = p.optDouble("promote_price", 0);
		return (float) (promote > 0 ? promote : p.optDouble("shop_price", 0));
	}

	private int stockOf(String id) {
		Integer n = stock.get(id);
		return n == null ? 0 : n.intValue();
	}

	/** The goods-list form (goods/goods_list, both shapes). */
	private JSONObject goodsJSON(JSONObject p) throws JSONException {
		String id = String.valueOf(p.getInt("id"));
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("name", p.getString("name"));
		o.put("brief", p.optString("brief", ""));
		o.put("url", productUrl(id));
		o.put("thumb", thumbUrl(id));
		o.put("goods_img", imageUrl(id));
		o.put("shop_price", money(p.optDouble("shop_price", 0)));
		o.put("market_price", money(p.optDouble("market_price", 0)));
		o.put("promote_price", p.optDouble("promote_price", 0) > 0 ? money(p.optDouble("promote_price", 0)) : "");
		o.put("inv_num", stockOf(id));
		o.put("sales_volume", p.optInt("sales_volume", 0));
		o.put("click_count", p.optInt("click_count", 0));
		o.put("is_new", p.optInt("is_new", 0));
		o.put("is_best", p.optInt("is_best", 0));
		o.put("is_hot", p.optInt("is_hot", 0));
		return o;
	}

	private JSONObject advertPosition(String key) throws JSONException {
		JSONObject pos = shop.optJSONObject(key);
		JSONObject o = new JSONObject();
		o.put("width", pos == null ? 0 : pos.optInt("width", 0));
		o.put("height", pos == null ? 0 : pos.optInt("height", 0));
		JSONArray ads = new JSONArray();
		JSONArray list = pos == null ? null : pos.optJSONArray("ads");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject ad = list.getJSONObject(i);
			int type = ad.getInt("type");
			String link;
			if (type == 4 || type == 6) {
				link = productUrl(String.valueOf(ad.getInt("goods_id")));
			} else if (type == 7) {
				link = shopUrl("/mobile/article.php?id=" + ad.getInt("article_id"));
			} else {
				link = ad.optString("link_url", "");
			}
			JSONObject a = new JSONObject();
			a.put("type", type);
			a.put("link_url", link);
			a.put("code", shopUrl("/images/ad/" + ad.getString("image") + ".png"));
			ads.put(a);
		}
		o.put("ads", ads);
		return o;
	}

	/** The home list: advert slots of goods, PAGE_SIZE a page from page 1. */
	private Reply homeGoods(Request req) throws JSONException {
		int page = Math.max(1, req.intParam("page", 1));
		JSONArray slots = shop.optJSONArray("home_goods");
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; slots != null && i < slots.length() && i < page * PAGE_SIZE; i++) {
			JSONObject slot = slots.getJSONObject(i);
			String id = String.valueOf(slot.getInt("goods_id"));
			JSONObject p = products.get(id);
			if (p == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("ad_id", String.valueOf(slot.getInt("ad_id")));
			o.put("ad_name", slot.optString("ad_name", ""));
			o.put("goods_brief", p.optString("brief", ""));
			o.put("goods_id", id);
			o.put("goods_name", p.getString("name"));
			o.put("goods_thumb", thumbUrl(id));
			o.put("link", productUrl(id));
			o.put("goods_number", String.valueOf(stockOf(id)));
			o.put("market_price", money(p.optDouble("market_price", 0)));
			o.put("shop_price", money(salePrice(p)));
			o.put("is_shipping", String.valueOf(p.optInt("is_shipping", 0)));
			o.put("goods_img", imageUrl(id));
			data.put(o);
		}
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)).put("data", data));
	}

	/** The goods of one category, PAGE_SIZE a page from page_no 1. */
	private Reply categoryGoods(Request req) throws JSONException {
		String catId = req.param("cat_id", "");
		int page = Math.max(1, req.intParam("page_no", 1));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : products.values()) {
			if (catId.equals(String.valueOf(p.optInt("cat_id", 0)))) {
				list.add(p);
			}
		}
		JSONArray goods = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			goods.put(goodsJSON(list.get(i)));
		}
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)).put("goodsList", goods));
	}

	/** keywords (in name or brief), sort_by, order: a bare array. */
	private Reply searchGoods(Request req) throws JSONException {
		final String keywords = req.param("keywords", "").trim();
		final String sortBy = req.param("sort_by", "last_update");
		final boolean asc = "ASC".equalsIgnoreCase(req.param("order", "DESC"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : products.values()) {
			if (keywords.length() == 0 || p.getString("name").contains(keywords)
					|| p.optString("brief", "").contains(keywords)) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c;
				if ("sales_volume".equals(sortBy) || "click_count".equals(sortBy)) {
					c = Integer.compare(a.optInt(sortBy, 0), b.optInt(sortBy, 0));
				} else if ("shop_price".equals(sortBy)) {
					c = Float.compare(salePrice(a), salePrice(b));
				} else {
					c = a.optString("last_update", "").compareTo(b.optString("last_update", ""));
				}
				return asc ? c : -c;
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject p : list) {
			out.put(goodsJSON(p));
		}
		return Reply.json(out);
	}

	private Reply categoryList() throws JSONException {
		JSONArray cats = shop.optJSONArray("categories");
		JSONArray out = new JSONArray();
		for (int i = 0; cats != null && i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			out.put(new JSONObject().put("cat_id", String.valueOf(c.getInt("cat_id")))
					.put("cat_name", c.getString("cat_name")));
		}
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)).put("categoryList", out));
	}

	private Reply attrs(Request req) throws JSONException {
		JSONObject p = products.get(req.param("goods_id", ""));
		if (p == null) {
			return status(INVALID_ARGS, "商品不存在");
		}
		JSONArray attrs = p.optJSONArray("attrs");
		return Reply.json(new JSONObject().put("status", String.valueOf(OK))
				.put("attrs", attrs == null ? new JSONArray() : attrs));
	}

	/** The guess-you-like row: goods not in the user's cart, the most looked at first. */
	private Reply guessList(Accounts.User u) throws JSONException {
		Set<String> inCart = new HashSet<String>();
		if (u != null) {
			for (CartLine l : state(u).cart) {
				inCart.add(l.goodsId);
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : products.values()) {
			if (!inCart.contains(String.valueOf(p.getInt("id")))) {
				list.add(p);
			}
		}
		sortBy(list, "click_count");
		JSONArray data = new JSONArray();
		for (int i = 0; i < list.size() && i < 6; i++) {
			JSONObject p = list.get(i);
			String id = String.valueOf(p.getInt("id"));
			JSONObject o = new JSONObject();
			o.put("goods_id", p.getInt("id"));
			o.put("goods_name", p.getString("name"));
			o.put("goods_thumb", thumbUrl(id));
			o.put("goods_img", imageUrl(id));
			o.put("shop_price", Double.parseDouble(money(salePrice(p))));
			o.put("market_price", Double.parseDouble(money(p.optDouble("market_price", 0))));
			o.put("is_shipping", p.optInt("is_shipping", 0));
			o.put("sales_volume", p.optInt("sales_volume", 0));
			o.put("link_url", productUrl(id));
			data.put(o);
		}
		return Reply.json(new JSONObject().put("data", data));
	}

	/** The best sellers. */
	private Reply hotList() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>(products.values());
		sortBy(list, "sales_volume");
		JSONArray data = new JSONArray();
		for (int i = 0; i < list.size() && i < 6; i++) {
			JSONObject p = list.get(i);
			String id = String.valueOf(p.getInt("id"));
			JSONObject o = new JSONObject();
			o.put("goods_id", p.getInt("id"));
			o.put("goods_img", imageUrl(id));
			o.put("goods_name", p.getString("name"));
			o.put("goods_thumb", thumbUrl(id));
			o.put("is_shipping", p.optInt("is_shipping", 0) != 0);
			o.put("link_url", productUrl(id));
			o.put("market_price", money(p.optDouble("market_price", 0)));
			o.put("sales_volume", p.optInt("sales_volume", 0));
			o.put("shop_price", money(salePrice(p)));
			data.put(o);
		}
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)).put("data", data));
	}

	private static void sortBy(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(b.optInt(key, 0), a.optInt(key, 0));
			}
		});
	}

	/** id, action 1 collects the goods, 0 drops it. */
	private Reply collect(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		String id = req.param("id", "");
		if (!products.containsKey(id)) {
			return status(INVALID_ARGS, "商品不存在");
		}
		if ("0".equals(req.param("action", "1"))) {
			state(u).collects.remove(id);
			return status(OK, "已取消收藏");
		}
		state(u).collects.add(id);
		return status(OK, "收藏成功");
	}

	// ------------------------------------------------------------------ cart

	/**
	 * goods = {goods_id, number, spec: [attribute value ids], parent, quick}; the line's price is
	 * the sale price (or the add-on price of a fitting of a goods in the cart) plus the prices of
	 * the chosen values.
	 */
	private Reply addToCart(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return addResult(NOT_LOGIN, "请先登录", 0);
		}
		JSONObject goods;
		try {
			goods = new JSONObject(req.param("goods", ""));
		} catch (JSONException e) {
			return addResult(INVALID_ARGS, "参数错误", 0);
		}
		int type = req.intParam("cart_type", CART_GENERAL);
		Object[] made = newLine(u, goods, type == CART_DIRECT ? CART_DIRECT : CART_GENERAL);
		if (made[0] instanceof Reply) {
			return (Reply) made[0];
		}
		CartLine line = (CartLine) made[0];
		Shopper s = state(u);
		if (line.type == CART_DIRECT) {
			removeLines(s, CART_DIRECT);
			s.cart.add(line);
		} else {
			// a buy-now left unfinished is dropped once the user shops on
			removeLines(s, CART_DIRECT);
			CartLine same = null;
			for (CartLine l : s.cart) {
				if (l.type == CART_GENERAL && l.goodsId.equals(line.goodsId) && l.parent == line.parent
						&& l.attrText.equals(line.attrText)) {
					same = l;
				}
			}
			int total = line.number + (same == null ? 0 : same.number);
			if (total > stockOf(line.goodsId)) {
				return addResult(INV_NOT_ENOUGH, "库存不足", stockOf(line.goodsId));
			}
			if (same != null) {
				same.number = total;
			} else {
				s.cart.add(line);
			}
		}
		return addResult(OK, "", stockOf(line.goodsId));
	}

	private static Reply addResult(int code, String msg, int inv) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("status", code);
		o.put("msg", msg);
		o.put("inv_num", String.valueOf(inv));
		return Reply.json(o);
	}

	/** [CartLine] or [Reply] with the refusal. */
	private Object[] newLine(Accounts.User u, JSONObject goods, int type) throws JSONException {
		String id = goods.optString("goods_id", "");
		JSONObject p = products.get(id);
		if (p == null) {
			return new Object[] { addResult(ADD_TO_CART_FAILURE, "商品不存在", 0) };
		}
		int number = goods.optInt("number", 0);
		if (number <= 0) {
			return new Object[] { addResult(INVALID_NUMBER, "购买数量不正确", stockOf(id)) };
		}
		if (number > stockOf(id)) {
			return new Object[] { addResult(INV_NOT_ENOUGH, "库存不足", stockOf(id)) };
		}
		CartLine line = new CartLine();
		line.goodsId = id;
		line.number = number;
		line.type = type;
		line.price = salePrice(p);
		int parent = goods.optInt("parent", 0);
		if (parent > 0) {
			JSONObject fitting = fitting(id, parent);
			if (fitting != null && hasGoods(state(u), String.valueOf(parent))) {
				line.parent = parent;
				line.price = (float) fitting.optDouble("fittings_price", line.price);
			}
		}
		JSONArray spec = goods.optJSONArray("spec");
		JSONArray attrs = p.optJSONArray("attrs");
		StringBuilder text = new StringBuilder();
		for (int i = 0; spec != null && i < spec.length(); i++) {
			JSONObject[] found = attrValue(attrs, spec.optString(i));
			if (found == null) {
				return new Object[] { addResult(ADD_TO_CART_FAILURE, "商品属性不存在", stockOf(id)) };
			}
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(found[0].optString("name")).append(':').append(found[1].optString("label"));
			line.price += (float) found[1].optDouble("price", 0);
		}
		line.attrText = text.toString();
		line.recId = nextRecId++;
		return new Object[] { line };
	}

	/** {attr, value} of a value id, else null. */
	private static JSONObject[] attrValue(JSONArray attrs, String valueId) throws JSONException {
		for (int i = 0; attrs != null && i < attrs.length(); i++) {
			JSONObject attr = attrs.getJSONObject(i);
			JSONArray values = attr.optJSONArray("values");
			for (int j = 0; values != null && j < values.length(); j++) {
				if (values.getJSONObject(j).optString("id").equals(valueId)) {
					return new JSONObject[] { attr, values.getJSONObject(j) };
				}
			}
		}
		return null;
	}

	private JSONObject fitting(String goodsId, int parent) throws JSONException {
		JSONArray list = shop.optJSONArray("fittings");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject f = list.getJSONObject(i);
			if (goodsId.equals(String.valueOf(f.getInt("goods_id"))) && f.getInt("parent_id") == parent) {
				return f;
			}
		}
		return null;
	}

	private static boolean hasGoods(Shopper s, String goodsId) {
		for (CartLine l : s.cart) {
			if (l.goodsId.equals(goodsId)) {
				return true;
			}
		}
		return false;
	}

	private static void removeLines(Shopper s, int type) {
		for (int i = s.cart.size() - 1; i >= 0; i--) {
			if (s.cart.get(i).type == type) {
				s.cart.remove(i);
			}
		}
	}

	private JSONObject lineJSON(CartLine l) throws JSONException {
		JSONObject p = products.get(l.goodsId);
		JSONObject o = new JSONObject();
		o.put("rec_id", String.valueOf(l.recId));
		o.put("goods_number", String.valueOf(l.number));
		o.put("goods_id", l.goodsId);
		o.put("goods_name", p == null ? "" : p.getString("name"));
		o.put("goods_thumb", thumbUrl(l.goodsId));
		o.put("goods_img", imageUrl(l.goodsId));
		o.put("goods_price", money(l.price));
		o.put("link_url", productUrl(l.goodsId));
		o.put("goods_attrs", l.attrText);
		o.put("goods_attr", l.attrText);
		return o;
	}

	/** The ordinary cart (buy-now lines are not part of it). */
	private Reply shoppingCart(Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		JSONArray list = new JSONArray();
		for (CartLine l : state(u).cart) {
			if (l.type == CART_GENERAL) {
				list.put(lineJSON(l));
			}
		}
		JSONObject o = new JSONObject();
		o.put("status", OK);
		o.put("shoppingCart", new JSONObject().put("goods_list", list));
		return Reply.json(o);
	}

	private CartLine line(Shopper s, String recId) {
		for (CartLine l : s.cart) {
			if (String.valueOf(l.recId).equals(recId)) {
				return l;
			}
		}
		return null;
	}

	private Reply changeGoodsNum(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		CartLine l = line(state(u), req.param("rec_id", ""));
		if (l == null) {
			return status(NO_GOODS_IN_CART, "购物车中没有该商品");
		}
		int number = req.intParam("goods_number", 0);
		JSONObject o = new JSONObject();
		o.put("inv_num", stockOf(l.goodsId));
		if (number <= 0) {
			o.put("status", INVALID_NUMBER);
		} else if (number > stockOf(l.goodsId)) {
			o.put("status", INV_NOT_ENOUGH);
		} else {
			l.number = number;
			o.put("status", OK);
		}
		return Reply.json(o);
	}

	private Reply dropGoods(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		CartLine l = line(s, req.param("id", ""));
		if (l == null) {
			return status(NO_GOODS_IN_CART, "购物车中没有该商品");
		}
		s.cart.remove(l);
		// an add-on deal needs its main goods in the cart
		if (!hasGoods(s, l.goodsId)) {
			for (CartLine f : s.cart) {
				if (f.parent > 0 && String.valueOf(f.parent).equals(l.goodsId)) {
					float attrs = attrPrice(f);
					f.parent = 0;
					f.price = salePrice(products.get(f.goodsId)) + attrs;
				}
			}
		}
		return status(OK, "");
	}

	private float attrPrice(CartLine l) {
		// the attribute part of a line's price: its price less what its goods sells for
		JSONObject p = products.get(l.goodsId);
		JSONObject f = null;
		try {
			f = fitting(l.goodsId, l.parent);
		} catch (JSONException e) {
			f = null;
		}
		float base = f != null && l.parent > 0 ? (float) f.optDouble("fittings_price", 0) : salePrice(p);
		return l.price - base;
	}

	/** The number of goods (quantities added up) in the ordinary cart. */
	private Reply countCart(Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		int count = 0;
		for (CartLine l : state(u).cart) {
			if (l.type == CART_GENERAL) {
				count += l.number;
			}
		}
		return Reply.json(new JSONObject().put("status", OK).put("count", count));
	}

	/** The add-on deals of the goods in the user's cart. */
	private Reply fittingList(Accounts.User u) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray list = shop.optJSONArray("fittings");
		Shopper s = u == null ? null : state(u);
		for (int i = 0; s != null && list != null && i < list.length(); i++) {
			JSONObject f = list.getJSONObject(i);
			String parent = String.valueOf(f.getInt("parent_id"));
			String id = String.valueOf(f.getInt("goods_id"));
			JSONObject p = products.get(id);
			if (p == null || !hasGoods(s, parent) || products.get(parent) == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("goods_id", f.getInt("goods_id"));
			o.put("parent_id", f.getInt("parent_id"));
			o.put("goods_name", p.getString("name"));
			o.put("parent_name", products.get(parent).getString("name"));
			o.put("goods_thumb", thumbUrl(id));
			o.put("url", productUrl(id));
			o.put("shop_price", money(salePrice(p)));
			o.put("inv_num", stockOf(id));
			o.put("fittings_price", money(f.optDouble("fittings_price", 0)));
			out.put(o);
		}
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)).put("fittingList", out));
	}

	// ------------------------------------------------------------------ checkout

	/** Buy now: goods = {goods_id, number, parent, spec, quick}; answers as flow/settlement. */
	private Reply buyNow(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		JSONObject goods;
		try {
			goods = new JSONObject(req.param("goods", ""));
		} catch (JSONException e) {
			return status(INVALID_ARGS, "参数错误");
		}
		Object[] made = newLine(u, goods, CART_DIRECT);
		if (made[0] instanceof Reply) {
			return (Reply) made[0];
		}
		Shopper s = state(u);
		removeLines(s, CART_DIRECT);
		CartLine line = (CartLine) made[0];
		s.cart.add(line);
		return settlement(u, String.valueOf(line.recId));
	}

	/**
	 * The lines of cartIds ("12,15"); none given: the buy-now line if there is one, else the
	 * whole ordinary cart. Null when an id is not in the cart.
	 */
	private List<CartLine> lines(Shopper s, String cartIds) {
		List<CartLine> out = new ArrayList<CartLine>();
		if (cartIds == null || cartIds.trim().length() == 0) {
			for (CartLine l : s.cart) {
				if (l.type == CART_DIRECT) {
					out.add(l);
				}
			}
			if (out.isEmpty()) {
				for (CartLine l : s.cart) {
					if (l.type == CART_GENERAL) {
						out.add(l);
					}
				}
			}
			return out;
		}
		for (String id : cartIds.split(",")) {
			CartLine l = line(s, id.trim());
			if (l == null) {
				return null;
			}
			if (!out.contains(l)) {
				out.add(l);
			}
		}
		return out;
	}

	private static String ids(List<CartLine> lines) {
		StringBuilder sb = new StringBuilder();
		for (CartLine l : lines) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(l.recId);
		}
		return sb.toString();
	}

	private float goodsAmount(List<CartLine> lines) {
		float sum = 0;
		for (CartLine l : lines) {
			sum += l.price * l.number;
		}
		return sum;
	}

	/** Free from free_shipping_amount on, else the method's fee. */
	private float shippingFee(JSONObject shipping, float goodsAmount) {
		double free = shop.optDouble("free_shipping_amount", 0);
		if (free > 0 && goodsAmount >= free) {
			return 0;
		}
		return (float) shipping.optDouble("shipping_fee", 0);
	}

	private JSONObject shippingMethod(int id) throws JSONException {
		JSONArray list = shop.optJSONArray("shippings");
		for (int i = 0; list != null && i < list.length(); i++) {
			if (id <= 0 || list.getJSONObject(i).getInt("shipping_id") == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject payMethod(int id) throws JSONException {
		JSONArray list = shop.optJSONArray("payments");
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("pay_id") == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private Reply settlement(Accounts.User u, String cartIds) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		List<CartLine> lines = lines(s, cartIds);
		if (lines == null || lines.isEmpty()) {
			return status(NO_GOODS_IN_CART, "购物车中没有商品");
		}
		for (CartLine l : lines) {
			if (l.number > stockOf(l.goodsId)) {
				JSONObject p = products.get(l.goodsId);
				return status(INV_NOT_ENOUGH, (p == null ? "" : p.getString("name")) + " 库存不足");
			}
		}
		Consignee def = s.consignees.get(s.defaultConsignee);
		if (def == null) {
			return status(CONSIGNEE_INCOMPLETE, "请填写收货人信息");
		}
		float goods = goodsAmount(lines);
		float market = 0;
		for (CartLine l : lines) {
			market += products.get(l.goodsId).optDouble("market_price", 0) * l.number;
		}
		JSONObject shipping = shippingMethod(0);
		float fee = shipping == null ? 0 : shippingFee(shipping, goods);

		JSONObject o = new JSONObject();
		o.put("status", OK);
		o.put("msg", "");
		// no shop points are ever granted, so none can be spent
		o.put("allow_use_integral", 0);
		o.put("user_integral", 0);
		o.put("integral_scale", 0);
		o.put("def_consignee_id", String.valueOf(def.id));
		o.put("cartIds", ids(lines));
		o.put("consignee_info", consigneeJSON(def, true));
		JSONArray consignees = new JSONArray();
		for (Consignee c : s.consignees.values()) {
			consignees.put(consigneeJSON(c, c.id == s.defaultConsignee));
		}
		o.put("consignee_list", consignees);
		JSONArray shippings = new JSONArray();
		JSONArray list = shop.optJSONArray("shippings");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject m = new JSONObject(list.getJSONObject(i).toString());
			m.put("shipping_fee", money(shippingFee(list.getJSONObject(i), goods)));
			shippings.put(m);
		}
		o.put("shipping_list", shippings);
		JSONArray pays = shop.optJSONArray("payments");
		o.put("pay_list", pays == null ? new JSONArray() : pays);
		JSONArray goodsList = new JSONArray();
		for (CartLine l : lines) {
			goodsList.put(lineJSON(l));
		}
		o.put("goods_list", goodsList);
		JSONObject total = new JSONObject();
		total.put("total_amount", money(goods + fee));
		total.put("goods_amount", money(goods));
		total.put("market_amount", money(market));
		total.put("shipping_fee", money(fee));
		o.put("total", total);
		return Reply.json(o);
	}

	/**
	 * cartIds, consignee_id, pay_id, shipping_id (else the first method), integral (points to
	 * spend; the user has none), postscript, channel. The lines leave the cart and their goods
	 * are taken from the stock until the order is cancelled.
	 */
	private Reply confirmOrder(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		List<CartLine> lines = lines(s, req.param("cartIds", ""));
		if (lines == null || lines.isEmpty()) {
			return status(NO_GOODS_IN_CART, "购物车中没有商品");
		}
		Consignee c = consignee(s, req.param("consignee_id", ""));
		if (c == null) {
			return status(CONSIGNEE_INCOMPLETE, "请填写收货人信息");
		}
		JSONObject pay = payMethod(req.intParam("pay_id", 0));
		if (pay == null) {
			return status(INVALID_ARGS, "请选择支付方式");
		}
		JSONObject shipping = shippingMethod(req.intParam("shipping_id", 0));
		if (shipping == null) {
			return status(INVALID_ARGS, "请选择配送方式");
		}
		if (req.intParam("integral", 0) > 0) {
			return status(BALANCE_NOT_ENOUGH, "积分不足");
		}
		for (CartLine l : lines) {
			if (l.number > stockOf(l.goodsId)) {
				JSONObject p = products.get(l.goodsId);
				return status(INV_NOT_ENOUGH, (p == null ? "" : p.getString("name")) + " 库存不足");
			}
		}
		Order o = new Order();
		o.id = nextOrderId++;
		o.addTime = System.currentTimeMillis() / 1000;
		o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", o.id);
		o.user = u.username;
		o.consignee = consigneeJSON(c, c.id == s.defaultConsignee);
		o.payInfo = pay;
		o.postscript = req.param("postscript", "");
		for (CartLine l : lines) {
			CartLine g = new CartLine();
			g.recId = nextOrderGoodsId++;
			g.goodsId = l.goodsId;
			g.number = l.number;
			g.price = l.price;
			g.attrText = l.attrText;
			g.parent = l.parent;
			o.goods.add(g);
			stock.put(l.goodsId, stockOf(l.goodsId) - l.number);
			s.cart.remove(l);
		}
		o.goodsAmount = goodsAmount(o.goods);
		o.shippingFee = shippingFee(shipping, o.goodsAmount);
		o.shippingInfo = new JSONObject(shipping.toString()).put("shipping_fee", money(o.shippingFee));
		// an unsigned order request: the payment stand-ins (and any real service) refuse it
		o.payUrl = "out_trade_no=" + o.sn + "&prepayid=" + o.sn + "&total_fee="
				+ money(o.goodsAmount + o.shippingFee) + "&subject=" + o.sn;
		orders.put(o.id, o);
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)).put("order_id", String.valueOf(o.id)));
	}

	// ------------------------------------------------------------------ consignees and regions

	private Consignee consignee(Shopper s, String id) {
		try {
			return s.consignees.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JSONObject region(int id) throws JSONException {
		JSONObject r = regions.get(id);
		JSONObject o = new JSONObject();
		o.put("region_id", id);
		o.put("region_name", r == null ? "" : r.getString("region_name"));
		return o;
	}

	private JSONObject consigneeJSON(Consignee c, boolean isDefault) throws JSONException {
		JSONObject addr = new JSONObject();
		addr.put("address_id", String.valueOf(c.id));
		JSONObject province = regions.get(c.province);
		addr.put("country", region(province == null ? 1 : province.optInt("parent_id", 1)));
		addr.put("province", region(c.province));
		addr.put("city", region(c.city));
		if (c.district > 0) {
			addr.put("district", region(c.district));
		}
		addr.put("detail_addr", c.address);
		JSONObject o = new JSONObject();
		o.put("address_id", String.valueOf(c.id));
		o.put("consignee", c.name);
		o.put("is_default", isDefault ? 1 : 0);
		o.put("mobile", c.mobile);
		o.put("address", addr);
		return o;
	}

	private Reply consigneeList(Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		JSONArray list = new JSONArray();
		for (Consignee c : s.consignees.values()) {
			list.put(consigneeJSON(c, c.id == s.defaultConsignee));
		}
		return Reply.json(new JSONObject().put("status", OK).put("consigneeList", list));
	}

	/** A region of the level under the parent, else false. */
	private boolean isRegion(int id, int type, int parent) {
		JSONObject r = regions.get(id);
		return r != null && r.optInt("region_type") == type && r.optInt("parent_id") == parent;
	}

	/**
	 * id (or consignee_id in the query) empty: a new consignee, answered with its consignee_id;
	 * else that consignee changed. consignee, mobile (11 digits), province, city, district (the
	 * region ids; a city without districts takes 0), address. The first becomes the default.
	 */
	private Reply saveConsignee(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		String id = req.form.get("id");
		if (id == null || id.length() == 0) {
			id = req.query.get("consignee_id");
		}
		Consignee c = null;
		if (id != null && id.length() > 0) {
			c = consignee(s, id);
			if (c == null) {
				return status(400, "收货人不存在");
			}
		}
		String name = req.param("consignee", "").trim();
		String mobile = req.param("mobile", "").trim();
		String address = req.param("address", "").trim();
		int province = req.intParam("province", 0);
		int city = req.intParam("city", 0);
		int district = req.intParam("district", 0);
		boolean districtOk = district == 0 ? !hasChildren(city) : isRegion(district, 3, city);
		if (name.length() == 0 || !mobile.matches("1[0-9]{10}") || address.length() == 0
				|| !isRegion(province, 1, 1) || !isRegion(city, 2, province) || !districtOk) {
			return status(400, "收货人信息不完整");
		}
		boolean isNew = c == null;
		if (isNew) {
			c = new Consignee();
			c.id = nextConsigneeId++;
		}
		c.name = name;
		c.mobile = mobile;
		c.province = province;
		c.city = city;
		c.district = district;
		c.address = address;
		if (isNew) {
			s.consignees.put(c.id, c);
			if (s.defaultConsignee == 0) {
				s.defaultConsignee = c.id;
			}
		}
		return Reply.json(new JSONObject().put("status", OK).put("consignee_id", String.valueOf(c.id)));
	}

	private boolean hasChildren(int parent) {
		for (JSONObject r : regions.values()) {
			if (r.optInt("parent_id") == parent) {
				return true;
			}
		}
		return false;
	}

	/** The next one becomes the default when the default goes. */
	private Reply deleteConsignee(Accounts.User u, String id) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		Consignee c = consignee(s, id);
		if (c == null) {
			return status(400, "收货人不存在");
		}
		s.consignees.remove(c.id);
		if (s.defaultConsignee == c.id) {
			s.defaultConsignee = s.consignees.isEmpty() ? 0 : s.consignees.keySet().iterator().next();
		}
		return status(OK, "");
	}

	private Reply setDefaultConsignee(Accounts.User u, String id) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Shopper s = state(u);
		Consignee c = consignee(s, id);
		if (c == null) {
			return status(400, "收货人不存在");
		}
		s.defaultConsignee = c.id;
		return Reply.json(new JSONObject().put("status", String.valueOf(OK)));
	}

	/** type 1 provinces, 2 cities, 3 districts under parent. */
	private Reply regionList(Request req) throws JSONException {
		int type = req.intParam("type", 1);
		int parent = req.intParam("parent", 1);
		JSONArray out = new JSONArray();
		for (JSONObject r : regions.values()) {
			if (r.optInt("region_type") == type && r.optInt("parent_id") == parent) {
				out.put(new JSONObject().put("region_id", r.getInt("region_id"))
						.put("region_name", r.getString("region_name")));
			}
		}
		return Reply.json(new JSONObject().put("status", OK).put("regions", out));
	}

	/** The user's shop points: none are ever granted here. */
	private Reply userInfo(Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		JSONObject info = new JSONObject();
		info.put("user_name", u.username);
		info.put("pay_points", "0");
		return Reply.json(new JSONObject().put("status", OK).put("info", info));
	}

	// ------------------------------------------------------------------ orders

	private boolean isClosed(Order o) {
		return o.orderStatus == OS_CANCELLED || o.orderStatus == 3;
	}

	private boolean isCompleted(Order o) {
		return o.payStatus == PS_PAID && o.shippingStatus == SS_RECEIVED && !isClosed(o);
	}

	private List<Order> ordersOf(Accounts.User u) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.user.equals(u.username) && !o.deleted) {
				list.add(0, o);
			}
		}
		return list;
	}

	private Order order(Accounts.User u, String id) {
		try {
			Order o = orders.get(Integer.valueOf(id.trim()));
			return o != null && o.user.equals(u.username) && !o.deleted ? o : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JSONObject orderJSON(Order o) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("order_id", String.valueOf(o.id));
		j.put("order_sn", o.sn);
		j.put("order_status", o.orderStatus);
		j.put("shipping_status", o.shippingStatus);
		j.put("pay_status", o.payStatus);
		j.put("invoice_no", o.invoiceNo);
		j.put("shipping_name", o.shippingInfo.optString("shipping_name", ""));
		j.put("add_time", o.addTime);
		j.put("pay_url", o.payStatus == PS_PAID || isClosed(o) ? "" : o.payUrl);
		j.put("evaluate_count", o.evaluateCount);
		j.put("integral_money", 0);
		j.put("postscript", o.postscript);
		j.put("pay_code", o.payInfo.optString("pay_code", ""));
		j.put("gain_integral", "0");
		j.put("consignee_info", o.consignee);
		j.put("pay_info", o.payInfo);
		j.put("shipping_info", o.shippingInfo);
		float total = o.goodsAmount + o.shippingFee;
		j.put("goods_amount", money(o.goodsAmount));
		j.put("shipping_fee", money(o.shippingFee));
		j.put("total_fee", money(total));
		j.put("order_amount", money(o.payStatus == PS_PAID ? 0 : total));
		j.put("money_paid", money(0));
		j.put("discount", money(0));
		j.put("cod_fee", money(0));
		j.put("pay_fee", money(0));
		j.put("insure_fee", money(0));
		j.put("surplus", money(0));
		j.put("tax", money(0));
		j.put("pack_fee", money(0));
		j.put("card_fee", money(0));
		JSONArray goods = new JSONArray();
		for (CartLine g : o.goods) {
			JSONObject gj = lineJSON(g);
			gj.put("status_text", "");
			gj.put("apply_status", applyStatusOf(o, g));
			gj.put("allow_reapply", isCompleted(o) && applyStatusOf(o, g) == 0 ? 1 : 0);
			goods.put(gj);
		}
		j.put("goods_list", goods);
		return j;
	}

	private int applyStatusOf(Order o, CartLine g) {
		int st = 0;
		for (Apply a : applies.values()) {
			if (a.order == o && a.goods == g && a.status != APPLY_CANCELLED) {
				st = a.status;
			}
		}
		return st;
	}

	/** user_id, pay_status -1 all, 0 unpaid, 1 paying, 2 paid; success is status 1. */
	private Reply orderListByPayStatus(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		int pay = req.intParam("pay_status", -1);
		JSONArray list = new JSONArray();
		for (Order o : ordersOf(u)) {
			if (pay < 0 || o.payStatus == pay) {
				list.put(orderJSON(o));
			}
		}
		return Reply.json(new JSONObject().put("status", ORDER_LIST_OK).put("orders", list));
	}

	/**
	 * status -1 all, 0 waiting for payment, 1 waiting for shipping, 2 waiting for receipt, 3
	 * waiting for a comment; page_no from 1, page_size.
	 */
	private Reply orderListByStatus(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return Reply.json(new JSONObject().put("status", NOT_LOGIN).put("orders", new JSONArray()));
		}
		int st = req.intParam("status", -1);
		int page = Math.max(1, req.intParam("page_no", 1));
		int size = Math.max(1, req.intParam("page_size", PAGE_SIZE));
		List<Order> list = new ArrayList<Order>();
		for (Order o : ordersOf(u)) {
			if (st < 0 || st == orderState(o)) {
				list.add(o);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
			out.put(orderJSON(list.get(i)));
		}
		return Reply.json(new JSONObject().put("status", OK).put("orders", out));
	}

	/** The tab of an order: 0 to pay, 1 to ship, 2 to receive, 3 to comment, -1 none. */
	private int orderState(Order o) {
		if (isClosed(o)) {
			return -1;
		}
		if (o.payStatus != PS_PAID) {
			return 0;
		}
		if (o.shippingStatus == SS_SHIPPED) {
			return 2;
		}
		if (o.shippingStatus == SS_RECEIVED) {
			return o.evaluateCount == 0 ? 3 : -1;
		}
		return 1;
	}

	private Reply countOrder(Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		int pay = 0;
		int receive = 0;
		int comment = 0;
		for (Order o : ordersOf(u)) {
			int st = orderState(o);
			if (st == 0) {
				pay++;
			} else if (st == 2) {
				receive++;
			} else if (st == 3) {
				comment++;
			}
		}
		JSONObject o = new JSONObject();
		o.put("status", OK);
		o.put("waitPayCount", pay);
		o.put("waitConfCount", receive);
		o.put("waitCmtCount", comment);
		return Reply.json(o);
	}

	private Reply orderDetails(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return Reply.json(new JSONObject().put("status", NOT_LOGIN).put("order", new JSONObject()));
		}
		Order o = order(u, req.param("order_id", ""));
		if (o == null) {
			return Reply.json(new JSONObject().put("status", INVALID_ARGS).put("msg", "订单不存在")
					.put("order", new JSONObject()));
		}
		return Reply.json(new JSONObject().put("status", OK).put("order", orderJSON(o)));
	}

	/** Only an unconfirmed, unpaid, unshipped order; its goods go back to the stock. */
	private Reply cancelOrder(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Order o = order(u, req.param("order_id", ""));
		if (o == null) {
			return status(INVALID_ARGS, "订单不存在");
		}
		if (o.orderStatus != OS_UNCONFIRMED || o.payStatus != PS_UNPAID || o.shippingStatus != SS_UNSHIPPED) {
			return status(INVALID_ARGS, "该订单不能取消");
		}
		o.orderStatus = OS_CANCELLED;
		for (CartLine g : o.goods) {
			stock.put(g.goodsId, stockOf(g.goodsId) + g.number);
		}
		return status(OK, "订单已取消");
	}

	/** Only a cancelled or completed order. */
	private Reply deleteOrder(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Order o = order(u, req.param("order_id", ""));
		if (o == null) {
			return status(INVALID_ARGS, "订单不存在");
		}
		if (!isClosed(o) && !isCompleted(o)) {
			return status(INVALID_ARGS, "该订单不能删除");
		}
		o.deleted = true;
		return status(OK, "订单已删除");
	}

	/**
	 * The shop's back office (LocalServer.shipOrder; the server never calls it): takes an open
	 * order as paid and ships it under this shipment number.
	 */
	synchronized boolean ship(String orderId, String invoiceNo) {
		Order o = orders.get(Integer.valueOf(orderId));
		if (o == null || isClosed(o) || o.shippingStatus != SS_UNSHIPPED) {
			return false;
		}
		o.payStatus = PS_PAID;
		o.orderStatus = OS_SPLITED;
		o.shippingStatus = SS_SHIPPED;
		o.invoiceNo = invoiceNo;
		return true;
	}

	/** Only a paid order that was shipped. */
	private Reply confirmReceived(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Order o = order(u, req.param("order_id", ""));
		if (o == null) {
			return status(INVALID_ARGS, "订单不存在");
		}
		if (o.payStatus != PS_PAID || o.shippingStatus != SS_SHIPPED) {
			return status(INVALID_ARGS, "该订单尚未发货");
		}
		o.shippingStatus = SS_RECEIVED;
		return status(OK, "已确认收货");
	}

	// ------------------------------------------------------------------ comments

	private Reply commentCount(Request req) throws JSONException {
		List<JSONObject> list = comments.get(req.param("pid", ""));
		return Reply.json(new JSONObject().put("status", OK).put("count", list == null ? 0 : list.size()));
	}

	/** pid, page from 1, page_size; newest first. */
	private Reply commentList(Request req) throws JSONException {
		List<JSONObject> list = comments.get(req.param("pid", ""));
		int page = Math.max(1, req.intParam("page", 1));
		int size = Math.max(1, req.intParam("page_size", PAGE_SIZE));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; list != null && i < list.size() && i < page * size; i++) {
			out.put(list.get(i));
		}
		return Reply.json(new JSONObject().put("status", OK).put("comments", out));
	}

	/**
	 * order_id, comments = [{type, target_id (the goods, for type 0), content, rank}]: only for
	 * a received order, once.
	 */
	private Reply publishComments(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Order o = order(u, req.param("order_id", ""));
		if (o == null) {
			return status(INVALID_ARGS, "订单不存在");
		}
		if (!isCompleted(o)) {
			return status(INVALID_ARGS, "订单尚未完成，不能评价");
		}
		if (o.evaluateCount > 0) {
			return status(INVALID_ARGS, "该订单已评价");
		}
		JSONArray list;
		try {
			list = new JSONArray(req.param("comments", ""));
		} catch (JSONException e) {
			return status(INVALID_ARGS, "参数错误");
		}
		String nick = u.nickname.length() > 0 ? u.nickname : u.username;
		List<JSONObject> made = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			if (c.optInt("type", 0) != 0) {
				continue;
			}
			String goodsId = c.optString("target_id", "");
			boolean bought = false;
			for (CartLine g : o.goods) {
				bought |= g.goodsId.equals(goodsId);
			}
			String content = c.optString("content", "").trim();
			if (!bought || content.length() == 0) {
				return status(INVALID_ARGS, "评价内容不完整");
			}
			JSONObject comment = new JSONObject();
			comment.put("comment_id", nextCommentId++);
			comment.put("id_value", goodsId);
			comment.put("add_time", System.currentTimeMillis() / 1000);
			comment.put("content", content);
			comment.put("comment_rank", Math.max(1, Math.min(5, c.optInt("rank", 5))));
			comment.put("nick_name", nick);
			made.add(comment);
		}
		for (JSONObject comment : made) {
			String goodsId = comment.getString("id_value");
			List<JSONObject> l = comments.get(goodsId);
			if (l == null) {
				l = new ArrayList<JSONObject>();
				comments.put(goodsId, l);
			}
			l.add(0, comment);
		}
		o.evaluateCount = made.size() > 0 ? made.size() : 1;
		return status(OK, "评价成功");
	}

	// ------------------------------------------------------------------ after-sales

	/**
	 * code (1 return, 2 refund, 3 exchange), order_id, goods_id, order_goods_id, quantity,
	 * reason, note: only for goods of a received order, one open application each.
	 */
	private Reply submitApply(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		int code = req.intParam("code", 0);
		if (code < 1 || code > 3) {
			return status(INVALID_ARGS, "参数错误");
		}
		Order o = order(u, req.param("order_id", ""));
		CartLine g = null;
		for (int i = 0; o != null && i < o.goods.size(); i++) {
			if (String.valueOf(o.goods.get(i).recId).equals(req.param("order_goods_id", ""))) {
				g = o.goods.get(i);
			}
		}
		if (o == null || g == null) {
			return status(INVALID_ARGS, "订单商品不存在");
		}
		if (!isCompleted(o)) {
			return status(code == 1 ? RETURN_INVALID_STATE : code == 2 ? REFUND_INVALID_STATE
					: EXCHANGE_INVALID_STATE, "订单尚未完成，不能申请售后");
		}
		if (applyStatusOf(o, g) != 0) {
			return status(DUPLICATE_APPLY, "已申请过售后服务");
		}
		int quantity = req.intParam("quantity", 0);
		if (quantity <= 0 || quantity > g.number) {
			return status(INVALID_NUMBER, "数量不正确");
		}
		Apply a = new Apply();
		a.id = nextApplyId++;
		a.backSn = "B" + o.sn + a.id;
		a.user = u.username;
		a.order = o;
		a.goods = g;
		a.quantity = quantity;
		a.code = code;
		a.caseName = code == 1 ? "退货" : code == 2 ? "退款" : "换货";
		a.reason = req.param("reason", "");
		a.note = req.param("note", "");
		a.addTime = System.currentTimeMillis() / 1000;
		applies.put(a.backSn, a);
		return status(OK, "申请已提交");
	}

	private Apply apply(Accounts.User u, String backSn) {
		Apply a = applies.get(backSn == null ? "" : backSn);
		return a != null && a.user.equals(u.username) ? a : null;
	}

	private Reply cancelApply(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Apply a = apply(u, req.param("back_sn"));
		if (a == null) {
			return status(INVALID_ARGS, "申请不存在");
		}
		if (a.status != APPLY_UNCHECKED) {
			return status(INVALID_ARGS, "该申请不能取消");
		}
		a.status = APPLY_CANCELLED;
		return status(OK, "申请已取消");
	}

	private Reply listApplies(Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		JSONArray list = new JSONArray();
		String time;
		for (Apply a : applies.values()) {
			if (!a.user.equals(u.username)) {
				continue;
			}
			JSONObject p = products.get(a.goods.goodsId);
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.addTime * 1000));
			JSONObject o = new JSONObject();
			o.put("back_id", String.valueOf(a.id));
			o.put("back_sn", a.backSn);
			o.put("goods", (p == null ? "" : p.getString("name")) + " x" + a.quantity);
			o.put("express_sn", a.expressSn);
			o.put("shipping_name", a.expressCompany);
			o.put("liyou", a.reason);
			o.put("beizhu", a.note);
			o.put("add_time", time);
			o.put("status", a.status);
			o.put("service_code", a.code);
			o.put("case", a.caseName);
			list.put(o);
		}
		return Reply.json(new JSONObject().put("status", OK).put("apply_list", list));
	}

	private Reply messages(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Apply a = apply(u, req.param("back_sn"));
		if (a == null) {
			return status(INVALID_ARGS, "申请不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject m : a.messages) {
			list.put(m);
		}
		return Reply.json(new JSONObject().put("status", OK).put("msg_list", list));
	}

	private Reply submitMessage(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Apply a = apply(u, req.param("back_sn"));
		if (a == null) {
			return status(INVALID_ARGS, "申请不存在");
		}
		String content = req.param("content", "").trim();
		if (content.length() == 0) {
			return status(INVALID_ARGS, "留言不能为空");
		}
		JSONObject m = new JSONObject();
		m.put("m_id", String.valueOf(nextMessageId++));
		m.put("message", content);
		m.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		m.put("back_sn", a.backSn);
		m.put("is_admin", 0);
		a.messages.add(m);
		return status(OK, "留言成功");
	}

	/** The return parcel's company and number, for an application not closed. */
	private Reply submitExpress(Request req, Accounts.User u) throws JSONException {
		if (u == null) {
			return status(NOT_LOGIN, "请先登录");
		}
		Apply a = apply(u, req.param("back_sn"));
		if (a == null) {
			return status(INVALID_ARGS, "申请不存在");
		}
		String company = req.param("express_company", "").trim();
		String sn = req.param("express_sn", "").trim();
		if (company.length() == 0 || sn.length() == 0) {
			return status(INVALID_ARGS, "请填写快递公司和单号");
		}
		if (a.status == APPLY_CANCELLED) {
			return status(INVALID_ARGS, "该申请已取消");
		}
		a.expressCompany = company;
		a.expressSn = sn;
		return status(OK, "提交成功");
	}

	/**
	 * The paid orders of a user, for the distribution commissions (WalletEndpoints): order_sn,
	 * add_time (unix), received (the goods arrived), amount (goods), goods_id, goods_name (of the
	 * first goods), goods_img.
	 */
	public synchronized List<JSONObject> paidOrders(String username) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Order o : orders.values()) {
			if (!o.user.equals(username) || o.payStatus != PS_PAID || o.goods.isEmpty()) {
				continue;
			}
			CartLine g = o.goods.get(0);
			JSONObject p = products.get(g.goodsId);
			JSONObject j = new JSONObject();
			j.put("order_sn", o.sn);
			j.put("add_time", o.addTime);
			j.put("received", o.shippingStatus == SS_RECEIVED);
			j.put("amount", o.goodsAmount);
			j.put("goods_id", g.goodsId);
			j.put("goods_name", p == null ? "" : p.getString("name"));
			j.put("goods_img", imageUrl(g.goodsId));
			list.add(j);
		}
		return list;
	}

	/** A region of the shop's region table (also the wallet's), else null. */
	public JSONObject regionOf(int id) {
		return regions.get(id);
	}

	// ------------------------------------------------------------------ pages and pictures

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static Reply page(String title, String body) {
		Reply r = Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
				+ " content=\"width=device-width\"><title>" + html(title) + "</title></head><body>" + body
				+ "</body></html>");
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	/**
	 * The product with its attributes, number and buttons that call the app's bridge js_interface
	 * (setGoodsInfo on load, selectAttr, changeNum, collect, share, showMoreComments).
	 */
	private synchronized Reply productPage(String id) throws JSONException {
		JSONObject p = products.get(id);
		if (p == null) {
			Reply r = page("商品不存在", "<p>商品不存在</p>");
			r.status = 404;
			return r;
		}
		String img = imageUrl(id);
		JSONObject info = new JSONObject();
		info.put("id", id);
		info.put("parent", 0);
		info.put("inv_num", stockOf(id));
		info.put("name", p.getString("name"));
		info.put("imgUrl", img);
		info.put("shareUrl", productUrl(id));
		StringBuilder b = new StringBuilder();
		b.append("<img src=\"").append(html(img)).append("\" style=\"width:100%\">");
		b.append("<h3>").append(html(p.getString("name"))).append("</h3>");
		b.append("<p>").append(html(p.optString("brief", ""))).append("</p>");
		b.append("<p>¥").append(money(salePrice(p))).append(" <del>¥")
				.append(money(p.optDouble("market_price", 0))).append("</del> 库存 ").append(stockOf(id))
				.append("</p>");
		JSONArray attrs = p.optJSONArray("attrs");
		for (int i = 0; attrs != null && i < attrs.length(); i++) {
			JSONObject a = attrs.getJSONObject(i);
			b.append("<p>").append(html(a.optString("name"))).append(" <select class=\"attr\" onchange=\"attrs()\">");
			JSONArray values = a.optJSONArray("values");
			for (int j = 0; values != null && j < values.length(); j++) {
				JSONObject v = values.getJSONObject(j);
				b.append("<option value=\"").append(html(v.optString("id"))).append("\">")
						.append(html(v.optString("label"))).append("</option>");
			}
			b.append("</select></p>");
		}
		b.append("<p>数量 <input id=\"num\" type=\"number\" value=\"1\" min=\"1\" onchange=\"")
				.append("js_interface.changeNum(parseInt(this.value)||0)\"></p>");
		b.append("<p>").append(html(p.optString("description", ""))).append("</p>");
		b.append("<button onclick=\"js_interface.collect('").append(id).append("')\">收藏</button> ");
		b.append("<button onclick=\"js_interface.share('").append(id).append("',info.name,info.imgUrl)\">分享</button> ");
		b.append("<button onclick=\"js_interface.showMoreComments('").append(id).append("')\">查看评价</button>");
		b.append("<script>var info=").append(info.toString()).append(";")
				.append("function attrs(){var s=document.getElementsByClassName('attr'),v=[];")
				.append("for(var i=0;i<s.length;i++){v.push(s[i].value);}js_interface.selectAttr(v.join(','));}")
				.append("if(window.js_interface){js_interface.setGoodsInfo(JSON.stringify(info));")
				.append("js_interface.changeNum(1);attrs();}</script>");
		return page(p.getString("name"), b.toString());
	}

	private Reply articlePage(int id) throws JSONException {
		JSONArray list = shop.optJSONArray("articles");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			if (a.getInt("id") == id) {
				StringBuilder b = new StringBuilder("<h3>" + html(a.getString("title")) + "</h3>");
				JSONArray text = a.optJSONArray("text");
				for (int j = 0; text != null && j < text.length(); j++) {
					b.append("<p>").append(html(text.getString(j))).append("</p>");
				}
				return page(a.getString("title"), b.toString());
			}
		}
		Reply r = page("文章不存在", "<p>文章不存在</p>");
		r.status = 404;
		return r;
	}

	private synchronized Reply image(String name) throws java.io.IOException {
		if (!name.endsWith(".png") || !(name.startsWith("goods/") || name.startsWith("ad/"))) {
			return Reply.notFound();
		}
		byte[] b = images.get(name);
		if (b == null) {
			b = name.startsWith("ad/") ? SystemEndpoints.placeholder(750, 300)
					: name.endsWith("_thumb.png") ? SystemEndpoints.placeholder(200, 200)
							: SystemEndpoints.placeholder(480, 480);
			images.put(name, b);
		}
		return Reply.bytes(b, "image/png");
	}
}
