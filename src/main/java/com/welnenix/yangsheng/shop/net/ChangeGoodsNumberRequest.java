/*
 * Changes the quantity of one cart line by posting its record id and the new count, then reads
 * back the status code and the remaining stock. Call both setters before the request is sent,
 * since getParams reads the fields only when Volley builds the body.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeGoodsNumberRequest extends JSONRequest<ChangeGoodsNumResult> {
	private static final String CHG_GOODS_NUM_URL =
			"mobile/index.php?m=custom&c=flow&a=changeGoodsNum";
	
	private String cartItemId;
	/**
	 * Defaults to 0 when setGoodsNum is never called, and is then posted as "0".
	 */
	private int goodsNum;
	public ChangeGoodsNumberRequest(Response.ErrorListener errListener,
			Response.Listener<ChangeGoodsNumResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CHG_GOODS_NUM_URL,
				errListener, successListener);
	}
	
	public void setCartItemId(String itemId) {
		this.cartItemId = itemId;
	}
	
	public void setGoodsNum(int number) {
		this.goodsNum = number;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("rec_id", cartItemId);
		map.put("goods_number", String.valueOf(goodsNum));
		return map;
	}

	@Override
	public ChangeGoodsNumResult parseJSON(String response) throws Exception {
		Log.d("DEBUG" , "RESP:"+response);
		JSONObject jo = new JSONObject(response);
		ChangeGoodsNumResult cgnr = new ChangeGoodsNumResult();
		cgnr.setStatusCode(jo.optInt("status", 0));
		// A reply without inv_num yields 0, so a missing count cannot be told apart from no stock.
		cgnr.setInvNum(jo.optInt("inv_num", 0));
		return cgnr;
		
	}

}
