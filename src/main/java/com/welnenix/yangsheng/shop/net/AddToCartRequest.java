/*
 * Volley POST request that adds a product to a cart. Setters fill the product id, quantity, spec
 * attribute ids, parent and cart type. getParams packs these into one JSON string under "goods"
 * plus a "cart_type" field. parseJSON reads the status, message and remaining inventory into an
 * AddToCartResult.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartType;
import com.welnenix.yangsheng.util.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartRequest extends JSONRequest<AddToCartResult> {

	private static final String ADD_TO_CART_URI = "mobile/index.php?&m=custom&c=flow&a=addToCart";

	private String prouductId;
	private int number;
	private String[] mAttrIds;
	private int parent = 0;
	
	/**
	 * Sent as its enum ordinal, so reordering the ShoppingCartType constants changes the number
	 * the server receives.
	 */
	private ShoppingCartType shoppingCartType = ShoppingCartType.CART_GENERAL;
	
	public AddToCartRequest(Response.ErrorListener errListener, Response.Listener<AddToCartResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + ADD_TO_CART_URI, errListener, successListener);
	}

	public void setShoppingCartType(ShoppingCartType shoppingCartType) {
		this.shoppingCartType = shoppingCartType;
	}
	
	public void setmAttrIds(String[] mAttrIds) {
		this.mAttrIds = mAttrIds;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = null;
		
		//POST参数
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("goods_id", prouductId);
			// quick is always 1 here, whether or not spec ids are given.
			jsonObj.put("quick",1);
			
			JSONArray arr = new JSONArray();
			// A null or empty id array leaves spec as an empty JSON array rather than omitting the
			// key.
			if (mAttrIds != null) {
				if(mAttrIds.length > 0){
					for (String attrId : mAttrIds) {
						arr.put(attrId);
					}
				}
			}
			jsonObj.put("spec", arr);
			jsonObj.put("number", number);
			
			jsonObj.put("parent", getParent());
		} catch (JSONException e) {
			// A JSONException is only printed, so the goods object may go out with some keys
			// missing.
			e.printStackTrace();
		}
		
		System.out.println("goods_number:" + number);

		params = new HashMap<String, String>();
		params.put("goods", jsonObj.toString());
		params.put("cart_type", String.valueOf(shoppingCartType.ordinal()));
		MyLog.log("TAG", "AddToCartRequest:MakeJson =" + jsonObj.toString());

		return params;
	}

	@Override
	public AddToCartResult parseJSON(String json) throws Exception {
		Log.d("AddTo", "result:" + json);
		JSONObject jsonObj = new JSONObject(json);
		int status = -1;
		// "error" wins over "status" when both exist, and -1 remains when neither is present.
		if (jsonObj.has("error")) {
			status = jsonObj.getInt("error");
		}else if (jsonObj.has("status")) {
			status = jsonObj.getInt("status");
		}
		
		AddToCartResult result = new AddToCartResult();
		result.setStatusCode(status);
		result.setMessage(jsonObj.optString("msg", ""));
		// inv_num is read as a string and parsed, defaulting to 0. A non-numeric value throws
		// NumberFormatException.
		result.setInventory(Integer.parseInt(jsonObj.optString("inv_num", "0")));
		
		return result;
	}
	
	public String getProuductId() {
		return prouductId;
	}

	public void setProuductId(String prouductId) {
		this.prouductId = prouductId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
}
