/*
 * Shows a Toast from a String or a string resource id. The two-argument forms use
 * Toast.LENGTH_LONG, and each call creates and shows a new Toast at once.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, int msg) {
        showMessage(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String msg, int len) {
        Toast.makeText(context, msg, len).show();
    }

    /**
     * The int is passed to the resource-id overload of Toast.makeText, so it must name a string
     * resource.
     */
    public static void showMessage(Context context, int msg, int len) {
        Toast.makeText(context, msg, len).show();
    }
}
