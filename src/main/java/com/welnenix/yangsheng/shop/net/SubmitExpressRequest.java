/*
 * Posts three fields tied to one after-sales number (back_sn, express_company and express_sn)
 * taken from the setters. The reply is printed to standard output and then turned into a
 * BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitExpressRequest extends JSONRequest<BaseResult> {
	private final static String SUBMIT_EXPRESS_URI = "mobile/index.php?m=custom&c=service&a=submitExpress";
	/**
	 * Sent as back_sn; the two express fields go out as express_sn and express_company.
	 */
	private String afterSalesSN;
	private String expressSN, expressCompany;

	public SubmitExpressRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + SUBMIT_EXPRESS_URI,
				errListener, successListener);
	}

	public String getAfterSalesSN() {
		return afterSalesSN;
	}

	public void setAfterSalesSN(String afterSalesSN) {
		this.afterSalesSN = afterSalesSN;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getExpressSN() {
		return expressSN;
	}

	public void setExpressSN(String expressSN) {
		this.expressSN = expressSN;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// Each field is sent as it stands, so one that was never set goes into the map as a null
		// value.
		params.put("back_sn", afterSalesSN);
		params.put("express_company", expressCompany);
		params.put("express_sn", expressSN);
		return params;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		System.out.println("resp:" + json);
		// A reply that is not a JSON object makes the constructor throw JSONException out of
		// parseJSON.
		JSONObject jo = new JSONObject(json);
		return BaseResult.createFrom(jo);
	}
}
