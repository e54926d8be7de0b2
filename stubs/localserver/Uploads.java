// Part of the local replacement for the app's servers (see LocalServer): the main server's
// upload.php, which every upload of the app goes to (UploadFile.upload: a multipart POST with
// one file part "uploadedfile"; the query's "type" says what the file is for), and the files it
// keeps, served back under /mobile/files/. Each area adds the types it takes with type(...);
// the reply of an unknown type or a failed upload is {error:-9}.
package localserver;

import java.util.HashMap;
import java.util.Map;

public class Uploads {
	static final int ERROR_FILE_UPLOAD = -9;
	static final String FILES = "/mobile/files/";

	/** One uploaded file part. */
	public static class Part {
		public String name;
		public String filename;
		public String contentType;
		public byte[] data;
	}

	/** Takes one upload of its type; the file is the part "uploadedfile". */
	public interface TypeHandler {
		Reply handle(Request req, Part file) throws Exception;
	}

	private final LocalServer server;
	private final Map<String, TypeHandler> types = new HashMap<String, TypeHandler>();
	/** path below FILES -> file */
	private final Map<String, Part> files = new HashMap<String, Part>();

	Uploads(final LocalServer server) {
		this.server = server;
		String h = LocalServer.MAIN_HOST;
		server.route(h, "/mobile/upload.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				TypeHandler t;
				synchronized (Uploads.this) {
					t = types.get(req.param("type", ""));
				}
				Part file = part(req, "uploadedfile");
				if (t == null || file == null || file.data.length == 0) {
					return Reply.error(ERROR_FILE_UPLOAD);
				}
				return t.handle(req, file);
			}
		});
		server.route(h, FILES, new Handler() {
			public Reply handle(Request req) throws Exception {
				Part f;
				synchronized (Uploads.this) {
					f = files.get(req.path.substring(FILES.length()));
				}
				return f == null ? Reply.notFound() : Reply.bytes(f.data, f.contentType);
			}
		});
	}

	/** Lets upload.php take files of this type. */
	public synchronized void type(String type, TypeHandler handler) {
		types.put(type, handler);
	}

	/**
	 * Keeps the file under dir/name (the name gets the extension of the uploaded file name) and
	 * returns the address it is served at.
	 */
	public synchronized String store(String dir, String name, Part file) {
		String ext = "";
		if (file.filename != null) {
			int dot = file.filename.lastIndexOf('.');
			if (dot >= 0 && file.filename.indexOf('/', dot) < 0) {
				ext = file.filename.substring(dot);
			}
		}
		String path = dir + "/" + name + ext;
		files.put(path, file);
		return server.base() + "/" + LocalServer.MAIN_HOST + FILES + path;
	}

	/** The file part of a multipart/form-data request with this field name, else null. */
	public static Part part(Request req, String field) {
		String ct = req.contentType;
		if (ct == null || !ct.toLowerCase().startsWith("multipart/form-data")) {
			return null;
		}
		String boundary = null;
		for (String p : ct.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				boundary = p.substring("boundary=".length());
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return null;
		}
		byte[] body = req.body;
		byte[] delim = bytes("--" + boundary);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headStart = start + 2; // CRLF after the boundary
			int headEnd = indexOf(body, bytes("\r\n\r\n"), headStart);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, java.nio.charset.StandardCharsets.UTF_8);
			Part part = new Part();
			part.contentType = "application/octet-stream";
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					part.name = attribute(line, "name");
					part.filename = attribute(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					part.contentType = line.substring("content-type:".length()).trim();
				}
			}
			int dataEnd = next - 2; // CRLF before the next boundary
			if (dataEnd < headEnd + 4) {
				dataEnd = headEnd + 4;
			}
			if (field.equals(part.name)) {
				part.data = new byte[dataEnd - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
				return part;
			}
			pos = next;
		}
		return null;
	}

	private static String attribute(String line, String name) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(name + "=")) {
				String v = p.substring(name.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static byte[] bytes(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
