/*
 * Removes a single item from the shopping cart: the entry id is posted as the id field, the reply
 * is logged at debug level and then turned into a status result.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 从购物车中删除单件商品
 */
public class DropGoodsRequest extends JSONRequest<BaseResult> {
	private static final String DROP_GOODS_URL =
			"mobile/index.php?m=custom&c=flow&a=del_goods";
	
	private String id;
	
	/**
	 * Set this before the request is queued, since getParams reads it only when the body is built.
	 */
	public void setId(String id) {
		this.id = id;
	}
	

	public DropGoodsRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + DROP_GOODS_URL,
				errListener, successListener);
	}
	

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		return map;
	}
	
	@Override
	public BaseResult parseJSON(String response) throws Exception {
		Log.d("DEBUG" , "resp:"+response);
		return BaseResult.createFrom(new JSONObject(response));
	}

}
