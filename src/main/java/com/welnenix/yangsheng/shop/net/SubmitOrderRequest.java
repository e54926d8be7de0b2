/*
 * Confirms an order by posting a form map built by the caller, and reduces the reply to the new
 * order id.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.Map;

import org.json.JSONObject;

public class SubmitOrderRequest extends JSONRequest<String> {
    private static final String SUBMIT_ORDER_URL = "mobile/index.php?m=custom&c=flow&a=confirmOrder";

    private Map<String, String> orderForm;

    public SubmitOrderRequest(Response.ErrorListener errListener,
                              Response.Listener<String> successListener) {
        super(Method.POST, ShopModule.getBaseUrl() + SUBMIT_ORDER_URL, errListener,
                successListener);
    }

    public void setOrderForm(Map<String, String> orderForm) {
        this.orderForm = orderForm;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the caller's map itself, so any change made to it before Volley reads the params
        // is sent; if setOrderForm was never called this is null.
        return orderForm;
    }

    @Override
    public String parseJSON(String json) throws Exception {
        // An empty string is returned when status is not REQUEST_SUCCEED or when order_id is
        // absent.
        String resultOrderId = "";
        JSONObject jo = new JSONObject(json);
        if (jo.optString("status", "").equals(REQUEST_SUCCEED)) {
            resultOrderId = jo.optString("order_id", "");
        }
        return resultOrderId;
    }
}
