/*
 * Holds a custom permission name as a string constant for code that needs to refer to it.
 */
package com.other.jx;

public final class Manifest {
	
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.jx.permission.JPUSH_MESSAGE";
	}

}
