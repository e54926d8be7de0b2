/*
 * Sets up process-wide state at startup. Resource paths under the app's internal files directory
 * go to HaResouceComb, the push library is initialised, and the data file path comes from
 * HAConfigUtil's external-storage location. Activities share one data factory through
 * getDataFactory, which opens it lazily and caches it until releaseDataFactory drops it. They also
 * share a mode value they can set and read.
 */
package com.jx;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

public class HaApp extends Application{
	
	/**
	 * Cached data factory; it is null until the first successful open and again after
	 * releaseDataFactory.
	 */
	HaDataFactory mHaData = null;		
	public String resoucePath = null;
	private String resouceName = null;
			
	public static final int MODE_FROM_LAUNCHER = 0;
	public static final int MODE_FROM_JJIUADVISOR = 1;
	public static final int MODE_FROM_XUEWEI = 2;
	
	final String RESOUCEPATH = "healthAdvisor";
	final String JLRESOUCENAME = "JL_DATA.bin";	
	final String XWRESOUCENAME = "xw_jldata.bin";
	final String EXRESOUCENAME = "clue_bb.mp3";
	int mCurrMode = MODE_FROM_LAUNCHER;
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	resoucePath = getFilesDir().getPath() + "/" + RESOUCEPATH;
    	resouceName = HAConfigUtil.AJZBB_DATA_FILEPATH;
    	HaResouceComb.setJlPathAndName(resoucePath, resoucePath + "/" + JLRESOUCENAME);
    	HaResouceComb.setXwPathAndName(resoucePath, resoucePath + "/" + XWRESOUCENAME);
    	HaResouceComb.setExPathAndName(resoucePath, resoucePath + "/" + EXRESOUCENAME);
    	JPushInterface.init(this);
    }

    
    @Override
    public void onTerminate() {
    	super.onTerminate();
    }

    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	
    	System.gc();
    }
    
    public void setMode(int mode) {
    	mCurrMode = mode;
    }

    public int getMode() {
    	return mCurrMode;
    }
    
    
    
    public String getResoucePath() {
    	return resoucePath;
    }
    
    
    
    public HaDataFactory getDataFactory(Activity src, boolean bClue) {    	
    	if(mHaData == null) {
    		Log.v("haapp", "mHaData is null");
    		// If the open returns null, nothing is cached, so the next call tries again.
    		mHaData = HaDataFactory.openDataFactory(this, resouceName);    		
    	}
    	else {
    		Log.v("haapp", "mHaData is not null");
    	}
    	
    	// The toast appears only when the caller passes bClue and the factory is still missing;
    	// the caller still gets null back.
    	if(mHaData == null && bClue == true) {
			Toast toast = Toast.makeText(src, getResources().getString(com.other.jx.R.string.resouce_lost), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();  	    					
	    }
		return mHaData != null ? mHaData : null;
    }
    
    
    public void releaseDataFactory()    {
    	if(mHaData != null) {
    		mHaData.releaseDataFactory();
    		mHaData = null;
    	}
    }
}
