/*
 * Loads the current cart with a GET that carries no form fields, logs the reply and wraps the
 * parsed cart in a ShoppingCartResult.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ShoppingCart;

import org.json.JSONObject;

public class ShoppingCartRequest extends JSONRequest<ShoppingCartResult> {
    private final static String CART_LIST_URI = "mobile/index.php?m=custom&c=flow&a=shoppingCart";

    public ShoppingCartRequest(Response.ErrorListener errListener,
                               Response.Listener<ShoppingCartResult> successListener) {
        super(Method.GET, ShopModule.getBaseUrl() + CART_LIST_URI, errListener,
                successListener);
    }

    @Override
    public ShoppingCartResult parseJSON(String json) throws Exception {
        Log.d("ShoppingCarg", "json:" + json);
        JSONObject jsonObj = new JSONObject(json);
        ShoppingCartResult result = new ShoppingCartResult();
        // The status is not checked here and only the cart is set on the result;
        // ShoppingCart.createFrom reads straight from the top-level reply object.
        result.setShoppingCart(ShoppingCart.createFrom(jsonObj));
        return result;
    }
}
