/*
 * Shows a screen where each JingLuo item from JingLuoData becomes a tappable title button followed
 * by a grid of its XueWei names, with a search box and auto-complete above them. onCreate builds
 * the widgets and starts LoadDataTask, which waits in the background until JingLuoData is no
 * longer readying, then takes both lists; onPostExecute builds the grid and fills the search
 * adapter, or shows an error hint and a reload area. The reload area re-readies the data on a
 * worker thread and then starts a new LoadDataTask. Searches come from the search button, the
 * drop-down, a SearchActivity result or a broadcast, and resolve through
 * JingLuoData.getJLXueWeiItem before opening XueWeiActivity. The fields maps and isLoadSuccess are
 * shared by loading and searching, so the search button does nothing until a load has succeeded.
 */
package com.syrodex.acupoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoria.checkupgrade.CheckUpdateAsyncTask;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JDFStatService;
import com.other.acupointEx.JingLuoActivity;
import com.other.acupointEx.XueWeiActivity;
import com.other.acupointEx.YSXActivity;
import com.other.imageloader.CommonUtil;
import com.other.service.WebInfoService;
import com.other.utils.DLoadDatasAsyncTask;
import com.other.utils.JingLuoData;
import com.other.utils.ShareConstants;
import com.other.utils.WebDatasCache;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 废弃不用
 */
@Deprecated
public class AcupointActivity extends Activity implements DLoadDatasAsyncTask.ResultListener, View.OnClickListener{
	/**
	 * Run modes are read in initUI from the intent extra named by mRunMode. Launcher mode enables
	 * the double-back exit and the news check, and keeps the bottom bar. The other mode hides the
	 * bottom bar, makes back finish at once and skips checkUpdate.
	 */
	public final static int MODE_FROM_LAUNCHER = 0;
	public final static int MODE_FROM_JIUADVISOR = 1;
	public final static String mRunMode = "com.other.acupointEx.runmode";
	
	/**
	 * Passed to CheckUpdateAsyncTask in checkUpdate together with UPDATE_APK_INFO.
	 */
	public final static String UPDATE_URL = com.welnenix.yangsheng.service.ServerBase.url("http://data.example/apk/"); /* 升级检查指定文件所在的网络目录 */
	public final static String UPDATE_APK_INFO = "jingluoxuewei_version.json"; /* 指定存放APK升级包信息的文件 */
	
	int mCurrMode = MODE_FROM_LAUNCHER;
	
