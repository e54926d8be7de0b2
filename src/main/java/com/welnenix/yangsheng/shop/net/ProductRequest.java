/*
 * Posts the fields of an optional ProductQueryCondition and decodes the reply, which must be a
 * top-level JSON array, into Product objects in array order. Without a condition, getParams
 * returns null, so no form fields are posted.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ProductQueryCondition;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRequest extends JSONRequest<ArrayList<Product>> {

	static String PRODUCT_LIST_URL = "mobile/index.php?&m=custom&c=goods&a=goods_list";
	private ProductQueryCondition condition;

	public ProductRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<Product>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + PRODUCT_LIST_URL,
				errListener, successListener);
	}

	public void setCondition(ProductQueryCondition condition) {
		this.condition = condition;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// toHttpParams is called when Volley builds the body, so the condition must be set before
		// the request is sent.
		return (condition != null ? condition.toHttpParams() : null);
	}

	@Override
	public ArrayList<Product> parseJSON(String jsonString) throws Exception {
		// Unlike the other requests, the body is parsed as a JSON array. A reply wrapped in an
		// object fails with JSONException and is reported as an error.
		JSONArray arr = new JSONArray(jsonString);
		ArrayList<Product> products = new ArrayList<Product>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jsonObj = arr.getJSONObject(i);
			products.add(Product.createFromJSON(jsonObj));
		}
		return products;
	}
}
