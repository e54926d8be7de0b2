/*
 * Holds the status code and orders from an order-list reply. Only status 1 counts as success. The
 * "orders" array is parsed only in that case, so for any other status getOrders returns null.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Order;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListResult extends BaseResult {

	public static final int SC_NOT_LOGIN = 400;
	public static final int SC_OK = 1;
	public static final int SC_UNKOWN_ERROR = 0;
	public static final int SC_INVALID_ARGUMENTS = 504;

	private static final long serialVersionUID = 3728863321893799223L;
	private ArrayList<Order> orders;

	public OrderListResult() {
		// A new result counts as failed (status 0) until a status is set.
		setStatusCode(SC_UNKOWN_ERROR);
	}

	@Override
	public boolean isResultOk() {
		return getStatusCode() == SC_OK;
	}

	public static OrderListResult creatFrom(JSONObject jsonObj)
			throws JSONException {
		OrderListResult result = new OrderListResult();
		// A missing "status" falls back to SC_UNKOWN_ERROR (0).
		result.setStatusCode(jsonObj.optInt("status", SC_UNKOWN_ERROR));
		if (result.isResultOk()) {
			// Throws JSONException when a status-1 reply has no "orders" array. OrderListRequest's
			// caller then receives a Volley error.
			result.setOrders(Order.createListFrom(jsonObj
					.getJSONArray("orders")));
		}
		return result;
	}

	public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}

	public ArrayList<Order> getOrders() {
		return orders;
	}

}
