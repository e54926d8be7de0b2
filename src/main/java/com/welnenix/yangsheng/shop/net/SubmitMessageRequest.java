/*
 * Posts a text message against one after-sales number, sending backSN as back_sn and the text as
 * content. The reply is printed to standard output and then parsed into a BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitMessageRequest extends JSONRequest<BaseResult> {
    private final static String SUBMIT_MESSAGE_URI = "mobile/index.php?m=custom&c=service&a=submitMessage";
    private String backSN, content;

    public SubmitMessageRequest(Response.ErrorListener errListener,
                                Response.Listener<BaseResult> successListener) {
        super(Method.POST, ShopModule.getBaseUrl() + SUBMIT_MESSAGE_URI, errListener,
                successListener);
    }

    public void setBackSN(String backSN) {
        this.backSN = backSN;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Neither field has a default, so one left unset goes into the map as null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("back_sn", backSN);
        params.put("content", content);
        return params;
    }

    @Override
    public BaseResult parseJSON(String json) throws Exception {
        System.out.println("resp:" + json);
        // BaseResult.createFrom reads the parsed object; malformed text throws JSONException out
        // of parseJSON.
        JSONObject jo = new JSONObject(json);
        return BaseResult.createFrom(jo);
    }
}
