/*
 * Fetches the user's service applications with a GET and decodes the reply into an
 * ApplyListResult. The "status" value, 0 when missing, is stored first. The "apply_list" array is
 * read only when the result reports success, so a failed status gives a result with no items set.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ApplyItem;

import org.json.JSONObject;

public class ListApplyRequest extends JSONRequest<ApplyListResult> {
	private static final String LIST_APPLY_URI = "mobile/index.php?m=custom&c=service&a=listApplys";

	public ListApplyRequest(Response.ErrorListener errListener,
			Response.Listener<ApplyListResult> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + LIST_APPLY_URI, errListener,
				successListener);
	}

	@Override
	public ApplyListResult parseJSON(String json) throws Exception {
		// Prints the raw reply to standard output on every response.
		System.out.println("json:"+json);
		JSONObject jo = new JSONObject(json);
		ApplyListResult result = new ApplyListResult();
		result.setStatusCode(jo.optInt("status", 0));
		if (result.isResultOk()){
			// getJSONArray throws when a successful reply lacks "apply_list". JSONRequest then
			// reports an error instead of a result.
			result.setApplyItems(ApplyItem.createListFrom(jo.getJSONArray("apply_list")));
		}
		return result;
	}

}
