/*
 * Volley POST request that cancels an order. It sends the user id and order id as form fields and
 * reads the status and message as a BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelOrderRequest extends JSONRequest<BaseResult> {

	private static final String CANCEL_ORDER_URL = "mobile/index.php?&m=custom&c=order&a=cancel_order";
	
	private String userId;
	private String orderId;
	
	public CancelOrderRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CANCEL_ORDER_URL, errListener, successListener);
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		//POST参数
		params.put("user_id", userId);
		// String.valueOf turns a null orderId into the text "null", while userId is put into the
		// map exactly as it was set.
		params.put("order_id", String.valueOf(orderId));
		
		return params;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		JSONObject jsonObj = new JSONObject(json);
		return BaseResult.createFrom(jsonObj);
	}

}
