/*
 * Volley POST request for buying a product at once. The goods id, quantity, parent and optional
 * spec ids are serialised into one JSON string sent as "goods". The reply is parsed by
 * SettlementResult.parseJSON into a SettlementResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速购买
 *
 */
public class BuyNowRequest extends JSONRequest<SettlementResult> {

	private static final String url = "mobile/index.php?&m=custom&c=flow&a=buyNow";
	
	private String goodsid;
	private int goodsNum;
	
	private int parent = 0;
	
	/**
	 * Spec attribute ids; whether any are present decides the quick flag sent to the server.
	 */
	private List<String> ids;
	
	public BuyNowRequest(Response.ErrorListener errListener,Response.Listener<SettlementResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener, successListener);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		//Post参数
		params.put("goods", setJson());
		return params;
	}
	
	/**
	 * Built fresh on each getParams call from the current field values.
	 */
	private String setJson() {
		int quick = 1;
		JSONObject obj = new JSONObject();
		try {
			obj.put("goods_id", getGoodsid());
			

			obj.put("number", getGoodsNum());
			obj.put("parent", getParent());
			

			JSONArray array = new JSONArray();
			
			// Example: ids ["12","15"] give spec ["12","15"] and quick 0. A null or empty list
			// gives spec [] and quick 1.
			if(getIds() != null && getIds().size() > 0) {
				quick = 0;
				for (int j = 0; j < getIds().size(); j++) {
					array.put(getIds().get(j));
				}
			}
			obj.put("spec", array);
			obj.put("quick", quick);
		} catch (JSONException e) {
			// A JSONException is only printed, so the returned string may lack some keys.
			e.printStackTrace();
		}
		MyLog.logi("TAG", "setJson:"+obj.toString());
		return obj.toString();
	}
	
	@Override
	public SettlementResult parseJSON(String json) throws Exception {
		return SettlementResult.parseJSON(json);
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public int getGoodsNum() {
		return goodsNum;
	}
	
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
}
