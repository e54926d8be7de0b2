/*
 * Holds one shared title bar height, which is 0 until set.
 */
package com.other.utils;

public class ScreenSizeUtil {
	public static int titleBarHeight = 0;
	
	public static int getTitleBarHeight(){
		return titleBarHeight;
	}
	
	public static void setTitleBarHeight(int height){
		titleBarHeight = height;
	}
}
