/*
 * Sends a POST for one page of a product's comments and turns the reply into a LoadCommentItem.
 * The form fields are built in getParams when Volley sends the request, so the product and paging
 * values must be set before it is queued. parseJSON fills the page and stamps it with the current
 * time.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.LoadCommentItem;
import com.welnenix.yangsheng.shop.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of the comments of a product (pid, page from 1, page_size). The reply is
 * {"status":200,"comments":[{CommentItem}, ...]}; any other status or a missing list gives an
 * empty page. setProduct must be called before sending.
 */
public class LoadCommentRequest extends JSONRequest<LoadCommentItem> {
	private static final String LOAD_COMMENT_URL =
			"mobile/index.php?&m=custom&c=comment&a=get_list";

	private Product product;
	/**
	 * With no setter called, the request asks for the first page of 10 comments.
	 */
	private int page = 1;
	private int pageSize = 10;

	public LoadCommentRequest(Response.ErrorListener errListener,
			Response.Listener<LoadCommentItem> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + LOAD_COMMENT_URL,
				errListener, successListener);
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// Reads the product only at send time, so a product set after queueing but before sending
		// is still used.
		map.put("pid", String.valueOf(product.getId()));
		map.put("page", String.valueOf(page));
		map.put("page_size", String.valueOf(pageSize));
		return map;
	}

	@Override
	public LoadCommentItem parseJSON(String json) throws Exception {
		JSONObject jo = new JSONObject(json);
		LoadCommentItem item = new LoadCommentItem();
		// The time is taken before the status check, so an empty page also records when it was
		// loaded.
		item.setLoadingTime(System.currentTimeMillis());
		JSONArray arr = jo.optJSONArray("comments");
		// optString gives the status as text even when the server sends it as a number, so the
		// check works for both forms.
		if (REQUEST_SUCCEED.equals(jo.optString("status", "")) && arr != null) {
			item.setCommentItems(CommentItem.createListFrom(arr));
		} else {
			item.setCommentItems(new ArrayList<CommentItem>());
		}
		return item;
	}
}
