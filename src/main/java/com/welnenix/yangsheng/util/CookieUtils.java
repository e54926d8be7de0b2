/*
 * Serializes an HttpCookie to a string of name=value followed by ";Key=value" pairs for Domain,
 * Path and Max-Age. Any attribute whose value is null is left out.
 */
package com.welnenix.yangsheng.util;

import java.net.HttpCookie;

/**
 * Cookie 工具类。
 *
 */

public class CookieUtils {
    public static String convertToString(HttpCookie cookie) {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(cookie.getName()).append("=").append(cookie.getValue());
        appendAttribute(sbuf, "Domain", cookie.getDomain());
        appendAttribute(sbuf, "Path", cookie.getPath());
        // getMaxAge returns a long, so this string is never null and Max-Age is always written,
        // for example ";Max-Age=-1".
        appendAttribute(sbuf, "Max-Age", String.valueOf(cookie.getMaxAge()));

        return sbuf.toString();
    }

    public static void appendAttribute(StringBuilder builder, String key, String value) {
        if (value == null || builder == null)
            return;
        builder.append(";");
        builder.append(key);
        builder.append("=");
        builder.append(value);
    }
}
