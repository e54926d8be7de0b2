/*
 * Asks how many comments a product has by posting its id as pid, and wraps the count from the
 * reply in a CommentCountItem.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CommentCountItem;
import com.welnenix.yangsheng.shop.model.Product;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取评论数量
 */
public class GetCommentCountRequest extends JSONRequest<CommentCountItem> {

	private static final String COMMENT_COUNT_URL = 
			"mobile/index.php?&m=custom&c=comment&a=get_count";
	
	private Product product;
	public GetCommentCountRequest(Response.ErrorListener errListener,
			Response.Listener<CommentCountItem> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + COMMENT_COUNT_URL,
				errListener, successListener);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String,String> map = new HashMap<String, String>();
		// setProduct must have been called first; a null product makes this line throw when Volley
		// builds the body.
		map.put("pid", String.valueOf(product.getId()));
		return map;
	}
	
	@Override
	public CommentCountItem parseJSON(String response) throws Exception {
		Log.d("DEBUG" , "json:"+response);
		CommentCountItem item = new CommentCountItem();
		// A reply without count gives 0, the same as a product with no comments, and a body that
		// is not a JSON object throws.
		int count = new JSONObject(response).optInt("count", 0);
		item.setCount(count);
		return item;
	}
	
	public void setProduct(Product product) {
		this.product = product;
	}
}
