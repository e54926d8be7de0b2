/*
 * Common reply holder for shop requests: a status code compared against the constants here, plus a
 * message. createFrom fills both from a JSON reply, and isResultOk reports success only for code
 * 200.
 */
package com.welnenix.yangsheng.shop.net;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseResult implements Serializable {

	private static final long serialVersionUID = 467660528534281675L;

	/**
	 * Starting status when the reply carries neither a status nor an error key.
	 */
	public static final int ERR_UNKOWN = 0;
	
	public static final int ERR_CONSIG_IMCOMPLETE = 402;
	public static final int ERR_NOT_LOGIN = 400;
	public static final int ERR_INV_NOT_ENOUGH = 401;
	public static final int ERR_NO_GOODS_IN_CART = 404;
	public static final int ERR_ADD_TO_CART_FAILURE = 405;
	public static final int ERR_INVALID_NUMBER = 406;
	public static final int ERR_BALANCE_NOT_ENOUGH = 407;
	
	public static final int ERR_ORDER_FAILURE = 500;
	public static final int ERR_UNSUPPORTED_METHOD = 501;
	public static final int ERR_INVALID_ARGUMENTS = 504;
	
	public static final int SUCCESS = 200;
	
	//退换货：请求数据状态无效
    public static final int ERR_RETURN_WITH_INVALID_STATE = 800;
  //退换货：请求数据状态无效
    public static final int ERR_REFUND_WITH_INVALID_STATE = 801;
  //退换货：请求数据状态无效
    public static final int ERR_EXCHANGE_WITH_INVALID_STATE = 802;
    //退换货：重复申请
    public static final int ERR_DUPLICATE_APPLY = 803;
	
	/**
	 * Stays ERR_UNKOWN (0) unless createFrom or a setter changes it, so a reply without a status
	 * reads as not successful.
	 */
	private int statusCode = ERR_UNKOWN;
	private String message = "";

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public static BaseResult createFrom(JSONObject jsonObj) throws Exception {
		BaseResult result = new BaseResult();
		// "status" wins over "error" here, the reverse of the order in AddToCartRequest.parseJSON.
		if (jsonObj.has("status")) {
			result.setStatusCode(jsonObj.getInt("status"));
		}else if (jsonObj.has("error")) {
			result.setStatusCode(jsonObj.getInt("error"));
		}
		// A missing msg leaves an empty string, never null.
		result.message = jsonObj.optString("msg", "");
		return result;
	}
	
	public boolean isResultOk() {
		return statusCode == SUCCESS;
	}
}
