/*
 * Posts cart ids to the same settlement endpoint as SettlementRequest but passes the reply text to
 * the listener unparsed, leaving parsing to the caller.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

public class ShopCartBalanceRequest extends JSONRequest<String> {
	private static final String url = "mobile/index.php?m=custom&c=flow&a=settlement";
	private String cartIds;

	public ShopCartBalanceRequest(Response.ErrorListener errListener,
			Response.Listener<String> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
				successListener);
	}

	@Override
	public String parseJSON(String json) throws Exception {
		return json;
	}

	/**
	 * Sets the value sent as cartIds; it is null until this is called.
	 */
	public void setCartGoodsId(String ids) {
		this.cartIds = ids;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cartIds", cartIds);
		return params;
	}
}
