/*
 * Deletes a stored consignee address by posting its id as the id field, then returns the server's
 * status result.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除收货人地址
 */
public class DelConsigneeRequest extends JSONRequest<BaseResult> {
	private static final String DEL_CONSIGNEE_URL = 
			"mobile/index.php?m=custom&c=flow&a=del_consignee";
	
	private String consigneeId;

	public DelConsigneeRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + DEL_CONSIGNEE_URL,
				errListener, successListener);
	}
	
	/**
	 * Set this before the request is sent; getParams reads it when Volley builds the body.
	 */
	public void setConsigneeId(String id) {
		consigneeId = id;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", consigneeId);
		return map;
	}
	
	@Override
	public BaseResult parseJSON(String response) throws Exception {
		// A body that is not a JSON object makes the constructor throw, and parseJSON passes that
		// on to its caller.
		JSONObject jo = new JSONObject(response);
		return BaseResult.createFrom(jo);
	}
}
