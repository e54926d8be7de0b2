// Part of the local replacement for the app's servers (see LocalServer): the moxibustion
// handbook's data file (endpoints.md J5): jingluo/getAjzbbFileInfo.php tells its tag, size and
// address, and the file is served there. The file is built from data.json's "handbook" in the
// plain format that the stand-in of the native library reads (stubs/native/hadatafactory.c,
// whose top comment describes it).
package localserver;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandbookEndpoints {
	static final String FILE = "/mobile/jingluo/ajzbb/ajzbb_data.bin";
	static final String[] SECTIONS = { "概述", "常见病因及症状", "病因分析与鉴别", "症状", "艾灸取穴",
			"按语", "案例", "灸药推荐", "典型案例", "艾灸体会" };

	static void register(final LocalServer server) throws JSONException, IOException {
		JSONObject hb = server.data().optJSONObject("handbook");
		final byte[] file = hb == null ? null : build(hb);
		final String h = LocalServer.MAIN_HOST;

		server.route(h, "/mobile/jingluo/getAjzbbFileInfo.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				if (file == null) {
					return Reply.error(-100, "暂无数据文件");
				}
				JSONObject f = new JSONObject();
				f.put("etag", Accounts.hex(MessageDigest.getInstance("MD5").digest(file)));
				f.put("fsize", String.valueOf(file.length));
				f.put("url", server.base() + "/" + h + FILE);
				JSONObject o = new JSONObject();
				o.put("error", 0);
				o.put("file", f);
				return Reply.json(o);
			}
		});

		server.route(h, FILE, new Handler() {
			public Reply handle(Request req) throws Exception {
				return file == null ? Reply.notFound() : Reply.bytes(file, "application/octet-stream");
			}
		});
	}

	/**
	 * Names: the subjects, then the treatments. Directory 0 lists the subjects, directory k+1
	 * the treatments of subject k; treatment i has content index i+1.
	 */
	static byte[] build(JSONObject hb) throws JSONException, IOException {
		JSONArray subjects = hb.getJSONArray("subjects");
		JSONArray treatments = hb.getJSONArray("treatments");
		StringBuilder out = new StringBuilder("HADATA 1\n");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < subjects.length(); i++) {
			names.add(subjects.getString(i));
		}
		for (int i = 0; i < treatments.length(); i++) {
			names.add(treatments.getJSONObject(i).getString("name"));
		}
		for (String n : names) {
			line(out, "N", n);
		}

		StringBuilder root = new StringBuilder("D");
		StringBuilder[] dirs = new StringBuilder[subjects.length()];
		StringBuilder sorts = new StringBuilder();
		for (int k = 0; k < subjects.length(); k++) {
			root.append("\t0,").append(k).append(',').append(k + 1);
			dirs[k] = new StringBuilder("D");
			line(sorts, "S", "0", String.valueOf(k + 1), subjects.getString(k));
		}
		Map<String, StringBuilder> parts = new LinkedHashMap<String, StringBuilder>();
		List<String> points = new ArrayList<String>();
		StringBuilder keywords = new StringBuilder();
		for (int i = 0; i < treatments.length(); i++) {
			JSONObject t = treatments.getJSONObject(i);
			String name = t.getString("name");
			int nameIndex = subjects.length() + i;
			String entry = nameIndex + "," + (i + 1);
			dirs[names.indexOf(t.getString("subject"))].append("\t1,").append(entry);
			line(sorts, "S", "1", String.valueOf(i + 1), name);
			JSONArray p = t.optJSONArray("parts");
			for (int j = 0; p != null && j < p.length(); j++) {
				if (!parts.containsKey(p.getString(j))) {
					parts.put(p.getString(j), new StringBuilder());
				}
				parts.get(p.getString(j)).append('\t').append(entry);
			}
			JSONArray kw = t.optJSONArray("keywords");
			for (int j = 0; kw != null && j < kw.length(); j++) {
				line(keywords, "K", kw.getString(j), name, String.valueOf(i + 1));
			}

			StringBuilder content = new StringBuilder();
			JSONObject text = t.optJSONObject("text");
			for (String sec : SECTIONS) {
				if (text != null && text.has(sec)) {
					content.append('【').append(sec).append('】').append(text.getString(sec)).append('\n');
				}
			}
			StringBuilder cf = new StringBuilder();
			JSONArray days = t.optJSONArray("days");
			for (int d = 0; days != null && d < days.length(); d++) {
				cf.append("<b>").append(d).append("</b>");
				JSONArray day = days.getJSONArray(d);
				for (int j = 0; j < day.length(); j++) {
					JSONArray x = day.getJSONArray(j);
					cf.append("<x>").append(x.getString(0)).append("</x><").append(x.getString(1))
							.append("><").append(x.getString(2)).append('>');
					if (!points.contains(x.getString(0))) {
						points.add(x.getString(0));
					}
				}
			}
			if (t.has("extra")) {
				cf.append("<extr>").append(t.getString("extra"));
			}
			line(out, "C", content.toString(), cf.toString());
		}
		out.append(root).append('\n');
		for (StringBuilder d : dirs) {
			out.append(d).append('\n');
		}
		out.append(sorts).append(keywords);
		for (Map.Entry<String, StringBuilder> e : parts.entrySet()) {
			out.append("B\t").append(escape(e.getKey())).append(e.getValue()).append('\n');
		}
		for (String x : points) {
			line(out, "X", x);
		}
		extras(out, hb.optJSONArray("extras"), names.subList(subjects.length(), names.size()));
		return out.toString().getBytes("UTF-8");
	}

	/**
	 * Each directory: its name, type 1 when it holds one item (opened directly) else 0, and
	 * per item its name (-1: the directory's), picture, text (-1: none) and the content index
	 * of its treatment (-1: none, the text is shown).
	 */
	private static void extras(StringBuilder out, JSONArray extras, List<String> treatments)
			throws JSONException, IOException {
		List<String> extrNames = new ArrayList<String>();
		StringBuilder contents = new StringBuilder();
		int contentCount = 0;
		for (int i = 0; extras != null && i < extras.length(); i++) {
			JSONObject dir = extras.getJSONObject(i);
			JSONArray items = dir.getJSONArray("items");
			extrNames.add(dir.getString("name"));
			out.append("E\t").append(extrNames.size() - 1).append('\t').append(items.length() == 1 ? 1 : 0)
					.append('\t').append(items.length());
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				String treatment = item.optString("treatment", null);
				String name = item.optString("name", treatment);
				int nameIndex = -1;
				if (name != null) {
					extrNames.add(name);
					nameIndex = extrNames.size() - 1;
				}
				int pic = -1;
				if (item.optBoolean("picture")) {
					line(contents, "P", Accounts.hex(SystemEndpoints.placeholder(320, 240)));
					pic = contentCount++;
				}
				int txt = -1;
				if (item.has("text")) {
					line(contents, "T", item.getString("text"));
					txt = contentCount++;
				}
				int special = treatment == null ? -1 : treatments.indexOf(treatment) + 1;
				out.append('\t').append(nameIndex).append('\t').append(pic).append('\t').append(txt)
						.append('\t').append(special);
			}
			out.append('\n');
		}
		for (String n : extrNames) {
			line(out, "M", n);
		}
		out.append(contents);
	}

	private static void line(StringBuilder out, String tag, String... fields) {
		out.append(tag);
		for (String f : fields) {
			out.append('\t').append(escape(f));
		}
		out.append('\n');
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
	}
}
