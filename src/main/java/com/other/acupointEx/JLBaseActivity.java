/*
 * Shows a detail page for one named entry and lets the user step through a list of names, with
 * subclasses supplying the data items, pinyin and owning-channel name through three abstract
 * hooks. onCreate reads the names and start position from the intent, initUI wires the title bar
 * and the wrapping prev/next buttons, and each step calls loadInfo, which rebuilds a scroll view
 * of StretchFrame rows. Picture rows whose files are not readable yet show a placeholder and start
 * a CheckTask that polls for the file and fills the frame on the UI thread. Frames of the previous
 * page are released once the new layout is attached, and onDestroy stops polling and releases the
 * current frames.
 */
package com.other.acupointEx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.other.utils.AcuTitleBar;
import com.other.utils.BtnFrame;
import com.other.utils.JingLuoData;
import com.other.utils.StretchFrame;
import com.other.utils.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public abstract class JLBaseActivity extends Activity implements StretchFrame.StretchSizeListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xwdes);

		// An intent from mJingLuoClickListener carries no array, only the name under the
		// package-name key, so it takes the else branch and mNameNum 0 later hides the arrows;
		// "clickPosition" must be a valid index into the array when one is given.
		Bundle b = getIntent().getExtras();
		mNameList = b.getStringArray("post_xwArray");
		mCurrentNameNo = b.getInt("clickPosition", 0);
		
		 if(mNameList != null){
			 mName = mNameList[mCurrentNameNo];
			 mNameNum = mNameList.length;
		 } else {
			 mNameNum = 0;
			 mName = getIntent().getExtras().getString(getPackageName());
		 }
		
  		initUI();
  		loadInfo(mName);
  	}
  	
	/**
	 * Only the name changes; mCurrentNameNo keeps its old value, so prev/next still step from the
	 * previous array position.
	 */
	protected void reload(String name){
		mName = name;
		loadInfo(mName);
	}
  	
  	private void initUI(){
   		mMetrics = new DisplayMetrics();  		
  		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
  	    
		Resources res = getResources();
		// Pixel height of the split bar, subtracted together with the title bar height when the
		// screen is divided between the scroll view and the zoom image.
		SPLITBARHEI	= (int) res.getDimension(R.dimen.split_bar_hei);
  		
  		mTitlebar = (AcuTitleBar)findViewById(R.id.id_xwdes_titlebar);
		mTitlebar.DisableView(AcuTitleBar.THELP | AcuTitleBar.TMIN | AcuTitleBar.TCLOSE);
  		mTitlebar.setOnReturnClickListener(new AcuTitleBar.OnReturnListener(){
			@Override
			public void onClickReturn(View v) {
				finish();
			}
  		});
  		mMainLayout = (LinearLayout)findViewById(R.id.id_layout_xwdes);
  		
		Button leftBtn = (Button)findViewById(R.id.id_btn_prev);
		Button rightBtn = (Button)findViewById(R.id.id_btn_next);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	// Wraps around: with 5 names, prev from index 0 goes to 4 and next from 4 goes to
		    	// 0. mName is not updated here; only loadInfo receives the new name.
		    	mCurrentNameNo--;
		    	if(mCurrentNameNo < 0) 
		    		mCurrentNameNo = mNameList.length - 1;
		    	loadInfo(mNameList[mCurrentNameNo]);
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurrentNameNo++;
		    	if(mCurrentNameNo > mNameList.length - 1) 
		    		mCurrentNameNo = 0;
		    	loadInfo(mNameList[mCurrentNameNo]);
			}
		});
		
		// Without an array the arrows stay invisible, so their handlers never index mNameList.
		if(mNameNum == 0) {
			leftBtn.setVisibility(View.INVISIBLE);
			rightBtn.setVisibility(View.INVISIBLE);
		}
  	}
  	  	
  	/**
  	 * Builds the whole page for one name: title, optional belongs-to row, one StretchFrame per
  	 * data item, then releases the previous page's frames.
  	 */
  	private void loadInfo(CharSequence _name) {
  		if(_name == null) return;
  		String name = _name.toString();
  		
  		ArrayList<JingLuoData.JLDataItem> dataList = loadDataList(name);
  		
  		// For name "X" and pinyin "py" the title becomes "X(py)"; a null or empty pinyin leaves
  		// just the name.
  		String py = getPinYin();
  		String title = null;
		if (TextUtils.isEmpty(py))
			title = name;
		else
			title = new StringBuilder(name).append("(").append(py).append(")").toString();
  
		// The old page is cleared before the null check, so a name with no data leaves a titled,
		// empty page.
		mMainLayout.removeAllViews();
  		mTitlebar.SetTitle(title);
  		
  		// Counts every row, the belongs-to row included; stretchSizeChange uses it to keep the
  		// scroll view tall enough for all row titles.
  		mStretchFrameCount = 0;
  		  		
  		if (dataList == null)
  			return;
  		  		
   		mSView = new ScrollView(this);
  		mSView.setVerticalScrollBarEnabled(false);
  		mLlayout = new LinearLayout(this);
  		mLlayout.setOrientation(LinearLayout.VERTICAL);
  		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  		  		
  		// The belongs-to row is a BtnFrame whose click opens that channel's page through
  		// mJingLuoClickListener.
  		String belongTo = getBelongToJingLuoName();
  		if(!TextUtils.isEmpty(belongTo)) {
  			BtnFrame belongtoFrame = new BtnFrame(this);
  			belongtoFrame.setOnClickListener(mJingLuoClickListener);
  			belongtoFrame.setText("  " + getResources().getString(R.string.belongtos), belongTo);
        	mLlayout.addView(belongtoFrame, lp);
        	mStretchFrameCount++;
  		}
  		
        StretchFrame frame = null;
        int inout = 0;
        String title1=null, text=null;
        String picPath = null;
        
        int i = 0, last = dataList.size() - 1;

        // Previous frames are released only after the new layout is attached. Their picture
        // checks stop now.
        ArrayList<StretchFrame> frameList = new ArrayList<StretchFrame>();
        // The copy holds the old frames until they are released at the end, while
        // mStretchFrameList starts collecting the new page's frames.
        frameList.addAll(mStretchFrameList);
        mStretchFrameList.clear();
        // cancel(false) does not interrupt the sleep; each polling loop sees isCancelled() within
        // about 100 ms and returns false.
        for (CheckTask task : mCheckTasks) {
        	task.cancel(false);
        }
        mCheckTasks.clear();
        
        for(JingLuoData.JLDataItem di : dataList) {
			frame = new StretchFrame(this); 
			frame.setScrollListener(new StretchFrame.ScrollLister() {
				@Override
				public void onClick(boolean isScroll) {
					if(isScroll)
					scrollToBottom();
				}
			});
			
			frame.setOnDoubleClickListener(new StretchFrame.OnDoubleClickListener() {
				@Override
				public void OnDoubleClick(View v, int type) {
					if(type == StretchFrame.DOUBLECLICK_TYPE_IMG || type == StretchFrame.DOUBLECLICK_TYPE_GIF)
						scrollToBottom();
				}
			});
			
			title1 = "  " + di.mTitle;
			// inout is 1 only for the last item and 0 for all others.
			inout = i == last ? 1 : 0;
			
        	if (di.mType.equals("pic")) {
        		// With a title, setPicData sets the row title and picture together; false means
        		// neither the GIF nor the JPEG data could be read yet.
        		if(!setPicData(frame, di, title1, inout)) {
	        		text = getString(R.string.downloading_pic);
	        		frame.setText(title1, text, inout);
	        		// In the pool: on the serial executor this wait would hold up every later
	        		// AsyncTask of the app, the download that brings the picture among them.
	        		CheckTask task = new CheckTask();
	        		mCheckTasks.add(task);
	        		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, frame, di);
        		}
        	} else {
        		frame.setText(title1, di.mContent, inout);
        	} 
        	mStretchFrameCount++;
        	mLlayout.addView(frame, lp);
        	mStretchFrameList.add(frame);
        	
        	i++;
        }
        
        // The inner layout is attached only after all rows are added.
        mSView.addView(mLlayout);
        mMainLayout.addView(mSView);
        
		if (!TextUtils.isEmpty(picPath)) { 
			addImageView(picPath);
		}
        
        for(StretchFrame f:frameList){
        	f.release();
        }
        frameList.clear();
  	}
  	 	
  	/**
  	 * Receives the frame and the data item as params[0] and params[1]; doInBackground stores them
  	 * in fields that onPostExecute reads, which AsyncTask runs only after doInBackground returns.
  	 */
  	private class CheckTask extends AsyncTask<Object, Void, Boolean> {
  	  	private StretchFrame mFrame = null;
  	  	private JingLuoData.JLDataItem mJLDataItem = null;
  	  	
  		@Override
  		protected void onPreExecute() {
  			super.onPreExecute();
  		}

  		@Override
  		protected Boolean doInBackground(Object... params) {
  			mFrame = (StretchFrame)params[0];
  			mJLDataItem = (JingLuoData.JLDataItem)params[1];
  			
  			// The GIF path is checked before the content path, the same order setPicData reads
  			// them in.
  			String path1 = mJLDataItem.mGifPath;
  			String path2 = mJLDataItem.mContent;
  			
  			File file1 = path1 == null ? null : new File(path1);
  			File file2 = path2 == null ? null : new File(path2);
  			
  			// Poll until one of the picture files appears, the page changes or the activity is
  			// destroyed
  			while(true) {
  				// mStopCheck is set in onDestroy and a new page cancels the task; either ends the
  				// polling loop.
  				if(mStopCheck || isCancelled()) return false;
  				if(file1 != null && file1.exists()) {
  					return true;
  				} else if(file2 != null && file2.exists()) {
  					return true;
  				}
				try {
					// Polls every 100 ms; an interruption is ignored and the loop simply rechecks
					// the stop flags.
					Thread.sleep(100);
				} catch (Exception e) {
				}
  			}
  		}
  		
  	    protected void onPostExecute(Boolean result) {
  	        super.onPostExecute(result);
  	        // mStopCheck is rechecked because the activity may be destroyed after the result is
  	        // queued; a cancelled task never reaches here, as AsyncTask calls onCancelled instead.
  	        // A null title and inout -1 select the picture-only setters, so the row title stays.
  	        if (result && !mStopCheck) {
  	        	setPicData(mFrame, mJLDataItem, null, -1);
  	        }
  	    }  		
  	}
  	
  	/**
  	 * Posted to the main looper so the scroll runs after the current click has been handled.
  	 */
  	private void scrollToBottom() {
  		mHandler.post(new Runnable() {
   			@Override
  			public void run() {
  				mSView.fullScroll(ScrollView.FOCUS_DOWN);			
  			}
  		});
  	}
  	
  	/**
  	 * Tries the GIF path first and falls back to JPEG data from mContent; a null title updates
  	 * only the picture, otherwise title and inout are set too. Returns false when neither can be
  	 * read.
  	 */
  	private boolean setPicData(StretchFrame frame, JingLuoData.JLDataItem di, String title, int inout) {  		
  		byte[] picDatas = null;
  			
		String path = di.mGifPath;
		if(path != null) {
			picDatas = JingLuoData.readFile(path);
			if(picDatas != null)  {
				if(title != null) 
					frame.setGif(title, picDatas, inout);
				else
					frame.setGif(picDatas);
				return true;
			}
		}
				
		picDatas = JingLuoData.readJPic(di.mContent); 
		if (picDatas != null) {
			if (title != null) 
				frame.setImage(title, picDatas, inout);
			else 
				frame.setImage(picDatas);
			
			return true;
		}
		
		return false;
  	}

  	
  	/**
  	 * Adds a split bar and a ZoomImageView below the scroll view; the heights of both are set on
  	 * the first pre-draw, once the image's screen position is known.
  	 */
  	private void addImageView(String path){
  		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        ImageView splitView = new ImageView(this); 
        splitView.setBackgroundResource(R.drawable.splitbar);
        mMainLayout.addView(splitView, lp);
  		
  		mZoomImage= new ZoomImageView(this);
		byte[] picDatas = JingLuoData.readJPic(path);
		
		// If the data is missing or cannot be set, mZoomImage is cleared and only the split bar is
		// added.
		if(picDatas != null && mZoomImage.setImageData(picDatas)) {
  	    	mMainLayout.addView(mZoomImage, lp);
  	    	mMainLayout.getViewTreeObserver().addOnPreDrawListener(
  	    			new ViewTreeObserver.OnPreDrawListener(){
  	    		// 当View树要被绘制时，会调用该方法,方法中有三个需要注意的地方。
  	    		//1. 该方法可能被调用多次，2.特定的Activity生命周期内，组件的大小是固定的。
  	    		//3.组件的大小被计算出来的时候，组件不一定显示到屏幕上。有可能总根节点组件大小还没有被计算完成		
  	    		@Override
  				public boolean onPreDraw() {

  					// Example: with heightPixels 1920 and the image top at y 1200, the image gets
  					// height 720 and the scroll view 1200 minus the title bar and split bar
  					// heights.
  					int[] location = new int[2];
  					mZoomImage.getLocationOnScreen(location);
  					int xwid = mZoomImage.getWidth();
  					mZoomImage.setWidHei(xwid,mMetrics.heightPixels - location[1]);
  					
  					// 当完成第一次计算屏幕元素的大小和位置工作后，须把该监听移除
  					mMainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
  					ViewGroup.LayoutParams z_params = mZoomImage.getLayoutParams();
  					z_params.height = mMetrics.heightPixels - location[1];
  					mZoomImage.setLayoutParams(z_params);
  					mZoomImage.setHeiCenter(z_params.height);
  					
  					ViewGroup.LayoutParams params = mSView.getLayoutParams();
  					params.height = location[1] - AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
  					mSView.setLayoutParams(params);

  					// Returning false cancels this drawing pass, so the next pass uses the new
  					// heights.
  					return false;
  				}

  	    	});
		}else{			
			 mZoomImage = null;
		}
  	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onDestroy() {
		// Set first so running polls end and any queued onPostExecute skips frames that are about
		// to be released.
		mStopCheck = true;

		if(mZoomImage != null) 
			mZoomImage.bitMapRelease();

		for(StretchFrame f : mStretchFrameList) {
			f.release();
		}

		super.onDestroy();
	}
	
	@Override
	public void stretchSizeChange(int dy){
		// Adds dy to the scroll view height and clamps it between one STRETCHTITLEHEI per row and
		// half the screen minus 24; the zoom image takes the rest. Example: heightPixels 1920,
		// height 800, dy 200 gives 1000, capped to 936.
		if(dy!=0) {
  			ViewGroup.LayoutParams s_params =  mSView.getLayoutParams();
  			// Only a pixel height set by the pre-draw listener is positive; MATCH_PARENT and
  			// WRAP_CONTENT are negative, so nothing changes before that.
  			if(s_params.height > 0) {
				s_params.height += dy;
				s_params.height = Math.max(mStretchFrameCount * StretchFrame.STRETCHTITLEHEI, s_params.height);
	  			s_params.height = Math.min(mMetrics.heightPixels/2 - 24, s_params.height); 	 
	  			
	  			mSView.setLayoutParams(s_params);
	  			
	  			ViewGroup.LayoutParams z_params = mZoomImage.getLayoutParams();
	  			z_params.height = mMetrics.heightPixels - s_params.height - AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
	  			mZoomImage.setLayoutParams(z_params);
	  			mZoomImage.setHeiCenter(z_params.height);
  			}
		} 
	}
	
  	/**
  	 * Opens the channel page for the clicked belongs-to row, passing only its name under the
  	 * package-name key.
  	 */
  	android.view.View.OnClickListener mJingLuoClickListener = new View.OnClickListener(){ 
		@Override 
		public void onClick(View v) { 
			BtnFrame frame = (BtnFrame)v;
			String jlName = frame.getJingLuoName();
			Intent intent = new Intent();
			intent.setClass(JLBaseActivity.this, JingLuoActivity.class);
			intent.putExtra(getPackageName(), jlName);
			startActivity(intent);
			//动画效果
			overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
			} 
  	};
  	   	
	/**
	 * A null list gives an empty page; a null or empty belongs-to name adds no BtnFrame row.
	 */
	protected abstract ArrayList<JingLuoData.JLDataItem> loadDataList(String name);
	protected abstract String getPinYin();
	protected abstract String getBelongToJingLuoName();
  	
    private String[] mNameList	= null; 
    private CharSequence mName;
	private int mCurrentNameNo, mNameNum;
	private int SPLITBARHEI;
	 
  	private AcuTitleBar mTitlebar;
  	private LinearLayout mMainLayout;
  	
	private LinearLayout mLlayout;	
	private ScrollView mSView;
	
	private ZoomImageView mZoomImage;
  	private DisplayMetrics mMetrics;
  	
  	/**
  	 * volatile because doInBackground reads it on a worker thread while onDestroy writes it on the
  	 * UI thread.
  	 */
  	private volatile boolean mStopCheck = false;	
	private Handler mHandler = new Handler();
	
	private int mStretchFrameCount;
	/**
	 * Holds the current page's frames, released by the next loadInfo or onDestroy; mCheckTasks
	 * holds the polls started for that page.
	 */
	private ArrayList<StretchFrame> mStretchFrameList = new ArrayList<StretchFrame>();
	private ArrayList<CheckTask> mCheckTasks = new ArrayList<CheckTask>();
}
