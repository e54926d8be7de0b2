// Part of the local replacement for the app's servers (see LocalServer): the circle / forum
// (endpoints.md 1.8 and 2). The forum server (you.healthapp.example: thread lists, thread pages,
// the banner, picture uploads) answers with "errcode", the main server's jiuyou/ paths (circles,
// joining, posting, deleting, collecting, sharing, reporting) with "error". The circles and the
// banner come from data.json ("forums", "forum_banners"); threads, replies, uploaded pictures,
// joined circles, collected threads, reports and what each author has read of his threads are
// kept from what the app sends. Posting awards no jiu coins (endpoints.md 9). Topping a thread
// and marking it digest are moderator work the app never does: setTopped and setDigest.
package localserver;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumEndpoints {
	/** WebService.JIUYOU_URL's host: the forum server. */
	public static final String FORUM_HOST = "you.healthapp.example";
	/** Threads and replies per page (the screens take a shorter page as the last one). */
	static final int PAGE_SIZE = 10;
	/** How many threads the hot lists hold (they are not paged). */
	static final int HOT_SIZE = 20;

	static final int ERROR_INVALID_PARAM = -1;
	static final int ERROR_INVALID_NAME = -2;
	static final int ERROR_FILE_UPLOAD = -9;
	static final int ERROR_NOT_LOGON = -12;
	static final int ERROR_DELETED = -19;
	/** The code whose msg the screens show. */
	static final int ERROR_OTHER = -100;

	/** A circle of data.json; its category is the tab of JyqCirActivity (1, 3 or 4). */
	static class Forum {
		int fid;
		int category;
		String name;
		String descrip;
		/** A default circle is every user's and cannot be left. */
		boolean isDefault;
	}

	static class Topic {
		int tid;
		int fid;
		String author;
		String nickname;
		String subject;
		long created;
		long lastPost;
		int hits;
		boolean topped;
		boolean digest;
		boolean deleted;
		int nextLou = 1;
	}

	/** A post; floor (lou) 0 is the thread's opening post. */
	static class Post {
		int pid;
		int tid;
		int lou;
		String author;
		String nickname;
		/** HTML: the text escaped, a quoted post in a blockquote after it. */
		String content;
		List<Integer> aids = new ArrayList<Integer>();
		long created;
		boolean deleted;
	}

	static class Picture {
		int aid;
		String owner;
		byte[] data;
		String ext;
	}

	private final LocalServer server;
	private final Accounts accounts;
	private final Map<Integer, Forum> forums = new LinkedHashMap<Integer, Forum>();
	private final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
	private final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	private final Map<Integer, Picture> pictures = new HashMap<Integer, Picture>();
	/** username -> fids joined */
	private final Map<String, Set<Integer>> joins = new HashMap<String, Set<Integer>>();
	/** username -> tid -> when collected, in the order collected */
	private final Map<String, LinkedHashMap<Integer, Long>> collections = new HashMap<String, LinkedHashMap<Integer, Long>>();
	/** author + "/" + tid -> the highest floor the author has seen of his thread */
	private final Map<String, Integer> lastRead = new HashMap<String, Integer>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextTid = 1;
	private int nextPid = 1;
	private int nextAid = 1;

	private ForumEndpoints(LocalServer server) throws JSONException {
		this.server = server;
		this.accounts = server.accounts();
		JSONArray list = server.data().optJSONArray("forums");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Forum f = new Forum();
			f.fid = o.getInt("fid");
			f.category = o.getInt("category");
			f.name = o.getString("name");
			f.descrip = o.optString("descrip", "");
			f.isDefault = o.optBoolean("default", false);
			forums.put(f.fid, f);
		}
	}

	static ForumEndpoints register(final LocalServer server) throws java.io.IOException {
		final ForumEndpoints s;
		try {
			s = new ForumEndpoints(server);
		} catch (JSONException e) {
			throw new java.io.IOException("bad forums in " + LocalServer.DATA_FILE + ": " + e.getMessage());
		}
		String f = FORUM_HOST;
		String j = "/mobile/jiuyou/";
		String h = LocalServer.MAIN_HOST;

		// The forum server's actions, told apart by c and a.
		server.route(f, "/index.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String c = req.param("c", "");
				String a = req.param("a", "");
				if ("thread".equals(c) && "hotList".equals(a)) {
					return s.hotList(req);
				} else if ("thread".equals(c) && "newList".equals(a)) {
					return s.newList(req);
				} else if ("thread".equals(c) && "ajax".equals(a)) {
					return s.forumThreads(req);
				} else if ("read".equals(c) && "ajax".equals(a)) {
					return s.read(req);
				} else if ("index".equals(c) && "getBan".equals(a)) {
					return s.banners();
				}
				return errcode(-1, "unknown action");
			}
		});

		// One picture in the multipart part "file"; the reply's aid is sent with the post.
		server.route(f, "/uploadImg.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.upload(req);
			}
		});

		// Uploaded pictures (<aid>.<ext>), circle icons (forum/<fid>.png), banner pictures
		// (banner/<id>.png); the icons and banners are placeholders.
		server.route(f, "/attachment/", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.attachment(req.path.substring("/attachment/".length()));
			}
		});

		// The page a shared thread links to.
		server.route(f, "/read.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.sharePage(req.intParam("tid", 0));
			}
		});

		// The pages the banner links to.
		server.route(f, "/special/", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.bannerPage(req.path);
			}
		});

		// uid= the user, fid= 0 for his circles, else a category (1, 3, 4) of circles.
		server.route(h, j + "getForumByUid.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.forumList(req);
			}
		});

		// type 0 joins the circle fid, type 1 leaves it.
		server.route(h, j + "addForumByUid.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.join(req);
			}
		});

		// POST u, fid, nickname, title, content, aids (a JSON array of upload aids).
		server.route(h, j + "sandThreadByUid.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.newThread(req);
			}
		});

		// POST u, fid, nickname, tid, content, aids, pid (the post replied to, 0 for the thread).
		server.route(h, j + "sandPostByUid.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.newPost(req);
			}
		});

		server.route(h, j + "delThread.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.deleteThread(req);
			}
		});

		server.route(h, j + "delPost.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.deletePost(req);
			}
		});

		server.route(h, j + "getShareUrl.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.shareUrl(req);
			}
		});

		server.route(h, j + "addCollect.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.collect(req, true);
			}
		});

		server.route(h, j + "delCollect.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.collect(req, false);
			}
		});

		server.route(h, j + "getCollectThread.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.collectedThreads(req);
			}
		});

		// The app writes this path with a double slash (URL_MOBILE_SERVER + "/jiuyou/...").
		Handler report = new Handler() {
			public Reply handle(Request req) throws Exception {
				return s.report(req);
			}
		};
		server.route(h, "/mobile//jiuyou/report.php", report);
		server.route(h, j + "report.php", report);
		return s;
	}

	/** Moderator: pins the thread to the top of its circle's list, or unpins it. */
	public synchronized void setTopped(int tid, boolean topped) {
		Topic t = topics.get(tid);
		if (t != null) {
			t.topped = topped;
		}
	}

	/** Moderator: puts the thread on its circle's digest tab, or takes it off. */
	public synchronized void setDigest(int tid, boolean digest) {
		Topic t = topics.get(tid);
		if (t != null) {
			t.digest = digest;
		}
	}

	/** The reports received, each {u, type (1 thread, 2 reply), typeid, reason, time}. */
	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	// ---------------------------------------------------------------- who asks

	/**
	 * Who sends the request: the session cookie's user or the credentials the app appends (u and
	 * passwd), else uid with pwd (the md5, as the thread page sends them), else the user named by
	 * u or uid whose open id the request carries.
	 */
	private Accounts.User requester(Request req) {
		Accounts.User u = accounts.current(req);
		if (u == null) {
			u = accounts.check(req.param("uid"), req.param("pwd"));
		}
		if (u == null) {
			String openId = req.param("open_id", "");
			Accounts.User o = accounts.findByOpenId(null, openId);
			if (o != null && (o.username.equals(req.param("u")) || o.username.equals(req.param("uid")))) {
				u = o;
			}
		}
		return u;
	}

	/** The requester when he is the user the request names in u, else null. */
	private Accounts.User self(Request req) {
		Accounts.User u = requester(req);
		if (u == null || !u.username.equals(req.param("u"))) {
			return null;
		}
		return u;
	}

	// ---------------------------------------------------------------- forum server

	private synchronized Reply hotList(Request req) throws JSONException {
		int fid = req.intParam("fid", 0);
		Accounts.User viewer = requester(req);
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values()) {
			if (!t.deleted && (fid == 0 || t.fid == fid)) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<Topic>() {
			public int compare(Topic a, Topic b) {
				if (replies(a) != replies(b)) {
					return replies(b) - replies(a);
				}
				if (a.hits != b.hits) {
					return b.hits - a.hits;
				}
				return b.tid - a.tid;
			}
		});
		JSONObject o = errcodeObject(0);
		o.put("hotThreads", topicArray(list.subList(0, Math.min(HOT_SIZE, list.size())), viewer));
		return Reply.json(o);
	}

	/** Newest threads of all circles, page 1 first. */
	private synchronized Reply newList(Request req) throws JSONException {
		Accounts.User viewer = requester(req);
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values()) {
			if (!t.deleted) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<Topic>() {
			public int compare(Topic a, Topic b) {
				return b.tid - a.tid;
			}
		});
		JSONObject o = errcodeObject(0);
		o.put("newThreads", topicArray(page(list, req.intParam("page", 1)), viewer));
		return Reply.json(o);
	}

	/** A circle's threads (tab=digest: its digest), pinned ones first, then by latest reply. */
	private synchronized Reply forumThreads(Request req) throws JSONException {
		Forum f = forums.get(req.intParam("fid", 0));
		if (f == null) {
			return errcode(-1, "no such circle");
		}
		boolean digest = "digest".equals(req.param("tab"));
		Accounts.User viewer = requester(req);
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values()) {
			if (!t.deleted && t.fid == f.fid && (!digest || t.digest)) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<Topic>() {
			public int compare(Topic a, Topic b) {
				if (a.topped != b.topped) {
					return a.topped ? -1 : 1;
				}
				if (a.lastPost != b.lastPost) {
					return b.lastPost > a.lastPost ? 1 : -1;
				}
				return b.tid - a.tid;
			}
		});
		JSONObject o = errcodeObject(0);
		o.put("threads_list", topicArray(page(list, req.intParam("page", 1)), viewer));
		return Reply.json(o);
	}

	/**
	 * One page of a thread's posts. desc=1 puts the latest replies first (the opening post stays
	 * on top); onlyuid keeps one user's posts. Page 1 counts as a view; the author reading his
	 * thread clears its unread replies.
	 */
	private synchronized Reply read(Request req) throws JSONException {
		Topic t = topics.get(req.intParam("tid", 0));
		if (t == null || t.deleted) {
			return errcode(-1, "该帖子已被删除");
		}
		Accounts.User viewer = requester(req);
		int page = Math.max(1, req.intParam("page", 1));
		final boolean latestFirst = req.intParam("desc", -1) == 1;
		String onlyUid = req.param("onlyuid");

		List<Post> list = new ArrayList<Post>();
		int maxLou = 0;
		for (Post p : posts.values()) {
			if (p.tid == t.tid && !p.deleted) {
				maxLou = Math.max(maxLou, p.lou);
				if (onlyUid == null || onlyUid.equals(p.author)) {
					list.add(p);
				}
			}
		}
		Collections.sort(list, new Comparator<Post>() {
			public int compare(Post a, Post b) {
				if (a.lou == 0 || b.lou == 0) {
					return a.lou - b.lou;
				}
				return latestFirst ? b.lou - a.lou : a.lou - b.lou;
			}
		});

		if (page == 1) {
			t.hits++;
		}
		if (viewer != null && viewer.username.equals(t.author)) {
			lastRead.put(t.author + "/" + t.tid, maxLou);
		}

		JSONArray array = new JSONArray();
		for (Post p : page(list, page)) {
			array.put(postJSON(p));
		}
		JSONObject forum = new JSONObject();
		forum.put("fid", t.fid);
		forum.put("name", forumName(t.fid));
		JSONObject info = new JSONObject();
		info.put("collect_status", viewer != null && collected(viewer.username).containsKey(t.tid) ? 1 : 0);

		JSONObject o = errcodeObject(0);
		o.put("simpleForumInfo", forum);
		o.put("pageCount", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		o.put("simpleThreadInfo", info);
		o.put("threadList", array);
		return Reply.json(o);
	}

	/** A bare array, in view order. */
	private Reply banners() throws JSONException {
		List<JSONObject> list = bannerList();
		JSONArray out = new JSONArray();
		for (JSONObject b : list) {
			JSONObject o = new JSONObject();
			o.put("banner_id", String.valueOf(b.getInt("banner_id")));
			o.put("vieworder", String.valueOf(b.getInt("vieworder")));
			o.put("href", server.local(b.getString("href")));
			o.put("title", b.getString("title"));
			o.put("type", b.getString("type"));
			o.put("img", local("/attachment/banner/" + b.getInt("banner_id") + ".png"));
			out.put(o);
		}
		return Reply.json(out);
	}

	private List<JSONObject> bannerList() throws JSONException {
		JSONArray list = server.data().optJSONArray("forum_banners");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; list != null && i < list.length(); i++) {
			out.add(list.getJSONObject(i));
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("vieworder") - b.optInt("vieworder");
			}
		});
		return out;
	}

	/** Only the first line is read by the app, so the reply is one line. */
	private Reply upload(Request req) throws Exception {
		Accounts.User u = requester(req);
		if (u == null || !u.username.equals(req.param("uid"))) {
			return uploadReply(ERROR_NOT_LOGON, 0, "请先登录");
		}
		byte[] data = MultipartFile.part(req, "file");
		String ext = imageType(data);
		if (ext == null) {
			return uploadReply(ERROR_FILE_UPLOAD, 0, "不是图片文件");
		}
		Picture p = new Picture();
		synchronized (this) {
			p.aid = nextAid++;
			p.owner = u.username;
			p.data = data;
			p.ext = ext;
			pictures.put(p.aid, p);
		}
		return uploadReply(0, p.aid, null);
	}

	private static Reply uploadReply(int error, int aid, String msg) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("error", error);
		o.put("aid", aid);
		if (msg != null) {
			o.put("msg", msg);
		}
		return Reply.json(o);
	}

	private synchronized Reply attachment(String name) throws Exception {
		if (name.startsWith("forum/") || name.startsWith("banner/")) {
			byte[] b = images.get(name);
			if (b == null) {
				boolean known = false;
				String id = name.substring(name.indexOf('/') + 1).replace(".png", "");
				if (name.startsWith("forum/")) {
					known = forums.containsKey(parseInt(id));
				} else {
					for (JSONObject banner : bannerList()) {
						known |= id.equals(String.valueOf(banner.getInt("banner_id")));
					}
				}
				if (!known || !name.endsWith(".png")) {
					return Reply.notFound();
				}
				b = name.startsWith("forum/") ? SystemEndpoints.placeholder(96, 96)
						: SystemEndpoints.placeholder(720, 330);
				images.put(name, b);
			}
			return Reply.bytes(b, "image/png");
		}
		int dot = name.lastIndexOf('.');
		Picture p = pictures.get(parseInt(dot < 0 ? name : name.substring(0, dot)));
		if (p == null) {
			return Reply.notFound();
		}
		return Reply.bytes(p.data, "png".equals(p.ext) ? "image/png" : "gif".equals(p.ext) ? "image/gif" : "image/jpeg");
	}

	private synchronized Reply sharePage(int tid) {
		Topic t = topics.get(tid);
		if (t == null || t.deleted) {
			return Reply.notFound();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(t.subject)
				.append("</title></head><body><h3>").append(t.subject).append("</h3><p>")
				.append(escape(forumName(t.fid))).append("</p>");
		for (Post p : posts.values()) {
			if (p.tid == tid && !p.deleted) {
				sb.append("<div><p><b>").append(escape(p.nickname)).append("</b> ")
						.append(p.lou == 0 ? "楼主" : p.lou + "楼").append(" ").append(time(p.created))
						.append("</p><p>").append(p.content).append("</p>");
				for (Integer aid : p.aids) {
					sb.append("<img src=\"").append(pictureUrl(aid)).append("\" width=\"100%\"/>");
				}
				sb.append("</div>");
			}
		}
		sb.append("</body></html>");
		return htmlPage(sb.toString());
	}

	private Reply bannerPage(String path) throws JSONException {
		for (JSONObject b : bannerList()) {
			String href = b.getString("href");
			if (href.endsWith(FORUM_HOST + path)) {
				return htmlPage("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(b.getString("title"))
						+ "</title></head><body><h3>" + escape(b.getString("title")) + "</h3><p>"
						+ escape(b.optString("text", "")).replace("\n", "</p><p>") + "</p></body></html>");
			}
		}
		return Reply.notFound();
	}

	// ---------------------------------------------------------------- main server jiuyou/

	private synchronized Reply forumList(Request req) throws JSONException {
		int fid = req.intParam("fid", 0);
		Accounts.User u = accounts.find(req.param("uid"));
		if (fid == 0 && u == null) {
			return Reply.error(ERROR_INVALID_NAME);
		}
		String username = u == null ? null : u.username;
		JSONArray array = new JSONArray();
		for (Forum f : forums.values()) {
			boolean mine = f.isDefault || joined(username).contains(f.fid);
			if (fid == 0 ? mine : f.category == fid) {
				array.put(forumJSON(f, mine));
			}
		}
		JSONObject o = new JSONObject();
		o.put("error", 0);
		o.put("forumList", array);
		return Reply.json(o);
	}

	private synchronized Reply join(Request req) {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON);
		}
		Forum f = forums.get(req.intParam("fid", 0));
		int type = req.intParam("type", -1);
		if (f == null || (type != 0 && type != 1)) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		if (f.isDefault) {
			return type == 0 ? Reply.ok() : Reply.error(ERROR_OTHER, "默认圈子不能退出");
		}
		Set<Integer> mine = joins.get(u.username);
		if (mine == null) {
			mine = new HashSet<Integer>();
			joins.put(u.username, mine);
		}
		if (type == 0) {
			mine.add(f.fid);
		} else {
			mine.remove(f.fid);
		}
		return Reply.ok();
	}

	private synchronized Reply newThread(Request req) throws JSONException {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON);
		}
		Forum f = forums.get(req.intParam("fid", 0));
		if (f == null) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		String title = req.param("title", "").trim();
		String content = req.param("content", "").trim();
		List<Integer> aids = aids(req, u);
		if (aids == null) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		if (title.length() == 0) {
			return Reply.error(ERROR_OTHER, "标题不能为空");
		}
		if (content.length() == 0 && aids.isEmpty()) {
			return Reply.error(ERROR_OTHER, "内容不能为空");
		}
		long now = System.currentTimeMillis();
		Topic t = new Topic();
		t.tid = nextTid++;
		t.fid = f.fid;
		t.author = u.username;
		t.nickname = nickname(req, u);
		t.subject = escape(title);
		t.created = now;
		t.lastPost = now;
		topics.put(t.tid, t);
		Post p = new Post();
		p.pid = nextPid++;
		p.tid = t.tid;
		p.lou = 0;
		p.author = u.username;
		p.nickname = t.nickname;
		p.content = html(content);
		p.aids = aids;
		p.created = now;
		posts.put(p.pid, p);
		lastRead.put(u.username + "/" + t.tid, 0);
		return Reply.ok();
	}

	/** A reply to the thread (pid 0) or to one of its posts, which it then quotes. */
	private synchronized Reply newPost(Request req) throws JSONException {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON);
		}
		Topic t = topics.get(req.intParam("tid", 0));
		if (t == null) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		if (t.deleted) {
			return Reply.error(ERROR_OTHER, "该帖子已被删除");
		}
		int pid = req.intParam("pid", 0);
		Post quoted = pid == 0 ? null : posts.get(pid);
		if (pid != 0 && (quoted == null || quoted.tid != t.tid)) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		if (quoted != null && quoted.deleted) {
			return Reply.error(ERROR_OTHER, "该回复已被删除");
		}
		String content = req.param("content", "").trim();
		List<Integer> aids = aids(req, u);
		if (aids == null) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		if (content.length() == 0 && aids.isEmpty()) {
			return Reply.error(ERROR_OTHER, "回复内容不能为空");
		}
		long now = System.currentTimeMillis();
		Post p = new Post();
		p.pid = nextPid++;
		p.tid = t.tid;
		p.lou = t.nextLou++;
		p.author = u.username;
		p.nickname = nickname(req, u);
		p.content = html(content);
		if (quoted != null) {
			// PostListAdapter reads the quote back from this form: own text, then
			// <blockquote>..<a>name</a>：quoted text</span></blockquote>.
			p.content += "<blockquote><span><a>" + escape(quoted.nickname) + "</a>："
					+ ownText(quoted.content) + "</span></blockquote>";
		}
		p.aids = aids;
		p.created = now;
		posts.put(p.pid, p);
		t.lastPost = now;
		return Reply.ok();
	}

	/** Only the author deletes his thread. */
	private synchronized Reply deleteThread(Request req) {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON);
		}
		Topic t = topics.get(req.intParam("tid", 0));
		if (t == null) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		if (t.deleted) {
			return Reply.error(ERROR_DELETED);
		}
		if (!u.username.equals(t.author)) {
			return Reply.error(ERROR_OTHER, "只能删除自己的帖子");
		}
		t.deleted = true;
		return Reply.ok();
	}

	/** Only the author deletes his post; deleting the opening post deletes the thread. */
	private synchronized Reply deletePost(Request req) {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON);
		}
		Post p = posts.get(req.intParam("pid", 0));
		if (p == null || p.tid != req.intParam("tid", 0)) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		Topic t = topics.get(p.tid);
		if (p.deleted || t.deleted) {
			return Reply.error(ERROR_DELETED);
		}
		if (!u.username.equals(p.author)) {
			return Reply.error(ERROR_OTHER, "只能删除自己的回复");
		}
		p.deleted = true;
		if (p.lou == 0) {
			t.deleted = true;
		}
		return Reply.ok();
	}

	private synchronized Reply shareUrl(Request req) throws JSONException {
		Topic t = topics.get(req.intParam("tid", 0));
		if (t == null || t.deleted) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		JSONObject o = new JSONObject();
		o.put("error", 0);
		o.put("url", local("/read.php?tid=" + t.tid));
		return Reply.json(o);
	}

	private synchronized Reply collect(Request req, boolean add) {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON, "请先登录");
		}
		int tid = req.intParam("tid", 0);
		LinkedHashMap<Integer, Long> mine = collected(u.username);
		if (add) {
			Topic t = topics.get(tid);
			if (t == null || t.deleted) {
				return Reply.error(ERROR_OTHER, "该帖子已被删除");
			}
			if (mine.containsKey(tid)) {
				return Reply.error(ERROR_OTHER, "已经收藏过该帖子");
			}
			mine.put(tid, System.currentTimeMillis());
			collections.put(u.username, mine);
		} else {
			if (mine.remove(tid) == null) {
				return Reply.error(ERROR_OTHER, "没有收藏该帖子");
			}
		}
		return Reply.ok();
	}

	/** The user's collected threads, latest collected first, page 0 first; keyWord filters titles. */
	private synchronized Reply collectedThreads(Request req) throws JSONException {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON);
		}
		String keyWord = req.param("keyWord", "");
		List<Topic> list = new ArrayList<Topic>();
		for (Integer tid : collected(u.username).keySet()) {
			Topic t = topics.get(tid);
			if (keyWord.length() == 0 || t.subject.contains(escape(keyWord))) {
				list.add(0, t);
			}
		}
		JSONArray array = new JSONArray();
		for (Topic t : page(list, req.intParam("page", 0) + 1)) {
			JSONObject o = new JSONObject();
			o.put("tid", t.tid);
			o.put("fid", t.fid);
			o.put("subject", t.subject);
			o.put("created_time", time(t.created));
			o.put("created_userid", t.author);
			o.put("created_username", t.nickname);
			o.put("disabled", t.deleted ? 1 : 0);
			o.put("like_count", "0");
			o.put("thread_status", "0");
			o.put("topic_type", "0");
			o.put("hits", t.hits);
			o.put("replies", replies(t));
			o.put("ifupload", openingPost(t).aids.isEmpty() ? 0 : 1);
			array.put(o);
		}
		JSONObject o = new JSONObject();
		o.put("error", 0);
		o.put("threadList", array);
		return Reply.json(o);
	}

	/** type 1: the thread typeid, type 2: the reply typeid. */
	private synchronized Reply report(Request req) throws JSONException {
		Accounts.User u = self(req);
		if (u == null) {
			return Reply.error(ERROR_NOT_LOGON, "请先登录");
		}
		int type = req.intParam("type", 0);
		int id = req.intParam("typeid", 0);
		String reason = req.param("reason", "").trim();
		boolean exists = (type == 1 && topics.containsKey(id)) || (type == 2 && posts.containsKey(id));
		if (!exists || reason.length() == 0) {
			return Reply.error(ERROR_INVALID_PARAM);
		}
		JSONObject o = new JSONObject();
		o.put("u", u.username);
		o.put("type", type);
		o.put("typeid", id);
		o.put("reason", reason);
		o.put("time", time(System.currentTimeMillis()));
		reports.add(o);
		return Reply.ok();
	}

	// ---------------------------------------------------------------- helpers

	private Set<Integer> joined(String username) {
		Set<Integer> s = username == null ? null : joins.get(username);
		return s == null ? new HashSet<Integer>() : s;
	}

	private LinkedHashMap<Integer, Long> collected(String username) {
		LinkedHashMap<Integer, Long> m = collections.get(username);
		return m == null ? new LinkedHashMap<Integer, Long>() : m;
	}

	private JSONObject forumJSON(Forum f, boolean mine) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("fid", f.fid);
		o.put("todayposts", todayPosts(f.fid));
		o.put("descrip", f.descrip);
		o.put("icon", local("/attachment/forum/" + f.fid + ".png"));
		o.put("name", f.name);
		o.put("attentions", members(f));
		o.put("myJoin", mine ? 1 : 0);
		o.put("ifDefault", f.isDefault ? "1" : "0");
		return o;
	}

	/** Everyone is in a default circle; the others count who joined. */
	private int members(Forum f) {
		if (f.isDefault) {
			return accounts.all().size();
		}
		int n = 0;
		for (Set<Integer> s : joins.values()) {
			if (s.contains(f.fid)) {
				n++;
			}
		}
		return n;
	}

	/** Threads and replies posted in the circle since midnight. */
	private int todayPosts(int fid) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long midnight = c.getTimeInMillis();
		int n = 0;
		for (Post p : posts.values()) {
			Topic t = topics.get(p.tid);
			if (t.fid == fid && !p.deleted && !t.deleted && p.created >= midnight) {
				n++;
			}
		}
		return n;
	}

	private JSONArray topicArray(List<Topic> list, Accounts.User viewer) throws JSONException {
		JSONArray array = new JSONArray();
		for (Topic t : list) {
			array.put(topicJSON(t, viewer));
		}
		return array;
	}

	/** ThreadItem's fields; unread counts others' replies the author has not seen. */
	private JSONObject topicJSON(Topic t, Accounts.User viewer) throws JSONException {
		Post first = openingPost(t);
		JSONArray imgs = new JSONArray();
		for (Integer aid : first.aids) {
			imgs.put(pictureUrl(aid));
		}
		JSONObject content = new JSONObject();
		content.put("imgs", imgs);
		JSONObject o = new JSONObject();
		o.put("tid", t.tid);
		o.put("fid", t.fid);
		o.put("hits", t.hits);
		o.put("replies", replies(t));
		o.put("created_userid", t.author);
		o.put("created_username", t.nickname);
		o.put("created_usericon", avatar(t.author));
		o.put("created_time", time(t.created));
		o.put("subject", t.subject);
		o.put("topped", t.topped ? 1 : 0);
		o.put("aids", first.aids.size());
		o.put("forum_name", forumName(t.fid));
		o.put("forum_icon", local("/attachment/forum/" + t.fid + ".png"));
		o.put("content", content.toString());
		if (viewer != null && viewer.username.equals(t.author)) {
			Integer seen = lastRead.get(t.author + "/" + t.tid);
			int unread = 0;
			for (Post p : posts.values()) {
				if (p.tid == t.tid && !p.deleted && !p.author.equals(t.author)
						&& p.lou > (seen == null ? 0 : seen)) {
					unread++;
				}
			}
			o.put("unread", unread);
		}
		return o;
	}

	/** PostItem's fields; the pictures go in attachs as a JSON string {"img":[{"url"}]}. */
	private JSONObject postJSON(Post p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("pid", p.pid);
		o.put("tid", p.tid);
		o.put("lou", p.lou);
		o.put("created_userid", p.author);
		o.put("created_username", p.nickname);
		o.put("created_user_avatar", avatar(p.author));
		o.put("content", p.content);
		Accounts.User author = accounts.find(p.author);
		o.put("level", author == null ? 0 : author.level);
		o.put("created_time", time(p.created));
		if (!p.aids.isEmpty()) {
			JSONArray img = new JSONArray();
			for (Integer aid : p.aids) {
				JSONObject i = new JSONObject();
				i.put("url", pictureUrl(aid));
				img.put(i);
			}
			JSONObject attachs = new JSONObject();
			attachs.put("img", img);
			o.put("attachs", attachs.toString());
		}
		return o;
	}

	private Post openingPost(Topic t) {
		for (Post p : posts.values()) {
			if (p.tid == t.tid && p.lou == 0) {
				return p;
			}
		}
		throw new IllegalStateException("thread " + t.tid + " has no opening post");
	}

	private int replies(Topic t) {
		int n = 0;
		for (Post p : posts.values()) {
			if (p.tid == t.tid && p.lou > 0 && !p.deleted) {
				n++;
			}
		}
		return n;
	}

	private String forumName(int fid) {
		Forum f = forums.get(fid);
		return f == null ? "" : f.name;
	}

	private String avatar(String username) {
		Accounts.User u = accounts.find(username);
		return u == null || u.headiconUrl == null ? "" : u.headiconUrl;
	}

	private String nickname(Request req, Accounts.User u) {
		String n = req.param("nickname", "").trim();
		if (n.length() == 0 || "null".equals(n)) {
			n = u.nickname.length() > 0 ? u.nickname : u.username;
		}
		return n;
	}

	/**
	 * The aids sent with a post (a JSON array text; empty or absent for none); each must be a
	 * picture this user uploaded. null when one is not.
	 */
	private List<Integer> aids(Request req, Accounts.User u) {
		List<Integer> out = new ArrayList<Integer>();
		String text = req.param("aids", "").trim();
		if (text.length() == 0) {
			return out;
		}
		try {
			JSONArray a = new JSONArray(text);
			for (int i = 0; i < a.length(); i++) {
				Picture p = pictures.get(a.getInt(i));
				if (p == null || !p.owner.equals(u.username)) {
					return null;
				}
				if (!out.contains(p.aid)) {
					out.add(p.aid);
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return out;
	}

	private String pictureUrl(int aid) {
		Picture p = pictures.get(aid);
		return local("/attachment/" + aid + "." + (p == null ? "jpg" : p.ext));
	}

	/** This server's address of a path on the forum host. */
	private String local(String path) {
		return server.local("http://" + FORUM_HOST + path);
	}

	private static <T> List<T> page(List<T> list, int page) {
		int from = (Math.max(1, page) - 1) * PAGE_SIZE;
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	/** The text a post wrote itself, without the post it quotes. */
	private static String ownText(String content) {
		int q = content.indexOf("<blockquote");
		return q < 0 ? content : content.substring(0, q);
	}

	/** Text as the posts hold it: escaped, line breaks as <br/>. */
	private static String html(String text) {
		return escape(text).replace("\r\n", "\n").replace("\n", "<br/>");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** PNG, JPEG or GIF by their first bytes; null for anything else. */
	private static String imageType(byte[] b) {
		if (b == null || b.length < 4) {
			return null;
		}
		if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "jpg";
		}
		if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "gif";
		}
		return null;
	}

	/** Forum server convention (endpoints.md 0.4): {errcode, errmsg?}. */
	private static JSONObject errcodeObject(int code) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("errcode", code);
		return o;
	}

	private static Reply errcode(int code, String msg) throws JSONException {
		JSONObject o = errcodeObject(code);
		o.put("errmsg", msg);
		return Reply.json(o);
	}

	private static Reply htmlPage(String page) {
		Reply r = Reply.text(page);
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	/** The one file part of a multipart/form-data body. */
	static class MultipartFile {
		static byte[] part(Request req, String name) throws UnsupportedEncodingException {
			String type = req.contentType;
			if (type == null || !type.startsWith("multipart/form-data") || type.indexOf("boundary=") < 0) {
				return null;
			}
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
			if (boundary.indexOf(';') >= 0) {
				boundary = boundary.substring(0, boundary.indexOf(';'));
			}
			boundary = boundary.replace("\"", "").trim();
			byte[] body = req.body;
			byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
			byte[] next = ("\r\n--" + boundary).getBytes("ISO-8859-1");
			byte[] blank = "\r\n\r\n".getBytes("ISO-8859-1");
			int pos = indexOf(body, delimiter, 0);
			while (pos >= 0) {
				int start = pos + delimiter.length + 2;
				int headerEnd = indexOf(body, blank, start);
				if (start > body.length || headerEnd < 0) {
					return null;
				}
				String headers = new String(body, start, headerEnd - start, "UTF-8");
				int end = indexOf(body, next, headerEnd + 4);
				if (end < 0) {
					return null;
				}
				if (headers.contains("name=\"" + name + "\"")) {
					byte[] out = new byte[end - headerEnd - 4];
					System.arraycopy(body, headerEnd + 4, out, 0, out.length);
					return out;
				}
				pos = end + 2;
			}
			return null;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
				for (int k = 0; k < pattern.length; k++) {
					if (data[i + k] != pattern[k]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
