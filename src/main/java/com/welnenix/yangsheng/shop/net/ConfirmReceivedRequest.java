/*
 * Tells the server an order has been received by posting its id to the confirm endpoint, and
 * returns the status result built by BaseResult.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认收货
 *
 */
public class ConfirmReceivedRequest extends JSONRequest<BaseResult> {
	private static final String CONFIRM_URL = 
			"mobile/index.php?m=custom&c=order&a=confirm_received";
	
	private String orderId;
	public ConfirmReceivedRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CONFIRM_URL, errListener,
				successListener);
	}
	
	/**
	 * Must be called before the request is sent; getParams reads the id only when the body is
	 * built.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		return map;
	}
	
	@Override
	public BaseResult parseJSON(String response) throws Exception {
		return BaseResult.createFrom(new JSONObject(response));
	}

}
