/*
 * Fetches the fittings list for the cart and maps each usable JSON entry into a GuessLike.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaisePriceRequest extends JSONRequest<List<GuessLike>> {
    public static final String url = "mobile/index.php?m=custom&c=flow&a=fittingList";

    public RaisePriceRequest(
            Response.ErrorListener errListener,
            Response.Listener<List<GuessLike>> successListener) {
        super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
                successListener);
    }

    @Override
    public List<GuessLike> parseJSON(String json) throws Exception {
        List<GuessLike> list = new ArrayList<>();
        JSONObject object = new JSONObject(json);
        // Any status other than REQUEST_SUCCEED yields an empty list rather than an error; on
        // success, a missing fittingList array throws out of parseJSON.
        if (object.optString("status", "").equals(REQUEST_SUCCEED)) {
            JSONArray array = object.getJSONArray("fittingList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String shopPrice = obj.optString("shop_price", "");
                String fittingsPrice = obj.optString("fittings_price", "");
                // Both prices are needed because both are parsed as floats below, so an entry
                // lacking either is skipped; a non-numeric one makes Float.parseFloat throw out of
                // parseJSON.
                if (shopPrice.isEmpty() || fittingsPrice.isEmpty()) {
                    continue;
                }
                GuessLike price = new GuessLike();
                price.setId(obj.optInt("goods_id", -1));
                price.setParentId(obj.optInt("parent_id", -1));
                price.setName(obj.optString("goods_name", ""));
                price.setParentName(obj.optString("parent_name", ""));
                price.setImgUrl(obj.optString("goods_thumb", ""));
                price.setUrl(obj.optString("url", ""));
                // shop_price fills the market price and fittings_price fills the shop price, so
                // {"shop_price":"99","fittings_price":"79"} gives marketPrice 99.0 and shopPrice
                // 79.0.
                price.setMarketPrice(Float.parseFloat(shopPrice));
                price.setSaleVolume(obj.optInt("inv_num", 0));
                price.setShopPrice(Float.parseFloat(fittingsPrice));
                list.add(price);
            }
        }
        MyLog.logi("TAG", "RaisePrice list size:" + list.size());
        return list;
    }
}
