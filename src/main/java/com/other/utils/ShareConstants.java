/*
 * Gathers shared constants: length limits, colors, text sizes, the history cap and data file paths
 * on external storage.
 */
package com.other.utils;

import android.graphics.Color;
import android.os.Environment;

public class ShareConstants {
	public final static int NEWS_MAXLEN_TITLE = 32;
	public final static int NEWS_MAXLEN_SUMMARY = 64;
	public final static int NEWS_MAXLEN_LINK_URL = 512;
	public final static int NEWS_MAXLEN_HEADIMG_URL = 512;
	
	public final static int LOADMAXNEWSCOUNT = 10;
	
	/**
	 * Both colors parse the same value.
	 */
	public static final int JingLuoColor=Color.parseColor("#7F4F21");
	public static final int AcupointColor=Color.parseColor("#7F4F21");
	/**
	 * As an Android color int, -1 is 0xFFFFFFFF, which is opaque white.
	 */
	public static final int ClickColor=-1;
	
	public static final int JLTEXTSIZE = 19;
	public static final int ACUTEXTSIZE = 17;
	
	public static final int MAXHISRECSUM=50;
	
	/**
	 * These paths are computed once, when the class is first loaded, from the external storage
	 * directory at that time.
	 */
	public static String sJldesPath = Environment.getExternalStorageDirectory() + "/healthAdvisor/";
	public static String sJldesName = sJldesPath + "JL_DATA.bin";
	public static String sJldesPureName = "JL_DATA.bin";
	public static String sXwdesPureName = "xw_jldata.bin";
	public static String sXwdesPath = sJldesPath;
	public static String sXwdesName = sXwdesPath + "/xw_jldata.bin";
	public static final String FEEDBACKPHONENUMBER = "12345678901";

	public static final int STRECTIN=0;
	public static final int STRECTOUT=1;
	
}
