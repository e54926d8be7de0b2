/*
 * Posts an order_id and decodes the reply into an OrderDetailsResult through
 * OrderDetailsResult.createFrom_2. setOrderId must be called before sending, because getParams
 * reads the field when Volley builds the body. Each reply is also written to the log in full.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailsRequest extends JSONRequest<OrderDetailsResult> {
	private static final String ORDER_DETAILS_URL ="mobile/index.php?m=custom&c=order&a=get_details";
	private String orderId;

	public OrderDetailsRequest(Response.ErrorListener errListener,
			Response.Listener<OrderDetailsResult> successListener) {
		super(Method.POST,ShopModule.getBaseUrl()+ORDER_DETAILS_URL,errListener,successListener);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		HashMap<String,String> params = new HashMap<String, String>();
		// Until setOrderId is called, the value sent is null.
		params.put("order_id", orderId);
		return params;
	}

	@Override
	public OrderDetailsResult parseJSON(String jsonString) throws Exception {
		MyLog.logi("csl", jsonString);
		JSONObject jsonObj = new JSONObject(jsonString);
		return OrderDetailsResult.createFrom_2(jsonObj);
	}

}