	/**
	 * Both are static and set in initUI: the cell width comes from a dimension, and the per-line
	 * count is the screen width divided by it, with integer division dropping the remainder. For
	 * example, 1080 px of width and a 200 px cell give 5 cells per line.
	 */
	public static int	mAcupointWid;
	public static int  	mAcuSumPerLine; /*每一行的xuewei个数*/  
	static DisplayMetrics mMetrics;
	private Button	mSearch;
	private Button mDiscovery = null;
	private Button mAsk = null;
	private Button mMine = null;
	private Button mQuanZi = null;
	private AutoCompleteTextView	mInput;
	private ArrayList<JingLuoData.JLJingLuoItem> mJLJingLuoList;
	private ArrayList<JingLuoData.JLXueWeiItem> mJLXueWeiList;
	private RelativeLayout mReload;
	
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private static final int SEARCH_REQUEST_CODE = 12;
	private AcupointAdapter<String> mAdapter;
	private List<Map<String, String>> maps = null;
	/**
	 * Base text size of the search box in px, captured once and rounded; 0 means it has not been
	 * captured yet.
	 */
	private int mTextSize = 0;
	/**
	 * Becomes true only when both lists arrive non-null; the search button checks it.
	 */
	private boolean isLoadSuccess = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.jxinput);
	
		initUI();
		initLoopView();
		
		new LoadDataTask().execute();
		
		registerReceiver();
		
	}

	/**
	 * Double-back-to-exit state: touchTime holds the time of the last back press that showed the
	 * hint.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode)
		{	
			// In launcher mode the first press shows a hint and stores the time, and a second
			// press within waitTime finishes. Presses at 0 ms and 1500 ms exit; presses at 0 ms
			// and 2500 ms only show the hint again.
			if (mCurrMode == MODE_FROM_LAUNCHER) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - touchTime) >= waitTime) {
		            Toast.makeText(this, getText(R.string.exit_hint).toString(), Toast.LENGTH_SHORT).show();
		            touchTime = currentTime;
		        } else {
		            finish();
		        }
			}
			else finish();
			
			// Returning true consumes the back key, so the default handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);	
	}
	
	@SuppressLint("DefaultLocale")
	private void initUI()
	{
		// Called with a context here, before checkNews calls getInstance(null) from its own
		// thread.
		WebDatasCache.getInstance(this);
		
		mMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		
		mCurrMode = getIntent().getIntExtra(mRunMode, MODE_FROM_LAUNCHER);
		// The red dot starts hidden. The Handler is created on the UI thread, so its handleMessage
		// can touch views when checkNews posts message 1 from a worker thread.
		if (mCurrMode == MODE_FROM_LAUNCHER) {
			findViewById(R.id.id_iv_hongdian).setVisibility(View.INVISIBLE);
			Handler handler = new Handler(){
				@SuppressLint("HandlerLeak")
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 1:
						findViewById(R.id.id_iv_hongdian).setVisibility(View.VISIBLE);
						break;
					}
				}
			};
			checkNews(handler);
		}else {
			findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
		}
		
		mAcupointWid =getResources().getDimensionPixelSize(R.dimen.xuewei_name_wid);
		// Every XueWei cell later gets width widthPixels / mAcuSumPerLine, so the cells fill the
		// row evenly.
		mAcuSumPerLine = mMetrics.widthPixels/mAcupointWid;
		
		mAdapter = new AcupointAdapter<String>(this, R.layout.dropdown);
		mInput = (AutoCompleteTextView)findViewById(R.id.id_etext_searchinput);
		mInput.setAdapter(mAdapter);
		mInput.setDropDownVerticalOffset(0);
		mInput.setDropDownBackgroundResource(R.drawable.zzrounded_corners_pop);
        mInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String chooseStr = ((TextView)view).getText().toString();
				doSearch(chooseStr);
			}
		});		
        mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The size is captured before the first change so that the doubled size is never
				// stored as the base.
				if(mTextSize == 0) {
					mTextSize = (int) (mInput.getTextSize()+0.5);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typed text shows at twice the base size and the empty box returns to it. A 16 px
				// base gives 32 px while there is text and 16 px once the box is cleared.
				if(s.toString().length() > 0) {
					mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize*2);
				} else {
					mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
				}
			}
		});
        
        // Keeps the keyboard hidden on entry; requesting focus on the search button below also
        // keeps focus off the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		ImageView iv = (ImageView)findViewById(R.id.id_iv_apphead);
		iv.setOnClickListener(this);
		
		mSearch = (Button)findViewById(R.id.id_bt_baidu_search);
		mSearch.requestFocus();
		mSearch.setOnClickListener(this);
		
		Button ibYSX = (Button)findViewById(R.id.id_btn_ysx);
		Button ibDiscovery = (Button)findViewById(R.id.id_btn_discovery);
		Button ibYangsheng = (Button)findViewById(R.id.id_btn_yangsheng);
		Button ibAjzbb = (Button)findViewById(R.id.id_btn_ajzbb);
		Button ibShop = (Button)findViewById(R.id.id_btn_shop);
		Button ibNews = (Button)findViewById(R.id.id_btn_news);
		ibYSX.setOnClickListener(this);
		ibDiscovery.setOnClickListener(this);
		ibYangsheng.setOnClickListener(this);
		ibAjzbb.setOnClickListener(this);
		ibShop.setOnClickListener(this);
		ibNews.setOnClickListener(this);
		mAsk = (Button)findViewById(R.id.ask_doctor);
		mQuanZi = (Button)findViewById(R.id.quanzi);
		mDiscovery = (Button)findViewById(R.id.discovery);
		mMine = (Button)findViewById(R.id.mine);
		mAsk.setOnClickListener(this);
		mQuanZi.setOnClickListener(this);
		mDiscovery.setOnClickListener(this);
		mMine.setOnClickListener(this);
		
		mReload = (RelativeLayout) findViewById(R.id.rl_reload);
		mReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the reload area before retrying, so a second tap cannot start a parallel
				// reload; a failed load shows it again.
				mReload.setVisibility(View.GONE);
				reloadJingLuoData();
			}
		});
	}
	
	private void checkUpdate() {
		// Runs only outside the advisor mode and only when the auto-check setting is on.
		if(mCurrMode != MODE_FROM_JIUADVISOR && ConfigUtil.getAutoCheckVersion(AcupointActivity.this)) {
			CheckUpdateAsyncTask checkAsyncTask = new CheckUpdateAsyncTask(this, UPDATE_URL, UPDATE_APK_INFO, true);
			checkAsyncTask.execute(new Integer[]{Integer.valueOf(10)});
		}
	}
	
	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);
		mLoopHint = (TextView)mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopImageView = (ImageView)mLoopLayout.findViewById(R.id.loop_view);
		// The loading view's image must hold an AnimationDrawable, or this cast throws.
		mLoopAnimationDrawable = (AnimationDrawable)loopImageView.getDrawable(); 
	}
	
	/**
	 * Loads the lists off the UI thread. The fields are written in doInBackground and read in
	 * onPostExecute, which AsyncTask runs after the background work has finished.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay is shown only when JingLuoData is still readying; otherwise the lists
			// are expected to be ready at once.
			if(JingLuoData.isReadyingData()) {
				readyDoTask(0);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// Polls every 300 ms until readying ends, and swallows interruptions.
			while (JingLuoData.isReadyingData())
			{
				try {
					Thread.sleep(300);
				} catch (Exception e) {}
			}
		
			mJLJingLuoList = JingLuoData.getJingLuoData();
			mJLXueWeiList = JingLuoData.getXueWeiData();
			checkJingLuoFiles();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs before the null check; on failure the null lists add no rows.
			showUIAfterLoadData();
			
			if(mJLJingLuoList != null && mJLXueWeiList != null) {
				isLoadSuccess = true;
				// showUIAfterLoadData usually fills maps already, so the extra load runs only when
				// maps is still null or empty.
				if(maps == null || maps.size() == 0){
					loadAutoComplementData();
				}
				endDoTask();
			} else {
				
				// The hint is picked in order: storage not mounted, then no network, then a
				// generic load failure. The overlay stays up with the animation stopped, beside
				// the reload area.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					mLoopHint.setText(R.string.error_sdcard_unmount);
				} else if(!CommonUtil.checkNetState(AcupointActivity.this)){
					mLoopHint.setText(R.string.check_network2);
				} else {
					mLoopHint.setText(R.string.cannot_load_data);
				}
				
				mLoopLayout.setVisibility(View.VISIBLE);
				mReload.setVisibility(View.VISIBLE);
				mLoopAnimationDrawable.stop();
			}
			super.onPostExecute(result);
		}
	}
	
	private void showUIAfterLoadData() {
		LinearLayout llayout = (LinearLayout) findViewById(R.id.id_llayout_jx);
		// Each JingLuo block takes ids from id upward in steps of 100: the button gets id and its
		// XueWei views get id+1 onward. The ids stay unique while each JingLuo has fewer than 100
		// XueWei.
		int id= 12345;//一个够大的数
		long t1 = System.currentTimeMillis();
		if (mJLJingLuoList != null)
	    {
	    	for (JingLuoData.JLJingLuoItem jl: mJLJingLuoList)
	    	{
	    		String jlName = jl.mName;				
				ArrayList<String> AcupointList = jl.mXueWeiList;
				ArrayList<String> codeList = jl.codeList;
				JingLuoAcupointView(llayout, this,  jlName, AcupointList, codeList, id);
				id+=100;
	    	}
	    }
		long t2 = System.currentTimeMillis();
		long dt = t2-t1;
		Log.d("LoadTiming", "dt1: " + dt);
		
		t1 = System.currentTimeMillis();
		if(mJLXueWeiList != null) {
	        List<String> ca = JingLuoData.getXueWeiNameList();
	        List<String> pa = JingLuoData.getJLXueWeiPyList();
			maps = JingLuoData.getXueWeiSearchKeyMaps();
			mAdapter.setList(ca, pa);
			Log.d("SearchData", "maps=" + maps.size() + ",ca=" + ca.size() + ",pa=" + pa.size());
		}
		dt = System.currentTimeMillis()-t1;
		Log.d("LoadTiming", "dt2: " + dt);
	}
	
	/**
	 * Builds one RelativeLayout per JingLuo: a centred title button that opens JingLuoActivity, a
	 * grid of XueWei TextViews, and two 1 px lines, then appends it to layout. Cell positions
	 * depend on mMetrics and mAcuSumPerLine having been set in initUI.
	 */
	private void JingLuoAcupointView(LinearLayout layout, Context context,  final String JingLuoName, ArrayList<String> AcupointList, ArrayList<String> codeList, int id){
		int viewid = id;
		Button bt;
		int nullmargin =4;
	    RelativeLayout Rlayout=new RelativeLayout(this);
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);

       	bt = new Button(context);
        bt.setBackgroundResource(R.drawable.jingluobar);
        bt.setId(viewid);
        bt.setText(JingLuoName);
        bt.setTextColor(ShareConstants.JingLuoColor);
        bt.setPadding(8, 4, 8, 0);
        bt.setGravity(Gravity.CENTER);
        bt.setShadowLayer(1.5f, 1.2f, 1.2f, Color.WHITE);
        bt.setTextSize(19);
        bt.setClickable(true);
        bt.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			Intent intent = new Intent();
    			intent.setClass(AcupointActivity.this, JingLuoActivity.class);
    			// The extra key is the package name; JingLuoActivity and XueWeiActivity both
    			// receive the name under that key.
    			intent.putExtra(getPackageName(), ((TextView)v).getText());
     			startActivity(intent);
     			overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
    		}
    	});
  
	
        int jlxw_row_margin = getResources().getDimensionPixelSize(R.dimen.jingluo_xuewei_margin);
        int xuewei_row_margin = getResources().getDimensionPixelSize(R.dimen.xuewei_row_margin);
        int xuewei_code_size = getResources().getDimensionPixelSize(R.dimen.xuewei_code_size);
        
        boolean showCodeForXueWei = ConfigUtil.getShowCodeForXueWei(context);
        
        lp.setMargins(0, jlxw_row_margin, 0,0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Rlayout.addView(bt,lp);
        TextView tv = new TextView(context);
        for(int i=0; i<AcupointList.size(); i++)
        {	
        	tv = new TextView(context);
        	tv.setId(viewid+1);     		
        	tv.setTextSize(17);
        	tv.setTextColor(ShareConstants.AcupointColor);
        	// When codeList is non-empty and the setting is on, the code is shown under the name,
        	// so codeList must be at least as long as AcupointList. An empty code becomes two
        	// spaces so the parentheses still show.
        	if (codeList != null && codeList.size() > 0 && showCodeForXueWei) {
        		String gjdm = codeList.get(i);
    			if (TextUtils.isEmpty(gjdm)) {
    				gjdm = "  ";
    			}
            	String code = AcupointList.get(i) + "\n" + "(" + gjdm + ")";
            	String[] split = code.split("\n");
            	SpannableString sp = new SpannableString(code);
            	// The smaller size covers the text from the end of the name to the end. For the
            	// name "ABC" and the code "X1", the text is "ABC\n(X1)" and the span runs from 3
            	// to 8.
            	sp.setSpan(new AbsoluteSizeSpan(xuewei_code_size), split[0].length(), code.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            	tv.setText(sp);
        	} else {
        		tv.setText(AcupointList.get(i));
        	}
        	tv.setClickable(true);
        	RelativeLayout.LayoutParams lp1 =new RelativeLayout.LayoutParams(mMetrics.widthPixels/mAcuSumPerLine,LayoutParams.WRAP_CONTENT);
	        // A cell that starts a row goes below either the button (first row) or the first cell
	        // of the previous row. With 4 per line and id 12345, cells get ids 12346 to 12349; the
	        // fifth cell (12350) is placed below 12349-3 = 12346. Other cells sit to the right of
	        // the previous cell, aligned on its bottom.
	        if(i%mAcuSumPerLine == 0) {
	          	lp1.setMargins(0, i==0 ? jlxw_row_margin:xuewei_row_margin,0,0);
	         	lp1.addRule(RelativeLayout.BELOW,viewid-(i<mAcuSumPerLine?0:(mAcuSumPerLine-1))); //经络名称的id或者上一行第一个穴位的id
	         	lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        } else {
	          	lp1.addRule(RelativeLayout.RIGHT_OF,viewid);
	          	lp1.addRule(RelativeLayout.ALIGN_BOTTOM,viewid);
	        }
        	tv.setGravity(Gravity.CENTER);
        	Rlayout.addView(tv, lp1);
        	// After the increment, viewid is the id of the cell just added, which the next cell's
        	// rules refer to.
        	viewid++;
        	tv.setOnTouchListener(new View.OnTouchListener()
    		{
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				switch (event.getAction())
    				{
    				case MotionEvent.ACTION_DOWN:
    				case MotionEvent.ACTION_MOVE:
    					((TextView)v).setTextColor(Color.WHITE);
    					break;
    				default:	
    					((TextView)v).setTextColor(ShareConstants.AcupointColor);
    				}
    					
    				return false;
    			}    			
    		});
        	tv.setOnClickListener(new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			// Only the first line is used, so any code suffix is dropped before the
        			// lookup.
        			String[] split = ((TextView)v).getText().toString().split("\n");
        			doViewXueWei(split[0]);
        		}
        	});
        } 
        View line1 = new View(context);
        line1.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp1.setMargins(0, nullmargin*2, 0, 0);
        // viewid now holds the last cell's id, or the button's id when the list is empty, so the
        // white line sits under the whole block.
        lp1.addRule(RelativeLayout.BELOW, viewid);
        Rlayout.addView(line1, lp1);
        
        View line2 = new View(context);
        line2.setBackgroundColor(Color.parseColor("#EFBB95"));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp2.leftMargin = 5;
        lp2.rightMargin = 5;
        // line2 has no position rule, so it is drawn at the top of the block.
        Rlayout.addView(line2, lp2);
        
        layout.addView(Rlayout);
	}
	
	@Override
	protected void onDestroy(){
	   super.onDestroy();	   
	   // Releases the shared data and cache.
	   JingLuoData.release();
	   WebDatasCache.release();	   
	}
	
	/**
	 * Returns the stored name of the matching XueWei, or null when there is no match.
	 */
	private String searchXueWeiName(String text){
		JingLuoData.JLXueWeiItem xw = JingLuoData.getJLXueWeiItem(text);
		return xw != null ? xw.mName : null;
	}
	
	private void doViewXueWei(String name){
		 Intent intent = new Intent();
		 intent.setClass(AcupointActivity.this, XueWeiActivity.class);
		 intent.putExtra(getPackageName(), name);
		 startActivity(intent);
		 overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
	}
	
	
	/**
	 * Asks WebInfoService on a new thread whether news newer than the cached "latest_news_no"
	 * exists, and posts message 1 if so. A network lookup failure leaves bVal false, so nothing is
	 * posted.
	 */
	private void checkNews(final Handler mHandler)
	{
		new Thread(){
			@Override
			public void run()
			{
				boolean bVal = false;
				try {
					bVal = WebInfoService.ifHasNews(WebDatasCache.getInstance(null).getCacheDataInt("latest_news_no"));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				if(bVal)
					mHandler.sendMessage(mHandler.obtainMessage(1, null));
			}
		}.start();
	}


	@Override
	public void dLoadOk()
	{
		Toast.makeText(this, getResources().getString(R.string.upgrade_datas_ok), Toast.LENGTH_LONG).show();	
	}

	@Override
	public void cancelDLoad()
	{
		
	}

	@Override
	public void webError()
	{
		Toast.makeText(this, getResources().getString(R.string.acupoint_nolink_service), Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.id_iv_apphead) {
			showVersionInfo();
		} else if(id == R.id.id_bt_baidu_search) {
			// The search button does nothing until a load has succeeded, because maps and the
			// adapter are filled only after a load.
			if(isLoadSuccess)
			doSearch();
		} else if(id == R.id.id_btn_ysx) {
				Intent intent = new Intent();
				intent.setClass(AcupointActivity.this, YSXActivity.class);
				startActivity(intent);
		} else if(id == R.id.ask_doctor) {
			Intent intent = new Intent(this, com.welnenix.yangsheng.activity.MainActivity.class);
			startActivity(intent);
		} else if(id == R.id.quanzi) {
			Intent intent = new Intent(this, JiuYouBangActivity.class);
			startActivity(intent);
		} else if(id == R.id.discovery) {
			Intent intent = new Intent(this, DiscoveryActivity.class);
			startActivity(intent);
		} else if(id == R.id.mine) {
			Intent intent = new Intent(this, MineActivity.class);
			jump(intent);
		}
	}
	private void jump(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
	}

	@SuppressLint("DefaultLocale")
	private void doSearch(){
		if(mInput.getText().toString().length() == 0) {
			Log.v("BaiDu", getText(R.string.input_null).toString());
			Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.input_null), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			String name = searchXueWeiName(mInput.getText().toString());
			if(name == null) {
				String str = mInput.getText().toString();
				String type = getStringType(str);
				if(type == null || type.equals("num")){
					Toast.makeText(this, getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
					return;
				} else if(type == "zh" || type == "char"){
					Intent searchIntent = new Intent(this, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("searchStr", str);
					bundle.putSerializable("mapsList", (Serializable) maps);
					searchIntent.putExtras(bundle);
					startActivityForResult(searchIntent, SEARCH_REQUEST_CODE);
					overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
				}
				
				// For example, "ab1" mixes char and num and becomes "mix"; its uppercase form
				// "AB1" is compared with each "i18n" entry, and the entry's "value" is searched.
				if(type == "mix") {
					String s = str.toUpperCase();
					int i;
					for(i = 0; maps != null && i < maps.size(); i++){
						if(maps.get(i).get("i18n").equals(s)){
							doSearch(maps.get(i).get("value"));
							break;
						}
					}
					if(i >= maps.size())
					Toast.makeText(getBaseContext(), R.string.no_this_moxi, Toast.LENGTH_LONG).show();
				}
			} else {
				doViewXueWei(name);
			}
		}
	}
	
	/**
	 * Used by the drop-down, the mixed-text lookup, SearchActivity results and the broadcast.
	 * Empty input is only logged, and an unknown name shows a centred toast.
	 */
	private void doSearch(String jlxwName){
		if(jlxwName.length() == 0) {
			Log.v("BaiDu", getText(R.string.input_null).toString());
		} else {
			String name = searchXueWeiName(jlxwName);
			if(name == null) {
				 Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.noexist_acu), Toast.LENGTH_SHORT);
				 toast.setGravity(Gravity.CENTER, 0, 0);
				 toast.show();
			} else {
				doViewXueWei(name);
			}
		}
	}
	
	/**
	 * Passing 0 keeps the hint text the overlay already shows.
	 */
	private void readyDoTask(int hintResId) {
		mLoopLayout.setVisibility(View.VISIBLE);
		
		if(hintResId != 0) {
			mLoopHint.setText(hintResId);
		}
		
		mLoopAnimationDrawable.start(); 
	}
	
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
	}
	
	private void reloadJingLuoData() {
		readyDoTask(0);
		// Readying runs on a plain thread. The new LoadDataTask is posted back with runOnUiThread,
		// since an AsyncTask must be started on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JingLuoData.readyJingLuoData(AcupointActivity.this);
				// The new task starts only once JingLuoData has finished readying the data.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new LoadDataTask().execute();
					}
				});
			}
		}).start();
	}

	/**
	 * Readies the data on the calling thread, which is the UI thread when called from
	 * onPostExecute, then fills maps and the adapter the same way showUIAfterLoadData does.
	 */
	public void loadAutoComplementData() {

		JingLuoData.readyJingLuoData(this);
        List<String> ca = JingLuoData.getXueWeiNameList();
        List<String> pa = JingLuoData.getJLXueWeiPyList();
		maps = JingLuoData.getXueWeiSearchKeyMaps();
		mAdapter.setList(ca, pa);
	}
	
	/**
	 * Shows the installed versionName in a dialog with one dismiss button.
	 */
	private void showVersionInfo(){
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try 
		{	    
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{			
			e.printStackTrace();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.version_info));
		builder.setMessage(packInfo.versionName);
		builder.setPositiveButton(getResources().getString(R.string.ok_know), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	/**
	 * Starts the app's JingLuoDataManager, if there is one; called from the background thread of
	 * LoadDataTask.
	 */
	private void checkJingLuoFiles() {
		JingLuoDataManager jm = MyApp.getJingLuoDataManager();
		if(jm != null) jm.start(this);
	}
	
	/**
	 * Classifies one character: a digit gives "num", an ASCII letter gives "char", a character in
	 * the range U+4E00 to U+9FA5 gives "zh", and anything else gives "other". For example, '5'
	 * gives "num" and 'a' gives "char".
	 */
	public String getCharType(char str) {
		String txt = "";
		txt += str;
		Pattern p;
		Matcher m;
	    p = Pattern.compile("[0-9]*"); // 数字
	    m = p.matcher(txt);
	    if(m.matches()){
	    	return "num"; 
	    } else {
	    	p = Pattern.compile("[a-zA-Z]"); // 字母
	    	m = p.matcher(txt);
	    	if(m.matches()){
	    		return "char";
	    	} else {
	    		p = Pattern.compile("[\u4e00-\u9fa5]"); // 汉字
	        	m = p.matcher(txt);
	        	if(m.matches()){
	        		return "zh";
	        	} else {
	        		return "other";
	        	}
	    	}
	    }
	}
	
	/**
	 * Returns the first character's type if every character shares it, otherwise "mix": "ab" gives
	 * "char", "12" gives "num" and "a1" gives "mix". The string must be non-empty because chars[0]
	 * is read; doSearch checks the length first.
	 */
	public String getStringType(String str) {
		char[] chars = str.toCharArray();
		String type = getCharType(chars[0]);
		for(int i = 1; i < chars.length; i++){
			String s = getCharType(chars[i]);
			if(!s.equals(type)) {
				type = "mix";
				break;
			}
		}
		return type;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// SearchActivity returns the chosen name in the "result" extra. Setting it into the
			// box also fires the TextWatcher that doubles the text size.
			String returnStr = data.getExtras().getString("result");
			if(returnStr != null && !TextUtils.isEmpty(returnStr)) {
				String str = mInput.getText().toString();
				if(str == null || !str.equals(returnStr)) {//如果不是当前搜索栏中的结果才进行搜索
					mInput.setText(returnStr);
					doSearch(returnStr);
				}
			}
		}
		
	}
	
	private MyBroadcastReceiver mMyBroadcastReciver;
	/**
	 * Listens for BROADCAST_SEARCH so other screens can push a search term here; its receiver
	 * follows the same path as onActivityResult.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_SEARCH);
		mMyBroadcastReciver = new MyBroadcastReceiver();
		registerReceiver(mMyBroadcastReciver, filter);
	}
	
	public static final String BROADCAST_SEARCH = "broadcast_search";
	public static final String SEARCH_RESULT = "search_result";
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(BROADCAST_SEARCH)) {
				// The term arrives in the SEARCH_RESULT extra and goes through doSearch(String),
				// which opens the XueWei or shows the not-found toast.
				String returnStr = intent.getExtras().getString(SEARCH_RESULT);
				System.out.println("acu broadcast ! res=" + returnStr);
				if(returnStr != null && !TextUtils.isEmpty(returnStr)) {
					String str = mInput.getText().toString();
					if(str == null || !str.equals(returnStr)) {//如果不是当前搜索栏中的结果才进行搜索
						mInput.setText(returnStr);
						doSearch(returnStr);
					}
				}
			}
		}
	}

}
