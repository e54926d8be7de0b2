package com.jx;

import android.os.Environment;

public class HAConfigUtil {
	
    /**
     * Resolved once at class load. Every public path builds on it, e.g. <external
     * root>/com.welnenix/ajzbb/etag.txt.
     */
    private static final String JDF_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.welnenix";
    public static final String AJZBB_DATA_PATH = JDF_DATA_PATH + "/ajzbb/";
    public static final String AJZBB_DATA_FILEPATH = AJZBB_DATA_PATH + "ajzbb_data.bin";
    public static final String AJZBB_DATA_ETAGPATH = AJZBB_DATA_PATH + "etag.txt";
}
