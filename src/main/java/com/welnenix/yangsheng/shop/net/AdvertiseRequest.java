/*
 * Volley GET request that fetches an advertisement list and parses the whole reply into an
 * AdvertPosition.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.AdvertPosition;

import org.json.JSONObject;

public class AdvertiseRequest extends JSONRequest<AdvertPosition> {

	/**
	 * Default relative path, which the first constructor appends to the base URL; the second
	 * constructor takes its own relative path instead.
	 */
	static String LOAD_AD_URL = "mobile/index.php?&m=custom&c=index&a=advert_list";

	public AdvertiseRequest(Response.ErrorListener errListener,	Response.Listener<AdvertPosition> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + LOAD_AD_URL, errListener, successListener);
	}

	public AdvertiseRequest(Response.ErrorListener errListener,Response.Listener<AdvertPosition> successListener,String url) {
		super(Method.GET, ShopModule.getBaseUrl() + url, errListener, successListener);
	}

	@Override
	public AdvertPosition parseJSON(String json) throws Exception {
		System.out.println("ad req resp:" + json);
		JSONObject jo = new JSONObject(json);
		return AdvertPosition.createFrom(jo);
	}
}
