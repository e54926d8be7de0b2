/*
 * Posts for the number of items in the shopping cart, and returns that number to the listener.
 * When status is 200, the count is also stored in ShopModule. Any other status returns 0 and
 * leaves the stored count unchanged.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.MyLog;

import org.json.JSONObject;

public class LoadCartCountRequest extends JSONRequest<Integer> {

	private static final String url = "mobile/index.php?m=custom&c=flow&a=countCart";
	private static final int SUCCESS = 200;

	public LoadCartCountRequest(Response.ErrorListener errListener,
			Response.Listener<Integer> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
				successListener);

	}

	@Override
	public Integer parseJSON(String jsonString) throws Exception {
		MyLog.log("TAG", "LoadCartCount:" + jsonString);
		JSONObject obj = new JSONObject(jsonString);
		int status = obj.optInt("status", 0);
		int count = 0;
		if (status == SUCCESS) {
			// A missing "count" in a successful reply gives 0, which is then also stored in
			// ShopModule.
			count = obj.optInt("count", 0);
			ShopModule.setShopCartCount(count);
		}
		return count;
	}

}
