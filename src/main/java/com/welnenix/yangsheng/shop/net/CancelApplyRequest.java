/*
 * Volley POST request that cancels an after-sales application by its back_sn, and reads the reply
 * as a BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelApplyRequest extends JSONRequest<BaseResult> {

	private static final String CANCEL_APPLY_URI = "mobile/index.php?m=custom&c=service&a=cancelApply";
	/**
	 * Set through setBackSn before sending; it is put into the form without a null check.
	 */
	private String backSn;
	
	public void setBackSn(String backSn) {
		this.backSn = backSn;
	}
	
	public CancelApplyRequest(Response.ErrorListener errListener, Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CANCEL_APPLY_URI, errListener, successListener);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// POST参数
		params.put("back_sn", backSn);
		return params;
	}
	
	@Override
	public BaseResult parseJSON(String json) throws Exception {
		return BaseResult.createFrom(new JSONObject(json));
	}

}
