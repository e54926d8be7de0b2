/*
 * A Volley request that returns the response body as a string. For GET, the params map is appended
 * to the URL as an encoded query string; for other methods, getParams hands the same map to Volley
 * for the body. submit puts the request on the shop module's shared queue and returns false if
 * that queue is absent.
 */
package com.welnenix.yangsheng.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomRequest;
import com.welnenix.yangsheng.util.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class StringRequest extends CustomRequest<String> {
	private Map<String, String> params;
	private static final String DEFAULT_CHARSET = "utf-8";
	/**
	 * Used only to URL-encode GET parameter values, not to decode the response.
	 */
	private String charsetName = DEFAULT_CHARSET;

	public StringRequest(int method, String url,
			Response.ErrorListener listener,
			Response.Listener<String> defaultHttpAppListener) {
		super(method, url, listener, defaultHttpAppListener);
	}

	public boolean submit() {
		RequestQueue requestQueue = ShopModule.getInstance().getRequestQueue();
		if (requestQueue != null) {
			requestQueue.add(this);
			return true;
		}
		MyLog.logw("VolleyRequest", "----submit fail----");
		return false;
	}

	public void setCharsetName(String encode) {
		charsetName = encode;
	}

	@Override
	public String getUrl() {
		if (getMethod() == Method.GET) {
			return appendGetParams();
		}
		return super.getUrl();
	}

	/**
	 * Example: "/list?page=1" with params {q:"a b"} becomes "/list?page=1&q=a+b". With no params,
	 * the link string is empty, so a bare "?" or "&" is appended.
	 */
	private String appendGetParams() {
		String url = super.getUrl();
		String linkString = createLinkString();
		if (url.contains("?")) {
			url += ("&" + linkString);
		} else {
			url += ("?" + linkString);
		}
		return url;
	}

	/**
	 * Only values are encoded; keys are appended as given. An entry whose encoding fails is
	 * skipped and the loop goes on.
	 */
	private String createLinkString() {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sbuf = new StringBuilder("");
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		Map.Entry<String, String> entry;

		while (iter.hasNext()) {
			entry = iter.next();
			try {
				sbuf.append("&").append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), charsetName));
			} catch (UnsupportedEncodingException e) {
				System.err.println("ERR:" + e.getMessage());
			}
		}
		// Each pair is written with a leading "&", so dropping the first character yields
		// "k1=v1&k2=v2".
		return sbuf.substring(1, sbuf.length()); // 去掉开头&得到固定格式postdata
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	public void setParams(Map<String, String> map) {
		params = map;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		String jsonStr;
		Response<String> for_return;
		try {
			// Volley's parseCharset falls back to ISO-8859-1 when the headers name no charset. Any
			// decoding failure becomes an error response instead of being thrown.
			jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			for_return = Response.success(jsonStr, getCacheEntry());
		} catch (UnsupportedEncodingException e) {
			for_return = Response.error(new VolleyError(e));
		} catch (Exception e) {
			for_return = Response.error(new VolleyError(e));
		}
		return for_return;
	}
}
