/*
 * Loads the user's trade records page by page and keeps the list built up so far. doRefresh and
 * loadMore cancel any pending request, set the mode and call doRequest, which posts uid, status,
 * page and page size. The response callback parses the info array, updates currentPage and
 * tradeList, and reports success or failure to the listener together with the mode. Only one
 * request is tracked at a time, so each new call cancels the previous one.
 */
package com.welnenix.yangsheng.wallet.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomStringRequest;
import com.welnenix.yangsheng.wallet.bean.NoDataException;
import com.welnenix.yangsheng.wallet.bean.TradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeLoadHelper {
	
	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD_MORE = 2;
	
	public static interface OnResponseListener {
		void onSuccess(int mode);
		void onFailure(VolleyError error, int mode);
	}
	/**
	 * Sent as the step parameter with every request.
	 */
	public static final int PAGE_SIZE = 10;
	
	/**
	 * Page number before the last successful load, kept so rollback can undo one advance.
	 */
	private int lastPage=0;
	private int currentPage=0; 
	private ArrayList<TradeInfo> tradeList = new ArrayList<TradeInfo>();
	
	private OnResponseListener responseListener;
	private CustomStringRequest lastRequest;
	private int mode=MODE_LOAD_MORE;
	private TradeInfo.TradeStatus tradeStatus;
	
	public TradeLoadHelper(TradeInfo.TradeStatus status, OnResponseListener listener) {
		this.tradeStatus = status;
		this.responseListener = listener;
	}
	
	public boolean isLoaded() {
		// True only after a response that returned data; a refresh that comes back empty resets
		// the page to 0.
		return this.currentPage > 0;  
	}
	
	public boolean isHasData() {
		return this.tradeList!=null && !this.tradeList.isEmpty();
	}
	
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Requires MyApp.sUserInfo to be set before any request is built.
		params.put("uid", MyApp.sUserInfo.mUsername);
		params.put("state", String.valueOf( TradeInfo.TradeStatus.toIntValue(tradeStatus) ) );
		params.put("page", String.valueOf(getLoadingPage()));
		params.put("step", String.valueOf(PAGE_SIZE));
		return params;
	}
	
	public void cancelTask() {
		if (lastRequest != null) {
			lastRequest.cancel();
		}
		lastRequest = null;
	}
	
	protected final int getLoadingPage() {
		int page;
		if ( mode == TradeLoadHelper.MODE_REFRESH ) {
			page = 1;
		} else if ( mode == TradeLoadHelper.MODE_LOAD_MORE ) {
			// Refresh always asks for page 1; load-more asks for the page after the last one
			// received, so after pages 1 and 2 it asks for page 3.
			page = this.currentPage+1;
		} else {
			throw new IllegalStateException("mode is in illegal state");
		}
		
		return page;
	}
	
	public void doRefresh() {
		System.out.println("------do refresh------");
		cancelTask();
		this.mode = TradeLoadHelper.MODE_REFRESH; 
		doRequest();
	}
	
	public void loadMore() {
		System.out.println("------load more------");
		cancelTask();
		this.mode = TradeLoadHelper.MODE_LOAD_MORE;
		doRequest();
	}
	
	public void onFailure(VolleyError e) {
		if (responseListener != null) {
			responseListener.onFailure(e, mode);
		}
	}
	
	private void doRequest() {
		CustomStringRequest req = new CustomStringRequest(Request.Method.POST,
				RESTApi.API_GRADE_LIST,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							System.out.println("response="+response);
							
							JSONObject jsonObj = new JSONObject(response);
							// A non-zero error code is reported as a failure that carries the
							// code, and the list and pages stay unchanged.
							if ( jsonObj.getInt("error") == 0) {
								JSONArray arr = jsonObj.getJSONArray("info");

								ArrayList<TradeInfo> list = TradeInfo.parseListFrom(arr);
								boolean loadSuccess = list!=null && !list.isEmpty();
								if ( loadSuccess ) {
									// The old page is saved first; a refresh then resets to page 1
									// and replaces the list, while load-more increments the page
									// and appends.
									lastPage = currentPage;
									if ( mode == MODE_REFRESH ) {
										currentPage = 1;  
										tradeList.clear();
									} else {
										currentPage++;
									}
									tradeList.addAll(list);
									
									if (responseListener != null) {
										responseListener.onSuccess(mode);
									}
								} else {
									System.out.println("该页没有数据");
									// An empty page on refresh empties the list and still counts
									// as success; on load-more it becomes a failure wrapping
									// NoDataException, with the page and list unchanged.
									if ( mode == MODE_REFRESH ) {
										currentPage = 0;
										tradeList.clear();
										if (responseListener != null) {
											responseListener.onSuccess(mode);
										}
									} else if ( mode == MODE_LOAD_MORE ){
										Exception e = new NoDataException();
										onFailure(new VolleyError(e));
									}
								}
							} else {
								onFailure(new VolleyError("error=" + jsonObj.getInt("error")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(new VolleyError(e));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onFailure(error);
					}
				});
		// Params are built here, so getLoadingPage sees the mode that doRefresh or loadMore has
		// just set.
		req.setParams(buildParams());

		ShopModule.getInstance().getRequestQueue().add(req);
		// Kept so the next cancelTask can cancel it; it is not cleared when the response arrives.
		lastRequest = req;
	}

	public ArrayList<TradeInfo> getTradeList() {
		return this.tradeList;
	}

	/**
	 * Appends without touching the page counters.
	 */
	public boolean addAll(ArrayList<TradeInfo> tradeList) {
		return this.tradeList.addAll(tradeList);
	}

	public int getNextPage() {
		return this.currentPage+1;
	}

	/**
	 * Restores the page number from before the last successful load, but the list is not trimmed.
	 */
	public void rollback() {
		this.currentPage = this.lastPage;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}
 
}
