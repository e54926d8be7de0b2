/*
 * Posts a user id and a pay-status filter to list orders, and decodes the reply with
 * OrderListResult.creatFrom. Callers set the user id and pay status, then call perform, which
 * queues this request on ShopModule's request queue. A NullPointerException while getting that
 * queue is caught and printed, so the request is then never sent and no listener is called.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Order;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderListRequest extends JSONRequest<OrderListResult> {

	private static final String ORDER_LIST_URL = "mobile/index.php?m=custom&c=order&a=order_list";
	private String userId;
	private Order.PayStatus payStatus;

	public OrderListRequest(Response.ErrorListener errListener,
			Response.Listener<OrderListResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + ORDER_LIST_URL,
				errListener, successListener);
	}

	public void perform() {
		try {
			// If ShopModule.getInstance() or getRequestQueue() returns null, the
			// NullPointerException is caught below, and neither listener fires.
			ShopModule.getInstance().getRequestQueue().add(this);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPayStatus(Order.PayStatus payStatus) {
		this.payStatus = payStatus;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		// When no pay status is set, -1 is sent. Otherwise the value comes from PayStatus.toInt().
		params.put("pay_status",String.valueOf(payStatus==null?-1:payStatus.toInt()));
		return params;
	}

	@Override
	public OrderListResult parseJSON(String jsonString) throws Exception {
		JSONObject jsonObj = new JSONObject(jsonString);
		return OrderListResult.creatFrom(jsonObj);
	}
}
