/*
 * Fetches the user info endpoint with a GET that carries no parameters, and hands back the reply
 * body unparsed as a string.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class GetScoreRequest extends JSONRequest<String> {
	private static final String URL = 
			"mobile/index.php?m=custom&c=user&a=info";
	public GetScoreRequest(Response.ErrorListener errListener,
			Response.Listener<String> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + URL, errListener,
				successListener);
	}

	@Override
	public String parseJSON(String response) throws Exception {
		return response;
	}
}
