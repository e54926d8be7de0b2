/*
 * Posts one goods id and parses the attrs array in the reply into Attrs objects, each carrying the
 * Values listed under it. setGoodId must be called before the request is queued, since getParams
 * sends goodID as it stands.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.Values;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAttrRequest extends JSONRequest<List<Attrs>> {
    private static String url = "mobile/index.php?m=custom&c=goods&a=getAttrs";
    private String goodID;

    public ShowAttrRequest(
            Response.ErrorListener errListener,
            Response.Listener<List<Attrs>> successListener) {
        super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
                successListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodID);
        return map;
    }

    /**
     * Stores the int as its decimal string, so 42 is sent as goods_id "42".
     */
    public void setGoodId(int goodId) {
        goodID = String.valueOf(goodId);
    }

    @Override
    public List<Attrs> parseJSON(String json) throws Exception {
        MyLog.logi("TAG", "ShowAttrRequest_JSON:" + json);
        List<Attrs> list = new ArrayList<>();
        JSONObject object = new JSONObject(json);
        // Any status other than REQUEST_SUCCEED returns an empty list; on success, a missing attrs
        // array or a non-object entry throws out of parseJSON.
        if (object.optString("status", "").equals(REQUEST_SUCCEED)) {
            JSONArray array = object.getJSONArray("attrs");
            for (int i = 0; i < array.length(); i++) {
                Attrs attrs = new Attrs();
                JSONObject obj = array.getJSONObject(i);
                attrs.setAttr_type(obj.optString("attr_type", ""));
                attrs.setName(obj.optString("name", ""));
                // optJSONArray gives null rather than throwing when values is missing. Such an
                // attribute has nothing to pick, so it is left out.
                JSONArray arr = obj.optJSONArray("values");
                if (arr == null) {
                    continue;
                }
                // Each value keeps id, label and price as strings, empty when a key is absent. For
                // attrs
                // [{"name":"Color","values":[{"id":"7","label":"Red","price":"5"}]},{"name":"Note"}]
                // the result holds one Attrs named Color with one value, and Note is dropped.
                List<Values> v = new ArrayList<>();
                for (int j = 0; j < arr.length(); j++) {
                    Values values = new Values();
                    JSONObject obj2 = arr.getJSONObject(j);
                    values.setId(obj2.optString("id", ""));
                    values.setLabel(obj2.optString("label", ""));
                    values.setPrice(obj2.optString("price", ""));
                    v.add(values);
                }
                attrs.setValues(v);
                MyLog.logi("TAG", "v.Size:" + v.size());
                // An attribute whose values array is present but empty is still kept, with an
                // empty list.
                list.add(attrs);
            }
            MyLog.logi("TAG", "list.Size:" + list.size());
            return list;
        } else {
            return list;
        }
    }
}
