/*
 * Posts the chosen cart ids to the settlement endpoint and lets SettlementResult turn the reply
 * into the totals, addresses, shipping and payment choices for checkout.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartType;

import java.util.HashMap;
import java.util.Map;

public class SettlementRequest extends JSONRequest<SettlementResult> {
    private final static String SETTLEMENT_URL = "mobile/index.php?m=custom&c=flow&a=settlement";

    private ShoppingCartType shoppingType = ShoppingCartType.CART_GENERAL;

    /**
     * Stays null until setCartIds is called and is sent as cartIds exactly as it stands, so the
     * caller must set it before the request is queued.
     */
    private String cartIds = null;

    public SettlementRequest(Response.ErrorListener errListener,
                             Response.Listener<SettlementResult> successListener) {
        super(Method.POST, ShopModule.getBaseUrl() + SETTLEMENT_URL, errListener,
                successListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cartIds", cartIds);
        return params;
    }

    public void setCartIds(String ids) {
        cartIds = ids;
    }

    @Override
    public SettlementResult parseJSON(String json) throws Exception {
        return SettlementResult.parseJSON(json);
    }
}
