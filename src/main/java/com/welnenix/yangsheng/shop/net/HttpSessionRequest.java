/*
 * Attaches a process-wide cookie to every request and refreshes that cookie from each response's
 * Set-Cookie header. sCookie is static, so all subclasses share one cookie. Before each request,
 * getHeaders rewrites its user name, hashed password, open id, OS and app version from
 * MyApp.sUserInfo. parseNetworkResponse is final: it always updates the cookie first, then hands
 * body decoding to parseResponse, which subclasses override.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.PubFunc;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpSessionRequest<T> extends CustomRequest<T> {
	private static final String TAG = "HttpSessionRequest";

	/**
	 * Shared by every request instance and by getExtraHeaders, so one response's Set-Cookie
	 * affects all later requests.
	 */
	private static Cookie sCookie = new Cookie();

	public HttpSessionRequest(int method, String url,
			Response.ErrorListener errListener, Response.Listener<T> successListener) {
		super(method, url, errListener, successListener);
	}

	/**
	 * Empties the shared cookie. The identity fields are rewritten on the next getHeaders call.
	 */
	public static void clear() {
		sCookie.clear();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// MyApp.sUserInfo must be set before any request is queued, because its fields are read
		// here on each header build.
		sCookie.put("username", MyApp.sUserInfo.mUsername);
		// The password is passed through PubFunc.toMd5 before it goes into the cookie.
		sCookie.put("password", PubFunc.toMd5(MyApp.sUserInfo.mPasswd));
		sCookie.put("openid",
				MyApp.sUserInfo.getOpenId() == null ? "" : MyApp.sUserInfo
						.getOpenId());
		sCookie.put("os", "Android");
		sCookie.put("version", MyApp.getVersionName());

		headers.put("Cookie", sCookie.toString());
		return headers;
	}

	/**
	 * Gives the current cookie as a header map to code that does not go through getHeaders. Unlike
	 * getHeaders, it does not refresh the user fields first.
	 */
	public static Map<String, String> getExtraHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", sCookie == null ? "" : sCookie.toString());
		return headers;
	}

	private void parseHeaders(NetworkResponse response) {
		Map<String, String> headers = response.headers;
		for (String key : headers.keySet()) {
			// Matching uses contains, so any header key with "Set-Cookie" in its name counts. Only
			// the first match is applied, because of the break.
			if (key.contains("Set-Cookie")) {
				String value = headers.get(key);
				sCookie.fromString(value);
				MyLog.logi("TAG", "sCookie updated");
				MyLog.logi("TAG", "=============================");
				break;
			}
		}
	}

	@Override
	protected final Response<T> parseNetworkResponse(NetworkResponse response) {
		parseHeaders(response);
		return parseResponse(response);
	}

	protected Response<T> parseResponse(NetworkResponse response) {
		return null;
	}

}
