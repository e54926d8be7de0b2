/*
 * Saves changes to a consignee. Its id travels in the URL and again in the body, alongside the
 * name, phone, the province, city and district ids and the detailed address, and the raw reply
 * text goes to the listener.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑收货人信息
 * 
 */
public class EditConsigneeRequest extends JSONRequest<String> {

	private static final String URL = 
			"mobile/index.php?&m=custom&c=user&a=saveConsignee";
	private ConsigneeInfo consignee;
	
	public EditConsigneeRequest(Response.ErrorListener errListener,
			Response.Listener<String> successListener, String consignee_id) {
		super(Method.POST, ShopModule.getBaseUrl() + URL + "&consignee_id=" + consignee_id, 
				errListener, successListener);
	}
	
	/**
	 * Must be set before sending; getParams dereferences the consignee, its address and each
	 * region, so a missing one throws NullPointerException.
	 */
	public void setConsignee(ConsigneeInfo consignee) {
		this.consignee = consignee;
	}
	
	public ConsigneeInfo getConsignee() {
		return this.consignee;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", consignee.getId());
		map.put("consignee", consignee.getName());
		map.put("mobile", consignee.getContactInfo());
		Address addr = consignee.getAddress();
		// Region objects are sent by id, converted with String.valueOf, so an int id of 12 posts
		// "12".
		map.put("province", String.valueOf(addr.getProvince().getId()));
		map.put("city", String.valueOf(addr.getCity().getId()));
		map.put("district", String.valueOf(addr.getDistrict().getId()));
		map.put("address", String.valueOf(addr.getDetailAddr()));
		return map;
	}

	@Override
	public String parseJSON(String response) {
		return response;
	}
}
