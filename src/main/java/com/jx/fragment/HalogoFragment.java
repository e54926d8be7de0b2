/*
 * Builds a home screen from data supplied by the app's HaDataFactory: directory entry names fill
 * two grids, sort names of type 1 feed the search box's autocomplete, and Bw names, put into a
 * fixed order, feed two clickable text views. Taps on buttons, grids, text views, the launch bar,
 * the status bar and the body image each start a browser activity, passing values under the string
 * keys declared here. onViewCreated sets the app mode, fetches the data factory, then runs initUi
 * before initUiData, because initUiData fills views that initUi looks up. mBwKmState records
 * whether the Bw or Km panel is in front and is read or changed by initUi, the switch buttons and
 * onActivityResult. Outside two embedded modes, a background thread checks for news and a Handler
 * on the main thread shows a badge.
 */
package com.jx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.HaApp;
import com.jx.HaBwBrowser;
import com.jx.HaClickTextView;
import com.jx.HaDataFactory;
import com.jx.HaExtrAboutBrowser;
import com.jx.HaExtrAboutSingle;
import com.jx.HaExtrBrowser;
import com.jx.HaKmBrowser;
import com.jx.HaLaunchBar;
import com.jx.HaRvBrowser;
import com.jx.HaSearchBrowser;
import com.other.acupointEx.AboutActivity;
import com.other.acupointEx.CenterOfNewsActivity;
import com.other.jx.R;
import com.other.service.WebInfoService;
import com.other.utils.WebDatasCache;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class  HalogoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener		
{
	/**
	 * These hold the same values as the first and seventh rows of mLaunchIndex.
	 */
	static final int[] exampleIndex = {0};
	static final int[] aboutIndex = {1, 2, 3, 4};
	
	
	public static final  String mRunMode = "com.jx.healthaadvisor.mode";
	public static final  String  mContentName = "com.jx.healthaadvisor.contentName";
	public static final  String mContentIndex = "com.jx.healthaadvisor.contentIndex";
	
	/**
	 * Keys for Intent extras that this fragment puts when it starts the browser activities.
	 */
	static final  String  mSearchStrTag = "com.jx.healthaadvisor.searchStr";
	static final  String  mExtraStrTag = "com.jx.healthaadvisor.extraStr";
	static final  String  mSubjectIndex = "com.jx.healthaadvisor.subjectIndex";
	static final  String  mSubTitle = "com.jx.healthaadvisor.subTitle";
	static final  String  mSubIndexArray = "com.jx.healthaadvisor.subIndexArray";
	static final  String  mSubSingleCol = "com.jx.healthaadvisor.subSingleCol";
	
	/**
	 * Small codes passed to HaExtrBrowser, both as an extra value and as the request code of
	 * startActivityForResult.
	 */
	static final  int  mEscFromExtrCode = 0;
	static final  int  mEscFromResouceComb = 1;
	static final  int  mEscFromMz = 2;
	
	
	private	HaDataFactory	dataF = null;
	
	
	
	private	RelativeLayout  mLgLayout = null;
	private	RelativeLayout  mBwLayout = null;
	private	RelativeLayout  mKmLayout = null;
	private  GridView			mKmGv = null;
	private	HaKmAdapter		mKmAdapter = null;
	private	AutoCompleteTextView  mSearchEdit = null;
	private	Button		mSearchBtn = null;
	private	Button		mRecentBtn = null;
	private	HaClickTextView mBwTv = null;
	private	Button		mNewsTip = null;
	private	Button		mSwitchBwBtn = null;
	private	Button		mSwitchKmBtn = null;
	private	Button		mExampleBtn = null;
	private	Button		mAboutBtn = null;
	private	HaLaunchBar   mLaunchBar = null;
	
	
	private	RelativeLayout mCharactorLayout = null;
	private	GridView		mKmGv1 = null;
	private	HaClickTextView mBwTv1 = null;
	private	HaKmAdapter1	mKmAdapter1 = null;
	
	private	ArrayList<Integer>  mIndexLst = null;
	private  ArrayList<String>   mKmNameLst = null;
	private  ArrayList<String>	 mSortNameLst = null;
	private  ArrayList<String>   mBwNameLst = null;
	private  ArrayList<String>  mBwLst = null;
	private	ArrayAdapter<String>  mEditAdapter = null;
	
	private	HaBwImageView  mBwImageView = null;
	private	HaBwIntClass   mBwBodyInt = null;
	
	
	final static String    mBuWeiName = "com.jx.healthaadvisor.buweiname";
		
		
	private final static int	BUWEI_STATE = 0;
	private final static int 	KEMU_STATE  = 1;
		
	/**
	 * Starts as BUWEI_STATE, so a fresh view shows the Bw panel unless an embedded mode puts the
	 * character layout in front.
	 */
	private	int    mBwKmState = BUWEI_STATE;	
	
	
	/**
	 * mLaunchStr, mLaunchIcon and mLaunchDownIcon are parallel arrays. Entry 0 belongs to the
	 * separate example button, and entries 1 to 6 become the six launch bar items in initUi.
	 */
	final int[] mLaunchStr = {
			
				R.string.classic_example,
				R.string.launch_zln,
				R.string.launch_mrmt,
				R.string.launch_bj,
				R.string.launch_nxb,
				R.string.launch_fkb,
				R.string.launch_ajc
		
		};
		
		final int[] mLaunchIcon = {
				
				R.drawable.status_logo,
				R.drawable.logo_zln_nor,
				R.drawable.logo_mt_nor,
				R.drawable.logo_bj_nor,
				R.drawable.logo_nk_nor,
				R.drawable.logo_fk_nor,
				R.drawable.logo_cs_nor
				
		};
		
		
		final int[] mLaunchDownIcon = {				
				R.drawable.status_logo,
				R.drawable.logo_zln_down,
				R.drawable.logo_mt_down,
				R.drawable.logo_bj_down,
				R.drawable.logo_nk_down,
				R.drawable.logo_fk_down,
				R.drawable.logo_cs_down
		};
		
		
		// content indices opened for each launch entry; entry 0 is the example button
		final int[][]  mLaunchIndex = {
				{0},		
				{5},
				{6},
				{7},
				{8},
				{9},
				{1,2,3,4},
				{10}
				
		};
		
		/**
		 * Used as the vertical spacing of the first grid and passed to both grid adapters.
		 */
		final int  VeritcalSpacing = 3;
		
		
	
		private	View mMainView;
	/**
	 * Points dataF at directory address addr, reads how many sub-items it has and their name
	 * indices, then turns each index into a name in mKmNameLst. At address 0 the last sub-item is
	 * dropped, so a count of 5 gives 4 names. dataF must supply at least subCount indices, or
	 * mIndexLst.get(i) throws. mIndexLst is also used by sortBwNameLst, which clears it again, so
	 * that call has to come after any use of these indices.
	 */
	private void getDirItemLst(int addr)
	{
		if(dataF != null)
		{
			
			
			dataF.setDirAddr(addr);
			
			int subCount = dataF.getDirSubItemCount();			
			
			
			
			if( (addr == 0) && subCount > 0)
			{
				subCount -=1;
			}
			
		
			
			
			mIndexLst.clear();
			mKmNameLst.clear();
			
			
			dataF.getDirSubItemNameIndex(mIndexLst);
		
			for(int i =0; i <  subCount;i++)
		       {
				
				int nameIndex = mIndexLst.get(i).intValue();
				
				
				
				
				String nameStr = dataF.getDirItemName(nameIndex);				
				
				mKmNameLst.add(nameStr);				
		         
		    }
			
		}
	   
		
	}
	
	
		
		/**
		 * Appends to mSortNameLst without clearing it. It stays correct only because initUiData
		 * makes a new list before each call. Entries whose type is not 1 are skipped.
		 */
		private	void getSortNameList()
		{
			
			if(dataF != null)
			{
				int sortNameCount = dataF.getDirItemSortNameCount();
				
			
				if(sortNameCount > 0)
				{
					for(int i =0; i < sortNameCount; i++ )
					{
						int sortNameType = dataF.getDirItemSortNameType(i);
						if(sortNameType ==  1)
						{
							String nameStr = dataF.getDirItemSortName(i);
							mSortNameLst.add(nameStr);
						}
						
					}
					
				}
				
			}
			

		}
		
		
		/**
		 * Copies every Bw name in the order dataF gives them. Like the other loaders it appends,
		 * so it relies on initUiData supplying an empty list.
		 */
		private	void getBuWeiNameList()
		{
			
			if(dataF != null)
			{
				int bwCount = dataF.getBuWeiCount();
				
			
				
				for(int i =0; i <  bwCount;i++)
			       {
					
					String nameStr = dataF.getBuWeiName(i);				
					
					mBwNameLst.add(nameStr);				
			         
			    }
				
			}
		   

		}
		
	
		
	
		
		/**
		 * Click handler for an HaClickTextView that opens HaKmBrowser with the clicked index as
		 * the subject index.
		 */
		class  HaKmIntProcess  implements  HaClickTextView.HaClickInt
		{
			
			@Override
			public void  processClickIndex(int currIndex)
			{
				
			   Intent In = new Intent(getActivity(), HaKmBrowser.class);			   
			   In.putExtra(mSubjectIndex, currIndex);	
			   HalogoFragment.this.startActivity(In);
			   getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				
				
			}
			
		}
		
		
		/**
		 * Link span whose onClick opens HaBwBrowser, passing the span's url text, which is a Bw
		 * name, instead of following it as a URL.
		 */
		class 	 HaBwLink  extends   URLSpan
		{
			private	int  mIndex;
			private	String  mUrl;
			
		
			
			HaBwLink(String  url, int  index)
			{
				super(url);
				
				mIndex = index;
				mUrl = url;				
			}
			
			
			@Override
			public   void	onClick(View widget)
			{
				Context c = widget.getContext();
				
				Intent In = new Intent(c, HaBwBrowser.class);
				In.putExtra(mBuWeiName, mUrl);
				
				HalogoFragment.this.startActivity(In);
			}
			
			
			
		}
		
		
		/**
		 * Link span whose onClick opens HaKmBrowser with the stored position as the subject index.
		 */
		class 	 HaKmLink  extends   URLSpan
		{
			private	int  mIndex;
			private	String  mUrl;
			
		
			
			HaKmLink(String  url, int  index)
			{
				super(url);
				
				mIndex = index;
				mUrl = url;				
			}
			
			
			@Override
			public   void	onClick(View widget)
			{
				Context c = widget.getContext();
				
				Intent In = new Intent(c, HaKmBrowser.class);
				In.putExtra(mSubjectIndex, mIndex);
				
				HalogoFragment.this.startActivity(In);
			}
			
			
			
		}
		
		/**
		 * Joins the Km names with two spaces between them and records each name's start and end
		 * offsets, then attaches both grids to adapters over mKmNameLst.
		 */
		private	void  creatKmBrowserContent()
		{
			int  count = mKmNameLst.size();
			
			StringBuffer  strBuf = new StringBuffer();
			int[]  startPos = new int[count];
			int[]  endPos = new int[count];
			
			
			
			// Example: names "A" and "BC" give the text "A  BC". The offsets are [0,1) for "A" and
			// [3,5) for "BC", because no separator follows the last name.
			for(int  i =	0; i < count; i++)
			{
				startPos[i] = strBuf.length();
			
				strBuf.append(mKmNameLst.get(i));
				endPos[i] = strBuf.length();
				
				
				
				
				if(i != (count -1))
				{
				  strBuf.append(new String("  "));
				}
				
			}
			
			
			SpannableString  spanStr = new SpannableString(strBuf);
			
			
			for(int  i = 0; i < count; i++)
			{
				spanStr.setSpan(new HaKmLink(mKmNameLst.get(i), i),	startPos[i], endPos[i],         
			                Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			}
			
			
			// Both adapters share mKmNameLst, and this fragment listens to both grids. onItemClick
			// only acts for mKmGv, so a grid position maps straight to a name position.
			mKmAdapter = new HaKmAdapter(getActivity(), mKmNameLst, R.layout.diritem, mKmGv, VeritcalSpacing);
			
			mKmAdapter.setOnItemClickListener(this);
		
			mKmGv.setAdapter(mKmAdapter);
			mKmGv.setOnItemClickListener(this);
			
			
			 mKmAdapter1 = new HaKmAdapter1(getActivity(), mKmNameLst, R.layout.diritem, mKmGv, VeritcalSpacing);
			 mKmAdapter1.setOnItemClickListener(this);
			 mKmGv1.setAdapter( mKmAdapter1);
			 mKmGv1.setOnItemClickListener(this);
			
		}
		
		
		private   void    launchMianZe()
		{
		}
		
		/**
		 * Handles a tap on one of the Bw text views. currIndex is looked up in mBwLst, so it must
		 * be below that list's size.
		 */
		class  HaBwIntProcess  implements  HaClickTextView.HaClickInt
		{
			
			@Override
			public void  processClickIndex(int currIndex)
			{
				
				Intent In = new Intent(HalogoFragment.this.getActivity(), HaBwBrowser.class);
				In.putExtra(mBuWeiName, mBwLst.get(currIndex));
				HalogoFragment.this.startActivity(In);
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				
				
				
			}
			
			
		}
		
		

		/**
		 * Fixed display order of Bw names. sortBwNameLst looks up each one in the names loaded
		 * from the data.
		 */
		final static String[] mBwStr = {"全身", "头部", "颈部", "肩部", "胸部", "背部",  "腹部", "腰部",
			"手部", "腿部", "二阴部", "肛门直肠部"};
		
	/**
	 * Fills mIndexLst with positions in mBwNameLst, following the order of mBwStr. A name the data
	 * lacks is logged and skipped, so the list can be shorter than 12. Because indexOf returns the
	 * first match and the entries of mBwStr all differ, the positions are distinct. Example: if
	 * the data lists the second mBwStr name at position 4 and the first at position 0, mIndexLst
	 * begins 0, 4.
	 */
	private	void sortBwNameLst()
		{
			mIndexLst.clear();
			for(int i =0; i < mBwStr.length;i++)
			{
				 int index = mBwNameLst.indexOf(mBwStr[i]);		 
				 if(index != -1)
				 {
				   mIndexLst.add(new Integer(index));
				 }
				 else
				 {
					 Log.v("bwstr", "no found namestr: " + mBwStr[i]);
				 }
			}
		}
		
		
		/**
		 * The positions in mIndexLst are distinct and each is below count, so the loop never
		 * passes the end of startPos or endPos. Each sorted name is also appended to mBwLst, which
		 * becomes the node list for both text views.
		 */
		private	void  creatBwBrowserContent()
		{
			int  count = mBwNameLst.size();
			
			StringBuffer  strBuf = new StringBuffer();
			int[]  startPos = new int[count];
			int[]  endPos = new int[count];
			
			
			
			    for(int  i =	0; i < mIndexLst.size(); i++)
				{
					startPos[i] = strBuf.length();
				
					strBuf.append(mBwNameLst.get(mIndexLst.get(i)));
					
					endPos[i] = strBuf.length();
					
					if(i != (count -1))
					{
					  strBuf.append(new String("  "));
					}
					
					
					mBwLst.add(mBwNameLst.get(mIndexLst.get(i)));
					
					
				}
			
			
			SpannableString  spanStr = new SpannableString(strBuf);
			
			
			for(int  i = 0; i < mIndexLst.size(); i++)
			{
				spanStr.setSpan(new HaBwLink(mBwNameLst.get(mIndexLst.get(i)), mIndexLst.get(i)),	startPos[i], endPos[i],         
			                Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			}
			
			
			// Both text views share one mBwLst, so a click index from either maps to the same name
			// in HaBwIntProcess.
			mBwTv.setNodeLst(mBwLst);
			mBwTv.setClickInt(new HaBwIntProcess());
			
			
			mBwTv1.setNodeLst(mBwLst);
			mBwTv1.setClickInt(new HaBwIntProcess());
		
			
		}
		
		
		
		
		
		/**
		 * Looks up every view and fills the launch bar. In the two embedded modes the return
		 * button finishes the activity, the title changes and the character layout is brought to
		 * the front. Otherwise the return button is hidden and mBwKmState picks the front panel.
		 * Must run before initUiData, which fills these views.
		 */
		private	void   initUi(   View   view   )
		{
			mLgLayout = (RelativeLayout)view.findViewById(R.id.layout_logo);
			mBwLayout = (RelativeLayout)view.findViewById(R.id.layout_buwei);
			mKmLayout = (RelativeLayout)view.findViewById(R.id.layout_km);
			
			
			mSearchEdit = (AutoCompleteTextView)view.findViewById(R.id.search_edit);
			mSearchBtn = (Button)view.findViewById(R.id.search_btn);
			mRecentBtn = (Button)view.findViewById(R.id.recent_btn);

			mKmGv = (GridView)view.findViewById(R.id.list_km_lv);
			mKmGv.setVerticalSpacing(VeritcalSpacing);
			
			
			mBwTv = (HaClickTextView)view.findViewById(R.id.bw_tv);
						
			
			mBwImageView = (HaBwImageView)view.findViewById(R.id.bw_imageview);
			
			
			
			mCharactorLayout = (RelativeLayout)view.findViewById(R.id.layout_character);
			mKmGv1 = (GridView)view.findViewById(R.id.list_km_lv1);
			mBwTv1 = (HaClickTextView)view.findViewById(R.id.bw_tv1);
			
			
			mLaunchBar = (HaLaunchBar)view.findViewById(R.id.logo_bar);
			((HaStatusBar)view.findViewById(R.id.extr_bar)).setOnListener(new HaStatusIntClass());
			ArrayList<HaLaunchBar.LaunchItem> launchLst = new ArrayList<HaLaunchBar.LaunchItem>(10);
			// Starts at 1 because entry 0 is the example button. Launch bar position p therefore
			// stands for entry p+1, and HaLaunchIntClass adds the 1 back.
			for(int  i = 1;  i < mLaunchStr.length;  i++)
			{
				HaLaunchBar.LaunchItem   item = new HaLaunchBar.LaunchItem(0,0, mLaunchIcon[i], mLaunchDownIcon[i],
						getResources().getString(mLaunchStr[i])
						);
				launchLst.add(item);
				
			}
			mLaunchBar.setLaunchItemLst(launchLst);
		
			
			mLaunchBar.setLaunchInt(new HaLaunchIntClass());
			
		
			mNewsTip = (Button)view.findViewById(R.id.newstip);
			mSwitchBwBtn = (Button)view.findViewById(R.id.switchbw_btn);
			mSwitchKmBtn = (Button)view.findViewById(R.id.switchkm_btn);
			mExampleBtn = (Button)view.findViewById(R.id.logo_example_btn);
			mAboutBtn = (Button)view.findViewById(R.id.logo_about_btn);
			
			mSwitchBwBtn.setOnClickListener(this);
			mSwitchKmBtn.setOnClickListener(this);
			mExampleBtn.setOnClickListener(this);
			mAboutBtn.setOnClickListener(this);
			
			mNewsTip.setOnClickListener(this);
			
			if(	(((HaApp)getActivity().getApplication()).getMode() == HaApp.MODE_FROM_JJIUADVISOR
					|| (((HaApp)getActivity().getApplication()).getMode() == HaApp.MODE_FROM_XUEWEI)))
			{
				
				Button ibReturn = (Button)view. findViewById(R.id.btn_return);
				ibReturn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0){
						getActivity().finish();						
					}
					
				});

				TextView title = (TextView) view. findViewById(R.id.title_text);
				title.setText(getResources().getString(R.string.ajzbb_app_name));
				mLgLayout.bringChildToFront(mCharactorLayout);
			}
			else
			{
				Button ibReturn = (Button)view
						.findViewById(R.id.btn_return);
				ibReturn.setVisibility(View.INVISIBLE);
				
				
				RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.tb_logo);
				titleLayout.setBackgroundResource(R.drawable.title_bar);
				// A click listener makes the title bar clickable, so it takes in taps even though
				// the handler does nothing.
				titleLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0){
					}
				});
			
				
				
				
				
				if(mBwKmState == BUWEI_STATE)
				{
					mLgLayout.bringChildToFront(mBwLayout);
				}
				else
				{
					mLgLayout.bringChildToFront(mKmLayout);
				}
			    
				
				
			}
			
			
			
			
			// Keeps the soft keyboard hidden when the screen opens, even though the search box is
			// present.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		
		/**
		 * Makes new lists on every call, so reruns from onActivityResult start empty instead of
		 * appending twice. Order: sort names go to the autocomplete, directory 0 goes to the Km
		 * grids, then Bw names are loaded, sorted and handed to the text views. The last two steps
		 * must stay in this order, because both use mIndexLst.
		 */
		private	void  initUiData()
		{
			mIndexLst = new ArrayList<Integer>(100);
			mKmNameLst = new ArrayList<String>(100);
			mSortNameLst = new ArrayList<String >(100);
			mBwNameLst = new ArrayList<String>(100);
			mBwBodyInt = new HaBwIntClass();
			mBwLst = new ArrayList<String>();
			
			
			
		
			
			getSortNameList();		
			
			mEditAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown, mSortNameLst);
		
			
			
			mSearchEdit.setAdapter(mEditAdapter);
			
			
			mSearchBtn.setOnClickListener(this);
			mRecentBtn.setOnClickListener(this);
			
			mBwImageView.setHaDirHisInt(mBwBodyInt);
			
			getDirItemLst(0);
			
			getBuWeiNameList();
			
			
			creatKmBrowserContent();
			
			
			sortBwNameLst();
			creatBwBrowserContent();
			
			
			
			
			
			// The embedded modes skip the news check and the badge entirely.
			if(	(((HaApp)getActivity().getApplication()).getMode() == HaApp.MODE_FROM_JJIUADVISOR
					|| (((HaApp)getActivity().getApplication()).getMode() == HaApp.MODE_FROM_XUEWEI)))
			{
				return;
			}
			
			
			// Made on the main thread, where lifecycle callbacks run, so handleMessage can safely
			// show the newstag view when the worker thread sends what = 1.
			Handler mHandler = new Handler() { 
				@SuppressLint("HandlerLeak")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
							// 有新闻
							mMainView.findViewById(R.id.newstag).setVisibility(View.VISIBLE);
							break;
					}
				}
			};
			// Gets the cache here with the activity as context, on the main thread, before
			// checkNews's thread asks for it with null.
			WebDatasCache.getInstance(getActivity());
			checkNews(mHandler);
		}
		
		static final  String  VersionCheckServeUrl = "http://www.vendor.example/download/";
	    static final  String  VersionDespFile = "zbbb_versioninfo.txt";
	    
	    
		/**
		 * Runs the news query on a new thread so the network call stays off the main thread. The
		 * cached "latest_news_no" value is passed to WebInfoService, and a true result sends
		 * message 1. An UnknownHostException is only printed, so the badge stays hidden when the
		 * host cannot be resolved.
		 */
		private void checkNews(final Handler mHandler) {		
			new Thread() {
				@Override
				public void run() {
					boolean bVal;
					try {
						bVal = WebInfoService.ifHasNews(WebDatasCache.getInstance(null).getCacheDataInt("latest_news_no"));
						
						if (bVal) {
							mHandler.sendMessage(mHandler.obtainMessage(1, null));
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		
    	// Inflated without a parent. The view is kept in mMainView because the news Handler and
    	// the news button look up the badge through it.
    	mMainView =inflater.inflate(R.layout.fragment_logo_y, null);
        return mMainView; 
    } 
 
    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState) { 
        super.onViewCreated(view, savedInstanceState); 
        
        // Sets the app mode to launcher mode each time the view is created, before initUi and
        // initUiData read it.
        int mode=HaApp.MODE_FROM_LAUNCHER;
        
        //设置外挂模式（整型）
        ((HaApp)getActivity().getApplication()).setMode(mode);
        
        //获取系统相关参数
		DisplayMetrics  dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		dataF = null;
		
		
    	// Fetched with false here. onActivityResult fetches again with true after a successful
    	// resource change.
    	dataF = ((HaApp)getActivity().getApplication()).getDataFactory(getActivity(), false);
		
		initUi(view);
		initUiData();
		
    }
     
   
    @Override
	public void onDestroy() {	
		super.onDestroy();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the launch bar's timer while hidden; onResume restarts it.
		mLaunchBar.pauseTimeHandle();
	}

	@Override
	public void onResume() {	
		super.onResume();
		mLaunchBar.startTimeHandle();
	}
	
	
	
	

	/**
	 * Dispatches on which view was tapped. A blank or whitespace-only search shows a hint toast 80
	 * px below the top. Otherwise the untrimmed text goes to HaSearchBrowser. The switch buttons
	 * act only when the other panel is in front, so repeated taps do not replay the slide.
	 */
	@Override
	public void onClick(View v) {
		
		
		   
		
		if(v == mSearchBtn) // 按钮处理
		{
			String	searchStr = mSearchEdit.getText().toString();
			
			if((searchStr.trim()).equals(""))
			{
				String text = getResources().getString(R.string.search_hint);
				Toast  tst = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
				tst.setGravity(Gravity.TOP, 0, 80);
				tst.show();
			}
			else
			{
				Intent In = new Intent(getActivity(), HaSearchBrowser.class);
				
				In.putExtra(mSearchStrTag, searchStr);
			
				startActivity(In);
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				
			}
		}
		else if(mRecentBtn == v)
		{
			Intent In = new Intent(getActivity(), HaRvBrowser.class);
			startActivity(In);
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			
		}
		else if(mSwitchBwBtn == v)
		{
			if(mBwKmState == BUWEI_STATE)
			{
				// bringChildToFront changes the drawing order. requestLayout then makes the
				// RelativeLayout lay out again so the Km panel shows, and the animation slides it
				// in.
				mLgLayout.bringChildToFront(mKmLayout);
				mLgLayout.requestLayout();
				Animation  translate = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_rtl);
				mKmLayout.setAnimation(translate);
				mBwKmState = KEMU_STATE;
			}
		}
		else if(mSwitchKmBtn == v)
		{
			if(mBwKmState == KEMU_STATE)
			{
				mLgLayout.bringChildToFront(mBwLayout);
				mLgLayout.requestLayout();
				Animation  translate = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_ltr);
				mBwLayout.setAnimation(translate);
				mBwKmState = BUWEI_STATE;
			}
		}
		else if(mExampleBtn == v)
		{
			// Row 0 of mLaunchIndex is {0}, one element, so this takes the single branch and also
			// asks for a single column.
			int  index = 0;
			
			final int[] lauchIndex = mLaunchIndex[index];
			if(lauchIndex.length == 1)
			{
				Intent In = new Intent(getActivity(), HaExtrAboutSingle.class);
				In.putExtra(mSubTitle, this.getResources().getString(mLaunchStr[index]));
				In.putExtra(mSubIndexArray, lauchIndex);
				In.putExtra(mSubSingleCol, true);
				startActivity(In);
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}
			else
			{
					
				Intent In = new Intent(getActivity(), HaExtrAboutBrowser.class);
					
				In.putExtra(mSubTitle, this.getResources().getString(mLaunchStr[index]));
				In.putExtra(mSubIndexArray, lauchIndex);
								
				startActivity(In);
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}
		}
		else if(mAboutBtn == v)
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}
		else if (mNewsTip == v) {
			mMainView.findViewById(R.id.newstag).setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(getActivity(), CenterOfNewsActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes mKmNameLst directly and is passed on as the subject index.
		if(parent == mKmGv)
		{
			 mKmAdapter.setSelection(position);
			
				
				
				   Intent In = new Intent(getActivity(), HaKmBrowser.class);
				   
				   In.putExtra(mSubjectIndex, position);
				
				
				   startActivity(In);
				   getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				   
		}
		
	}
	
	
		
		/**
		 * Turns a launch bar position into a row of mLaunchIndex. Example: position 0 becomes
		 * index 1, row {5}, so HaExtrAboutSingle opens titled with mLaunchStr[1]. Position 5
		 * becomes index 6, row {1,2,3,4}, so HaExtrAboutBrowser opens. Unlike the example button,
		 * no single-column flag is set.
		 */
		class 	 HaLaunchIntClass  implements  HaLaunchBar.HaLaunchInt
		{
			
			@Override
			public void	processClickIndex(int	index)
			{
				
				index += 1;
				if( index < mLaunchIndex.length)
				{
			  
				 final int[] lauchIndex = mLaunchIndex[index];
				 
				if(lauchIndex.length == 1)
				{
					Intent In = new Intent(getActivity(), HaExtrAboutSingle.class);
					In.putExtra(mSubTitle, getResources().getString(mLaunchStr[index]));
					In.putExtra(mSubIndexArray, lauchIndex);
			
					startActivity(In);
					getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				}
				else
				{
						
					  Intent In = new Intent(getActivity(), HaExtrAboutBrowser.class);
						
					  In.putExtra(mSubTitle, getResources().getString(mLaunchStr[index]));
					  In.putExtra(mSubIndexArray, lauchIndex);
									
					  startActivity(In);
					  getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				}
					
				}
				
			}
			
			
		}
		
		/**
		 * The left label starts HaExtrBrowser with mEscFromExtrCode as its extra, and the right
		 * label with mEscFromResouceComb. Both use request code mEscFromExtrCode, so their results
		 * arrive in the first branch of onActivityResult.
		 */
		class   HaStatusIntClass   implements  HaStatusBar.OnStatusBtnListener
		{
			
			@Override
			public void  onClick(String  labelStr)
			{
				Log.v("status_bar", labelStr);
				
				if(labelStr == "leftbtn")
				{
					 Intent In = new Intent(getActivity(), HaExtrBrowser.class);
					
					
					   In.putExtra(mExtraStrTag, mEscFromExtrCode);
					
					
					
					startActivityForResult(In, mEscFromExtrCode);
					getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				}
				else if(labelStr =="rightbtn")
				{
					 Intent In = new Intent(getActivity(), HaExtrBrowser.class);
					In.putExtra(mExtraStrTag, mEscFromResouceComb);
					startActivityForResult(In, mEscFromExtrCode);
					getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				}
				
				
				
				
			}
			
			
			
		}
		
		//自定义回传动作的响应---------
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

			// On RESULT_OK this returns to the Bw panel if the Km panel was showing. Unlike the
			// switch button, it plays no animation.
			if (requestCode == mEscFromExtrCode) {
				if (resultCode == Activity.RESULT_OK) {
					if (mBwKmState == KEMU_STATE) {
						mLgLayout.bringChildToFront(mBwLayout);
						mBwKmState = BUWEI_STATE;
					}

				}
			}else if(requestCode==mEscFromResouceComb){
				if(resultCode==Activity.RESULT_OK){
					dataF = ((HaApp)getActivity().getApplication()).getDataFactory(getActivity(), true);
					initUiData();
					if(((HaApp)getActivity().getApplication()).getMode()==HaApp.MODE_FROM_LAUNCHER){
						launchMianZe();
					}
				}else{
					initUiData();
				}
			}
		}

	
	
	
	
	
	
		/**
		 * Callback from HaBwImageView that opens HaBwBrowser for the touched Bw name.
		 */
		class HaBwIntClass   implements  HaBwImageView.HaBwIndexInt
		{
			
			@Override
			public void retrieveDirHisLayer(int currIndex, String bwNameStr) 
			{
				Context  c = getActivity();
				
				Intent In = new Intent(c, HaBwBrowser.class);
				In.putExtra(mBuWeiName, bwNameStr);
				
				startActivity(In);
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
				
				
			}
			
			
			
		}
    
}
