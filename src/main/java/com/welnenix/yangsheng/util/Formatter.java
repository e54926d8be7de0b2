/*
 * Formats values for display: fixed two-decimal numbers, byte counts in binary units, and
 * HTML-styled resource strings.
 */
package com.welnenix.yangsheng.util;

import android.content.res.Resources;
import android.text.Html;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Formatter {
	/**
	 * Always two decimals and at least one integer digit, rounding half up: 0.125 gives "0.13",
	 * 0.5 gives "0.50".
	 */
	public static String halfUp(double fval){
		DecimalFormat df = new DecimalFormat("#0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(fval);
	}
	
	@SuppressWarnings("deprecation")
	public static CharSequence getStyledText(Resources res, int resId, Object...args){
		String source = res.getString(resId, args);
		return Html.fromHtml(source);
	}
	
	/**
	 * Units step by 1024: 1536 gives "1.50 KB", 1023 gives "1023 B", and negative sizes fall
	 * through to bytes.
	 */
	public static String getKMGString(long size){
		String s;
		if (size >= 1024 * 1024 * 1024) {
			double d = (double) size / (1024 * 1024 * 1024);
			s = String.format("%.2f GB", d);
		} else if (size >= 1024 * 1024) {
			double d = (double) size / (1024 * 1024);
			s = String.format("%.2f MB", d);
		} else if (size >= 1024) {
			double d = (double) size / 1024;
			s = String.format("%.2f KB", d);
		} else {
			s = size + " B";
		}
		
		return s;
	}
}
