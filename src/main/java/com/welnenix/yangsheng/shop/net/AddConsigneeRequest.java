/*
 * Volley POST request that saves a consignee. The caller sets the ConsigneeInfo, the framework
 * then asks getParams for the form fields, and parseJSON turns the reply into an
 * EditConsigneeResult holding a status and the saved consignee id.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddConsigneeRequest extends JSONRequest<EditConsigneeResult> {

	private static final String ADD_CONSIGNEE_URL = "mobile/index.php?&m=custom&c=user&a=saveConsignee";
	/**
	 * Must be set before the request is sent. getParams dereferences it, its address and the
	 * province, city and district without null checks.
	 */
	private ConsigneeInfo consignee;
	
	public AddConsigneeRequest(Response.ErrorListener errListener, Response.Listener<EditConsigneeResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + ADD_CONSIGNEE_URL, errListener, successListener);
	}

	public void setConsignee(ConsigneeInfo consignee) {
		this.consignee = consignee;
	}

	public ConsigneeInfo getConsignee() {
		return consignee;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		//POST参数
		params.put("id", consignee.getId());
		params.put("consignee", consignee.getName());
		params.put("mobile",  consignee.getContactInfo());
		Address addr = consignee.getAddress();
		// Regions are sent by their numeric ids, converted to text.
		params.put("province", String.valueOf(addr.getProvince().getId()));
		params.put("city", String.valueOf(addr.getCity().getId()));
		params.put("district", String.valueOf(addr.getDistrict().getId()));
		params.put("address", String.valueOf(addr.getDetailAddr()));
		
		return params;
	}

	@Override
	public EditConsigneeResult parseJSON(String json) throws Exception {
		JSONObject jsonObj = new JSONObject(json);
		// status is required, and getInt throws JSONException if it is absent. consignee_id falls
		// back to an empty string.
		int status = jsonObj.getInt("status");
		String consigneeId = jsonObj.optString("consignee_id", "");
		
		EditConsigneeResult result = new EditConsigneeResult();
		result.setStatusCode(status);
		result.setConsigneeId(consigneeId);
		
		return result;
	}
}
