/*
 * Browses items grouped by BuWei names read from the data factory. A clickable HaClickTextView
 * header lists the group names, and a grid lists the items of the selected group. onCreate fetches
 * the shared factory and the starting name from the intent, then init fills the lists in order:
 * getBuNameLst, getBuWeiInfoLst, updateBwBrowerContent. Picking another group, through the header
 * callback or an HaBwLink span, changes mBwIndex and refills the grid; tapping a grid item opens
 * HaItemContent for that item.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;


public class HaBwBrowser extends Activity implements AdapterView.OnItemClickListener {
	private HaDataFactory mDataF = null;
	
	private GridView mDirLstLv = null;
	private HaBwAdapter mDirAdapter = null;
	private HaClickTextView mBwTv = null;	

	private ArrayList<String> mBwNameLst = null;
	/**
	 * Holds the positions in mBwNameLst of the names found in HaLogo.mBwStr, in mBwStr order;
	 * mBwIndex indexes this list, not mBwNameLst.
	 */
	private ArrayList<Integer> mBwNameIndex = null;
	/**
	 * This list and mNameContentIndexLst run parallel to mNameLst: entry i of each describes grid
	 * row i.
	 */
	private ArrayList<Integer> mNameIndexLst = null;
	private ArrayList<Integer> mNameContentIndexLst = null;
	private ArrayList<String> mNameLst = null;
	private ArrayList<String> mBwLst = null;	
	
	private String mBwName = null;	
	private int mBwIndex = 0;
	
	
    private void getBuNameLst()  {
    	if(mDataF != null) {
    		mBwNameLst.clear();
    		int count = mDataF.getBuWeiCount();
    		for(int i = 0; i < count; i++) {
    			mBwNameLst.add(mDataF.getBuWeiName(i));
    		}
    		
    		// Example: with names [A, B, C] and mBwStr [C, X, A], X is logged and skipped, giving
    		// mBwNameIndex [2, 0].
    		mBwNameIndex.clear();
    		for(int i = 0; i < HaLogo.mBwStr.length; i++) {    				
    			int index = mBwNameLst.indexOf(HaLogo.mBwStr[i]);    			
    			if(index != -1) {
    				mBwNameIndex.add(index);
    			}
    			else {
    				Log.v("bwstr", "no found namestr: " + HaLogo.mBwStr[i]);
    			}
    		}
    		
    		// The start name is mapped twice. With the lists above, A is position 0 in mBwNameLst
    		// and 0 is position 1 in mBwNameIndex, so mBwIndex becomes 1. A name missing at either
    		// step falls back to 0.
    		int index = mBwNameLst.indexOf(mBwName);
    		if(index != -1) {
    			index = mBwNameIndex.indexOf(index);
    			
    			if(index != -1) {
    				mBwIndex = index;
    			}
    			else {
    				mBwIndex = 0;
    			}
    		}
    		else {
    			mBwIndex = 0;
    		}
    	}
    }
    
    
    
    private void getBuWeiInfoLst() {
    	if(mDataF != null) {    		
    		mNameIndexLst.clear();
    		mNameContentIndexLst.clear();
    		mNameLst.clear();
    		
    		// Requires mBwNameIndex to be non-empty, because get throws when no mBwStr name
    		// matched.
    		int index = mBwNameIndex.get(mBwIndex);
    		// The factory fills both index lists for the chosen group; names are then looked up
    		// one per name index.
    		mDataF.getBuWeiItemsNameIndex(index, mNameIndexLst);
    		mDataF.getBuWeiItemsContentIndex(index, mNameContentIndexLst);
    		
    		int count = mNameIndexLst.size();
    		for(int i = 0; i < count; i++) {
    			mNameLst.add(mDataF.getDirItemName(mNameIndexLst.get(i)));
    		}

    	}
    }

    
    
    private void updateBwBrowerContent() {
    	int count = mBwNameLst.size();
    	StringBuffer strBuf = new StringBuffer();
    	int[] startPos= new int[count];
    	int[] endPos = new int[count];
    	mBwLst.clear();
    	
    	// Offsets are recorded around each name, with two spaces between names. For names Head and
    	// Arm this gives ranges 0 to 4 and 6 to 9.
    	for(int i = 0; i < mBwNameIndex.size(); i++) {
    		startPos[i] = strBuf.length();
			strBuf.append( mBwNameLst.get(mBwNameIndex.get(i)));    		
			endPos[i] = strBuf.length();
			
			if(i != (count - 1)) {
				strBuf.append(new String("  "));
			}

            mBwLst.add( mBwNameLst.get(mBwNameIndex.get(i)) );
    	}
    	
    	SpannableString spanStr = new SpannableString(strBuf); 

    	// The selected entry gets a yellow background; every other entry gets a HaBwLink carrying
    	// its position in mBwNameIndex.
    	for(int i = 0; i < mBwNameIndex.size(); i++) {
    		if(i == mBwIndex) {
        		spanStr.setSpan(new BackgroundColorSpan(0xFFFFFF00), startPos[i], endPos[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    			
    		}
    		else {
    			spanStr.setSpan(new HaBwLink( mBwNameLst.get(mBwNameIndex.get(i)), i), startPos[i], endPos[i], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    		}    		
    	}
    	    	
    	mBwTv.setNodeLst(mBwLst);
    	mBwTv.setClickInt(new HaBwIntProcess());
    	mBwTv.setCurrNodeIndex(mBwIndex);
    }
    
    
    
	private void init() {
		mDirLstLv = (GridView) findViewById(com.other.jx.R.id.list_bwbrowser_lv);
		mBwTv = (HaClickTextView) findViewById(com.other.jx.R.id.bwbrowser_tv);

		Button ibReturn = (Button) findViewById(com.other.jx.R.id.btn_return);
		ibReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// The lists must exist before the three fill calls below. The adapter is given mNameLst
		// itself, so later refills reach the grid through setDataLst.
		mBwNameLst = new ArrayList<String>(100);
		mBwNameIndex = new ArrayList<Integer>(100);
		mNameIndexLst = new  ArrayList<Integer>(100);
		mNameContentIndexLst = new  ArrayList<Integer>(100);
		mNameLst = new  ArrayList<String>(100);
		mBwLst = new  ArrayList<String>(100);
				
		getBuNameLst();
    	getBuWeiInfoLst();    	
    	updateBwBrowerContent();
	    		
		mDirAdapter = new HaBwAdapter(this, mNameLst , com.other.jx.R.layout.diritem, mDirLstLv);
		mDirAdapter.setOnItemClickListener(this);
		mDirLstLv.setAdapter(mDirAdapter);
		mDirLstLv.setOnItemClickListener(this);			
	}
	
    

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      	setContentView(com.other.jx.R.layout.bwbrowser);
		
    	// Passing true makes HaApp show a toast when the data is missing. In that case mDataF
    	// stays null and the two methods that read it do nothing.
    	mDataF = ((HaApp) this.getApplication()).getDataFactory(this, true);
    	Intent intent = getIntent();
    	// Read before init because getBuNameLst uses it to pick the starting group.
    	mBwName = intent.getStringExtra("com.jx.healthaadvisor.buweiname");
    	
    	init();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(parent == mDirLstLv) {
			mDirAdapter.setSelection(position);
			// position indexes the parallel lists filled by getBuWeiInfoLst.
			int contentIndex = mNameContentIndexLst.get(position);
			
			String nodeStr = mNameLst.get(position);
			Intent In = new Intent(HaBwBrowser.this, HaItemContent.class);	
			In.putExtra("com.jx.healthaadvisor.contentIndex", contentIndex);
			In.putExtra("com.jx.healthaadvisor.contentName", nodeStr);
			
			startActivity(In);
			overridePendingTransition(com.other.jx.R.anim.a2, com.other.jx.R.anim.a1);
		}
	}
	
	  
	  class HaBwIntProcess implements HaClickTextView.HaClickInt {
		    
			@Override		
	        public void processClickIndex(int currIndex) {
				// Unlike HaBwLink, this path does not rebuild the header text; setDataLst also
				// resets the grid selection to 0.
				mBwIndex = currIndex;
	        	getBuWeiInfoLst();
	    		mDirAdapter.setDataLst(mNameLst);
	    		mDirLstLv.startLayoutAnimation();
	        }   

		}

	  
	  
	  class HaBwLink extends URLSpan {
		  private int mIndex;
		  private String mUrl;
		  
		  HaBwLink(String url, int index) {
			  super(url);
			  mIndex = index;
			  mUrl = url;
		  }

	        @Override
	        public void onClick(View widget) {
	        	mBwIndex = mIndex;
	        	getBuWeiInfoLst();
	        	updateBwBrowerContent();
	    		mDirAdapter.setDataLst(mNameLst);
	    		mDirLstLv.startLayoutAnimation();
	        }
	    }

}
