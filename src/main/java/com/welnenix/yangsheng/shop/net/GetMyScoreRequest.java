/*
 * Posts to the order count endpoint with no form fields and passes the raw reply body to the
 * listener without parsing it.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class GetMyScoreRequest extends JSONRequest<String> {
	private static final String URL = 
			"mobile/index.php?m=custom&c=order&a=countOrder";
	public GetMyScoreRequest(Response.ErrorListener errListener,
			Response.Listener<String> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + URL, errListener,
				successListener);
	}

	@Override
	public String parseJSON(String response) {
		return response;
	}
}
