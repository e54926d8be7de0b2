package com.other.utils;

import android.content.Context;

/**
 * The acupoint module's copy of the app helpers; it uses the app's own implementation.
 */
public class PubFunc {

	public static int dipToPixels(Context context, int dip) {
		return com.welnenix.yangsheng.util.PubFunc.dipToPixels(context, dip);
	}
}
