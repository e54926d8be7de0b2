/*
 * Sends a plain GET and only logs the reply; parseJSON returns null, so the success listener
 * receives null whatever the server sends.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class TestRequest extends JSONRequest<BaseResult> {
    private static final String TEST_URL = "mobile/index.php?&m=custom&c=flow&a=test_session";

    public TestRequest(Response.ErrorListener errListener,
                       Response.Listener<BaseResult> successListener) {
        super(Method.GET, ShopModule.getBaseUrl() + TEST_URL, errListener,
                successListener);
    }

    @Override
    public BaseResult parseJSON(String json) throws Exception {
        Log.d("Test", "resp:" + json);
        return null;
    }
}
