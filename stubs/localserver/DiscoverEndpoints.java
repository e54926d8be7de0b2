// Part of the local replacement for the app's servers (see LocalServer): what the Discover tab's
// screens ask for (endpoints.md 5, 1.6 and U16/U17 of 1.1):
// - the news server (com.other.service.WebInfoService): the news pages, the top news, the
//   has-news check and the unread count, with the article pages and pictures they link to; the
//   news paths answer on the news host (/php/news/...) and on the main server (/mobile/info/...),
//   where the app sends them once WebService is loaded;
// - the health-info articles (res/getInfoList.php, res/addInfoClickNum.php) and their pages;
// - the lectures (lecture/*.php): the list, likes, comments with their picture and voice uploads
//   (upload.php types lecture_comment_picture / lecture_comment_record; the health-info comment
//   screen uses the same calls with an article id), favourites and the share page; the audio is
//   a short tone drawn as WAV;
// - the treasure box (res/getTreasureBoxAppList.php) with its icons and APK files;
// - the service centre's feedback (user/suggest.php, user/GetSuggestionList.php), kept per user
//   (a user who is not logged in by the device id the app sends), and its fixed web pages.
// The content is data.json's "news", "top_news", "infos", "lectures", "treasure_box" and "pages";
// read counts and likes are counted on those items.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverEndpoints {
	static final int ERROR_INVALID_PARAM = -1;
	static final int ERROR_NOT_LOGON = -12;
	static final int PAGE_SIZE = 10;

	/** WebInfoService's own host, and its paths there. */
	static final String NEWS_HOST = "www.news-server.example";
	static final String NEWS_BASE = "/php/news/";
	static final String PICTURES = "/mobile/res/pic/";
	static final String AUDIO = "/mobile/res/audio/";
	static final String APKS = "/mobile/res/apk/";

	/** One comment of a lecture (or of a health-info article). */
	static class Comment {
		int id;
		String lectureId;
		String username;
		String content;
		int hasPicture;
		int hasRecord;
		String createTime;
		String pictureUrl = "";
		String recordUrl = "";
		int floor;

		JSONObject toJSON() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("lecture_id", Integer.parseInt(lectureId));
			o.put("content", content);
			o.put("username", username);
			o.put("haspicture", hasPicture);
			o.put("hasrecord", hasRecord);
			o.put("create_time", createTime);
			o.put("picture_url", pictureUrl);
			o.put("record_url", recordUrl);
			o.put("floornumber", floor);
			return o;
		}
	}

	private final LocalServer server;
	/** lecture (or article) id -> its comments, oldest first */
	private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
	/** lecture (or article) id -> the floor of its last comment */
	private final Map<String, Integer> floors = new HashMap<String, Integer>();
	private int nextCommentId = 1;
	/** username -> favourite lecture ids */
	private final Map<String, LinkedHashSet<String>> lectureFavorites = new HashMap<String, LinkedHashSet<String>>();
	/** "u:<username>" or "d:<device id>" + "/" + type -> suggestions, oldest first */
	private final Map<String, List<JSONObject>> suggestions = new HashMap<String, List<JSONObject>>();
	/** top news id -> counted clicks */
	private final Map<Integer, Integer> topClicks = new HashMap<Integer, Integer>();
	/** picture names below PICTURES that data.json refers to */
	private final Set<String> pictures = new HashSet<String>();
	/** APK file name -> the file */
	private final Map<String, byte[]> apks = new HashMap<String, byte[]>();
	private final Map<String, byte[]> pictureCache = new HashMap<String, byte[]>();
	private final Map<String, byte[]> audioCache = new HashMap<String, byte[]>();

	private DiscoverEndpoints(LocalServer server) {
		this.server = server;
	}

	static DiscoverEndpoints register(final LocalServer server) throws IOException, JSONException {
		final DiscoverEndpoints s = new DiscoverEndpoints(server);
		s.collectFiles();
		final Accounts accounts = server.accounts();
		String h = LocalServer.MAIN_HOST;
		String m = "/mobile/";

		// ------------------------------------------------------------------ news (endpoints.md 5)

		// currId= the newest id the app knows; any non-empty body means there is newer news.
		Handler ifHasNews = new Handler() {
			public Reply handle(Request req) throws Exception {
				return Reply.text(s.newerNews(req.intParam("currId", 0)) > 0 ? "1" : "");
			}
		};
		// page= 0..; a bare array of NewsEntry, newest first.
		Handler readPageList = new Handler() {
			public Reply handle(Request req) throws Exception {
				int page = req.intParam("page", -1);
				JSONArray out = new JSONArray();
				for (JSONObject n : page(s.sortedById("news"), page)) {
					out.put(s.newsEntry(n));
				}
				return Reply.json(out);
			}
		};
		// The banner's news; the first one also heads the list.
		Handler readTop = new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray out = new JSONArray();
				JSONArray top = server.data().optJSONArray("top_news");
				for (int i = 0; top != null && i < top.length(); i++) {
					out.put(s.newsEntry(top.getJSONObject(i)));
				}
				return Reply.json(out);
			}
		};
		// id= a top news the user tapped; counted, the reply is not read.
		Handler showTopInfo = new Handler() {
			public Reply handle(Request req) throws Exception {
				int id = req.intParam("id", -1);
				if (s.item("top_news", String.valueOf(id)) == null) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (s) {
					Integer n = s.topClicks.get(id);
					s.topClicks.put(id, n == null ? 1 : n + 1);
				}
				return Reply.ok();
			}
		};
		String[][] newsBases = { { NEWS_HOST, NEWS_BASE + "info/" }, { h, m + "info/" } };
		for (String[] b : newsBases) {
			server.route(b[0], b[1] + "ifHasNews.php", ifHasNews);
			server.route(b[0], b[1] + "readPageList.php", readPageList);
			server.route(b[0], b[1] + "v2_news_read_top.php", readTop);
			server.route(b[0], b[1] + "showTopInfo.php", showTopInfo);
		}

		// currId= the highest id the app has read; plain text: how many news are newer.
		server.route(NEWS_HOST, NEWS_BASE + "newsCount.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return Reply.text(String.valueOf(s.newerNews(req.intParam("currId", 0))));
			}
		});

		// The pages the news and articles link to (their link_url).
		Handler articlePage = new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject item = s.itemByLink(req.host + req.path);
				if (item == null) {
					return Reply.notFound();
				}
				return html(item.optString("title", ""), item.optString("content", item.optString("summary", "")));
			}
		};
		server.route(NEWS_HOST, NEWS_BASE + "article/", articlePage);
		server.route(h, m + "res/info/", articlePage);

		server.route(h, PICTURES, new Handler() {
			public Reply handle(Request req) throws Exception {
				byte[] b = s.picture(req.path.substring(PICTURES.length()));
				return b == null ? Reply.notFound() : Reply.bytes(b, "image/png");
			}
		});

		// ------------------------------------------------------------ health info (1.6 R1, R2)

		// page= 0..; a bare array of InfoItem, newest first.
		server.route(h, m + "res/getInfoList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray out = new JSONArray();
				for (JSONObject i : page(s.sortedById("infos"), req.intParam("page", -1))) {
					out.put(s.infoItem(i));
				}
				return Reply.json(out);
			}
		});

		server.route(h, m + "res/addInfoClickNum.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String id = req.param("id", "");
				JSONObject item = s.item("infos", id);
				if (item == null) {
					item = s.item("news", id);
				}
				if (item == null) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				s.count(item, "click_num");
				return Reply.ok();
			}
		});

		// -------------------------------------------------------------- lectures (1.6 L1-L10)

		// page= 0..; type= 0 the lecture room (all), 1 the home page (those marked "home").
		server.route(h, m + "lecture/getLectureList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				int type = req.intParam("type", 0);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject l : s.sortedById("lectures")) {
					if (type != 1 || l.optBoolean("home", false)) {
						list.add(l);
					}
				}
				JSONArray data = new JSONArray();
				for (JSONObject l : page(list, req.intParam("page", -1))) {
					data.put(s.lectureItem(l));
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("data", data);
				return Reply.json(o);
			}
		});

		// A like.
		server.route(h, m + "lecture/addLecturePoint.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject l = s.item("lectures", req.param("lecture_id", ""));
				if (l == null) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				s.count(l, "point_num");
				return Reply.ok();
			}
		});

		// lecture_id= a lecture, or an article for the health-info comments; page= 0..; newest
		// first.
		server.route(h, m + "lecture/getLectureCommentList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String id = req.param("lecture_id", "");
				if (!s.commentable(id)) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				JSONArray data = new JSONArray();
				synchronized (s) {
					List<Comment> list = new ArrayList<Comment>(s.comments(id));
					Collections.reverse(list);
					for (Comment c : page(list, req.intParam("page", -1))) {
						data.put(c.toJSON());
					}
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("data", data);
				return Reply.json(o);
			}
		});

		// By the logged-in user; content= the text (empty when a picture or voice follows by
		// upload.php); the reply is the new comment.
		server.route(h, m + "lecture/addLectureComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				String id = req.param("lecture_id", "");
				String content = req.param("content", "");
				int hasPicture = req.intParam("haspicture", 0) == 1 ? 1 : 0;
				int hasRecord = req.intParam("hasrecord", 0) == 1 ? 1 : 0;
				if (!s.commentable(id) || (content.trim().length() == 0 && hasPicture == 0 && hasRecord == 0)) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				JSONObject o;
				synchronized (s) {
					Comment c = new Comment();
					c.id = s.nextCommentId++;
					c.lectureId = id;
					c.username = u.username;
					c.content = content;
					c.hasPicture = hasPicture;
					c.hasRecord = hasRecord;
					c.createTime = now();
					Integer floor = s.floors.get(id);
					c.floor = floor == null ? 1 : floor + 1;
					s.floors.put(id, c.floor);
					s.comments(id).add(c);
					o = c.toJSON();
				}
				o.put("error", 0);
				return Reply.json(o);
			}
		});

		// Only the author deletes his comment.
		server.route(h, m + "lecture/deleteLectureComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					Comment c = s.comment(req.intParam("commentid", -1));
					if (c == null || !c.username.equals(u.username)) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
					s.comments(c.lectureId).remove(c);
				}
				return Reply.ok();
			}
		});

		// The picture or voice of a comment, sent by its author after addLectureComment.
		server.uploads().type("lecture_comment_picture", s.commentFile(accounts, true));
		server.uploads().type("lecture_comment_record", s.commentFile(accounts, false));

		server.route(h, m + "lecture/addLectureFavorite.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				String id = req.param("lecture_id", "");
				if (s.item("lectures", id) == null) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				synchronized (s) {
					s.lectureFavorites(u.username).add(id);
				}
				return Reply.ok();
			}
		});

		server.route(h, m + "lecture/deleteLectureFavorite.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (s) {
					if (!s.lectureFavorites(u.username).remove(req.param("lecture_id", ""))) {
						return Reply.error(ERROR_INVALID_PARAM);
					}
				}
				return Reply.ok();
			}
		});

		// page= 0.. (-1: all); {error, data: [{id, username, lecture_id, lecturedata}]}, newest first.
		server.route(h, m + "lecture/getLectureFavoriteList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				List<String> ids;
				synchronized (s) {
					ids = new ArrayList<String>(s.lectureFavorites(u.username));
				}
				Collections.reverse(ids);
				int page = req.intParam("page", -1);
				JSONArray data = new JSONArray();
				for (String id : page < 0 ? ids : page(ids, page)) {
					JSONObject f = new JSONObject();
					f.put("id", Integer.parseInt(id));
					f.put("username", u.username);
					f.put("lecture_id", id);
					f.put("lecturedata", s.lectureItem(s.item("lectures", id)));
					data.put(f);
				}
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("data", data);
				return Reply.json(o);
			}
		});

		// POST data=[{"lecture_id":...}]: the favourites the app kept while offline are added.
		server.route(h, m + "lecture/syncLectureFavoriteList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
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
					String id = o == null ? null : o.optString("lecture_id", null);
					if (id != null && s.item("lectures", id) != null) {
						synchronized (s) {
							s.lectureFavorites(u.username).add(id);
						}
					}
				}
				return Reply.ok();
			}
		});

		// The page a shared lecture links to.
		server.route(h, "/share/lecture.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject l = s.item("lectures", req.param("id", ""));
				if (l == null) {
					return Reply.notFound();
				}
				String audio = server.local(l.optString("data_url", ""));
				return html(l.optString("title", ""), l.optString("author", "") + "\n"
						+ l.optString("content", ""), "<audio controls src=\"" + escape(audio) + "\"></audio>");
			}
		});

		server.route(h, AUDIO, new Handler() {
			public Reply handle(Request req) throws Exception {
				byte[] b = s.audio(req.path.substring(AUDIO.length()));
				return b == null ? Reply.notFound() : Reply.bytes(b, "audio/wav");
			}
		});

		// ----------------------------------------------------------- treasure box (1.6 R3)

		// page= 0..; a bare array of BoxAppItem.
		server.route(h, m + "res/getTreasureBoxAppList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray out = new JSONArray();
				for (JSONObject a : page(s.sortedById("treasure_box"), req.intParam("page", -1))) {
					out.put(s.boxApp(a));
				}
				return Reply.json(out);
			}
		});

		server.route(h, APKS, new Handler() {
			public Reply handle(Request req) throws Exception {
				byte[] b = s.apks.get(req.path.substring(APKS.length()));
				return b == null ? Reply.notFound() : Reply.bytes(b, "application/vnd.android.package-archive");
			}
		});

		// ------------------------------------------------------ service centre (1.1 U16, U17)

		// content= the text; type= 0 suggestion, 1 development plan.
		server.route(h, m + "user/suggest.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String content = req.param("content", "").trim();
				String type = req.param("type", "");
				String who = s.sender(accounts, req);
				if (content.length() == 0 || who == null || !("0".equals(type) || "1".equals(type))) {
					return Reply.error(ERROR_INVALID_PARAM);
				}
				JSONObject o = new JSONObject();
				o.put("create_time", now());
				o.put("content", content);
				o.put("answer", "");
				synchronized (s) {
					List<JSONObject> list = s.suggestions.get(who + "/" + type);
					if (list == null) {
						list = new ArrayList<JSONObject>();
						s.suggestions.put(who + "/" + type, list);
					}
					list.add(o);
				}
				return Reply.ok();
			}
		});

		// type= 0 or 1; start_time= only those sent after it. A bare array, oldest first.
		server.route(h, m + "user/GetSuggestionList.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String who = s.sender(accounts, req);
				String start = req.param("start_time", "");
				JSONArray out = new JSONArray();
				synchronized (s) {
					List<JSONObject> list = who == null ? null : s.suggestions.get(who + "/" + req.param("type", ""));
					for (int i = 0; list != null && i < list.size(); i++) {
						JSONObject o = list.get(i);
						if (start.length() == 0 || o.getString("create_time").compareTo(start) > 0) {
							out.put(new JSONObject(o.toString()));
						}
					}
				}
				return Reply.json(out);
			}
		});

		// The fixed pages of the service centre, the development plan, the WeChat page and the
		// doctor agreement.
		JSONArray pages = server.data().optJSONArray("pages");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			final JSONObject page = pages.getJSONObject(i);
			String url = page.getString("url");
			String rest = url.substring(url.indexOf("://") + 3);
			int slash = rest.indexOf('/');
			server.route(rest.substring(0, slash), rest.substring(slash), new Handler() {
				public Reply handle(Request req) throws Exception {
					return html(page.optString("title", ""), page.optString("body", ""));
				}
			});
		}
		return s;
	}

	// ------------------------------------------------------------------------- content

	/** The item of a data.json list with this id, else null. */
	JSONObject item(String list, String id) throws JSONException {
		JSONArray array = server.data().optJSONArray(list);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The news or article whose link_url is this host + path. */
	JSONObject itemByLink(String hostPath) throws JSONException {
		String[] lists = { "news", "top_news", "infos" };
		for (String name : lists) {
			JSONArray array = server.data().optJSONArray(name);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String link = o.optString("link_url", "");
				int pos = link.indexOf("://");
				if (pos >= 0 && link.substring(pos + 3).equals(hostPath)) {
					return o;
				}
			}
		}
		return null;
	}

	/** A data.json list, highest id (newest) first. */
	List<JSONObject> sortedById(String list) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray array = server.data().optJSONArray(list);
		for (int i = 0; array != null && i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(b.optInt("id"), a.optInt("id"));
			}
		});
		return out;
	}

	int newerNews(int currId) throws JSONException {
		int n = 0;
		for (JSONObject o : sortedById("news")) {
			if (o.optInt("id") > currId) {
				n++;
			}
		}
		return n;
	}

	/** Counts one more on the item's field (read counts, likes). */
	void count(JSONObject item, String field) throws JSONException {
		synchronized (server.data()) {
			item.put(field, item.optInt(field, 0) + 1);
		}
	}

	JSONObject newsEntry(JSONObject n) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", n.getInt("id"));
		o.put("title", n.optString("title", ""));
		o.put("summary", n.optString("summary", ""));
		o.put("link_url", local(n.optString("link_url", "")));
		o.put("headimg_url", local(n.optString("headimg_url", "")));
		return o;
	}

	JSONObject infoItem(JSONObject i) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", i.optString("id"));
		o.put("title", i.optString("title", ""));
		o.put("summary", i.optString("summary", ""));
		o.put("link_url", local(i.optString("link_url", "")));
		o.put("headimg_url", local(i.optString("headimg_url", "")));
		o.put("create_time", i.optString("create_time", ""));
		synchronized (server.data()) {
			o.put("click_num", i.optInt("click_num", 0));
		}
		return o;
	}

	JSONObject lectureItem(JSONObject l) throws JSONException {
		JSONObject o = new JSONObject();
		String id = l.optString("id");
		o.put("id", id);
		o.put("title", l.optString("title", ""));
		o.put("content", l.optString("content", ""));
		o.put("author", l.optString("author", ""));
		o.put("picture_url", local(l.optString("picture_url", "")));
		o.put("data_url", local(l.optString("data_url", "")));
		o.put("data_type", l.optInt("data_type", 0));
		synchronized (server.data()) {
			o.put("point_num", l.optInt("point_num", 0));
		}
		synchronized (this) {
			o.put("comment_num", comments(id).size());
		}
		o.put("hot_degree", l.optInt("hot_degree", 0));
		return o;
	}

	JSONObject boxApp(JSONObject a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", a.optString("id"));
		o.put("title", a.optString("title", ""));
		o.put("package", a.getString("package"));
		o.put("refresh_time", a.optString("refresh_time", ""));
		o.put("intro", a.optString("intro", ""));
		o.put("version", a.optString("version", ""));
		byte[] apk = apks.get(apkName(a));
		o.put("fsize", apk == null ? 0 : apk.length);
		o.put("apk_url", server.base() + "/" + LocalServer.MAIN_HOST + APKS + apkName(a));
		o.put("icon_url", local(a.optString("icon_url", "")));
		return o;
	}

	private static String apkName(JSONObject a) {
		return a.optString("package") + ".apk";
	}

	private String local(String url) {
		return url.startsWith("http") ? server.local(url) : url;
	}

	// ------------------------------------------------------------------------- comments

	/** Lectures and health-info articles take comments. */
	boolean commentable(String id) throws JSONException {
		if (!id.matches("[0-9]{1,9}")) {
			return false;
		}
		return item("lectures", id) != null || item("infos", id) != null;
	}

	/** Called locked. */
	List<Comment> comments(String id) {
		List<Comment> list = comments.get(id);
		if (list == null) {
			list = new ArrayList<Comment>();
			comments.put(id, list);
		}
		return list;
	}

	/** Called locked. */
	Comment comment(int id) {
		for (List<Comment> list : comments.values()) {
			for (Comment c : list) {
				if (c.id == id) {
					return c;
				}
			}
		}
		return null;
	}

	/** Called locked. */
	LinkedHashSet<String> lectureFavorites(String username) {
		LinkedHashSet<String> set = lectureFavorites.get(username);
		if (set == null) {
			set = new LinkedHashSet<String>();
			lectureFavorites.put(username, set);
		}
		return set;
	}

	/** lectureid= and commentid=: the file of a comment that announced a picture or a voice. */
	private Uploads.TypeHandler commentFile(final Accounts accounts, final boolean picture) {
		return new Uploads.TypeHandler() {
			public Reply handle(Request req, Uploads.Part file) throws Exception {
				Accounts.User u = accounts.current(req);
				if (u == null) {
					return Reply.error(ERROR_NOT_LOGON);
				}
				synchronized (DiscoverEndpoints.this) {
					Comment c = comment(req.intParam("commentid", -1));
					if (c == null || !c.username.equals(u.username)
							|| !c.lectureId.equals(req.param("lectureid", ""))
							|| (picture ? c.hasPicture : c.hasRecord) != 1) {
						return Reply.error(Uploads.ERROR_FILE_UPLOAD);
					}
					String url = server.uploads().store("lecture", c.id + (picture ? "_picture" : "_record"), file);
					if (picture) {
						c.pictureUrl = url;
					} else {
						c.recordUrl = url;
					}
				}
				return Reply.ok();
			}
		};
	}

	// ------------------------------------------------------------------------- feedback

	/** Who sends feedback: the logged-in user, else the device (dev=), else null. */
	String sender(Accounts accounts, Request req) {
		Accounts.User u = accounts.current(req);
		if (u != null) {
			return "u:" + u.username;
		}
		String dev = req.param("dev", "");
		return dev.length() == 0 ? null : "d:" + dev;
	}

	// ------------------------------------------------------------------------- files

	/** Notes the pictures data.json refers to and makes the APK files. */
	private void collectFiles() throws JSONException, IOException {
		String[][] fields = { { "news", "headimg_url" }, { "top_news", "headimg_url" },
				{ "infos", "headimg_url" }, { "lectures", "picture_url" }, { "treasure_box", "icon_url" } };
		String prefix = LocalServer.MAIN_HOST + PICTURES;
		for (String[] f : fields) {
			JSONArray array = server.data().optJSONArray(f[0]);
			for (int i = 0; array != null && i < array.length(); i++) {
				String url = array.getJSONObject(i).optString(f[1], "");
				int pos = url.indexOf(prefix);
				if (pos >= 0) {
					pictures.add(url.substring(pos + prefix.length()));
				}
			}
		}
		JSONArray apps = server.data().optJSONArray("treasure_box");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			apks.put(apkName(a), apk(a));
		}
	}

	private synchronized byte[] picture(String name) throws IOException {
		if (!pictures.contains(name)) {
			return null;
		}
		byte[] b = pictureCache.get(name);
		if (b == null) {
			b = SystemEndpoints.placeholder(320, 200);
			pictureCache.put(name, b);
		}
		return b;
	}

	/** The audio of the lecture whose data_url ends in this name: a tone of its duration. */
	private synchronized byte[] audio(String name) throws JSONException {
		byte[] b = audioCache.get(name);
		if (b != null) {
			return b;
		}
		JSONArray lectures = server.data().optJSONArray("lectures");
		for (int i = 0; lectures != null && i < lectures.length(); i++) {
			JSONObject l = lectures.getJSONObject(i);
			if (l.optString("data_url", "").endsWith(AUDIO + name)) {
				b = tone(220 + 110 * (i % 4), l.optInt("duration", 5));
				audioCache.put(name, b);
				return b;
			}
		}
		return null;
	}

	/** A WAV file: 8 kHz mono 16-bit, a sine tone of the frequency for that many seconds. */
	static byte[] tone(int frequency, int seconds) {
		int rate = 8000;
		int samples = rate * seconds;
		int dataLen = samples * 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLen);
		writeAscii(out, "RIFF");
		writeInt(out, 36 + dataLen);
		writeAscii(out, "WAVE");
		writeAscii(out, "fmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, 1);
		writeInt(out, rate);
		writeInt(out, rate * 2);
		writeShort(out, 2);
		writeShort(out, 16);
		writeAscii(out, "data");
		writeInt(out, dataLen);
		for (int i = 0; i < samples; i++) {
			writeShort(out, (int) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
		out.write((v >> 16) & 0xff);
		out.write((v >> 24) & 0xff);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	/** A stand-in APK: a zip naming the app's package, title and version. */
	private static byte[] apk(JSONObject a) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/app.txt"));
		String text = "package=" + a.optString("package") + "\ntitle=" + a.optString("title")
				+ "\nversion=" + a.optString("version") + "\n";
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	// ------------------------------------------------------------------------- helpers

	static <T> List<T> page(List<T> list, int page) {
		int from = page * PAGE_SIZE;
		if (page < 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	/** A page with a title and the text's lines as paragraphs, plus raw HTML after them. */
	static Reply html(String title, String text, String... extra) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
				.append("</title></head><body><h2>").append(escape(title)).append("</h2>");
		for (String line : text.split("\n")) {
			if (line.trim().length() > 0) {
				sb.append("<p>").append(escape(line)).append("</p>");
			}
		}
		for (String e : extra) {
			sb.append(e);
		}
		sb.append("</body></html>");
		Reply r = Reply.text(sb.toString());
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The time format of the main server's replies. */
	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
