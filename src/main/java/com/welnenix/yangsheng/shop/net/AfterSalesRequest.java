/*
 * Volley POST request that submits an after-sales application using a form map built by the
 * caller, and reads the reply as a BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.Map;

import org.json.JSONObject;

public class AfterSalesRequest extends JSONRequest<BaseResult> {

	private static final String SERVICE_URL = "mobile/index.php?m=custom&c=service&a=submitApply";
	private Map<String, String> params;
	
	public AfterSalesRequest(Response.ErrorListener errListener, Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + SERVICE_URL, errListener, successListener);
	}

	/**
	 * The map is stored and later returned by getParams as it is, so it must hold every field the
	 * server needs before the request is sent.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		System.out.println("json:" + json);
		JSONObject jo = new JSONObject(json);
		return BaseResult.createFrom(jo);
	}

}
