// Part of the local replacement for the app's servers (see LocalServer): one HTTP reply.
package localserver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
	public int status = 200;
	public String contentType = "text/plain; charset=utf-8";
	public byte[] body = new byte[0];
	public String setCookie = null;

	public static Reply text(String text) {
		Reply r = new Reply();
		try {
			r.body = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return r;
	}

	/** JSON on one line: the upload helpers read only the first line of a reply. */
	public static Reply json(JSONObject obj) {
		Reply r = text(obj.toString());
		r.contentType = "application/json; charset=utf-8";
		return r;
	}

	public static Reply json(JSONArray array) {
		Reply r = text(array.toString());
		r.contentType = "application/json; charset=utf-8";
		return r;
	}

	public static Reply bytes(byte[] data, String contentType) {
		Reply r = new Reply();
		r.body = data;
		r.contentType = contentType;
		return r;
	}

	/** Main server convention (endpoints.md 0.4): {error, msg?}. */
	public static Reply error(int code, String msg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("error", code);
			if (msg != null) {
				obj.put("msg", msg);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json(obj);
	}

	public static Reply error(int code) {
		return error(code, null);
	}

	public static Reply ok() {
		return error(0, null);
	}

	public static Reply notFound() {
		Reply r = new Reply();
		r.status = 404;
		return r;
	}

	public Reply cookie(String setCookie) {
		this.setCookie = setCookie;
		return this;
	}
}
