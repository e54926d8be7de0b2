/*
 * Marks one saved address as the default by putting its id in the GET query string, and hands the
 * raw reply text to the listener unparsed.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class SetAddrDefaultRequest extends JSONRequest<String> {
	private static final String URL = "mobile/index.php?&m=custom&c=user&a=setDefaultConsignee";

	public SetAddrDefaultRequest(Response.ErrorListener errListener,
			Response.Listener<String> successListener, String consigneeId) {
		super(Method.GET, ShopModule.getBaseUrl() + URL + "&conisgneeId=" + consigneeId, errListener,
				successListener);
	}

	@Override
	public String parseJSON(String json) throws Exception {
		return json;
	}
}
