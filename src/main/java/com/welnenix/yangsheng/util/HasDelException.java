/*
 * Checked exception carrying only a detail message, with no extra fields.
 */
package com.welnenix.yangsheng.util;

public class HasDelException extends Exception {

	public HasDelException(String detailMessage) {
		super(detailMessage);
	}

}
