/*
 * Fetches one page of the user's orders, filtered by status, with a GET whose status, page number
 * and page size are all query parameters, then builds Order objects from the reply's orders array.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据状态获取对应订单列表
 * 
 *
 */
public class GetOrderByStatusRequest extends JSONRequest<ArrayList<Order>> {

	private static final String URL = 
			"mobile/index.php?m=custom&c=order&a=orderList";

	/**
	 * Values are sent unchanged in the status query parameter.
	 */
	public static final int STATUS_ALL = -1;
	public static final int STATUS_WAITPAY = 0;
	public static final int STATUS_WAITSEND = 1;
	public static final int STATUS_WAITRECEIVE = 2;
	public static final int STATUS_WAITCOMMENT = 3;
	
	public static final int DEFAULT_PAGESIZE = 10;
	
	public GetOrderByStatusRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<Order>> successListener, int status, int pageNo) {
		// Uses a page size of 10, so status 0 and page 2 request
		// ...&status=0&page_no=2&page_size=10.
		this(errListener, successListener, status, pageNo, DEFAULT_PAGESIZE);
	}
	public GetOrderByStatusRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<Order>> successListener, int status, int pageNo, int pageSize) {
		super(Method.GET, ShopModule.getBaseUrl() + URL+"&status=" + status
				+ "&page_no="+ pageNo
				+"&page_size=" + pageSize,
				errListener, successListener);
	}

	@Override
	public ArrayList<Order> parseJSON(String response) throws Exception {
		ArrayList<Order> orderList = new ArrayList<Order>();
		JSONObject jsonObject = new JSONObject(response);
		// A reply without orders throws here instead of producing an empty list.
		JSONArray jsonArray = jsonObject.getJSONArray("orders");
		orderList = Order.createListFrom(jsonArray);
		return orderList;
	}
	
	

}
