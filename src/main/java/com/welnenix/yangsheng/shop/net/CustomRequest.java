/*
 * Base for the shop's Volley requests: it keeps the success listener, turns off response caching
 * and forwards each parsed result to that listener.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * @abstract Volley自定义网络请求基类
 * @param <T> 网络请求返回结果的类型
 */
public abstract class CustomRequest<T> extends Request<T> {
	protected static final String LOG_TAG = "VolleyRequest";

	/**
	 * Status value, as a string, that subclasses compare against the status field of the reply.
	 */
	public static final String REQUEST_SUCCEED = "200";

	private Response.Listener<T> successListener;

	public CustomRequest(int method, String url,
			Response.ErrorListener errListener,
			Response.Listener<T> successListener) {
		super(method, url, errListener);

		// Volley caching is disabled so every call reaches the server.
		setShouldCache(false);
		this.successListener = successListener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

	@Override
	protected void deliverResponse(T response) {
		if (successListener != null) {
			successListener.onResponse(response);
		}
	}

}
