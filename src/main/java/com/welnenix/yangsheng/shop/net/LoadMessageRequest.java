/*
 * Posts a back_sn form field to fetch its messages and decodes the reply into a LoadMessageResult.
 * Call setBackSn before the request is sent, because getParams reads the field when Volley builds
 * the POST body. The "msg_list" array is parsed only when the status counts as success.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadMessageRequest extends JSONRequest<LoadMessageResult> {
	private static final String LIST_MSG_URI = "mobile/index.php?m=custom&c=service&a=getMessages";
	/**
	 * Stays null until setBackSn is called. It is sent as is in the form parameters.
	 */
	private String backSn;

	public LoadMessageRequest(Response.ErrorListener errListener,
			Response.Listener<LoadMessageResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + LIST_MSG_URI,
				errListener, successListener);
	}

	public void setBackSn(String backSn) {
		this.backSn = backSn;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("back_sn", backSn);
		return params;
	}

	@Override
	public LoadMessageResult parseJSON(String json) throws Exception {
		JSONObject jo = new JSONObject(json);
		LoadMessageResult result = new LoadMessageResult();
		result.setStatusCode(jo.optInt("status", 0));
		if (result.isResultOk()) {
			// A successful status without a "msg_list" array throws here, and the listener then
			// receives a Volley error instead.
			result.setMessages(Message.createListFrom(jo
					.getJSONArray("msg_list")));
		}
		return result;
	}
}
