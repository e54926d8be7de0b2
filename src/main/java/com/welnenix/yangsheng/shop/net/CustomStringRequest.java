package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.socket.StringRequest;

/**
 * A request whose reply is handed over as the raw string (callers parse it). It is the socket
 * StringRequest (form parameters through setParams) with the listener before the error listener,
 * as Volley's own StringRequest takes them.
 */
public class CustomStringRequest extends StringRequest {

	public CustomStringRequest(int method, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener, listener);
	}
}
