/*
 * Fetches the user's consignee addresses with a GET that carries no parameters, and converts the
 * reply's consigneeList array into ConsigneeInfo objects.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeRequest extends JSONRequest<List<ConsigneeInfo>>{

	private static final String URL = 
			"mobile/index.php?m=custom&c=user&a=consigneeList";
	
	public ConsigneeRequest(Response.ErrorListener errListener,
			Response.Listener<List<ConsigneeInfo>> successListener) {
		super(Method.GET, ShopModule.getBaseUrl()+URL, errListener,
				successListener);
	}

	@Override
	public List<ConsigneeInfo> parseJSON(String response) throws Exception {
		List<ConsigneeInfo> resultlist = new ArrayList<ConsigneeInfo>();
		JSONObject jsonObject = new JSONObject(response);
		// getJSONArray throws if consigneeList is missing, so such a reply ends as a parse failure
		// rather than an empty list.
		JSONArray jsonArray = jsonObject.getJSONArray("consigneeList");
		resultlist = createListFrom(jsonArray);
		return resultlist;
	}
	
	/**
	 * Public and static so other code can build the same list from any JSON array; an empty array
	 * gives an empty list, and each element must be an object or getJSONObject throws.
	 */
	public static ArrayList<ConsigneeInfo> createListFrom(JSONArray arr)
			throws JSONException {
		int len = arr.length();
		ArrayList<ConsigneeInfo> consigneeList = new ArrayList<ConsigneeInfo>();
		
		for (int i = 0; i < len; i++) {
			consigneeList.add(ConsigneeInfo.createFrom(arr.getJSONObject(i)));
		}
		
		return consigneeList;
	}
}
