/*
 * Base class for the shop's JSON endpoints. It sets a 30-second timeout with one retry, and turns
 * the raw response bytes into a string using the charset from the response headers. Subclasses
 * implement parseJSON to build the result. Whatever that method throws is wrapped in a
 * VolleyError, so every parsing failure reaches the error listener instead of crashing the network
 * thread.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class JSONRequest<T> extends HttpSessionRequest<T> {

	private static final int SOCKET_TIMEOUT = 30000;

	private static final String LOG_TAG = "JSONRequest";

	public JSONRequest(int method, String url,
			Response.ErrorListener errListener, Response.Listener<T> successListener) {
		super(method, url, errListener, successListener);

		// DefaultRetryPolicy takes the timeout in milliseconds (30000), the maximum retry count
		// (1) and the backoff multiplier. A slow request can therefore take about two timeouts
		// before it fails.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(policy);
	}

	@Override
	protected Response<T> parseResponse(NetworkResponse response) {
		String jsonStr = null;
		Response<T> resp = null;
		try {
			jsonStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// A null returned by parseJSON is still delivered as a success with a null value.
			T model = parseJSON(jsonStr);
			resp = Response.success(model, getCacheEntry());
		} catch (UnsupportedEncodingException e) {
			resp = Response.error(new VolleyError(e));
		} catch (JSONException e) {
			resp = Response.error(new VolleyError(e));
		} catch (Exception e) {
			resp = Response.error(new VolleyError(e));
		}
		return resp;
	}

	public abstract T parseJSON(String jsonString) throws Exception;

}
