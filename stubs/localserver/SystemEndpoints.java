// Part of the local replacement for the app's servers (see LocalServer): what the app's start
// asks for (endpoints.md 1.7 and 6): system/GetSettings.php (SHOP_HOME_URL is this server's
// shop), the count of registrations (system/countRegNum.php), the startup advert, the meridian
// data files (the list, its tag and the files, in the form com.other.utils.JingLuoData reads,
// from data.json), placeholder pictures (a GIF for a
// meridian picture marked "extra": "gif"), and the four
// update version files, which report no newer version until putVersion publishes one.
package localserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemEndpoints {
	static final String JINGLUO = "/mobile/jingluo/";
	static final String PIC_EXT = ".jpic";

	private final LocalServer server;
	/** name -> bytes as served (the jm files and .jpic pictures already scrambled). */
	private final Map<String, byte[]> meridianFiles = new LinkedHashMap<String, byte[]>();
	private final Map<String, byte[]> meridianImages = new LinkedHashMap<String, byte[]>();
	private final Map<String, byte[]> adImages = new HashMap<String, byte[]>();
	private String fileList;
	private String fileListTag;
	/** update file name -> published entry; none means no newer version. */
	private final Map<String, JSONObject> versions = new HashMap<String, JSONObject>();
	/** "channel/action/type" of system/countRegNum.php -> how many times it was reported. */
	private final Map<String, Integer> regCounts = new HashMap<String, Integer>();

	private SystemEndpoints(LocalServer server) {
		this.server = server;
	}

	static SystemEndpoints register(final LocalServer server) throws IOException {
		final SystemEndpoints s = new SystemEndpoints(server);
		try {
			s.buildMeridianData();
		} catch (JSONException e) {
			throw new IOException("bad meridian data in " + LocalServer.DATA_FILE + ": " + e.getMessage());
		}
		String h = LocalServer.MAIN_HOST;

		// names= one setting name; the reply holds it under that name as a string.
		server.route(h, "/mobile/system/GetSettings.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String names = req.param("names", "");
				JSONObject settings = server.data().optJSONObject("settings");
				JSONObject o = new JSONObject();
				for (String name : names.split(",")) {
					if ("SHOP_HOME_URL".equals(name)) {
						o.put(name, server.local("http://" + LocalServer.SHOP_HOST + "/"));
					} else if (settings != null && settings.has(name)) {
						o.put(name, settings.getString(name));
					}
				}
				return Reply.json(o);
			}
		});

		// A bare array; only the first advert is shown; an empty array removes it.
		server.route(h, JINGLUO + "getStartupAd.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray ads = server.data().optJSONArray("startup_ads");
				JSONArray out = new JSONArray();
				for (int i = 0; ads != null && i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					String image = ad.getString("image");
					JSONObject o = new JSONObject();
					o.put("img_url", server.base() + "/" + LocalServer.MAIN_HOST + "/mobile/res/img/" + image + ".png");
					o.put("img_etag", Accounts.md5(image + "/" + s.adImage(image).length));
					String link = ad.optString("link_url", "");
					o.put("link_url", link.length() == 0 ? "" : server.local(link));
					o.put("title", ad.optString("title", ""));
					o.put("summary", ad.optString("summary", ""));
					out.put(o);
				}
				return Reply.json(out);
			}
		});

		server.route(h, "/mobile/res/img/", new Handler() {
			public Reply handle(Request req) throws Exception {
				String name = req.path.substring("/mobile/res/img/".length());
				if (!name.endsWith(".png") || !s.hasAd(name.substring(0, name.length() - 4))) {
					return Reply.notFound();
				}
				return Reply.bytes(s.adImage(name.substring(0, name.length() - 4)), "image/png");
			}
		});

		// channel=, action=, type=1 (registered) | 2 (failed): counted; {error}.
		server.route(h, "/mobile/system/countRegNum.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String key = req.param("channel", "") + "/" + req.param("action", "") + "/" + req.param("type", "");
				synchronized (s.regCounts) {
					Integer n = s.regCounts.get(key);
					s.regCounts.put(key, n == null ? 1 : n + 1);
				}
				return Reply.ok();
			}
		});

		// The meridian data: its tag and where its file list is.
		server.route(h, JINGLUO + "getFileListETag.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject file = new JSONObject();
				file.put("url", server.base() + "/" + LocalServer.MAIN_HOST + JINGLUO + "jmfilelist.json");
				file.put("etag", s.fileListTag);
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("file", file);
				return Reply.json(o);
			}
		});

		Handler fileList = new Handler() {
			public Reply handle(Request req) throws Exception {
				Reply r = Reply.text(s.fileList);
				r.contentType = "application/json; charset=utf-8";
				return r;
			}
		};
		server.route(h, JINGLUO + "jmfilelist.json", fileList);
		server.route(h, JINGLUO + "getFileListInfo.php", fileList);

		server.route(h, JINGLUO + "data/", new Handler() {
			public Reply handle(Request req) throws Exception {
				byte[] b = s.meridianFiles.get(req.path.substring((JINGLUO + "data/").length()));
				return b == null ? Reply.notFound() : Reply.bytes(b, "application/octet-stream");
			}
		});

		server.route(h, JINGLUO + "images/", new Handler() {
			public Reply handle(Request req) throws Exception {
				String name = req.path.substring((JINGLUO + "images/").length());
				byte[] b = null;
				if (name.endsWith(PIC_EXT)) {
					b = s.meridianImages.get(name.substring(0, name.length() - PIC_EXT.length()));
				}
				return b == null ? Reply.notFound() : Reply.bytes(b, "application/octet-stream");
			}
		});

		// The version files of the four update addresses (endpoints.md 6, UP1).
		String[][] updates = {
				{ "data.appvendor.example", "/apk/ajzbb_version.json" },
				{ "updates.example", "/apk/ajzbb_version.json" },
				{ "updates.example", "/apk/jingluoxuewei_version.json" },
				{ "data.example", "/apk/jingluoxuewei_version.json" } };
		for (final String[] u : updates) {
			server.route(u[0], u[1], new Handler() {
				public Reply handle(Request req) throws Exception {
					JSONArray out = new JSONArray();
					JSONObject v = s.version(u[1].substring("/apk/".length()));
					if (v != null) {
						out.put(v);
					}
					return Reply.json(out);
				}
			});
		}
		return s;
	}

	/** Publishes a version in one update file ("ajzbb_version.json" or "jingluoxuewei_version.json"). */
	public synchronized void putVersion(String file, int versionCode, String apkUrlPath, String apkName, String info)
			throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ApkUrlPath", apkUrlPath);
		o.put("ApkName", apkName);
		o.put("ApkInfo", info == null ? "" : info);
		o.put("VersionCode", versionCode);
		versions.put(file, o);
	}

	private synchronized JSONObject version(String file) {
		return versions.get(file);
	}

	private boolean hasAd(String image) throws JSONException {
		JSONArray ads = server.data().optJSONArray("startup_ads");
		for (int i = 0; ads != null && i < ads.length(); i++) {
			if (image.equals(ads.getJSONObject(i).optString("image"))) {
				return true;
			}
		}
		return false;
	}

	private synchronized byte[] adImage(String image) throws IOException {
		byte[] b = adImages.get(image);
		if (b == null) {
			b = placeholder(720, 1280);
			adImages.put(image, b);
		}
		return b;
	}

	/**
	 * Builds the meridian files from data.json: jmjl.json (meridians with their acupoints),
	 * jmxw.json (acupoints in name order), jmpy.json (acupoint initials), one placeholder picture
	 * per "pic" item, and the file list with a tag for each.
	 */
	private void buildMeridianData() throws JSONException, IOException {
		JSONObject d = server.data();
		JSONArray meridians = d.optJSONArray("meridians");
		JSONArray points = d.optJSONArray("acupoints");
		if (meridians == null) {
			meridians = new JSONArray();
		}
		if (points == null) {
			points = new JSONArray();
		}

		List<JSONObject> pointList = new ArrayList<JSONObject>();
		for (int i = 0; i < points.length(); i++) {
			pointList.add(points.getJSONObject(i));
		}

		JSONArray jl = new JSONArray();
		List<String> pictures = new ArrayList<String>();
		for (int i = 0; i < meridians.length(); i++) {
			JSONObject m = meridians.getJSONObject(i);
			JSONArray xw = new JSONArray();
			JSONArray codes = new JSONArray();
			for (JSONObject p : pointList) {
				if (m.getString("name").equals(p.optString("jingluo"))) {
					xw.put(p.getString("name"));
					codes.put(p.optString("i18n", ""));
				}
			}
			JSONObject o = new JSONObject(m.toString());
			o.put("xw", xw);
			o.put("xw_i18n", codes);
			jl.put(o);
			collectPictures(m.optJSONArray("content"), pictures);
		}

		Collections.sort(pointList, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("name").compareTo(b.optString("name"));
			}
		});
		JSONArray xw = new JSONArray();
		JSONArray py = new JSONArray();
		for (JSONObject p : pointList) {
			xw.put(p);
			JSONObject o = new JSONObject();
			o.put("py", p.optString("py", ""));
			o.put("name", p.getString("name"));
			py.put(o);
			collectPictures(p.optJSONArray("content"), pictures);
		}

		meridianFiles.put("jmjl.json", scramble(jl.toString().getBytes("UTF-8")));
		meridianFiles.put("jmxw.json", scramble(xw.toString().getBytes("UTF-8")));
		meridianFiles.put("jmpy.json", scramble(py.toString().getBytes("UTF-8")));
		for (String name : pictures) {
			meridianImages.put(name, scramble(placeholder(480, 360)));
		}

		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		JSONObject list = new JSONObject();
		String prefix = server.base() + "/" + LocalServer.MAIN_HOST + JINGLUO;
		list.put("root_url", prefix + "data/");
		list.put("img_url", prefix + "images/");
		list.put("img_ext", PIC_EXT);
		list.put("jl", fileEntry("jmjl.json", meridianFiles.get("jmjl.json"), time));
		list.put("xw", fileEntry("jmxw.json", meridianFiles.get("jmxw.json"), time));
		list.put("py", fileEntry("jmpy.json", meridianFiles.get("jmpy.json"), time));
		JSONArray images = new JSONArray();
		for (Map.Entry<String, byte[]> e : meridianImages.entrySet()) {
			images.put(fileEntry(e.getKey(), e.getValue(), time));
		}
		list.put("images", images);
		// the meridians whose picture is marked "extra": "gif" have an animation beside it, kept
		// as it is (not scrambled) under data/gif/
		JSONArray gifs = new JSONArray();
		for (int i = 0; i < meridians.length(); i++) {
			JSONArray content = meridians.getJSONObject(i).optJSONArray("content");
			for (int j = 0; content != null && j < content.length(); j++) {
				if ("gif".equals(content.getJSONObject(j).optString("extra"))) {
					String name = meridians.getJSONObject(i).getString("name");
					byte[] gif = gif(placeholder(240, 180));
					meridianFiles.put("gif/" + name + ".gif", gif);
					gifs.put(fileEntry(name, gif, time));
					break;
				}
			}
		}
		list.put("gif", gifs);
		fileList = list.toString();
		fileListTag = Accounts.md5(fileList);
	}

	private static void collectPictures(JSONArray content, List<String> out) throws JSONException {
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject item = content.getJSONObject(i);
			if ("pic".equals(item.optString("type")) && !out.contains(item.getString("c"))) {
				out.add(item.getString("c"));
			}
		}
	}

	private static JSONObject fileEntry(String name, byte[] data, String time) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("name", name);
		o.put("fsize", data.length);
		o.put("time", time);
		try {
			o.put("etag", Accounts.hex(java.security.MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	/**
	 * The stored form of the meridian files and pictures, which JingLuoData.readJPic turns back:
	 * byte 255 stays, bytes 0..254 are XORed with (byte 255 + i), and every later byte is XORed
	 * with the stored byte at its index modulo 256. Shorter files are stored as they are.
	 */
	static byte[] scramble(byte[] plain) {
		byte[] b = plain.clone();
		if (b.length >= 256) {
			byte g = b[255];
			for (int i = 0; i < 255; i++) {
				b[i] = (byte) (b[i] ^ (g + i));
			}
			for (int i = 256; i < b.length; i++) {
				b[i] = (byte) (b[i] ^ b[i % 256]);
			}
		}
		return b;
	}

	/** The picture in GIF form. */
	static byte[] gif(byte[] png) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(ImageIO.read(new ByteArrayInputStream(png)), "gif", out);
		return out.toByteArray();
	}

	/** A plain grey PNG that stands in for a picture. */
	static byte[] placeholder(int w, int hgt) throws IOException {
		BufferedImage img = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xdddddd));
		g.fillRect(0, 0, w, hgt);
		g.setColor(new Color(0x999999));
		g.drawRect(0, 0, w - 1, hgt - 1);
		g.drawLine(0, 0, w - 1, hgt - 1);
		g.drawLine(0, hgt - 1, w - 1, 0);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
