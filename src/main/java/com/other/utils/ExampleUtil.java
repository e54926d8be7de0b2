package com.other.utils;

/**
 * Helpers of the push receivers.
 */
public class ExampleUtil {

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
