/*
 * Removes an order by posting its id to the order delete endpoint and returns the generic status
 * result built from the reply.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消订单
 *
 */
public class DeleteOrderRequest extends JSONRequest<BaseResult> {

	private static final String DEL_ORDER_URL =
			"mobile/index.php?&m=custom&c=order&a=delete";
	
	private String orderId;
	public DeleteOrderRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + DEL_ORDER_URL,
				errListener, successListener);
	}
	
	/**
	 * getParams reads this field when the body is built, so set it before the request is queued.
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
		// The whole reply must be a JSON object; anything else throws from the JSONObject
		// constructor.
		return BaseResult.createFrom(new JSONObject(response));
	}

}
