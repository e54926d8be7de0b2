/*
 * Posts to the goods-count path and returns the reply's "count" value, or 0 when it is missing.
 * The status field is not checked.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import org.json.JSONObject;

public class ProductCountRequest extends JSONRequest<Integer> {

	private static String PRODUCT_COUNT_URL = "mobile/index.php?&m=custom&c=goods&a=get_count";

	public ProductCountRequest(Response.ErrorListener errListener,
			Response.Listener<Integer> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + PRODUCT_COUNT_URL,
				errListener, successListener);
	}

	@Override
	public Integer parseJSON(String jsonString) throws Exception {
		// Any valid JSON object parses. A reply without "count" gives 0 rather than an error.
		return new JSONObject(jsonString).optInt("count", 0);
	}
}
