/*
 * Every method is empty or returns a fixed value: no wall can be shown, and both banner getters
 * return null, so callers must handle a null View.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.view.View;

public class ThirdAdUtil {
    public static void init(Context context) {

    }

    public static void free(Context context) {

    }

    public static boolean canShowWall() {
        return false;
    }

    public static void showWall(Context context) {

    }

    public static void loadSpotAd(Context context) {

    }

    public static void showSpotAd(Context context) {

    }

    public static View getBanner(Context context) {
        return null;
    }

    public static View getNewBanner(Context context) {
        return null;
    }
}
