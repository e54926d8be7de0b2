/*
 * Lenient JSON readers that return a default instead of throwing: null for values and strings, 0
 * for int, false for boolean. The default is used when the object is null and when the key is
 * missing or its value cannot be converted.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    public static Object getValue(JSONObject obj, String key) {
        Object ret = null;

        if (obj != null) {
            try {
                ret = obj.get(key);
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    public static String getString(JSONObject obj, String key) {
        String ret = null;

        if (obj != null) {
            try {
                ret = obj.getString(key);
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    /**
     * A stored 0 and a missing or unconvertible key both return 0, so callers cannot tell them
     * apart.
     */
    public static int getInt(JSONObject obj, String key) {
        int i = 0;

        if (obj != null) {
            try {
                i = obj.getInt(key);
            } catch (JSONException e) {
            }
        }

        return i;
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        boolean b = false;

        if (obj != null) {
            try {
                b = obj.getBoolean(key);
            } catch (JSONException e) {
            }
        }

        return b;
    }
}
