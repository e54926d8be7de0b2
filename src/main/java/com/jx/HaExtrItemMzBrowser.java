/*
 * Shows one extra entry from the shared data factory in full screen. onCreate loads the entry at
 * the fixed extra index 10 through getMzIndex. Only when that entry holds exactly one item does
 * init bind the views and fillContent show its name, text and picture; otherwise the activity
 * finishes with RESULT_CANCELED. The back key and the exit button share one exit path: a checked
 * box stores the readed flag in the private config preferences and returns RESULT_OK, and an
 * unchecked box returns RESULT_CANCELED.
 */
package com.jx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.other.jx.R;

import java.util.ArrayList;

public class HaExtrItemMzBrowser extends Activity implements View.OnClickListener {
	private HaDataFactory mDataF = null;	
	static final String configname = "config";
	static final String readedStr = "readed";
	/**
	 * Reads the flag that setReaded writes to the same file and key, and yields false until it has
	 * been written.
	 */
	static boolean isReaded(Activity act)
	{
		SharedPreferences mSharedPreferences = act.getSharedPreferences(configname, Activity.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(readedStr, false);
	}
	static void setReaded(Activity act)
	{
		SharedPreferences mSharedPreferences = act.getSharedPreferences(configname, Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(readedStr, true);
		mEditor.commit();
	}
	
	private TextView mTitle = null;
	private TextView mTextContentTv = null;
	private ImageView mImgContentTv = null;
	
	private CheckBox mReadedCb = null;
	private Button mAccessBtn = null;
	
	/**
	 * Set by getMzIndex and read by fillContent; when the text or picture index is -1, fillContent
	 * hides that view.
	 */
	private int mNameIndex = 0, mTxtIndex = 0, mPicIndex = 0;
	
	/**
	 * Returns true only when the entry at index 10 parses into exactly one item. The list holds
	 * the name index, type and item count, followed by groups of four values: name, picture, text
	 * and special index. Example: 7 values give (7-3)/4 = 1 group, and with an item count of 1 or
	 * more one item is built and its text and picture indexes are kept. With 6 values the size
	 * check passes but no whole group fits, so the result is false.
	 */
	boolean getMzIndex() {
		ArrayList<Integer> dataLst = new ArrayList<Integer>();
		if(mDataF == null) {
			return false;
		}
		int count = mDataF.getExtrItemCount();
		final int index = 10;
		if(index >= count) {
			Log.v("getDirData", "getExtrItemData false");
			return false;
		}
		dataLst.clear();
		boolean bResult = mDataF.getExtrItemData(index, dataLst);
		if(bResult == false || dataLst.size() < 6) {
			Log.v("getDirData", "getExtrItemData false");
			return false;
		}
		
		int nameIndex;
		int type;
		int itemCount;
		int i;
		
		nameIndex = dataLst.get(0);
		type = dataLst.get(1);
		itemCount = dataLst.get(2);
		
		mNameIndex = nameIndex;
		
		HaExtrBrowser.HaExtrDir extDir = new HaExtrBrowser.HaExtrDir(nameIndex, type, itemCount);
		
		// Stops at the smaller of the number of complete groups of four and the declared item
		// count, so a short list is never read past its end.
		for(i = 0; i < (dataLst.size() - 3)/4 && i < itemCount; i++) {
			nameIndex = dataLst.get(i*4 + 3 + 0);
			int picIndex = dataLst.get(i*4 + 3 + 1);
			int txtIndex = dataLst.get(i*4 + 3 + 2);
			int specialIndex = dataLst.get(i*4 + 3 + 3);					

			HaExtrBrowser.HaExtrItem extItem = new HaExtrBrowser.HaExtrItem(nameIndex, txtIndex,picIndex,specialIndex);
			extDir.dirItemLst.add(extItem);
		}
		
		boolean bTip = false;
		if(extDir.dirItemLst.size() == 1) {
			HaExtrBrowser.HaExtrItem extItem = extDir.dirItemLst.get(0);
			mTxtIndex = extItem.txtIndex;
			mPicIndex = extItem.picIndex;
			bTip = true;	
		}
		
		return bTip;
	}
	/**
	 * getExtrContent is called with 0 for text, whose result is cast to String, and with 1 for a
	 * picture, whose result is cast to BitmapDrawable.
	 */
	private void fillContent() {
		if(mDataF != null) {
			String nameStr = mDataF.getExtrName(mNameIndex);
			
			mTitle.setText(nameStr);
			
			if(mTxtIndex != -1) {
				String contentStr = (String) mDataF.getExtrContent(mTxtIndex, 0, getResources());
				Log.v("fillContent after", "contentIndex: " + mPicIndex + " type: " + mTxtIndex);
				mTextContentTv.setText(contentStr);
			} else {
				mTextContentTv.setVisibility(View.GONE);
			}		
			if(mPicIndex != -1) {
				BitmapDrawable picDraw = (BitmapDrawable) mDataF.getExtrContent(mPicIndex, 1, mImgContentTv.getResources());
	            Resources res = getResources();
	            // Sets the bitmap's target density to the screen's dpi so that it is drawn scaled
	            // for this display.
	            picDraw.setTargetDensity(res.getDisplayMetrics().densityDpi);				
				mImgContentTv.setImageDrawable(picDraw);
			} else {
				mImgContentTv.setVisibility(View.GONE);
			}
		}
		
		
	} 
	/**
	 * Must run after setContentView, because the views are looked up here, and before fillContent,
	 * which writes into them.
	 */
	private void init()
	{		
		mTitle = (TextView) findViewById(R.id.tb_extritemmz);
		
		mTextContentTv = (TextView) findViewById(R.id.extritemmz_tv);
		mImgContentTv = (ImageView) findViewById(R.id.extritemmz_iv);
		
		mReadedCb = (CheckBox) findViewById(R.id.extritemmz_cb);

		mAccessBtn = (Button) findViewById(R.id.extritemmz_esc);
		mAccessBtn.setOnClickListener(this);

		fillContent();
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        
		// Window features have to be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.extritemmzbrowser);
		
        mDataF = ((HaApp) getApplication()).getDataFactory(this, true);
        // init runs only for a single-item entry; otherwise the views are never bound and the
        // activity finishes at once.
        if(getMzIndex() == true) {
            init();        	
        } else {
        	this.setResult(RESULT_CANCELED);
    		finish();
        }
    }    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //当点击Keyback时  

		boolean bHandle = true;
		// Back is consumed here and gives the same result as the exit button; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean bCheck = mReadedCb.isChecked();
			if(bCheck) {
		    	setReaded(HaExtrItemMzBrowser.this);
				this.setResult(RESULT_OK);
			} else {
		    	this.setResult(RESULT_CANCELED);
			}			
    		finish();
    		this.overridePendingTransition(R.anim.a2, R.anim.a1);
		} else {
			bHandle = super.onKeyDown(keyCode, event);
		}
		return bHandle;  
	} 
	@Override
	public void onClick(View v) {
		if(mAccessBtn == v) {
			boolean bCheck = mReadedCb.isChecked();
			if(bCheck) {
		    	setReaded(HaExtrItemMzBrowser.this);
				this.setResult(RESULT_OK);
			} else {
		    	this.setResult(RESULT_CANCELED);
			}
			finish();
			this.overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
}
