/*
 * Turns a Volley request error into a toast that shows one of three messages: one for a
 * ParseError, one when the error's cause is a JSONException, and a general network failure message
 * for everything else.
 */
package com.welnenix.yangsheng.wallet.utils;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.util.UiUtils;

import org.json.JSONException;

public class NetworkErrorHandler {
	private Context context;
	
	public NetworkErrorHandler(Context ctx){
		this.context = ctx;
	}

	public static NetworkErrorHandler create(Context context) {
		return new NetworkErrorHandler(context);
	}
	
	public void handle(VolleyError error) {
        if(error instanceof ParseError){
        	UiUtils.showToast(context, "响应数据不能被解析");
        } else{
        	// The cause check also catches errors wrapped by callers, such as the
        	// VolleyError(JSONException) that TradeLoadHelper builds when parsing fails.
        	Throwable th = error.getCause();
        	if ( th instanceof JSONException ) {
        		UiUtils.showToast(context, "数据格式解析出错");
        	} else {
        		UiUtils.showToast(context, "网络异常,操作失败");
        	}
        }
	}
}
