/*
 * Serves as the app's home screen. On create it goes fullscreen, stores the launch mode on the
 * application object, and either gets the shared data factory or, when resources are missing,
 * starts a resource-preparation activity for a result and waits for it. initUi binds the views,
 * the launch bar and the button listeners. initUiData runs only once data can be had; it fills the
 * subject, sort and body-part name lists from the data factory and hands them to the grids,
 * clickable text views and search box. Each click (button, grid item, link, body image, launch
 * bar, status bar) starts a browser activity with extras keyed by the constants declared here. Two
 * stacked layouts, body part and subject, are swapped by bringing one to front, and mBwKmState
 * records which is shown.
 */
package com.jx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.HaLaunchBar.LaunchItem;
import com.other.acupointEx.CenterOfNewsActivity;
import com.other.jx.R;
import com.other.service.WebInfoService;
import com.other.utils.WebDatasCache;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * The class is its own click and item-click listener, so onClick and onItemClick tell sources
 * apart by comparing the view or parent with the stored fields.
 */
@Deprecated
public class HaLogo extends Activity implements
		OnClickListener, OnItemClickListener {

	/*
	 * 取更新信息的文件位置
	 * 该文件存放于指定的web server上
	 * 
	 * */
    static final String VersionCheckServeUrl="http://www.app-updates.example/download/";
    
    /*
	 * 每份版本都会有版本描述文档，取该文档的名字
	 * 
	 * */
    static final String  VersionDespFile="zbbb_versioninfo.txt"; 
	/*
	 * 变量定义
	 */
	public static final String mContentName = "com.jx.healthaadvisor.contentName";

	/**
	 * Intent extra keys; a receiving activity must read a value with the same string it was put
	 * under.
	 */
	public static final String mContentIndex = "com.jx.healthaadvisor.contentIndex";

	/**
	 * Read in onCreate; when the caller set no value the mode falls back to
	 * HaApp.MODE_FROM_LAUNCHER.
	 */
	public static final String mRunMode = "com.jx.healthaadvisor.mode";
	
	/**
	 * Carries 0 from the status bar's left button and 1 from its right button to HaExtrBrowser.
	 */
	static final String mExtraStrTag="com.jx.healthaadvisor.extraStr";
	/*
	 * 真题入口的index
	 */
	static final int[] exampleIndex = new int[] { 0 };

	/*
	 * 关于
	 */
	static final int[] aboutIndex = new int[] { 1, 2, 3, 4 };

	/*
	 * 定义了两个状态，分别对应于部位和科目显示的两种状态层。用于动作处理
	 */
	private static final int BUWEI_STATE = 0;

	/**
	 * mBwKmState holds one of these two; each switch button acts only from the opposite state, so
	 * a repeated tap on the same button does nothing.
	 */
	private static final int KEMU_STATE = 1;

	/*
	 * 部位的名称，用于部位名称排序
	 */
	static final String[] mBwStr = { "全身", "头部", "颈部", "肩部", "胸部", "背部", "腹部",
			"腰部", "手部", "腿部", "二阴部", "肛门直肠部" };

	/*
	 * 搜索的信息
	 */
	static final String mSearchStrTag = "com.jx.healthaadvisor.searchStr";

	/*
	 * 部位信息
	 */
	static final String mBuWeiName = "com.jx.healthaadvisor.buweiname";

	/*
	 * 子条目数组
	 */
	static final String mSubIndexArray = "com.jx.healthaadvisor.subIndexArray";

	/*
	 * 子条的标题
	 */
	static final String mSubTitle = "com.jx.healthaadvisor.subTitle";

	/*
	 * 是否单列显示
	 */
	static final String mSubSingleCol = "com.jx.healthaadvisor.subSingleCol";

	/*
	 * 科目的index
	 */
	static final String mSubjectIndex = "com.jx.healthaadvisor.subjectIndex";

	/*
	 * 行之间的间距
	 */
	final int VeritcalSpacing = 3;

	/*
	 * 从extrs中回来的
	 */
	static final int mEscFromExtrCode = 0;
	
	/*
	 * 从资源综合器中回来的
	 */
	static final int mEscFromResouceComb=1;
	
	/*
	 * 从门诊进入的
	 */
	static final int mEscFromMz=2;

	/*
	 * 数据管理基类
	 */
	private HaDataFactory dataF = null;

	/*
	 * 整个UI的布局
	 */
	private RelativeLayout mLgLayout = null;

	/*
	 * 部位浏览布局
	 */
	private RelativeLayout mBwLayout = null;

	/*
	 * 科目浏览布局
	 */
	private RelativeLayout mKmLayout = null;

	/*
	 * 科目浏览链接布局
	 */
	private GridView mKmGv = null;

	/*
	 * 科目浏览链接布局的数据
	 */
	private HaKmAdapter mKmAdapter = null;

	/*
	 * 搜索框
	 */
	private AutoCompleteTextView mSearchEdit = null;

	/*
	 * 搜索按钮
	 */
	private Button mSearchBtn = null;

	/*
	 * 最近浏览按钮
	 */
	private Button mRecentBtn = null;

	/**
	 * 部位浏览框
	 */
	private HaClickTextView mBwTv = null;
	
	/**
	 * 资讯按钮
	 */
	private Button mNewsTip = null;

	/**
	 * 切换按钮切换到科目，用于部位浏览布局
	 */
	private Button mSwitchBwBtn = null;

	/**
	 * 切换按钮切换到部位，用于科目浏览布局
	 */
	private Button mSwitchKmBtn = null;

	/**
	 * 真题
	 */
	private Button mExampleBtn = null;

	/**
	 * 关于
	 */
	private Button mAboutBtn = null;
	
	/*
	 * 新的UI设计布局需要需要使用的界面
	 * */
	/**
	 * 快速进入bar的处理
	 */
	private HaLaunchBar mLaunchBar = null;
	
	/**
	 * 中央图部分的布局
	 */
	private RelativeLayout mCharactorLayout=null;
	
	/**
	 * 科目浏览连接布局
	 */
	private GridView mKmGv1=null;
	
	/**
	 * 部位浏览的视图
	 */
	private HaClickTextView mBwTv1=null;
	
	/**
	 * 科目浏览的数据m1
	 */
	private HaKmAdapter1 mKmAdapter1=null;
	
	/*
	 * 科目显示名称相关的变量
	 */
	/*
	 * 条目index的临时列表
	 */
	private ArrayList<Integer> mIndexLst = null;

	/*
	 * 科目名称的存储列表，供显示的含有类型的
	 */
	private ArrayList<String> mKmNameLst = null;

	/*
	 * 科目类型名称列表
	 */
	private ArrayList<String> mSortNameLst = null;

	/*
	 * 部位名称相关变量定义
	 */
	/*
	 * 部位所有类型的列表
	 */
	private ArrayList<String> mBwNameLst = null;

	/*
	 * 部位名称和中间身体框关联的科目名称列表变量定义
	 */
	private ArrayList<String> mBwLst = null;

	/*
	 * 搜索编辑框的适配器
	 */
	private ArrayAdapter<String> mEditAdapter = null;

	/*
	 * 中间身体图
	 */
	private HaBwImageView mBwImageView = null;

	/*
	 * 中间身体图变化时和后台打交道的类
	 */
	private HaBwIntClass mBwBodyInt = null;

	/*
	 * 用于保存当前部位和科目，是哪一个显示在当前前台
	 */
	private int mBwKmState = BUWEI_STATE;

	/*
	 * 中间bar的处理
	 */
	final int mLaunchStr[] = new int[] {
			R.string.classic_example,
			R.string.launch_zln,
			R.string.launch_mrmt,
			R.string.launch_bj,
			R.string.launch_nxb,
			R.string.launch_fkb,
			R.string.launch_ajc
	};
	
	/**
	 * Parallel to mLaunchStr by position: entry i is the normal icon of launch item i. Entry 0
	 * belongs to the example button and is skipped when the bar is built.
	 */
	final int mLaunchIcon[]=new int[]{
			R.drawable.status_logo,	
			R.drawable.logo_zln_nor,
			R.drawable.logo_mt_nor,
			R.drawable.logo_bj_nor,
			R.drawable.logo_nk_nor,
			R.drawable.logo_fk_nor,
			R.drawable.logo_cs_nor
	};
	
	/**
	 * Pressed-state icons, at the same positions as mLaunchIcon.
	 */
	final int mLaunchDownIcon[]=new int[]{
			R.drawable.status_logo,	
			R.drawable.logo_zln_down,
			R.drawable.logo_mt_down,
			R.drawable.logo_bj_down,
			R.drawable.logo_nk_down,
			R.drawable.logo_fk_down,
			R.drawable.logo_cs_down
	};
	
	
	/**
	 * Row i is sent as mSubIndexArray with the title mLaunchStr[i]. A one-element row opens
	 * HaExtrAboutSingle and a longer row opens HaExtrAboutBrowser. Row 0 is new int[1], that is
	 * {0}, and is used by the example button. The launch bar reads row index+1, so bar item 0 maps
	 * to row 1, {5}.
	 */
	final int mLaunchIndex[][]=new int[][]{
			new int[1],

			new int[]{5},

			new int[]{6},

			new int[]{7},

			new int[]{8},

			new int[]{9},

			new int[]{1,2,3,4},
			
			new int[]{10}
	};

	/*
	 * 主要用于调整状态
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView below, which the platform requires
		// for requestFeature.
		super.onCreate(savedInstanceState);

		/*
		 * 设置全屏
		 */
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//载入主界面
		setContentView(R.layout.logo_y);
		
		// 取不到模式时默认为0
		int mode = getIntent().getIntExtra(mRunMode, HaApp.MODE_FROM_LAUNCHER);

		// 保存模式，这样，其他的页面都能呆到
		((HaApp) getApplication()).setMode(mode);

		// 得到屏幕的大小
		DisplayMetrics dm = new DisplayMetrics();

		// 得到分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		dataF = null;

		// The application is asked for the data factory only when resource 0 exists. The flag here
		// is false; onActivityResult passes true after resources have been prepared.
		if (HaResouceComb.existResouce(HaLogo.this, 0)) {

			dataF = ((HaApp) getApplication()).getDataFactory(this,false);

		}
		
		// With no factory, initUi still runs so the views are bound, but initUiData waits for
		// onActivityResult. Until then the name lists are null.
		if (dataF == null) {

			Intent In = new Intent(HaLogo.this, HaResouceComb.class);

			// The request code mEscFromResouceComb routes the result to the resource branch of
			// onActivityResult.
			startActivityForResult(In, mEscFromResouceComb);

			// 立即更新UI
			initUi();

		} else {

			// 立即更新UI
			initUi();

			// 如果获取到了资源,那么得到界面中相关数据的处理
			initUiData();

		}

		Log.v("HaLogo", "on create");

	}

	public void onDestroy() {
		super.onDestroy();

		// The factory is released only when this activity obtained one, which pairs the release
		// with getDataFactory.
		if (dataF != null) {

			((HaApp) getApplication()).releaseDataFactory();

		}

	}

	public void onPause() {
		super.onPause();

		// onCreate always calls initUi, so mLaunchBar is bound by now. Its timer stops while the
		// screen is hidden, and onResume starts it again.
		mLaunchBar.pauseTimeHandle();
	}

	public void onResume() {

		super.onResume();

		mLaunchBar.startTimeHandle();

	}

	/*
	 * 启动免责
	 */
	private void launchMianZe() {

	}

	/*
	 * 得到这个目录下面的列表信息
	 * 
	 * @param addr 目录地址
	 */
	private void getDirItemLst(int addr) {

		// Does nothing when there is no data factory.
		if (dataF != null) {

			// 设置目录地址
			dataF.setDirAddr(addr);

			int subCount = dataF.getDirSubItemCount();

			// 如果是根目录，去除最后一个选项
			if (addr == 0 && subCount > 0) {

				// At the root the last child is left out: with 5 children, only the first 4 names
				// are listed.
				subCount--;

			}

			// 清空其内容
			mIndexLst.clear();

			// Both lists are cleared first so that repeated calls do not pile up entries.
			// mIndexLst is reused and overwritten later by sortBwNameLst.
			mKmNameLst.clear();

			// 得到其孩子所有项目
			dataF.getDirSubItemNameIndex(mIndexLst);

			// The loop runs to subCount rather than the size of mIndexLst, so the root item that
			// was left out is never read.
			for (int i = 0; i < subCount; i++) {

				int nameIndex = mIndexLst.get(i);

				String nameStr = dataF.getDirItemName(nameIndex);

				// 将名称加到列表中去

				mKmNameLst.add(nameStr);

			}

		}

	}

	/*
	 * 取出当前所有的科目类型
	 */
	private void getSortNameList() {

		// Appends without clearing, so it depends on initUiData handing it a fresh list.
		if (dataF != null) {

			int sortNameCount = dataF.getDirItemSortNameCount();

			if (sortNameCount > 0) {

				// Only sort names with type code 1 are kept; they become the search box
				// suggestions.
				for (int i = 0; i < sortNameCount; i++) {

					// 1作为科目类型的code
					if (1 == dataF.getDirItemSortNameType(i)) {

						String nameStr = dataF.getDirItemSortName(i);

						// 将名称加到列表中去
						mSortNameLst.add(nameStr);

					}

				}

			}

		}
	}

	/*
	 * 取出所有的部位名称
	 */
	private void getBuWeiNameList() {

		// Names are appended in the data factory's order; sortBwNameLst reorders them afterwards
		// using mBwStr.
		if (dataF != null) {

			// 当前全局所有的部位
			int bwCount = dataF.getBuWeiCount();

			// 取出当前所有部位
			for (int i = 0; i < bwCount; i++) {

				String nameStr = dataF.getBuWeiName(i);

				// 将名称加到列表中去
				mBwNameLst.add(nameStr);
			}

		}
	}

	/*
	 * 创建科目浏览内容
	 */
	private void creatKmBrowserContent() {

		// 最大项目
		int count = mKmNameLst.size();

		// Joins all subject names with two spaces and records each name's start and end offsets.
		// For example, names A and BC give "A  BC" with ranges [0,1) and [3,5).
		StringBuffer strBuf = new StringBuffer();

		int[] startPos = new int[count];

		int[] endPos = new int[count];

		for (int i = 0; i < count; i++) {

			// 先存起来起始位置
			startPos[i] = strBuf.length();

			strBuf.append(mKmNameLst.get(i));

			// 再存起来结束位置
			endPos[i] = strBuf.length();

			// No separator follows the last name.
			if (i != count - 1) {

				strBuf.append(new String("  "));
			}

		}

		SpannableString spanStr = new SpannableString(strBuf);

		for (int i = 0; i < count; i++) {

			// Each range gets an HaKmLink holding the name and its position in mKmNameLst.
			spanStr.setSpan(new HaKmLink(mKmNameLst.get(i), i), startPos[i],
					endPos[i], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		//初始化连接数据（为科目选择以及二级科目连接预备屏）
		mKmAdapter = new HaKmAdapter(HaLogo.this, mKmNameLst,
				R.layout.diritem, mKmGv,
				VeritcalSpacing);

		// The activity listens to both the adapter and the grid; onItemClick acts only when the
		// parent is mKmGv.
		mKmAdapter.setOnItemClickListener(this);

		mKmGv.setAdapter(mKmAdapter);

		mKmGv.setOnItemClickListener(this);
		
		//初始化连接数据（供新布局界面使用）
		mKmAdapter1 = new HaKmAdapter1(HaLogo.this, mKmNameLst,
				R.layout.diritem, mKmGv,
				VeritcalSpacing);

		mKmAdapter1.setOnItemClickListener(this);

		// The new-layout grid uses the same mKmNameLst, so both grids list the same subjects.
		mKmGv1.setAdapter(mKmAdapter1);

		mKmGv1.setOnItemClickListener(this);

	}

	/*
	 * 针对部位名称排序
	 */
	private void sortBwNameLst() {

		//首先将数据清空，然后填入新的排好序的数据
		mIndexLst.clear();

		// Walks the fixed order in mBwStr and stores where each name sits in mBwNameLst, so
		// mIndexLst becomes a list of positions into mBwNameLst. For example, if the factory lists
		// 头部 at position 3, the second entry is 3.
		for (int i = 0; i < mBwStr.length; i++) {

			// 查找部位名称的位置
			int index = mBwNameLst.indexOf(mBwStr[i]);

			// A name the factory lacks is logged and skipped, so mIndexLst can be shorter than
			// mBwStr.
			if (index != -1) {

				mIndexLst.add(index);

			} else {

				// 没有找到，说明有错误
				Log.v("bwstr", "no found namestr: " + mBwStr[i]);

			}

		}

	}

	/*
	 * 创建部位浏览内容
	 */
	private void creatBwBrowserContent() {

		// 当前最大的项
		int count = mBwNameLst.size();

		StringBuffer strBuf = new StringBuffer();

		int[] startPos = new int[count];

		int[] endPos = new int[count];

		// Iterates over the sorted positions, so names come out in mBwStr order. mBwLst gathers
		// them in that order, and its positions are what the click handlers receive.
		for (int i = 0; i < mIndexLst.size(); i++) {

			// 先存起来起始位置
			startPos[i] = strBuf.length();

			strBuf.append(mBwNameLst.get(mIndexLst.get(i)));

			// 再存起来结束位置
			endPos[i] = strBuf.length();

			if (i != count - 1) {

				strBuf.append(new String("  "));
			}

			// 新的键值对
			mBwLst.add(mBwNameLst.get(mIndexLst.get(i)));

		}

		SpannableString spanStr = new SpannableString(strBuf);

		for (int i = 0; i < mIndexLst.size(); i++) {

			spanStr.setSpan(new HaBwLink(mBwNameLst.get(mIndexLst.get(i)),
					mIndexLst.get(i)), startPos[i], endPos[i],
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		// 对部位名称按照科目需要的形式排序
		mBwTv.setNodeLst(mBwLst);

		// Clicking position n in either text view opens the body-part browser for mBwLst.get(n).
		mBwTv.setClickInt(new HaBwIntProcess());
		
		//现在直接替换了部位浏览界面，根本没有分类型，只保持固定的显示即可
		mBwTv1.setNodeLst(mBwLst);

		mBwTv1.setClickInt(new HaBwIntProcess());

	}

	/*
	 * 初始化用户界面3个整体布局和控件的处理
	 */
	private void initUi() {

		/*
		 * 布局
		 */

		/*
		 * 主布局
		 */
		mLgLayout = (RelativeLayout) findViewById(R.id.layout_logo);

		/*
		 * 部位浏览布局
		 */
		mBwLayout = (RelativeLayout) findViewById(R.id.layout_buwei);

		/*
		 * 科目浏览布局
		 */
		mKmLayout = (RelativeLayout) findViewById(R.id.layout_km);

		/*
		 * 搜索框
		 */
		mSearchEdit = (AutoCompleteTextView) findViewById(R.id.search_edit);

		/*
		 * 搜索按钮
		 */
		mSearchBtn = (Button) findViewById(R.id.search_btn);

		/*
		 * 最近浏览按钮
		 */
		mRecentBtn = (Button) findViewById(R.id.recent_btn);

		/*
		 * 二侧科目（部位）links
		 */
		mKmGv = (GridView) findViewById(R.id.list_km_lv);

		// 设置行之间的间距
		mKmGv.setVerticalSpacing(VeritcalSpacing);

		/*
		 * 中间身体图部位连接
		 */
		mBwTv = (HaClickTextView) findViewById(R.id.bw_tv);
		
		/**
		 * 中间身体图
		 */
		mBwImageView=(HaBwImageView) findViewById(R.id.bw_imageview);
		
		/*
		 * 新布局相关控件处理
		 * */
		/**
		 * 中央图区
		 */
		mCharactorLayout=(RelativeLayout) findViewById(R.id.layout_character);
		
		/**
		 * 科目快速链接view
		 */
		mKmGv1=(GridView) findViewById(R.id.list_km_lv1);
		
		/**
		 * 部位快速link
		 */
		mBwTv1=(HaClickTextView) findViewById(R.id.bw_tv1);
		
		/**
		 * 快速入口
		 */
		mLaunchBar=(HaLaunchBar) findViewById(R.id.logo_bar);
		((HaStatusBar) findViewById(R.id.extr_bar)).setOnListener(new HaStatusIntClass());
		
		/**
		 * 快速入口的条目列表
		 * */
		ArrayList<LaunchItem> launchLst=new ArrayList<LaunchItem>(10);
			
		// Starts at 1 so entry 0, the example button's, stays off the bar. Bar position p
		// therefore stands for array position p+1, which HaLaunchIntClass relies on.
		for(int i=1;i<mLaunchStr.length;i++){
			//条目定义：(0,0)，icon定义（normal,down一起），标题
			LaunchItem item=new LaunchItem(0, 0, mLaunchIcon[i],mLaunchDownIcon[i],getResources().getString(mLaunchStr[i]));
			
			//添加到列表中
			launchLst.add(item);
				
			}

		//设置快速入口的条目
		mLaunchBar.setLaunchItemLst(launchLst);

		/**
		 * 快速入口的点击处理
		 */
		mLaunchBar.setLaunchInt(new HaLaunchIntClass());

		/**
		 * 切换到科目按钮
		 */
		mSwitchBwBtn = (Button) findViewById(R.id.switchbw_btn);
		
		//新闻提示条
		mNewsTip=(Button) findViewById(R.id.newstip);

		/**
		 * 切换到部位按钮
		 */
		mSwitchKmBtn = (Button) findViewById(R.id.switchkm_btn);

		/**
		 * 真题按钮
		 */
		mExampleBtn = (Button) findViewById(R.id.logo_example_btn);

		/**
		 * 关于按钮
		 */
		mAboutBtn = (Button) findViewById(R.id.logo_about_btn);

		/*
		 * 切换按钮的处理
		 */
		mSwitchBwBtn.setOnClickListener(this);

		/*
		 * 切换按钮的处理
		 */
		mSwitchKmBtn.setOnClickListener(this);

		/*
		 * 真题
		 */
		mExampleBtn.setOnClickListener(this);

		/*
		 * 关于
		 */
		mAboutBtn.setOnClickListener(this);
		
		//新闻
		mNewsTip.setOnClickListener(this);

		// 返回按钮
		Button ibReturn = (Button) findViewById(R.id.btn_return);

		// In the two full-version modes the return button finishes this activity and the title
		// shows the app name. In every other mode the return button is hidden and the body-part or
		// subject layout is brought forward according to mBwKmState.
		if (((HaApp) getApplication()).getMode() == HaApp.MODE_FROM_JJIUADVISOR
				|| ((HaApp) getApplication()).getMode() == HaApp.MODE_FROM_XUEWEI) {

			ibReturn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// 完整版直接finish
					finish();
				}
			});
			
			/**
			 * 完整版显示应用名称
			 */
			TextView title=(TextView) findViewById(R.id.title_text);
			
			title.setText(getResources().getString(R.string.ajzbb_app_name));
			
			// 最上面显示中央图区
			mLgLayout.bringChildToFront(mCharactorLayout);

		} else {

			// 背景颜色等
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.tb_logo);

			titleLayout.setBackgroundResource(R.drawable.title_bar);

			// 给这个标签处理一下
			titleLayout.setOnClickListener(new OnClickListener() {
				// An empty listener takes taps on the title bar so they are consumed here.
				public void onClick(View arg0) {
					// 不做任何处理
				}
			});

			ibReturn.setVisibility(View.INVISIBLE);

			// 根据当前状态显示部位或科目布局
			if (mBwKmState == BUWEI_STATE) {

				mLgLayout.bringChildToFront(mBwLayout);

			} else {

				mLgLayout.bringChildToFront(mKmLayout);

			}

		}

		// 始终隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/*
	 * 根据资源文件，初始化控件中的数据
	 */
	private void initUiData() {

		// The lists are created fresh on each call. This method runs from onCreate or from
		// onActivityResult, and the helpers below assume the lists are non-null.
		mIndexLst = new ArrayList<Integer>(100);
		
		mKmNameLst = new ArrayList<String>(100);
		
		mSortNameLst = new ArrayList<String>(100);
		
		mBwNameLst = new ArrayList<String>(100);
		
		mBwBodyInt = new HaBwIntClass();
		
		// The calls below must keep their order: getDirItemLst fills mKmNameLst before
		// creatKmBrowserContent reads it, and getBuWeiNameList then sortBwNameLst fill the lists
		// that creatBwBrowserContent reads.
		mBwLst = new ArrayList<String>();

		// 得到科目的种类，用于在搜素栏中显示
		getSortNameList();

		// 初始化编辑框中的数据加载
		mEditAdapter = new ArrayAdapter<String>(HaLogo.this,
				R.layout.simple_dropdown, mSortNameLst);

		mSearchEdit.setAdapter(mEditAdapter);

		/*
		 * 搜索框的处理
		 */

		mSearchBtn.setOnClickListener(this);

		/*
		 * 最近浏览框的处理
		 */

		mRecentBtn.setOnClickListener(this);
		
		// 得到二侧科目、部位显示的数据项
		getDirItemLst(0);

		// 创建科目浏览的内容
		creatKmBrowserContent();

		// 得到部位的名称
		getBuWeiNameList();

		// 对部位名称进行排序
		sortBwNameLst();

		// 创建部位浏览的内容
		creatBwBrowserContent();

		/*
		 * 中间身体图的处理
		 */
		mBwImageView.setHaDirHisInt(mBwBodyInt);
		
		/*
		 * 如果不是完整版，创建显示未读资讯提示的处理器
		 * */
		if(((HaApp)getApplication()).getMode()!=HaApp.MODE_FROM_JJIUADVISOR && ((HaApp)getApplication()).getMode()!=HaApp.MODE_FROM_XUEWEI){
			
			/*
			 * 事务处理
			 * */
			Handler mHandler = new Handler() {
				// The handler is created on the UI thread, so handleMessage runs there and may
				// touch views even though checkNews posts from a worker thread.
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Message 1 is the only case handled. It reveals the unread-news tag, which a
					// tap on mNewsTip hides again.
					case 1:
						//显示未读资讯
						findViewById(R.id.newstag).setVisibility(View.VISIBLE);
						break;
					}
				}
			};
			// Called with this context before checkNews, whose thread later calls
			// getInstance(null).
			WebDatasCache.getInstance(this);
			checkNews(mHandler);
		}

	}
	
	/**
	 * 检查新闻，如果有最新资讯就发送消息1，单独开一个线程来做
	 * */
	private void checkNews(final Handler mHandler){
		// The network check runs off the UI thread; its result reaches the UI only through the
		// handler.
		new Thread(){
			@Override
			public void run(){
				boolean bVal=false;
				// Only UnknownHostException is caught; in that case bVal stays false and no
				// message is sent.
				try {
						//判断是否存在最新资讯
						bVal=WebInfoService.ifHasNews(WebDatasCache.getInstance(null).getCacheDataInt("latest_news_no"));
					}catch (UnknownHostException e) {
						e.printStackTrace();
					}
				// Message 1 is posted only when ifHasNews returns true for the cached
				// latest_news_no value.
				if(bVal){
					mHandler.sendMessage(mHandler.obtainMessage(1, null));
				}
			}
		}.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {

		if (v == mSearchBtn) {

			String searchStr = mSearchEdit.getText().toString();

			/*
			 * 当前没有搜索内容
			 */
			if (searchStr.trim().equals("")) {

				// Blank or whitespace-only input shows the search hint as a toast 80 pixels below
				// the top instead of searching.
				final String text = getResources().getString(
						R.string.search_hint);

				Toast tst = Toast.makeText(HaLogo.this, text, Toast.LENGTH_SHORT);

				tst.setGravity(Gravity.TOP, 0, 80);

				tst.show();

			} else {

				// 搜索
				Intent In = new Intent(HaLogo.this, HaSearchBrowser.class);

				// The text is passed as typed, without trimming.
				In.putExtra(mSearchStrTag, searchStr);

				startActivity(In);
				
				// overridePendingTransition right after startActivity replaces the default
				// transition; the same animation pair is used throughout the class.
				overridePendingTransition(R.anim.a2, R.anim.a1);

			}

		} else if (mRecentBtn == v) {

			// 最近浏览
			Intent In = new Intent(HaLogo.this, HaRvBrowser.class);

			startActivity(In);
			
			overridePendingTransition(R.anim.a2, R.anim.a1);

		} else if (mSwitchBwBtn == v) {

			// Switches only from the body-part state, so a tap while subjects are already shown
			// changes nothing.
			if (mBwKmState == BUWEI_STATE) {

				mLgLayout.bringChildToFront(mKmLayout);

				mLgLayout.requestLayout();

				// 在这里加动画效果
				Animation translate = AnimationUtils.loadAnimation(this,
						R.anim.translate_rtl);

				// setAnimation attaches the animation to play when the view is next drawn, and the
				// requestLayout above brings that about.
				mKmLayout.setAnimation(translate);

				mBwKmState = KEMU_STATE;

			}

		} else if (mSwitchKmBtn == v) {

			if (mBwKmState == KEMU_STATE) {

				mLgLayout.bringChildToFront(mBwLayout);

				mLgLayout.requestLayout();

				// 动画效果
				Animation translate = AnimationUtils.loadAnimation(this,
						R.anim.translate_ltr);

				mBwLayout.setAnimation(translate);

				mBwKmState = BUWEI_STATE;

			}

		} else if (mExampleBtn == v) {

			// 真题入口
			int index=0;
			
			/*
			 * 根据配置表得到链接
			 * */		
			int[] lauchIndex=mLaunchIndex[index];
			// Row 0 of mLaunchIndex has one element, so the example button always takes the
			// single-column branch with the title mLaunchStr[0].
			if(lauchIndex.length==1){
				Intent In=new Intent(HaLogo.this,HaExtrAboutSingle.class);
				
				In.putExtra(mSubTitle, getResources().getString(mLaunchStr[index]));
				
				In.putExtra(mSubIndexArray, lauchIndex);
				
				// Only this path sets mSubSingleCol; the launch bar's single-row path leaves it
				// out.
				In.putExtra(mSubSingleCol, true);
				
				startActivity(In);
				
				overridePendingTransition(R.anim.a2, R.anim.a1);
				
			}else{//设置标题名称

				Intent In = new Intent(HaLogo.this, HaExtrAboutBrowser.class);

				In.putExtra(mSubTitle,getResources().getString(mLaunchStr[index]));
				
				In.putExtra(mSubIndexArray, lauchIndex);

				startActivity(In);
				
				overridePendingTransition(R.anim.a2, R.anim.a1);
				
			}

		} else if (mAboutBtn == v) {

			// 关于
			Intent intent = new Intent();
			intent.setClass(this, com.other.acupointEx.AboutActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.a2, R.anim.a1);

		} else if(mNewsTip==v){
			//清空资讯提示
			findViewById(R.id.newstag).setVisibility(View.INVISIBLE);
			// The unread tag is hidden before the news centre opens.
			Intent intent = new Intent();
			intent.setClass(this, CenterOfNewsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.a2, R.anim.a1);
		}

	}

	/*
	 * 点击科目链接操作
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The grid position is sent as the subject index, matching positions in mKmNameLst.
		if (parent == mKmGv) {

			mKmAdapter.setSelection(position);

			Intent In = new Intent(this, HaKmBrowser.class);

			In.putExtra(mSubjectIndex, position);

			startActivity(In);
			
			overridePendingTransition(R.anim.a2, R.anim.a1);

		}

	}

	/*
	 * 科目链接处理的数据单元类
	 */
	class HaKmLink extends URLSpan {

		private int mIndex = 0;

		private String mUrl = null;

		HaKmLink(String url, int index) {

			super(url);

			mIndex = index;

			mUrl = url;

		}

		/**
		 * The intent is built with the widget's context but started through the enclosing
		 * activity, without the custom transition.
		 */
		@Override
		public void onClick(View widget) {

			Context c = widget.getContext();

			Intent In = new Intent(c, HaKmBrowser.class);

			In.putExtra(mSubjectIndex, mIndex);

			startActivity(In);

		}

	}

	/*
	 * 部位链接处理的数据单元类
	 */
	class HaBwLink extends URLSpan {

		private int mIndex = 0;

		private String mUrl = null;

		HaBwLink(String url, int index) {

			super(url);

			mIndex = index;

			mUrl = url;

		}

		public void onClick(View widget) {

			Context c = widget.getContext();

			Intent In = new Intent(c, HaBwBrowser.class);

			// Sends the name text rather than the index, so the receiver finds the body part by
			// name.
			In.putExtra(mBuWeiName, mUrl);

			startActivity(In);

		}

	}

	/*
	 * 用于处理部位点击事件，启动部位浏览
	 */
	class HaBwIntProcess implements HaClickTextView.HaClickInt {

		public void processClickIndex(int currIndex) {

			Intent In = new Intent(HaLogo.this, HaBwBrowser.class);

			// currIndex is a position in mBwLst, which holds the names in mBwStr order.
			In.putExtra(mBuWeiName, mBwLst.get(currIndex));

			startActivity(In);
			
			overridePendingTransition(R.anim.a2, R.anim.a1);

		}

	}

	/*
	 * 用于处理科目点击事件，启动科目浏览
	 */
	class HaKmIntProcess implements HaClickTextView.HaClickInt {

		public void processClickIndex(int currIndex) {

			Intent In = new Intent(HaLogo.this, HaKmBrowser.class);

			// The clicked position is sent directly as the subject index.
			In.putExtra(mSubjectIndex, currIndex);

			startActivity(In);
			
			overridePendingTransition(R.anim.a2, R.anim.a1);

		}

	}
	
	/*
	 * 快速链接点击处理逻辑
	 * */
	class HaLaunchIntClass implements HaLaunchBar.HaLaunchInt{

		@Override
		public void processClickIndex(int index) {
			// Bar position index maps to array position index+1 because initUi skipped entry 0; an
			// index past the end of mLaunchIndex is ignored. For example, bar item 5 reads row 6,
			// {1,2,3,4}, and with four entries it opens HaExtrAboutBrowser.
			if((index+1)<mLaunchIndex.length){
				int[] lauchIndex=mLaunchIndex[index+1];
				if(lauchIndex.length==1){
					Intent In=new Intent(HaLogo.this,HaExtrAboutSingle.class);
					
					In.putExtra(mSubTitle, getResources().getString(mLaunchStr[index+1]));
					
					In.putExtra(mSubIndexArray, lauchIndex);
					
					startActivity(In);
					
					overridePendingTransition(R.anim.a2, R.anim.a1);
					
				}else{//设置标题名称

					Intent In = new Intent(HaLogo.this, HaExtrAboutBrowser.class);

					In.putExtra(mSubTitle,getResources().getString(mLaunchStr[index+1]));
					
					In.putExtra(mSubIndexArray, lauchIndex);

					startActivity(In);
					
					overridePendingTransition(R.anim.a2, R.anim.a1);
					
				}
			}
		}

		
	}

	/*
	 * 状态栏按钮点击的处理
	 */
	class HaStatusIntClass implements HaStatusBar.OnStatusBtnListener {
		public void onClick(String labelStr) {

			Log.v("status_bar", labelStr);

			// leftbtn sends 0 and rightbtn sends 1. Both use request code mEscFromExtrCode so that
			// onActivityResult can return the screen to the body-part layer.
			if (labelStr == "leftbtn") {

				Intent In = new Intent(HaLogo.this, HaExtrBrowser.class);

				// 期望.常识，如果为0那么就是期望，为非0那么就是常识
				In.putExtra(mExtraStrTag, 0);

				startActivityForResult(In, mEscFromExtrCode);
				
				overridePendingTransition(R.anim.a2, R.anim.a1);

			} else if (labelStr == "rightbtn") {

				Intent In = new Intent(HaLogo.this, HaExtrBrowser.class);

				// 期望.常识，如果为0那么就是期望，为非0那么就是常识
				In.putExtra(mExtraStrTag, 1);

				startActivityForResult(In, mEscFromExtrCode);
				
				overridePendingTransition(R.anim.a2, R.anim.a1);

			}

		}
	}

	/*
	 * 中间身体图点击的处理
	 */
	class HaBwIntClass implements HaBwImageView.HaBwIndexInt {
		/**
		 * Opens the body-part browser for the name the body image reports.
		 */
		public void retrieveDirHisLayer(int currIndex,String bwNameStr) {
			
			Intent In = new Intent(HaLogo.this, HaBwBrowser.class);
			
			// 传入部位名称
			In.putExtra(mBuWeiName, bwNameStr);
			
			startActivity(In);

			overridePendingTransition(R.anim.a2, R.anim.a1);

		}
	}

	/*
	 * 处理从其他activity返回的结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 来自extr返回
		if (requestCode == mEscFromExtrCode) {

			// A successful return from the extras browser puts the body-part layer back in front
			// if subjects were showing.
			if (resultCode == RESULT_OK) {

				// 如果是科目层，则回到部位层
				if (mBwKmState == KEMU_STATE) {

					mLgLayout.bringChildToFront(mBwLayout);

					mBwKmState = BUWEI_STATE;

				}

			}

		}else if(requestCode==mEscFromResouceComb){

			// 资源准备成功
			if (resultCode == RESULT_OK) {

				// After resources are prepared the factory is requested with true, unlike the
				// false used in onCreate.
				dataF = ((HaApp) getApplication()).getDataFactory(this,true);

				// 如果获取到了资源,那么得到界面中相关数据的处理
				initUiData();

				// 模式为0时启动免责
				if (((HaApp) getApplication()).getMode() == HaApp.MODE_FROM_LAUNCHER) {

					launchMianZe();

				}

			} else {

				// initUiData runs even on failure so the lists exist. With dataF still null the
				// helpers add nothing, and the grids and text views stay empty.
				initUiData();

			}

		}

	}
	
}
