/*
 * Builds an order result from a reply object, taking the status from the status key (0 when
 * absent) and the order from the nested order object.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderResult extends BaseResult {
	private static final long serialVersionUID = -2068531996570459834L;

	private Order order;
	private String payUrl;

	public static BaseResult createFrom(JSONObject jsonObj)
			throws Exception {
		return createResultFrom(jsonObj);
	}

	public static SubmitOrderResult createResultFrom(JSONObject jsonObj)
			throws JSONException {
		SubmitOrderResult result = new SubmitOrderResult();
		result.setStatusCode(jsonObj.optInt("status", 0));
		// optJSONObject yields null when order is missing or is not an object, and that null is
		// passed on to Order.createFrom.
		result.order = Order.createFrom(jsonObj.optJSONObject("order"));
		return result;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
