/*
 * Sends a GET to the logout path and decodes the JSON reply with BaseResult.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import org.json.JSONObject;

public class LogoutRequest extends JSONRequest<BaseResult>{
	private final static String LOGOUT_URI = "mobile/index.php?m=custom&c=user&a=logout";
	
	public LogoutRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + LOGOUT_URI, errListener,
				successListener);
	}

	@Override
	public BaseResult parseJSON(String jsonString) throws Exception {
		return BaseResult.createFrom(new JSONObject(jsonString));
	}

}
