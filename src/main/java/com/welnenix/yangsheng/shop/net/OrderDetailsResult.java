/*
 * Holds the status and the optional order parsed from an order-details reply.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Order;

import org.json.JSONObject;

public class OrderDetailsResult extends BaseResult{

	private static final long serialVersionUID = -5536409664060562815L;
	
	private Order order;
	
	public static BaseResult createFrom(JSONObject object) throws Exception {
		return createFrom_2(object);
	}

	public static OrderDetailsResult createFrom_2(JSONObject jsonObj) throws Exception {
		OrderDetailsResult result = new OrderDetailsResult();
		// A missing "status" is stored as -1.
		result.setStatusCode(jsonObj.optInt("status",-1));
		JSONObject orderObj = jsonObj.optJSONObject("order");
		// The order is built only when "order" is a JSON object, so getOrder can return null even
		// for a parsed reply.
		if (orderObj != null) {
			result.order = Order.createFrom(orderObj);
		}
		return result;
	}

	public Order getOrder() {
		return order;
	}
	
	
}
