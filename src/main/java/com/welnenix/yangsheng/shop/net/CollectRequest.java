/*
 * Adds a goods item to, or removes it from, the user's favourites by posting its id and an action
 * flag, and hands back the server's generic status result.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏商品请求
 *
 */
public class CollectRequest extends JSONRequest<BaseResult> {

	private static final String COLLECT_URL = "mobile/index.php?&m=custom&c=goods&a=collect";
	
	/**
	 * Action values are posted as they are: COLLECT sends "1" and DISCOLLECT sends "0".
	 */
	public static final int COLLECT = 1;
	public static final int DISCOLLECT = 0;
	
	private String goodsId;
	/**
	 * Defaults to collecting, so setAction is only needed for removal.
	 */
	private int action = COLLECT;
	
	public CollectRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + COLLECT_URL, errListener,
				successListener);
	}
	
	public void setAction(int action) {
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
	
	public void setGoodsId(String id) {
		this.goodsId = id;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String,String> map = new HashMap<String,String>();
		// goodsId must be set before sending, because it is read here, when the body is built.
		map.put("id", goodsId);
		map.put("action", String.valueOf(action));
		return map;
	}
	
	@Override
	public BaseResult parseJSON(String response) throws Exception {
		System.out.println("json:"+response);
		return BaseResult.createFrom(new JSONObject(response));
	}

}
