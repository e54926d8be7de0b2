/*
 * Sends a POST for the regions of one level under a parent region, for example the cities of a
 * province. The level and parent id are set on the request, sent as "type" and "parent" from
 * getParams, and parseJSON builds the AddressPart list.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.AddressPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the regions of one level (type: AddressPart.TYPE_PROVINCE, TYPE_CITY, TYPE_DISTRICT) under
 * a parent region. The reply is {"status":200,"regions":[{"region_id":2,"region_name":"..."}, ...]};
 * any other status or a missing list gives an empty list. Each part gets the requested type.
 */
public class RegionRequest extends JSONRequest<ArrayList<AddressPart>> {
	private static final String REGION_URL =
			"mobile/index.php?m=custom&c=user&a=regions";

	/**
	 * With no setter called, the request asks for provinces under parent 0, the int default.
	 */
	private int type = AddressPart.TYPE_PROVINCE;
	private int parentId;

	public RegionRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<AddressPart>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + REGION_URL, errListener,
				successListener);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("parent", String.valueOf(parentId));
		return map;
	}

	@Override
	public ArrayList<AddressPart> parseJSON(String json) throws Exception {
		JSONObject jo = new JSONObject(json);
		JSONArray arr = jo.optJSONArray("regions");
		ArrayList<AddressPart> parts;
		if (REQUEST_SUCCEED.equals(jo.optString("status", "")) && arr != null) {
			parts = AddressPart.createListsFrom(arr);
		} else {
			parts = new ArrayList<AddressPart>();
		}
		// The level comes from this request and not from the reply. It is read when the reply is
		// parsed, so changing it after sending changes the level the parts get.
		for (AddressPart part : parts) {
			part.setType(type);
		}
		return parts;
	}
}
