/*
 * Builds the fragment's main screen and its helper UI. A background LoadDataTask waits for
 * JingLuoData to finish readying, then fills a vertical layout with one block per JingLuo entry.
 * Each block is a name button above a grid of clickable XueWei names, and it also fills the search
 * box's suggestion adapter. Searches resolve typed text, dropdown picks, SearchActivity results or
 * broadcasts to a XueWei name and open XueWeiScrollActivity. A movable overlay button added
 * through WindowManager toggles a settings panel that holds a brightness SeekBar and a horizontal
 * JingLuo list. That list scrolls the page using block positions recorded in onWindowFocusChanged.
 * mCurrMode, read from the host intent, decides whether the bottom buttons, the news check and the
 * update check are used.
 */
package com.syrodex.acupoint.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoria.checkupgrade.CheckUpdateAsyncTask;
import com.syrodex.acupoint.AcupointAdapter;
import com.syrodex.acupoint.DiscoveryActivity;
import com.syrodex.acupoint.MineActivity;
import com.syrodex.acupoint.R;
import com.syrodex.acupoint.SearchActivity;
import com.syrodex.acupoint.adapter.JingLuoSelectAdapter;
import com.syrodex.acupoint.bean.JLAndPosition;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.MainActivity;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.view.FloatButton;
import com.other.acupointEx.JingLuoScrollActivity;
import com.other.acupointEx.XueWeiActivity;
import com.other.acupointEx.XueWeiScrollActivity;
import com.other.acupointEx.YSXActivity;
import com.other.imageloader.CommonUtil;
import com.other.service.WebInfoService;
import com.other.utils.BrightnessUtil;
import com.other.utils.DLoadDatasAsyncTask;
import com.other.utils.JingLuoData;
import com.other.utils.JingLuoNamesUtil;
import com.other.utils.ShareConstants;
import com.other.utils.WebDatasCache;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AcupointFragment extends Fragment implements DLoadDatasAsyncTask.ResultListener, View.OnClickListener {
	/**
	 * Set in initUI from the host activity's intent extra keyed by mRunMode. MODE_FROM_JIUADVISOR
	 * hides the bottom button bar and skips both the news check and the update check.
	 */
	int mCurrMode=MODE_FROM_LAUNCHER;
	public final static int MODE_FROM_LAUNCHER=0;
	public final static int MODE_FROM_JIUADVISOR=1;
	public static final String mRunMode="com.other.acupointEx.runmode";
	
	/**
	 * Static, so these are shared by every instance. initUI fills them before any block is built,
	 * and JingLuoAcupointView reads them for cell width and row breaks.
	 */
	static DisplayMetrics mMetrics=null;
	/**
	 * Computed as screen width divided by one cell's width, e.g. 1080 / 216 = 5 cells per row. It
	 * must be at least 1, because the grid code divides by it and takes a modulo with it.
	 */
	public static int mAcuSumPerLine=0;
	public static int mAcupointWid=0;
	
	private Button mSearch;
	private AutoCompleteTextView mInput;
	private RelativeLayout mReload;
	private AcupointAdapter<String> mAdapter;
	private Button mAsk;
	private Button mQuanZi;
	private Button mDiscovery;
	private Button mMine;
	
	private View mLoopLayout=null;
	private TextView mLoopHint=null;
	private AnimationDrawable mLoopAnimationDrawable=null;
	
	/**
	 * Search-key maps read by their "i18n" and "value" keys. They are filled in
	 * showUIAfterLoadData or loadAutoComplementData, and the whole list is passed to
	 * SearchActivity.
	 */
	private List<Map<String,String>> maps=null;
	/**
	 * Names in the order their blocks were added to llayout. An index into this list is what
	 * JingLuoScrollActivity receives as "clickPosition", together with the list itself as
	 * "post_jlArray".
	 */
	private ArrayList<String> mJLNameList=new ArrayList<String>();
	/**
	 * Captured once, from the input's text size before the first edit. Later edits only ever set
	 * either this size or double it.
	 */
	private int mTextSize=0;
	public static final String BROADCAST_SEARCH = "broadcast_search";
	public static final String SEARCH_RESULT = "search_result";
	private static final int SEARCH_REQUEST_CODE = 12;
	
	/**
	 * Set only when both lists loaded. Until then the search button does nothing.
	 */
	private boolean isLoadSuccess=false;
	private ArrayList<JingLuoData.JLJingLuoItem> mJLJingLuoList;
	private ArrayList<JingLuoData.JLXueWeiItem> mJLXueWeiList;
	
	/**
	 * Passed together with UPDATE_APK_INFO to CheckUpdateAsyncTask in checkUpdate.
	 */
	public final static String UPDATE_URL = com.welnenix.yangsheng.service.ServerBase.url("http://updates.example/apk/");
	public final static String UPDATE_APK_INFO="jingluoxuewei_version.json";
	
	private SharedPreferences mSharedPreferences;
	private FloatButton mFloatButton;
	private LinearLayout mButtonLayout;

	private MyBroadcastReceiver mMyBroadcastReciver;
	
	private Animation mShowAnimation;
	private Animation mHideAnimation;
	private SharedPreferences.Editor mEditor;
	/**
	 * Tracks whether mFloatButton is currently attached to mWindowManager. showFloatButton and
	 * hideFloatButton check it so they never add the button twice or remove it twice.
	 */
	private boolean isViewRemoved=true;
	LinearLayout llayout;
	private ScrollView mScrollView;
	/**
	 * Backing list shared with the adapter. It is replaced in place by onWindowFocusChanged, so
	 * the adapter keeps seeing the same list object.
	 */
	private List<JLAndPosition> jlAndPositions;
	private JingLuoSelectAdapter adapter;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent, so the layout's root layout parameters are not applied
		// against the container.
		return inflater.inflate(R.layout.fragment_jxinput,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The order matters. initUI sets mCurrMode, mButtonLayout and llayout. initLoopView must
		// run before execute(), because onPreExecute runs right away and uses mLoopLayout.
		// initSetting and initFloatButton both need mButtonLayout.
		initUI(view);
		initLoopView(view);
		new LoadDataTask().execute();
		registerReceiver();
		initSetting();
		initFloatButton();
		checkUpdate();

	}

	private void initSetting() {
		SeekBar seekBar = (SeekBar) mButtonLayout.findViewById(R.id.seekBar);
		// Maps screen brightness to a 0–100 progress using an offset of 50 over a span of 200. For
		// example, brightness 150 gives (150−50)/200×100 = 50, and 250 gives 100.
		int mInitSetting = (int) ((BrightnessUtil.getScreenBrightness(getActivity())-50)*1.0f/ 200 * 100);
		seekBar.setProgress(mInitSetting);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Passes the same offset of 50 used to set the initial progress, so dragging the
				// bar writes brightness back on that same scale.
				BrightnessUtil.setBrightnessByProgress(50,progress,getActivity().getContentResolver(), getActivity());
			}
		});


		RecyclerView mRecyclerView = (RecyclerView) mButtonLayout.findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		jlAndPositions = new ArrayList<>();
		adapter = new JingLuoSelectAdapter(getActivity(), jlAndPositions);
		adapter.setOnItemClickListener(new JingLuoSelectAdapter.onItemClickLister() {
			@Override
			public void onItemClick(int position) {
				// Position 0 scrolls back to the top. A top of 0 for any other item means no
				// measured position is stored for it, so the list is opened in
				// JingLuoScrollActivity instead, using the adapter position as the index into
				// mJLNameList.
				if (position==0){
					mScrollView.smoothScrollTo(0,0);
				}else {
					JLAndPosition item = jlAndPositions.get(position);
					if (item.getTop() == 0) {
						Intent intent = new Intent(getActivity(), JingLuoScrollActivity.class);
						if (mJLNameList != null) {
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("post_jlArray", mJLNameList);
							bundle.putInt("clickPosition", position);
							intent.putExtras(bundle);
						}
						startActivity(intent);
					} else {
						mScrollView.smoothScrollTo(item.getLeft(), item.getTop());
					}
				}
			}
		});
		mRecyclerView.setAdapter(adapter);



	}

	@Override
	public void onResume() {
		super.onResume();
		JDFStatService.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		JDFStatService.onPause(getActivity());
		// Removes the overlay button while paused. It is put back only through showFloatButton.
		hideFloatButton();
		
	}
	
	@SuppressLint("DefaultLocale")
	private void initUI(View view) {
		
		WebDatasCache.getInstance(getActivity());
		mMetrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		
		Intent intent=getActivity().getIntent();
        if ( intent!=null ) {
        	mCurrMode = intent.getIntExtra(mRunMode, MODE_FROM_LAUNCHER);
        }
        
        if ( mCurrMode==MODE_FROM_LAUNCHER ) {
        	
        	view.findViewById(R.id.id_iv_hongdian).setVisibility(View.INVISIBLE);
        	
        	// Created on the main thread, so the message that checkNews sends from its worker
        	// thread is handled here. Message 1 shows the red-dot view.
        	Handler handler=new Handler(){
        		@SuppressLint("HandlerLeak")
    			@Override
    			public void handleMessage(Message msg) {
    				switch (msg.what) {
    				case 1:
    					 view.findViewById(R.id.id_iv_hongdian).setVisibility(View.VISIBLE);
    					break;
    				default:
    					break;
    				}
    			}
        	};
        	
        	// Runs only in launcher mode. In the other mode the whole bottom button bar is hidden
        	// instead.
        	checkNews(handler);
        	
        } else {
        	view.findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
        }
		
		mAcupointWid=getResources().getDimensionPixelSize(R.dimen.xuewei_name_wid);
		// For example, if the screen is 1080 px wide and a cell is 200 px, this gives 5 cells per
		// row. Integer division drops the remainder.
		mAcuSumPerLine=mMetrics.widthPixels/mAcupointWid;
		
		mAdapter = new AcupointAdapter<String>(getActivity(), R.layout.dropdown);
		
		mButtonLayout = (LinearLayout) view.findViewById(R.id.settingLayout);
		
		mInput = (AutoCompleteTextView) view.findViewById(R.id.id_etext_searchinput);
		mInput.setAdapter(mAdapter);
		mInput.setDropDownVerticalOffset(0);
		mInput.setDropDownBackgroundResource(R.drawable.zzrounded_corners_pop);
		mInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					String chooseStr = ((TextView) view).getText().toString();
					doSearch(chooseStr);
			}});
		mInput.addTextChangedListener(new TextWatcher() {
			@Override  
		      public void onTextChanged(CharSequence s, int start,  
		              int before, int count) {  
		        
		      }
			
			@Override  
		      public void beforeTextChanged(CharSequence s, int start, int count,  
		              int after) {
				// Records the original size only once. Later edits run while the size may already
				// be doubled, and re-reading it then would double the doubled value.
				if (mTextSize==0) mTextSize=(int) (mInput.getTextSize()+0.5);
		      }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any text shows at twice the original size, e.g. 20 px becomes 40 px. Clearing
				// the box restores the original size.
				if (s.toString().length() > 0) {
					mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 2);
				}else {
					mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				}
					
			}
		});
		// Keeps the keyboard hidden at start. The search button also requests focus, so the input
		// does not take focus on open.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ImageView iv=(ImageView) view.findViewById(R.id.id_iv_apphead);
		iv.setOnClickListener(this);
		mSearch = (Button) view.findViewById(R.id.id_bt_baidu_search);
		mSearch.requestFocus();
		mSearch.setOnClickListener(this);
		Button ibYSX=(Button) view.findViewById(R.id.id_btn_ysx);
		Button ibDiscovery=(Button) view.findViewById(R.id.id_btn_discovery);
		Button ibYangsheng=(Button) view.findViewById(R.id.id_btn_yangsheng);
		Button ibAjzbb=(Button) view.findViewById(R.id.id_btn_ajzbb);
		Button ibShop=(Button) view.findViewById(R.id.id_btn_shop);
		Button ibNews=(Button) view.findViewById(R.id.id_btn_news);

		ibYSX.setOnClickListener(this);
		ibDiscovery.setOnClickListener(this);
		ibYangsheng.setOnClickListener(this);
		ibAjzbb.setOnClickListener(this);
		ibShop.setOnClickListener(this);
		ibNews.setOnClickListener(this);
		mAsk=(Button)view.findViewById(R.id.ask_doctor);
		mQuanZi=(Button)view.findViewById(R.id.quanzi);
		mDiscovery=(Button)view.findViewById(R.id.discovery);
		mMine=(Button)view.findViewById(R.id.mine);
		mAsk.setOnClickListener(this);
		mQuanZi.setOnClickListener(this);
		mDiscovery.setOnClickListener(this);
		mMine.setOnClickListener(this);

		mReload=(RelativeLayout) view.findViewById(R.id.rl_reload);
		mReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the reload button first. reloadJingLuoData then shows the loading overlay
				// and starts a new LoadDataTask.
				mReload.setVisibility(View.GONE);
				reloadJingLuoData();
			}
		});
		
		llayout=(LinearLayout) view.findViewById(R.id.id_llayout_jx);
		
		mScrollView = (ScrollView) view.findViewById(R.id.id_sview_jx);
		
	}
	
	private void checkUpdate() {
		if (mCurrMode == MODE_FROM_JIUADVISOR)
			return;
		
		// Starts the check only when the auto-check setting is on.
		if ( ConfigUtil.getAutoCheckVersion(getActivity()) ) {
			CheckUpdateAsyncTask checkAsyncTask=new CheckUpdateAsyncTask(getActivity(), UPDATE_URL, UPDATE_APK_INFO, true);
			checkAsyncTask.execute(10);
		}
	}



	private void initLoopView(View view) {
		mLoopLayout=view.findViewById(R.id.web_loading_animation);
		mLoopHint=(TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopImageView = (ImageView) mLoopLayout.findViewById(R.id.loop_view);
		mLoopAnimationDrawable=(AnimationDrawable) loopImageView.getDrawable();
	}
	
	private void showUIAfterLoadData() {
		// Times the two phases, building the blocks and filling the search data, and logs each
		// duration under "LoadTiming".
		long t1 = System.currentTimeMillis(), t2, dt;
		if ( mJLJingLuoList!=null ) {
			// Cleared first so that a second load after a reload does not append duplicate names.
			mJLNameList.clear();
			int i=0;
			for (JingLuoData.JLJingLuoItem jl : mJLJingLuoList) {
				String jlName = jl.mName;
				mJLNameList.add(jlName);
				ArrayList<String> AcupointList = jl.mXueWeiList;
				ArrayList<String> codeList = jl.codeList;
				// Each block gets its own id range starting at i×100+12345. For example, block 2
				// uses 12545 for its button, and its cells use 12546 upward.
				JingLuoAcupointView(llayout, getActivity(),
						jlName, AcupointList,codeList,i*100+12345);
				i++;
			}
			// Publishes the same ordered list so other screens can read it through
			// JingLuoNamesUtil.
			JingLuoNamesUtil.setNameList( mJLNameList );
		}
		t2 = System.currentTimeMillis();
		dt = t2-t1;
		Log.d("LoadTiming", "dt1: " + dt);

		t1 = System.currentTimeMillis();
		if ( mJLXueWeiList!=null ) {
			List<String> ca = JingLuoData.getXueWeiNameList();
			List<String> pa = JingLuoData.getJLXueWeiPyList();
			maps=JingLuoData.getXueWeiSearchKeyMaps();
			mAdapter.setList(ca, pa);
			Log.d("SearchData","maps="+maps.size()+",ca="+ca.size()+",pa="+pa.size());
		}
		dt = System.currentTimeMillis() - t1;
		Log.d("LoadTiming", "dt2: " + dt);
	}
	
	private int getJLIndexByName(String name) {
		// Returns the index of the first exact match, or −1 when the list is empty or holds no
		// such name.
		if ( mJLNameList==null || mJLNameList.isEmpty() )
			return -1;
		int size=mJLNameList.size();
		for (int i = 0; i < size; i++) {
			if ( mJLNameList.get(i).equals(name) )
				return i;
		}
		return -1;
	}
	
	private int dp2px(int value) {
	     float v = value;
	     Resources r = getResources();
	     // Converts dp to pixels and truncates the result. For example, 8 dp at density 2.0
	     // becomes 16 px.
	     v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, r.getDisplayMetrics());
	     return (int) v;
	}
	private void JingLuoAcupointView(LinearLayout layout, Context context,
			String JingLuoName, ArrayList<String> AcupointList,final ArrayList<String> codeList, int id) {
		int viewid=id;
		RelativeLayout Rlayout=new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button bt=new Button(context);
		bt.setBackgroundResource(R.drawable.jingluobar);
		bt.setId(viewid);
		bt.setText(JingLuoName);
		bt.setTextColor(ShareConstants.JingLuoColor);
		bt.setPadding(dp2px(8), dp2px(4), dp2px(8), dp2px(4));
		bt.setGravity(Gravity.CENTER);
		bt.setShadowLayer(1.5f, 1.2f, 1.2f, Color.WHITE);
		bt.setTextSize(19);
		bt.setClickable(true);
		bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), JingLuoScrollActivity.class);
				String name = ((TextView)v).getText().toString();
				System.out.println("name=" + name + ",mJLNameList.size=" + mJLNameList.size());
				System.out.println("index=" + getJLIndexByName(name));
				// If the name is not in the list, only the name is sent, under the package-name
				// key. Otherwise the whole list and the name's index are sent, so the target
				// screen can page between entries.
				if ( getJLIndexByName(name)==-1 ) {
					intent.putExtra(getActivity().getPackageName(), ((TextView)v).getText());
				} else {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("post_jlArray", mJLNameList);
					bundle.putInt("clickPosition", getJLIndexByName(name));
					intent.putExtras(bundle);
				}
				startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
			}});
		
		int jlxw_row_margin=getResources().getDimensionPixelSize(R.dimen.jingluo_xuewei_margin);
		int xuewei_row_margin=getResources().getDimensionPixelSize(R.dimen.xuewei_row_margin);
		final int xuewei_code_size=getResources().getDimensionPixelSize(R.dimen.xuewei_code_size);
		final boolean showCodeForXueWei = ConfigUtil.getShowCodeForXueWei(context);
		// The button is centred at the top of the block. It is the anchor that the first row of
		// cells is placed below.
		lp.setMargins(0, jlxw_row_margin, 0, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Rlayout.addView(bt,lp);
		// Cell i gets id viewid+1, and viewid grows by one per cell, so the cells end up with ids
		// base+1 through base+n. Later rules refer to earlier cells by these ids.
		for (int i = 0; i < AcupointList.size(); i++) {
			TextView tv = new TextView(context);
			tv.setId(viewid + 1);
			tv.setTextSize(17);
			tv.setTextColor(ShareConstants.AcupointColor);
			
			// Shows the plain name when there are no codes or the setting is off. Otherwise
			// codeList must hold at least as many entries as AcupointList, because it is indexed
			// by the same i.
			if ( codeList==null || codeList.size()<=0 || !showCodeForXueWei)
				tv.setText(AcupointList.get(i));
			else{
				String gjdm = codeList.get(i);
				// An empty code becomes two spaces, so the parentheses still surround some width.
				if ((TextUtils.isEmpty(gjdm)))gjdm="  ";
				StringBuilder code = new StringBuilder(AcupointList.get(i));
				code = code.append("\n").append("(").append(gjdm).append(")");
				String[] split = code.toString().split("\n");
				Spannable sp = new SpannableString(code.toString());
				// Shrinks everything from the newline onward. For example, for "X\n(AB)" the span
				// covers index 1 to 6, so only the name keeps the normal size.
				sp.setSpan(new AbsoluteSizeSpan(xuewei_code_size), split[0].length(), code.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				tv.setText(sp);
			}
			
			
			tv.setClickable(true);
			RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(mMetrics.widthPixels/mAcuSumPerLine, ViewGroup.LayoutParams.WRAP_CONTENT);
			// the first cell of a row goes below the row above, the others right of the previous cell
			if ( i % mAcuSumPerLine == 0) {
				lp1.setMargins(0, (i==0? jlxw_row_margin : xuewei_row_margin), 0, 0);
				// For example, with 5 cells per row and i=5, viewid is base+5, so the cell goes
				// below base+5−4 = base+1, the first cell of the row above. When i is below 5, it
				// goes below the button at base.
				lp1.addRule(RelativeLayout.BELOW, viewid - (i<mAcuSumPerLine?0:mAcuSumPerLine-1));
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else {
				// viewid still holds the previous cell's id here, so each cell sits right of the
				// one before it and shares its bottom edge.
				lp1.addRule(RelativeLayout.RIGHT_OF, viewid);     
				lp1.addRule(RelativeLayout.ALIGN_BOTTOM, viewid);
				
			}
			tv.setGravity(Gravity.CENTER);
			Rlayout.addView(tv, lp1);
			viewid++;
			tv.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case android.view.MotionEvent.ACTION_DOWN:
					case android.view.MotionEvent.ACTION_MOVE:
						((TextView)v).setTextColor(Color.WHITE);
						break;
					default:
						((TextView)v).setTextColor(ShareConstants.AcupointColor);
						break; 
					}
					// Returns false so the touch is not consumed and the click listener still
					// fires. Down and move events turn the text white, and any other action
					// restores the normal colour.
					return false;
				}
			});
			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Only the first line is used, which drops the "(code)" line added when codes
					// are shown.
					String[] split = ((TextView)v).getText().toString().split("\n");
					doViewXueWei(split[0]);
				}});
		}
		View line1=new View(context);
		line1.setBackgroundColor(Color.parseColor("#c9bc9c"));
		RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lp1.setMargins(0, 8, 0, 0);
		// viewid now equals the last cell's id, or the button's id when the list is empty, so the
		// line sits under the last row.
		lp1.addRule(RelativeLayout.BELOW, viewid);
		Rlayout.addView(line1, lp1);

		View item_dilever=new View(context);
		// This view has no position rule, so it sits at the block's top-left corner, between the
		// block's left and right margins.
		item_dilever.setBackgroundColor(Color.parseColor(ITEM_DILEVER_COLOR));
		RelativeLayout.LayoutParams ll=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		ll.leftMargin=5;
		ll.rightMargin=5;
		Rlayout.addView(item_dilever,ll);

		// The tag holds the block's name. onWindowFocusChanged reads it back to label each
		// recorded position.
		Rlayout.setTag(JingLuoName);
		layout.addView(Rlayout);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in registerReceiver. It also frees the shared data
		// singletons that this fragment started using.
		getActivity().unregisterReceiver(mMyBroadcastReciver);
		JingLuoData.release();
		WebDatasCache.release();
	}
	
	private String searchXueWeiName(String text) {
		// Resolves text to an exact XueWei item and returns that item's name, or null when there
		// is no match.
		JingLuoData.JLXueWeiItem xw=JingLuoData.getJLXueWeiItem(text);
		return ( xw!=null ? xw.mName : null );
	}
	
	private final static String ITEM_DILEVER_COLOR = "#c9bc9c";
	
	private void doViewXueWei(String name) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), XueWeiScrollActivity.class);
		// Finds the full list the name belongs to, so XueWeiScrollActivity can page through its
		// siblings.
		ArrayList<String> xwList=getXWListByName(name);
		if ( xwList!=null ) {
			int i;
			// Looks for the name's position in that list. If the name is not found, the loop ends
			// with i equal to the list size.
			for (i = 0; i < xwList.size(); i++) {
				if ( xwList.get(i).equals(name) )
					break;
			}
			Bundle bundle=new Bundle();
			bundle.putInt("clickPosition", i);
			bundle.putStringArrayList("post_xwArray", xwList);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
		} else {
			Log.e(getClass().getName(), "xwList is null");
			// When no owning list is found, only the single-item screen opens, with the name
			// passed under the package-name key.
			intent.setClass(getActivity(), XueWeiActivity.class);
			intent.putExtra(getActivity().getPackageName(), name);
			startActivity(intent);
		}
	}
	private ArrayList<String> getXWListByName(String name) {
		// Looks up the item and then its mJingLuoName. It returns the XueWei list of the first
		// loaded JingLuo with that name, or null if the item, the loaded list or a matching name
		// is missing.
		final JingLuoData.JLXueWeiItem jlXueWeiItem = JingLuoData.getJLXueWeiItem(name);
		if ( jlXueWeiItem!=null ) {
			String jlName = jlXueWeiItem.mJingLuoName;
			if ( mJLJingLuoList!=null ) {
				for (JingLuoData.JLJingLuoItem jl : mJLJingLuoList) {
					if ( jlName.equals(jl.mName) )
						return jl.mXueWeiList;
				}
			}
		}
		return null;
	}
	
	private void checkNews(final Handler mHandler) {

		// Runs the network check off the main thread, comparing against the cached
		// "latest_news_no". An UnknownHostException leaves bVal false, so the red dot stays
		// hidden.
		new Thread() {
			@Override
			public void run() {
				boolean bVal = false;
				try {
					bVal = WebInfoService.ifHasNews( WebDatasCache.getInstance(getActivity().getApplicationContext()).getCacheDataInt( "latest_news_no" ) );
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				if ( bVal ) {
					mHandler.sendMessage(mHandler.obtainMessage( 1, null));
				}
			}
		}.start();
	}
	
	/**
	 * A hintText of 0 keeps the hint currently shown and only shows the overlay and starts the
	 * animation.
	 */
	private void readyDoTask(int hintText) {
		mLoopLayout.setVisibility(View.VISIBLE);
		if ( hintText!=0 )
			mLoopHint.setText(hintText);
		mLoopAnimationDrawable.start();
	}
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Callbacks from DLoadDatasAsyncTask. They toast on success or on a web error, and do nothing
	 * on cancel.
	 */
	@Override
	public void dLoadOk() {
		Toast.makeText(getActivity(), getResources().getString(R.string.upgrade_datas_ok), Toast.LENGTH_LONG).show();
	}
	@Override
	public void webError() {
		Toast.makeText(getActivity(), getResources().getString(R.string.acupoint_nolink_service), Toast.LENGTH_LONG).show();
	}
	@Override
	public void cancelDLoad() {
		
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view's id against each registered id in turn. Only the ids listed
		// below start an action.
		final int id = v.getId();
		if ( id==R.id.id_iv_apphead ) {

			showVersionInfo();
			
		} else if ( id==R.id.id_bt_baidu_search ) {
			
			// Search is ignored until LoadDataTask has filled both lists.
			if ( isLoadSuccess )
				doSearch();	
			
		} else if ( id==R.id.id_btn_ysx ) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), YSXActivity.class);
			startActivity(intent);
		} else if (id==R.id.ask_doctor){
			Intent ask=new Intent(getActivity(),MainActivity.class);
			startActivity(ask);
		} else if (id==R.id.quanzi){
			Intent quanzi=new Intent(getActivity(),JiuYouBangActivity.class);
			startActivity(quanzi);
		} else if (id==R.id.discovery){
			Intent discovery=new Intent(getActivity(),DiscoveryActivity.class);
			startActivity(discovery);
		} else if (id==R.id.mine){
			Intent intent = new Intent(getActivity(), MineActivity.class);
			jump(intent);
		}
	}

	private void jump(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
	}

	@SuppressLint("DefaultLocale")

	private void doSearch() {
		// Empty input shows a centred toast. An exact XueWei name opens it directly. Anything else
		// is classified by getStringType before deciding what to do.
		if (mInput.getText().toString().length() == 0) {
			Log.v("BaiDu", getText(R.string.input_null).toString());
			Toast toast = Toast.makeText(getActivity(), getText(R.string.input_null), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			String name = searchXueWeiName(mInput.getText().toString());
			if (name == null) {
				String str = mInput.getText().toString();
				String type = getStringType(str);
				// A null or all-digit type shows the suggestion toast. An all-"other" string
				// matches none of the branches below, so nothing happens.
				if (type != null && !type.equals("num")) {
					if (type == "zh" || type == "char") {
						final Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
						final Bundle bundle = new Bundle();
						bundle.putString("searchStr", str);
						// The list is stored as Serializable in the bundle, so its runtime type
						// must be serializable.
						bundle.putSerializable("mapsList", (Serializable) maps);
						searchIntent.putExtras(bundle);
						startActivityForResult(searchIntent, SEARCH_REQUEST_CODE);
						getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
					}
					if (type == "mix") {
						// Mixed input is uppercased and compared with each map's "i18n" key. For
						// example, "st36" becomes "ST36", and the first match's "value" is then
						// searched by name.
						String s = str.toUpperCase();
						int i;
						for (i = 0; maps != null && i < maps.size(); i++) {

							if (maps.get(i).get("i18n").equals(s)) {
								doSearch(maps.get(i).get("value"));
								break;
							}
						}
						if (i >= maps.size()) {
							Toast.makeText(getActivity(), R.string.no_this_moxi, Toast.LENGTH_LONG).show();
						}
						return;
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
				}
			} else {
				doViewXueWei(name);
			}
		}
	}
	
	private void doSearch(String jlxwName) {
		// Empty text is only logged. Unknown names get a centred toast, and known names open the
		// XueWei screen.
		if ( jlxwName.length()==0 ) {
			Log.v("BaiDu",getText(R.string.input_null).toString());
		} else {
			String name=searchXueWeiName(jlxwName);
			if ( name==null ) {
				Toast toast=Toast.makeText(getActivity(), getText(R.string.noexist_acu), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else
				doViewXueWei(name);
		}
	}
		
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			readyDoTask(0);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Polls every 300 ms until JingLuoData has finished readying. Only then are the two
			// lists read, so they are never taken half-built.
			while ( JingLuoData.isReadyingData() ) {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
			}
			mJLJingLuoList=JingLuoData.getJingLuoData();
			mJLXueWeiList=JingLuoData.getXueWeiData();
			// Runs on this background thread right after the lists are read.
			checkJingLuoFiles();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs even on failure. showUIAfterLoadData skips any list that is null.
			showUIAfterLoadData();
			if ( mJLJingLuoList==null || mJLXueWeiList==null ) {
				// The error hint is chosen in a fixed order: unmounted external storage first,
				// then no network, then a generic message. The overlay stays visible with its
				// animation stopped, and the reload button is shown.
				if ( !Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) )
					mLoopHint.setText(R.string.error_sdcard_unmount);
				else if ( !CommonUtil.checkNetState(getActivity()) )
					mLoopHint.setText(R.string.check_network2);
				else
					mLoopHint.setText(R.string.cannot_load_data);
				mLoopLayout.setVisibility(View.VISIBLE);
				mReload.setVisibility(View.VISIBLE);
				mLoopAnimationDrawable.stop();
				
			} else {
				isLoadSuccess=true;
				// Fills the suggestion data only if showUIAfterLoadData left maps empty.
				if ( maps==null || maps.size()==0 ) {
					loadAutoComplementData();
				}
				endDoTask();
			}
			
			super.onPostExecute(result);
		}
	}
	
	private void reloadJingLuoData() {
		// The activity is captured on the main thread, so the worker and the posted Runnable use
		// it without calling getActivity.
		final Activity activity = getActivity();
		readyDoTask(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JingLuoData.readyJingLuoData(activity);
				// The new task starts only once JingLuoData has finished readying the data.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Posted back to the UI thread because LoadDataTask's onPreExecute touches
						// views and must run on the main thread.
						new LoadDataTask().execute();
					}
				});
			}
		}).start();
	}
	
	public void loadAutoComplementData() {
		// Runs readyJingLuoData on the calling thread. From onPostExecute that is the main thread.
		JingLuoData.readyJingLuoData(getActivity());
		List<String> ca = JingLuoData.getXueWeiNameList();
		List<String> pa = JingLuoData.getJLXueWeiPyList();
		maps=JingLuoData.getXueWeiSearchKeyMaps();
		mAdapter.setList(ca, pa);
	}

	private void showVersionInfo() {
		PackageManager packageManager = getActivity().getPackageManager();

		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.version_info));
		// Shows only the versionName read from the package manager.
		builder.setMessage(packInfo.versionName);

		builder.setPositiveButton(getResources().getString(R.string.ok_know), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	private void checkJingLuoFiles() {

		JingLuoDataManager jm = MyApp.getJingLuoDataManager();
		// Only starts the manager when MyApp has one.
		if (jm != null) {
			jm.start(getActivity());
		}
	}

	public String getCharType(char str)
	{
	      String txt = str + ""; 
	      String num = "[0-9]*";
	      String char1 = "[a-zA-Z]";
	      String zh = "[\u4e00-\u9fa5]";
	      
	      if(Pattern.compile(num).matcher(txt).matches())
	      {
	          return "num";
	      }
	      
	      if(Pattern.compile(char1).matcher(txt).matches())
	      {
	         return "char";
	      }
	      
	      if(Pattern.compile(zh).matcher(txt).matches())
	      {
	          return "zh";
	      }
	     return "other"; 
	}
	
	public String getStringType(String str)
	{
	    // Takes the first character's type and returns "mix" on the first character whose type
	    // differs. For example, "A1" gives "mix" and "足三" gives "zh". The string must not be
	    // empty, because chars[0] is read first.
	    char[] chars = str.toCharArray();  
	    String type = getCharType(chars[0]);
	    for(int i = 1;i < chars.length;i++)
	     {   
	        if( !(getCharType(chars[i]).equals(type)) )
	        {  
	        	type = "mix";
        	    break;
	        }
	     }
	    return type;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from SearchActivity with RESULT_OK are handled. A non-empty "result" that
		// differs from the current input replaces the text and is searched by exact name.
		if (requestCode == SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

			Bundle extras = data.getExtras();
			String returnStr = extras.getString("result");
			if (returnStr != null && !TextUtils.isEmpty(returnStr)) {
				String str = mInput.getText().toString();
				// Skipping a result equal to the current text avoids opening the same search
				// again.
				if (str == null || !str.equals(returnStr)) {
					mInput.setText(returnStr);
					doSearch(returnStr);
				}
			}
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
        	String action = intent.getAction();
        	
        	// Handles the same way as the activity result, but reads the text from the
        	// SEARCH_RESULT extra of the broadcast.
        	if(action.equals(BROADCAST_SEARCH)) {  
        		
        		Bundle extras = intent.getExtras();
    			String returnStr = extras.getString(SEARCH_RESULT);
    			
    			
    			if (returnStr != null && !TextUtils.isEmpty(returnStr)) {
    				String str = mInput.getText().toString();
    				if (str == null || !str.equals(returnStr)) {
    					mInput.setText(returnStr);
    					doSearch(returnStr);
    				}
    			}
        	} 
        }
    }
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_SEARCH);
		
		// Unregisters any earlier receiver before registering a new one, so at most one of this
		// fragment's receivers is listening.
		if (mMyBroadcastReciver != null) {
			getActivity().unregisterReceiver(mMyBroadcastReciver);
		}
		mMyBroadcastReciver = new MyBroadcastReceiver();
		getActivity().registerReceiver(mMyBroadcastReciver, filter);
	}



	private void initFloatButton() {
		// These are the activity's private preferences, and they hold the overlay button's last x
		// and y.
		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mFloatButton = new FloatButton(getActivity().getApplicationContext());
		mFloatButton.setClickable(true);
		mFloatButton.setBackgroundResource(R.drawable.selector_btn_more_set);
		mFloatButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Showing makes the panel visible before sliding it in. Hiding slides it out, and
				// only the hide animation's end sets the panel to GONE.
				if (isChecked) {
					mButtonLayout.setVisibility(View.VISIBLE);
					mButtonLayout.startAnimation(mShowAnimation);
				} else {
					mButtonLayout.startAnimation(mHideAnimation);
				}
			}
		});

		mFloatButton.setMoveListener(new FloatButton.MoveListener() {
			@Override
			public void onMove(float xLocation, float yLocation) {
				// Moves the overlay to the new spot and saves it with commit on every move event,
				// so the position survives restarts.
				wmParams.x = (int) xLocation;
				wmParams.y = (int) yLocation;
				mWindowManager.updateViewLayout(mFloatButton, wmParams);
				mEditor.putInt("x", wmParams.x);
				mEditor.putInt("y", wmParams.y);
				mEditor.commit();
			}
		});

		// Both animations move by fractions of the panel's own height. Show slides it up from one
		// full height below into place, and hide slides it from place down one full height.
		mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0 );
		mShowAnimation.setDuration(300);

		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mButtonLayout.setVisibility(View.VISIBLE);
				
			}
		});

		mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		mHideAnimation.setDuration(300);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mButtonLayout.setVisibility(View.GONE);
			}
		});


		mWindowManager = (WindowManager) getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		// Touches outside the 40 dp button pass through to the activity, and the overlay never
		// takes key focus from the search box.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		DisplayMetrics metrics1 = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics1);

		// The button is a 40 dp square. For example, at density 3.0 that is 120 × 120 px.
		wmParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics1);
		wmParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics1);

		int x = mSharedPreferences.getInt("x", 0);
		int y = mSharedPreferences.getInt("y", 0);

		// A saved (0,0) counts as unset and falls back to the right edge, two fifths of the way
		// down. For example, on a 1080×1920 screen with a 120 px button this gives x=960 and
		// y=768.
		if (x == 0 && y == 0) {
			x = metrics1.widthPixels - wmParams.width;
			y = metrics1.heightPixels * 2 / 5;
		}

		wmParams.x = x;
		wmParams.y = y;
		wmParams.gravity = Gravity.LEFT|Gravity.TOP;

		// Attached once here. Later adds and removes go through showFloatButton and
		// hideFloatButton, which check isViewRemoved.
		mWindowManager.addView(mFloatButton, wmParams);
		isViewRemoved = false;

	}

	public void showFloatButton(){
		if (isViewRemoved&&mWindowManager!=null&&mFloatButton!=null&&wmParams!=null){
			mWindowManager.addView(mFloatButton, wmParams);
			isViewRemoved = false;
		}
	}

	public void hideFloatButton() {
		if (!isViewRemoved&&mWindowManager!=null&&mFloatButton!=null) {
			mWindowManager.removeView(mFloatButton);
			isViewRemoved = true;
		}
	}

	/**
	 * Fragment has no such callback, so this runs only when something calls it directly. Positions
	 * are read then because views report a top and left of 0 before layout.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if ( llayout==null || jlAndPositions==null || adapter==null )
			return;
		List<JLAndPosition> list = new ArrayList<>();
		for (int i=0;i<llayout.getChildCount();i++){
			View v = llayout.getChildAt(i);
			// Each child's tag is the name set in JingLuoAcupointView. The list is rebuilt from
			// scratch and swapped into the adapter's list in place.
			String jLName = (String) v.getTag();
			int left = v.getLeft();
			int top = v.getTop();
			list.add(new JLAndPosition(jLName,left,top));
		}
		jlAndPositions.clear();
		jlAndPositions.addAll(list);
		adapter.notifyDataSetChanged();
	}
	long waitTime = 2000;
	long touchTime = 0;



}
