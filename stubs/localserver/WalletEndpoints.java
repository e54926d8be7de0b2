// Part of the local replacement for the app's servers (see LocalServer): the wallet and
// distribution (endpoints.md 4 and FX1): the account summary (GetCardInfo.php), the banks
// (GetBankInfo.php), binding and changing the payout bank card (CardBind.php, UpdateBind.php),
// the commission trades (GetShopInfo.php), the recruit text with the user's recruit link
// (GetInfo.php) and the page that link opens, the rule pages, and the recommender binding on the
// main server (fenxiao/getReferrer.php). The wallet hosts know the user by the uid the app posts.
// The bank card and the recommender are kept from what the app sends. Commissions are worked
// out from the shop's paid orders of the users a user recruited (directly: level 1, through one
// of them: level 2) and nothing else; the server credits no money by itself and pays nothing
// out, and since no shop order is ever paid here (ShopEndpoints) every amount stays 0.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletEndpoints {
	static final int ERROR_INVALID_PARAM = -1;
	static final int ERROR_NOT_LOGON = -12;
	/** TradeLoadHelper's states: 1 settled, 2 waiting for settlement, 3 goods returned. */
	static final int STATE_SETTLED = 1;
	static final int STATE_WAITING = 2;
	static final int STATE_RETURNED = 3;
	/** The recruit link GetInfo.php hands out; the user's name is appended to it. */
	static final String JOIN_PAGE = "http://fx.wellness-shop.example/mobile/join.php?u=";

	private final LocalServer server;
	private final Accounts accounts;
	private final ShopEndpoints shop;
	private final JSONObject wallet;
	/** username -> the bound card, with the keys the app sent it with */
	private final Map<String, JSONObject> cards = new HashMap<String, JSONObject>();
	/** username -> the username of his recommender */
	private final Map<String, String> referrers = new HashMap<String, String>();
	private byte[] recruitImage;

	private WalletEndpoints(LocalServer server, ShopEndpoints shop) {
		this.server = server;
		this.accounts = server.accounts();
		this.shop = shop;
		JSONObject w = server.data().optJSONObject("wallet");
		wallet = w == null ? new JSONObject() : w;
	}

	static WalletEndpoints register(final LocalServer server, ShopEndpoints shop) {
		final WalletEndpoints s = new WalletEndpoints(server, shop);

		// uid: the account summary and the bound card.
		Handler cardInfo = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.cardInfo(req.param("uid", ""));
			}
		};
		server.route("fx.shop.example", "/mobile/GetCardInfo.php", cardInfo);
		server.route("fx.wallet.example", "/mobile/GetCardInfo.php", cardInfo);
		server.route("fx.healthshop.example", "/mobile/GetCardInfo.php", cardInfo);

		Handler banks = new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray list = s.wallet.optJSONArray("banks");
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("bank", list == null ? new JSONArray() : list);
				return Reply.json(o);
			}
		};
		server.route("fx.example", "/mobile/GetBankInfo.php", banks);
		server.route("fx.healthshop.example", "/mobile/GetBankInfo.php", banks);

		Handler bind = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.bindCard(req, false);
			}
		};
		Handler change = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.bindCard(req, true);
			}
		};
		server.route("wallet.example", "/mobile/CardBind.php", bind);
		server.route("wallet.example", "/mobile/UpdateBind.php", change);
		server.route("fx.healthshop.example", "/mobile/CardBind.php", bind);
		server.route("fx.healthshop.example", "/mobile/UpdateBind.php", change);

		// uid, state, page (from 1), step (page size).
		server.route("fx.healthshop.example", "/mobile/GetShopInfo.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.trades(req);
			}
		});

		Handler info = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.recruitInfo();
			}
		};
		server.route("fx.wellness-shop.example", "/mobile/GetInfo.php", info);
		server.route("fx.healthshop.example", "/mobile/GetInfo.php", info);

		server.route("fx.wellness-shop.example", "/mobile/join.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.joinPage(req.param("u", ""));
			}
		});
		server.route("fx.wellness-shop.example", "/images/recruit.png", new Handler() {
			public Reply handle(Request req) throws Exception {
				return Reply.bytes(s.recruitImage(), "image/png");
			}
		});

		// The rule pages of the wallet screens.
		Handler rules = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.rulePage("rules");
			}
		};
		Handler notice = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.rulePage("notice");
			}
		};
		server.route("www.shop.example", "/web/yangs/fenxiao.html", rules);
		server.route("www.wallet.example", "/web/yangs/fenxiao.html", rules);
		server.route("www.healthshop.example", "/web/yangs/fenxiao.html", rules);
		server.route("www.wellness-shop.example", "/web/yangs/notice.html", notice);
		server.route("www.healthshop.example", "/web/yangs/notice.html", notice);

		// referref empty: the current user's recommender; else binds that recommender.
		server.route(LocalServer.MAIN_HOST, "/mobile/fenxiao/getReferrer.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.referrer(req);
			}
		});
		return s;
	}

	private Accounts.User user(String uid) {
		return accounts.find(uid == null ? "" : uid.trim());
	}

	// ------------------------------------------------------------------ account and card

	/** Level 1 and level 2 recruits of a user. */
	private synchronized List<List<String>> recruits(String username) {
		List<String> direct = new ArrayList<String>();
		List<String> indirect = new ArrayList<String>();
		for (Map.Entry<String, String> e : referrers.entrySet()) {
			if (e.getValue().equals(username)) {
				direct.add(e.getKey());
			}
		}
		for (Map.Entry<String, String> e : referrers.entrySet()) {
			if (direct.contains(e.getValue())) {
				indirect.add(e.getKey());
			}
		}
		List<List<String>> out = new ArrayList<List<String>>();
		out.add(direct);
		out.add(indirect);
		return out;
	}

	/**
	 * The commissions of a user, newest first: one per paid order of a recruit, the rate of the
	 * level (data.json wallet.commission_rates) times the goods amount; settled once the goods
	 * arrived, else waiting.
	 */
	private List<JSONObject> commissions(String username) throws JSONException {
		List<List<String>> levels = recruits(username);
		JSONArray rates = wallet.optJSONArray("commission_rates");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int level = 1; level <= 2; level++) {
			double rate = rates == null ? 0 : rates.optDouble(level - 1, 0);
			for (String buyer : levels.get(level - 1)) {
				for (JSONObject o : shop.paidOrders(buyer)) {
					JSONObject t = new JSONObject();
					t.put("buyUserName", buyer);
					t.put("level", level);
					t.put("money", Math.round(o.getDouble("amount") * rate * 100) / 100.0);
					t.put("time", o.getLong("add_time"));
					t.put("buyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.getLong("add_time") * 1000)));
					t.put("shopid", o.getString("goods_id"));
					t.put("shopname", o.getString("goods_name"));
					t.put("imgUrl", o.getString("goods_img"));
					t.put("state", o.getBoolean("received") ? STATE_SETTLED : STATE_WAITING);
					out.add(t);
				}
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("time"), a.optLong("time"));
			}
		});
		return out;
	}

	private Reply cardInfo(String uid) throws JSONException {
		Accounts.User u = user(uid);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON, "请先登录");
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		double today = 0;
		double settled = 0;
		double monthWaiting = 0;
		double lastMonthWaiting = 0;
		double lastMonthSettled = 0;
		for (JSONObject t : commissions(u.username)) {
			double money = t.getDouble("money");
			boolean isSettled = t.getInt("state") == STATE_SETTLED;
			c.setTimeInMillis(t.getLong("time") * 1000);
			int months = (now.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
					- c.get(Calendar.MONTH);
			if (months == 0 && now.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
				today += money;
			}
			if (isSettled) {
				settled += money;
			}
			if (months == 0 && !isSettled) {
				monthWaiting += money;
			}
			if (months == 1) {
				if (isSettled) {
					lastMonthSettled += money;
				} else {
					lastMonthWaiting += money;
				}
			}
		}
		List<List<String>> levels = recruits(u.username);
		JSONObject o = new JSONObject();
		o.put("error", 0);
		o.put("dayMoney", today);
		o.put("money1", settled);
		o.put("MonthMoneyNo", monthWaiting);
		o.put("PreMonthMoneyNo", lastMonthWaiting);
		o.put("PreMonthMoneyYes", lastMonthSettled);
		o.put("DirectNum", levels.get(0).size());
		o.put("indirectNum", levels.get(1).size());
		JSONObject card;
		synchronized (this) {
			card = cards.get(u.username);
		}
		o.put("cardBind", card != null);
		if (card != null) {
			o.put("cardInfo", card);
		}
		return Reply.json(o);
	}

	private boolean isBank(int id, String name) throws JSONException {
		JSONArray list = wallet.optJSONArray("banks");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject b = list.getJSONObject(i);
			if (b.getInt("bank_id") == id && b.getString("bank_name").equals(name)) {
				return true;
			}
		}
		return false;
	}

	private boolean isRegion(String id, int type, int parent) {
		try {
			JSONObject r = shop.regionOf(Integer.parseInt(id));
			return r != null && r.optInt("region_type") == type && r.optInt("parent_id") == parent;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * uid, realname, CardID (ID card), bankID (card number), bank_id, bankName, bankBranch?,
	 * province_id, province, city_id, city, region_id?, region?, mobile. Binding needs no card
	 * yet, changing needs one.
	 */
	private Reply bindCard(Request req, boolean change) throws JSONException {
		Accounts.User u = user(req.param("uid"));
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON, "请先登录");
		}
		String name = req.param("realname", "").trim();
		String idCard = req.param("CardID", "").trim();
		String cardNo = req.param("bankID", "").replace(" ", "");
		String mobile = req.param("mobile", "").trim();
		String province = req.param("province_id", "");
		String city = req.param("city_id", "");
		String region = req.param("region_id");
		if ("0".equals(region)) {
			// no district chosen: Address.getDistrict gives a part with id 0 and no name
			region = null;
		}
		if (name.length() == 0) {
			return Reply.error(ERROR_INVALID_PARAM, "请输入开户姓名");
		}
		if (!idCard.matches("[0-9]{17}[0-9Xx]|[0-9]{15}")) {
			return Reply.error(ERROR_INVALID_PARAM, "身份证号不正确");
		}
		if (!cardNo.matches("[0-9]{12,19}")) {
			return Reply.error(ERROR_INVALID_PARAM, "银行卡号不正确");
		}
		if (!mobile.matches("1[0-9]{10}")) {
			return Reply.error(ERROR_INVALID_PARAM, "手机号不正确");
		}
		if (!isBank(req.intParam("bank_id", -1), req.param("bankName", ""))) {
			return Reply.error(ERROR_INVALID_PARAM, "请选择开户行");
		}
		if (!isRegion(province, 1, 1) || !isRegion(city, 2, Integer.parseInt(province))
				|| (region != null && !isRegion(region, 3, Integer.parseInt(city)))) {
			return Reply.error(ERROR_INVALID_PARAM, "请选择开户地区");
		}
		JSONObject card = new JSONObject();
		String[] keys = { "realname", "CardID", "bankID", "bank_id", "bankName", "bankBranch", "province_id",
				"province", "city_id", "city", "region_id", "region", "mobile" };
		for (String k : keys) {
			String v = req.param(k);
			if (v != null) {
				card.put(k, k.endsWith("_id") ? Integer.valueOf(Integer.parseInt(v)) : (Object) v.trim());
			}
		}
		card.put("bankID", cardNo);
		synchronized (this) {
			boolean bound = cards.containsKey(u.username);
			if (!change && bound) {
				return Reply.error(ERROR_INVALID_PARAM, "已绑定银行卡，请更换银行卡");
			}
			if (change && !bound) {
				return Reply.error(ERROR_INVALID_PARAM, "尚未绑定银行卡");
			}
			cards.put(u.username, card);
		}
		return Reply.error(0, change ? "更换银行卡成功" : "绑定银行卡成功");
	}

	/** state 1 settled, 2 waiting, 3 returned; page from 1, step a page; an empty page ends. */
	private Reply trades(Request req) throws JSONException {
		Accounts.User u = user(req.param("uid"));
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON, "请先登录");
		}
		int state = req.intParam("state", STATE_SETTLED);
		int page = Math.max(1, req.intParam("page", 1));
		int step = Math.max(1, req.intParam("step", 10));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : commissions(u.username)) {
			if (t.getInt("state") == state) {
				list.add(t);
			}
		}
		JSONArray info = new JSONArray();
		for (int i = (page - 1) * step; i < list.size() && i < page * step; i++) {
			info.put(list.get(i));
		}
		JSONObject o = new JSONObject();
		o.put("error", 0);
		o.put("info", info);
		return Reply.json(o);
	}

	// ------------------------------------------------------------------ distribution

	private Reply recruitInfo() throws JSONException {
		JSONObject r = wallet.optJSONObject("recruit");
		JSONObject o = new JSONObject();
		o.put("title", r == null ? "" : r.optString("title", ""));
		o.put("content", r == null ? "" : r.optString("content", ""));
		o.put("img", server.local("http://fx.wellness-shop.example/images/recruit.png"));
		o.put("url", server.local(JOIN_PAGE));
		return Reply.json(o);
	}

	private synchronized byte[] recruitImage() throws java.io.IOException {
		if (recruitImage == null) {
			recruitImage = SystemEndpoints.placeholder(300, 300);
		}
		return recruitImage;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	private static Reply page(String title, JSONArray text) throws JSONException {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title)
				+ "</title></head><body><h3>" + html(title) + "</h3>");
		for (int i = 0; text != null && i < text.length(); i++) {
			b.append("<p>").append(html(text.getString(i))).append("</p>");
		}
		b.append("</body></html>");
		Reply r = Reply.text(b.toString());
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	/** The recruit page: who recommends, and the recruit text. */
	private Reply joinPage(String referrer) throws JSONException {
		JSONObject r = wallet.optJSONObject("recruit");
		JSONArray text = new JSONArray();
		if (user(referrer) != null) {
			text.put("推荐人：" + referrer);
		}
		text.put(r == null ? "" : r.optString("content", ""));
		return page(r == null ? "" : r.optString("title", ""), text);
	}

	/** data.json wallet.rules / wallet.notice: {title, text: [paragraphs]}. */
	private Reply rulePage(String key) throws JSONException {
		JSONObject p = wallet.optJSONObject(key);
		return page(p == null ? "" : p.optString("title", ""), p == null ? null : p.optJSONArray("text"));
	}

	// ------------------------------------------------------------------ recommender

	/**
	 * The user comes from the credentials the app appends (or its session). referref empty:
	 * {error 0, referref: the recommender or ""}. Else binds that account as the recommender:
	 * once, not oneself, and not one of one's own recruits.
	 */
	private Reply referrer(Request req) throws JSONException {
		Accounts.User u = accounts.current(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON, "请先登录");
		}
		String number = req.param("referref", "").trim();
		synchronized (this) {
			if (number.length() == 0) {
				String r = referrers.get(u.username);
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("referref", r == null ? "" : r);
				return Reply.json(o);
			}
			if (referrers.containsKey(u.username)) {
				return Reply.error(ERROR_INVALID_PARAM, "已绑定推荐人");
			}
			Accounts.User r = user(number);
			if (r == null) {
				return Reply.error(ERROR_INVALID_PARAM, "推荐人不存在");
			}
			if (r.username.equals(u.username)) {
				return Reply.error(ERROR_INVALID_PARAM, "不能绑定自己");
			}
			for (String up = r.username; up != null; up = referrers.get(up)) {
				if (up.equals(u.username)) {
					return Reply.error(ERROR_INVALID_PARAM, "不能绑定自己推荐的人");
				}
			}
			referrers.put(u.username, r.username);
		}
		return Reply.ok();
	}
}
