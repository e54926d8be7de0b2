/*
 * Deletes a consignee through a GET whose id is part of the URL, and hands the raw reply body to
 * the listener unparsed.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class DeleteAddrRequest  extends JSONRequest<String> {
	private static final String URL = 
			"mobile/index.php?&m=custom&c=user&a=deleteConsignee";
	public DeleteAddrRequest(Response.ErrorListener errListener,
			Response.Listener<String> successListener, String consigneeId) {
		// The id is appended without URL encoding.
		super(Method.GET, ShopModule.getBaseUrl() + URL + "&conisgneeId="+
				consigneeId, errListener,
				successListener);
	}

	@Override
	public String parseJSON(String response) throws Exception {
		return response;
	}
}
