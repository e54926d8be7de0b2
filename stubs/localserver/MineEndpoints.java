// Part of the local replacement for the app's servers (see LocalServer): what the personal
// centre asks the main server for (endpoints.md 1.5 and 1.1): each user's favourite health-info
// articles and collected questions (favorite/*.php, question/getCollectQuestion.php), the
// points page with its daily check-in (sign.html on the points host, user/signDay.php) and the
// reports on other users (report.php), and the vendor's pages LicenceActivity shows (licence,
// about us, ...; data.json "vendor_pages"). The articles are the content of data.json ("infos",
// and "news", whose ids the app shares with them); the questions are those of
// AskDoctorEndpoints. A check-in is recorded but earns no points (endpoints.md 9).
package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineEndpoints {
	static final int ERROR_INVALID_PARAM = -1;
	static final int ERROR_INVALID_NAME = -2;
	static final int ERROR_NOT_LOGON = -12;
	static final int ERROR_ALREADY_CHECKED_IN = -16;
	static final int PAGE_SIZE = 10;
	/** The points page of MyPointsActivity. */
	static final String POINTS_HOST = "www.app-host.example";
	/** The vendor's pages of LicenceActivity (licence, about us, disclaimer, ...). */
	static final String VENDOR_HOST = "www.vendor.example";

	/** One favourite: its own id, what it points at and when it was made. */
	static class Favorite {
		int id;
		String target;
		String createTime;
	}

	private final LocalServer server;
	private final AskDoctorEndpoints questions;
	/** username -> info id -> favourite, oldest first */
	private final Map<String, LinkedHashMap<String, Favorite>> infoFavorites = new HashMap<String, LinkedHashMap<String, Favorite>>();
	/** username -> question id -> favourite, oldest first */
	private final Map<String, LinkedHashMap<String, Favorite>> questionFavorites = new HashMap<String, LinkedHashMap<String, Favorite>>();
	/** username -> the days he checked in */
	private final Map<String, Set<String>> checkIns = new HashMap<String, Set<String>>();
	/** reporter, reported user, text */
	private final List<String[]> reports = new ArrayList<String[]>();
	private int nextFavoriteId = 1;

	private MineEndpoints(LocalServer server, AskDoctorEndpoints questions) {
		this.server = server;
		this.questions = questions;
	}

	/** The article of data.json ("infos", else "news") with this id, in InfoItem's keys. */
	JSONObject info(String id) throws JSONException {
		String[] lists = { "infos", "news" };
		for (String name : lists) {
			JSONArray list = server.data().optJSONArray(name);
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				if (id.equals(item.optString("id"))) {
					JSONObject o = new JSONObject();
					o.put("id", item.optString("id"));
					o.put("title", item.optString("title", ""));
					o.put("summary", item.optString("summary", ""));
					String link = item.optString("link_url", "");
					o.put("link_url", link.startsWith("http") ? server.local(link) : link);
					String img = item.optString("headimg_url", "");
					o.put("headimg_url", img.startsWith("http") ? server.local(img) : img);
					o.put("create_time", item.optString("create_time", ""));
					synchronized (server.data()) {
						o.put("click_num", item.optInt("click_num", 0));
					}
					return o;
				}
			}
		}
		return null;
	}

	synchronized LinkedHashMap<String, Favorite> favorites(Map<String, LinkedHashMap<String, Favorite>> all, String username) {
		LinkedHashMap<String, Favorite> map = all.get(username);
		if (map == null) {
			map = new LinkedHashMap<String, Favorite>();
			all.put(username, map);
		}
		return map;
	}

	/** Adds the favourite unless it is there already. */
	synchronized void add(Map<String, LinkedHashMap<String, Favorite>> all, String username, String target) {
		LinkedHashMap<String, Favorite> map = favorites(all, username);
		if (!map.containsKey(target)) {
			Favorite f = new Favorite();
			f.id = nextFavoriteId++;
			f.target = target;
			f.createTime = AskDoctorEndpoints.now();
			map.put(target, f);
		}
	}

	/** Newest first; page -1 is all. */
	synchronized List<Favorite> list(Map<String, LinkedHashMap<String, Favorite>> all, String username, int page) {
		List<Favorite> list = new ArrayList<Favorite>(favorites(all, username).values());
		java.util.Collections.reverse(list);
		return page < 0 ? list : AskDoctorEndpoints.page(list, page);
	}

	static MineEndpoints register(final LocalServer server, AskDoctorEndpoints questions) {
		final MineEndpoints s = new MineEndpoints(server, questions);
		final Accounts accounts = server.accounts();
		String h = LocalServer.MAIN_HOST;
		String m = "/mobile/";

		// ------------------------------------------------------------ health-info favourites

		// A bare array of {id, info_id, create_time, info}.
		server.route(h, m + "favorite/getInfoFavoriteList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				JSONArray out = new JSONArray();
				for (Favorite f : s.list(s.infoFavorites, viewer.username, req.intParam("page", -1))) {
					JSONObject info = s.info(f.target);
					if (info == null) {
						continue;
					}
					JSONObject o = new JSONObject();
					o.put("id", String.valueOf(f.id));
					o.put("info_id", f.target);
					o.put("create_time", f.createTime);
					o.put("info", info);
					out.put(o);
				}
				return Reply.json(out);
			}
		});

		server.route(h, m + "favorite/addInfoFavorite.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				String id = req.param("info_id", "");
				if (s.info(id) == null) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				s.add(s.infoFavorites, viewer.username, id);
				return Reply.ok();
			}
		});

		server.route(h, m + "favorite/removeInfoFavorite.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					if (s.favorites(s.infoFavorites, viewer.username).remove(req.param("info_id", "")) == null) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
				}
				return Reply.ok();
			}
		});

		// POST data=[{"info_id":...}]: the favourites the app kept while offline are added.
		server.route(h, m + "favorite/syncInfoFavoriteList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				JSONArray data;
				try {
					data = new JSONArray(req.param("data", "[]"));
				} catch (JSONException e) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					String id = o == null ? null : o.optString("info_id", null);
					if (id != null && s.info(id) != null) {
						s.add(s.infoFavorites, viewer.username, id);
					}
				}
				return Reply.ok();
			}
		});

		// ------------------------------------------------------------ collected questions

		server.route(h, m + "favorite/getQuestionFavoriteList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				JSONArray data = new JSONArray();
				for (Favorite f : s.list(s.questionFavorites, viewer.username, req.intParam("page", -1))) {
					JSONObject q = s.questions.questionJSON(Integer.parseInt(f.target));
					if (q == null) {
						continue;
					}
					JSONObject o = new JSONObject();
					o.put("id", String.valueOf(f.id));
					o.put("question_id", f.target);
					o.put("create_time", f.createTime);
					o.put("detail", q);
					data.put(o);
				}
				JSONObject o = AskDoctorEndpoints.ok();
				o.put("data", data);
				return Reply.json(o);
			}
		});

		server.route(h, m + "favorite/addQuestionFavorite.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				int id = req.intParam("question_id", -1);
				if (!s.questions.questionExists(id)) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				s.add(s.questionFavorites, viewer.username, String.valueOf(id));
				return Reply.ok();
			}
		});

		server.route(h, m + "favorite/removeQuestionFavorite.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					String id = String.valueOf(req.intParam("question_id", -1));
					if (s.favorites(s.questionFavorites, viewer.username).remove(id) == null) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
				}
				return Reply.ok();
			}
		});

		// The collection page: {error, questionList}, optionally only those whose text holds
		// keyWord.
		server.route(h, m + "question/getCollectQuestion.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				String key = req.param("keyWord", "").trim().toLowerCase();
				JSONArray list = new JSONArray();
				for (Favorite f : s.list(s.questionFavorites, viewer.username, req.intParam("page", 0))) {
					JSONObject q = s.questions.questionJSON(Integer.parseInt(f.target));
					if (q == null || (key.length() > 0 && !q.optString("content").toLowerCase().contains(key))) {
						continue;
					}
					q.put("alloc_time", f.createTime);
					q.put("delMark", "0");
					q.put("disable", "0");
					q.put("disableReason", "");
					list.put(q);
				}
				JSONObject o = AskDoctorEndpoints.ok();
				o.put("questionList", list);
				return Reply.json(o);
			}
		});

		// ------------------------------------------------------------ points and reports

		// Once a day; the check-in is kept but no points come with it.
		server.route(h, m + "user/signDay.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON, "请先登录");
				}
				String day = AskDoctorEndpoints.today();
				synchronized (s) {
					Set<String> days = s.checkIns.get(viewer.username);
					if (days == null) {
						days = new HashSet<String>();
						s.checkIns.put(viewer.username, days);
					}
					if (!days.add(day)) {
						return Reply.error(ERROR_ALREADY_CHECKED_IN, "今天已经签到过了");
					}
					JSONObject o = AskDoctorEndpoints.ok();
					o.put("msg", "签到成功");
					o.put("days", days.size());
					o.put("score", 0);
					return Reply.json(o);
				}
			}
		});

		// The page of MyPointsActivity's WebView: the rules of data.json "points_rules" and a
		// check-in button, which asks signDay.php.
		server.route(POINTS_HOST, "/web/yangs/sign.html", new Handler() {
			public Reply handle(Request req) throws Exception {
				StringBuilder sb = new StringBuilder();
				sb.append("<h2>灸币规则</h2><ul>");
				JSONArray rules = server.data().optJSONArray("points_rules");
				for (int i = 0; rules != null && i < rules.length(); i++) {
					sb.append("<li>").append(AskDoctorEndpoints.escape(rules.getString(i))).append("</li>");
				}
				sb.append("</ul>");
				String sign = "/" + LocalServer.MAIN_HOST + "/mobile/user/signDay.php";
				sb.append("<button onclick=\"var x=new XMLHttpRequest();x.open('GET','").append(sign)
						.append("');x.onload=function(){var r=JSON.parse(x.responseText);")
						.append("document.getElementById('r').innerText=r.msg||r.error;};x.send();\">签到</button>")
						.append("<p id=\"r\"></p>");
				return AskDoctorEndpoints.html(sb.toString());
			}
		});

		// LicenceActivity's pages /web/<type>/: the title and paragraphs of data.json
		// "vendor_pages" under that type.
		server.route(VENDOR_HOST, "/web/", new Handler() {
			public Reply handle(Request req) throws Exception {
				String type = req.path.substring("/web/".length()).replace("/", "");
				JSONObject page = server.data().optJSONObject("vendor_pages") == null ? null
						: server.data().getJSONObject("vendor_pages").optJSONObject(type);
				if (page == null) {
					return Reply.notFound();
				}
				StringBuilder sb = new StringBuilder();
				sb.append("<h2>").append(AskDoctorEndpoints.escape(page.optString("title"))).append("</h2>");
				JSONArray text = page.optJSONArray("text");
				for (int i = 0; text != null && i < text.length(); i++) {
					sb.append("<p>").append(AskDoctorEndpoints.escape(text.getString(i))).append("</p>");
				}
				return AskDoctorEndpoints.html(sb.toString());
			}
		});

		// other= the reported user, content= why.
		server.route(h, m + "report.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User viewer = accounts.current(req);
				if (viewer == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				String other = req.param("other", "");
				String content = req.param("content", "").trim();
				if (accounts.find(other) == null) {
					return Reply.error(ERROR_INVALID_NAME);
				}
				if (content.length() == 0) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (s) {
					s.reports.add(new String[] { viewer.username, other, content });
				}
				return Reply.ok();
			}
		});
		return s;
	}
}
