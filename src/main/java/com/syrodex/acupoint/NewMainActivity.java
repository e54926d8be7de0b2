/*
 * Hosts the main screen: a ViewPager of four fragments switched by a bottom tab bar, whose icon
 * and text colours follow the selected page. On creation it sets up the shop module, preferences
 * and cache, builds the views, and logs in on a background thread if stored user info exists but
 * no session does. A successful login then checks for unread messages and registers the push
 * alias. Worker threads set hasNewNews or hasNoRead and post HAS_NEW or NO_NEW to mHandler, which
 * shows the red dot, or hides it only when both flags are false. The activity also serves as the
 * news-center "more" listener, offering collect and share in a popup, and exits only on a second
 * back press.
 */
package com.syrodex.acupoint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syrodex.acupoint.fragment.AcupointFragment;
import com.syrodex.acupoint.fragment.DiscoverFragment;
import com.syrodex.acupoint.fragment.MineFragment;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.jiuyou.fragment.JiuYouQuanFragment;
import com.welnenix.yangsheng.jiuyou.util.MenuItem;
import com.welnenix.yangsheng.jiuyou.util.PopupWindowUtil;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UserItem;
import com.other.acupointEx.WebViewActivity;
import com.other.news.NewsEntry;
import com.other.service.WebInfoService;
import com.other.utils.ScreenSizeUtil;
import com.other.utils.SharedPreferenceUtil;
import com.other.utils.WebDatasCache;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewMainActivity extends FragmentActivity implements WebViewActivity.ClickNewsCenterListen {

	private ViewPager mPager = null;
	//当前页
	private int currIndex = 0;
	//管理页卡
	private List<Fragment> mList;
	private MyFragmentPagerAdapter mAdapter;
	//分别获取四个Fragment，构成用于viewpager适配器的
	private AcupointFragment mAcupointFragment;
	private JiuYouQuanFragment mJiuYouQuanFragment;
	private DiscoverFragment mDiscoverFragment;
	private MineFragment mMineFragment;

	//底部标签栏
	private ImageView mTab1, mTab2, mTab3, mTab4, mTabImg, mRedPoint;

	//底部标签栏文字
	private TextView mTv1, mTv2, mTv3, mTv4, mTitle;
	private LinearLayout mLayout1, mLayout2, mLayout4;
	private RelativeLayout mLayout3;
	
	/**
	 * Request code passed to startActivityForResult when the Mine page is opened without an active
	 * session.
	 */
	private static final int LOGIN_REQUESTCODE = 0;

	private RelativeLayout mTitleBar;

	// 颜色参数
	String pressed = "#45C01A";
	/**
	 * Both colour strings are parsed with Color.parseColor on each tab change: pressed lights the
	 * selected tab, unpressed restores the one being left.
	 */
	String unpressed = "#959192";

	//红点显示与隐藏的消息
	public static final int HAS_NEW = 0;
	/**
	 * NO_NEW hides the dot only when neither the news check nor the unread-message check has found
	 * anything, so the two checks may report in any order.
	 */
	public static final int NO_NEW = 1;

	/**
	 * Written from worker threads and read in handleMessage on the main thread; together they
	 * decide whether the red dot may be hidden.
	 */
	private boolean hasNewNews = false;
	private boolean hasNoRead = false;

	/**
	 * Its value 1001 differs from HAS_NEW (0), NO_NEW (1) and ADD_COLLECT_SUCCEED (100), so the
	 * handler's branches never overlap.
	 */
	private static int MSG_SET_ALIAS = 1001;

	//是否仍需设置别名
	private boolean isSetAlias = true;

	//退出时是否销毁商城模块
	private boolean recycleShop = false;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there;
	 * worker threads post results here to change views and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HAS_NEW) {
				showRedPoint();
			}

			else if (msg.what == NO_NEW) {
				if (!hasNewNews && !hasNoRead) {
					hideRedPoint();
				}
			}

			else if (msg.what == MSG_SET_ALIAS) {

				// Retry scheduled by the callback after a timeout; the alias is read again from
				// the current user instead of being taken from msg.obj.
				JPushInterface.setAliasAndTags(NewMainActivity.this, getAlias(), setTag(),
						callBack);
			}

			else if (msg.what == ADD_COLLECT_SUCCEED) {
				// arg1 holds the return code of addInfoFavorite: 0 counts as success, and any
				// other code is appended to the error text, e.g. 3 gives the error string followed
				// by 3.
				int code = msg.arg1;
				if (code == 0) {
					mToast(R.string.add_collect_succeed);
					// mPopupWindow is the popup created in onClickMore that offered the collect
					// item.
					mPopupWindow.dismiss();
				}

				else {
					mToast(getString(R.string.add_collect_error) + code);
				}
			}
		}
	};

	/**
	 * Receives the outcome of setAliasAndTags. State 0 clears isSetAlias, so onResume and later
	 * logins stop registering. 6002 schedules one retry after 1000 * 60 ms if the network is up.
	 * Any other state is only logged and leaves isSetAlias true, so the next onResume tries again.
	 */
	private TagAliasCallback callBack = new TagAliasCallback() {

		@Override
		public void gotResult(int state, String alias, Set<String> tag) {

			String logs;

			switch (state) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("welnenix", logs);
					isSetAlias = false;
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("welnenix", logs);
					if (MyApp.isNetworkConnected()) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS, alias),
								1000 * 60);
					} else {
						Log.i("welnenix", "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + state;
					Log.i("welnenix", logs);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);

		// The shop module is set up on every creation but destroyed in onDestroy only after a
		// double-back exit.
		ShopModule.getInstance().initialize(NewMainActivity.this);

		// Preferences and the data cache are set up before the views and the background login that
		// follow.
		SharedPreferenceUtil.init(getApplicationContext());
		DataCacheManager.getInstance(this);

		initView();
		usrLogin();

		//如果登录成功了，发送登录成功广播
		if (MyApp.isLoginOK()) {
			// Checked right after usrLogin starts its thread, so it normally reflects a session
			// that was already active, not the result of that thread.
			sendBroadcast(new Intent("welnenix.LoginOK"));
		}

		// Registers this activity as a static listener so news-center "more" clicks in
		// WebViewActivity reach onClickMore.
		WebViewActivity.setOnClickNewsCenterListen(this);
	}

	private void doSomethingInThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Sends the cached max_news_no value and the app channel to countOfNews on a
				// worker thread. The reply loses its newlines and is trimmed before parsing: "3\n"
				// becomes 3, which is above 0, so the dot is shown. "0" or unparsable text clears
				// hasNewNews, and a null reply changes nothing.
				String countOfNews = WebInfoService.countOfNews(
						WebDatasCache.getInstance(getApplicationContext()).getCacheDataInt("max_news_no"),
						MyApp.sAppChannel);
				if (countOfNews != null) {
					countOfNews = countOfNews.replace("\n", "").trim();
					try {
						if (Integer.parseInt(countOfNews) > 0) {
							hasNewNews = true;
							mHandler.sendEmptyMessage(HAS_NEW);
						}

						else {
							hasNewNews = false;
							mHandler.sendEmptyMessage(NO_NEW);
						}
					}
					catch (Exception e) {
						hasNewNews = false;
						mHandler.sendEmptyMessage(NO_NEW);
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	//用户登录
	private void usrLogin() {
		final UserItem usr = MyApp.sUserInfo;
		// Runs only when stored user info exists and no session is active; credentials are copied
		// into finals for the worker thread.
		if (usr != null && !MyApp.isLoginOK()) {
			final String mUsername = usr.mUsername;
			final String mPassword = usr.mPasswd;
			final String openId = usr.getOpenId();
			final String openType = usr.getOpenType();
			new Thread(new Runnable() {

				@Override
				public void run() {

					MyLog.logi("jx", "Thread name:" + Thread.currentThread().getName()
							+ "===" + "Thread id:"
							+ Thread.currentThread().getId());
					try {
						int loginResult = MyApp.loginInBackground(
								mUsername, mPassword,
								openId, openType, null);
						// Only a result of 0 marks the session as logged in, then starts the
						// unread check and alias registration; other results are ignored.
						if (loginResult == 0) {
							MyApp.onLoginOK();
							checkHasNoRead();
							//设置别名
							setJpushAliasAndTag();
						}
					}
					catch (UnknownHostException e) {
						e.printStackTrace();
						// A lookup failure clears only the unread flag, so the dot stays if news
						// was found.
						hasNoRead = false;
						mHandler.sendEmptyMessage(NO_NEW);
					}
				}
			}).start();
		}

	}

	private void setJpushAliasAndTag() {
		// Called from the login thread and from onResume; isSetAlias is cleared by the callback on
		// success, so registration stops after it works once. The tag set passed is null.
		if (isSetAlias) {
			JPushInterface.setAliasAndTags(NewMainActivity.this, getAlias(), setTag(),
					callBack);
		}
		Log.i("welnenix", "setJpushAliasAndTag" + Thread.currentThread().getName());

	}

	private String getAlias() {
		// Reads MyApp.sUserInfo directly, so user info must be present whenever a login has
		// succeeded.
		return MyApp.sUserInfo.getJiuDFname();
	}

	private Set<String> setTag() {
		return null;
	}

	//检查消息中心当中是否有没有读的消息
	private void checkHasNoRead() {
		// Asks WebResService for the current user's new question comments, counting a null list as
		// 0. For example, 2 entries set hasNoRead and send HAS_NEW, while 0 entries clear it and
		// send NO_NEW.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> hasNoReadList;

				try {
					hasNoReadList = WebResService.checkHasQuestionNewComment(MyApp.sUserInfo.mUsername);
					int hasNoReadNum=hasNoReadList == null ? 0 : hasNoReadList.size();
					if (hasNoReadNum <= 0) {
						hasNoRead = false;
						mHandler.sendEmptyMessage(NO_NEW);
					}

					else {
						hasNoRead = true;
						mHandler.sendEmptyMessage(HAS_NEW);
					}
				}
				catch (UnknownHostException e) {
					e.printStackTrace();
					hasNoRead = false;
					mHandler.sendEmptyMessage(NO_NEW);
				}
			}
		}).start();
	}

	private void initView() {
		// Order matters here. The adapter must exist before initPagerViewer attaches it, and
		// initTextView must run first because initPagerViewer lights mTab1 and mTv1.
		mPager = (ViewPager) findViewById(R.id.viewpage);

		mRedPoint = (ImageView) findViewById(R.id.disc_point);
		mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		mTitle = (TextView) findViewById(R.id.title);

		mList = getFragmentList();
		//初始化适配器
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mList);


		//初始化底部标签
		initTextView();

		initPagerViewer();

	}

	private void setTitleText(int res) {

	}

	/**
	 * Creates each fragment at most once per activity and returns them in tab order: 0
	 * AcupointFragment, 1 JiuYouQuanFragment, 2 DiscoverFragment, 3 MineFragment. These indices
	 * match MyOnClickListener and onPageSelected.
	 */
	private List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<>();
		if (mAcupointFragment == null) {
			mAcupointFragment = new AcupointFragment();
		}
		if (mJiuYouQuanFragment == null) {
			mJiuYouQuanFragment = new JiuYouQuanFragment();
		}
		if (mDiscoverFragment == null) {
			mDiscoverFragment = new DiscoverFragment();
		}
		if (mMineFragment == null) {
			mMineFragment = new MineFragment();
		}
		list.add(mAcupointFragment);
		list.add(mJiuYouQuanFragment);
		list.add(mDiscoverFragment);
		list.add(mMineFragment);

		return list;
	}


	private void initTextView() {
		// Each tab's icon and its surrounding layout get listeners with the same index, so a tap
		// anywhere on the tab selects that page.
		mTab1 = (ImageView) findViewById(R.id.img_weixin);
		mTab2 = (ImageView) findViewById(R.id.img_address);
		mTab3 = (ImageView) findViewById(R.id.img_friends);
		mTab4 = (ImageView) findViewById(R.id.img_settings);

		mTabImg = (ImageView) findViewById(R.id.img_tab_now);

		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));


		mLayout1 = (LinearLayout) findViewById(R.id.ll_weixin);
		mLayout2 = (LinearLayout) findViewById(R.id.ll_address);
		mLayout3 = (RelativeLayout) findViewById(R.id.ll_friends);
		mLayout4 = (LinearLayout) findViewById(R.id.ll_settings);

		mLayout1.setOnClickListener(new MyOnClickListener(0));
		mLayout2.setOnClickListener(new MyOnClickListener(1));
		mLayout3.setOnClickListener(new MyOnClickListener(2));
		mLayout4.setOnClickListener(new MyOnClickListener(3));

		mTv1 = (TextView) findViewById(R.id.tv_weixin);
		mTv2 = (TextView) findViewById(R.id.tv_address);
		mTv3 = (TextView) findViewById(R.id.tv_friends);
		mTv4 = (TextView) findViewById(R.id.tv_settings);

	}

	private void initPagerViewer() {
		//设置适配器
		mPager.setAdapter(mAdapter);
		//注册回调监听
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//设置当前页，默认为第一页
		mPager.setCurrentItem(0);

		//设置标题
		setTitleText(-1);
		//首页图片点亮，文字变色
		mTab1.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_main_home_pressed));
		mTv1.setTextColor(Color.parseColor(pressed));
	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * A fixed page index; switching to a different page through setCurrentItem calls
		 * onPageSelected, which updates the tab colours.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	//由viewpager装载的fragment适配器
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The list built by getFragmentList; getItem hands back these existing instances instead
		 * of creating new ones.
		 */
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 pages.
			return (list == null || list.isEmpty()) ? 0 : list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}
	}

	//页卡适配器
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public class MyPagerAdapter extends PagerAdapter {
		// View-based adapter that adds and removes its views directly in the ViewPager.
		// instantiateItem returns the view itself as the key, which is why isViewFromObject
		// compares by identity.
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}


		public void setList(ArrayList<View> list) {
			// The old list is emptied before the new one is stored and the pager is told to
			// refresh.
			this.list.clear();
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));

		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}


		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	//页卡切换监听
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * Runs on each page change from a swipe or a tab tap, and shows the float button only on
		 * page 0. resetButtonColor must run before currIndex is updated at the end, because it
		 * dims the tab at currIndex, the previous page. For example, moving from page 2 to page 0
		 * dims mTab3 and mTv3, then lights mTab1.
		 */
		@Override
		public void onPageSelected(int position) {

			//显示或隐藏浮动按钮
			if (position == 0) {
				mAcupointFragment.showFloatButton();
			} else {
				mAcupointFragment.hideFloatButton();
			}

			switch (position) {
				//针灸定位
				case 0:
					setTitleText(-1);
					resetButtonColor();//复位其它按钮
					mTab1.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_main_home_pressed));
					mTv1.setTextColor(Color.parseColor(pressed));
					break;
				//圈子
				case 1:
					setTitleText(R.string.quanzi);
					resetButtonColor();
					mTab2.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_main_circle_pressed));
					mTv2.setTextColor(Color.parseColor(pressed));
					break;
				//发现
				case 2:
					setTitleText(R.string.discovery);
					resetButtonColor();
					mTab3.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_main_discover_pressed));
					mTv3.setTextColor(Color.parseColor(pressed));
					break;
				case 3:
					setTitleText(R.string.mine);
					resetButtonColor();
					mTab4.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_me_pressed));
					mTv4.setTextColor(Color.parseColor(pressed));
					// Opening the Mine page without an active session starts LoginActivity, and
					// the page stays selected behind it.
					if (!MyApp.isLoginOK()) {
						Login();
					}
					break;
				default:
					break;
			}
			currIndex = position;
		}
	}

	public void showRedPoint() {
		if (mRedPoint != null) {
			mRedPoint.setVisibility(View.VISIBLE);
		}
	}

	public void hideRedPoint() {
		if (mRedPoint != null) {
			mRedPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * touchTime holds the time of the last back press that showed the exit hint; waitTime is the
	 * 2000 ms window for the confirming press.
	 */
	long touchTime = 0;
	long waitTime = 2000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With touchTime starting at 0, the first back press always shows the hint. A press 2000
		// ms or more after the last hint shows it again and restarts the window, while one within
		// it, e.g. at 1500 ms, sets recycleShop and finishes. Back is consumed by returning true;
		// other keys get the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, getText(R.string.exit_hint).toString(),
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			}

			else {
				recycleShop = true;
				finish();
			}
		}

		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void Login() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, LOGIN_REQUESTCODE);

	}


	@Override
	protected void onResume() {
		super.onResume();
		MyLog.logi("csl", getClass().getSimpleName() + "--->" + "onResume");

		//获取资讯中心是否有更新
		doSomethingInThread();
		checkHasNoRead();

		sendBroadcast(new Intent("userinfo_change"));

		//尝试设置别名,设置成功后就不再设置
		if (MyApp.isLoginOK() && isSetAlias) {
			setJpushAliasAndTag();
		}
		//控制浮动按钮的显示
		if(mAcupointFragment!=null && currIndex==0){
			// Restores the float button for the page that was visible: it is shown only when page
			// 0 is current.
			mAcupointFragment.showFloatButton();
		}
		else{
			mAcupointFragment.hideFloatButton();
		}

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shop module is destroyed only when the activity finishes through the double back
		// press; any other destroy leaves it alone.
		if (recycleShop) {
			ShopModule.getInstance().destroy();
		}
	}

	// 重置按钮颜色
	private void resetButtonColor() {
		// Dims the tab at currIndex, which still holds the previous page when called from
		// onPageSelected; any index other than 0, 1 or 2 falls to the Mine tab.
		if (currIndex == 0) {

			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_main_home_normal));
			mTv1.setTextColor(Color.parseColor(unpressed));
		} else if (currIndex == 1) {

			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_main_circle_normal));
			mTv2.setTextColor(Color.parseColor(unpressed));
		} else if (currIndex == 2) {

			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_main_discover_normal));
			mTv3.setTextColor(Color.parseColor(unpressed));

		} else{

			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_me_normal));
			mTv4.setTextColor(Color.parseColor(unpressed));

		} 
	}


	//处理资讯“更多”点击的事件
	private PopupWindow mPopupWindow;
	/**
	 * The entry whose "more" was tapped last. The collect thread and the share action both read
	 * it, so a newer tap replaces their target.
	 */
	private NewsEntry news;
	@Override
	public void onClickMore(View v, NewsEntry news) {

		Log.i("TAG", "this is newscenter call back");
		this.news=news;
		
		// A new popup with the collect and share items is built on each call and shown 30 px below
		// the tapped view.
		mPopupWindow = PopupWindowUtil.makePopupWindow(this, getList(),new MyItemClickListen());
		mPopupWindow.showAsDropDown(v, 0, 30);
	}

	//获取数据
	private List<MenuItem> getList() {
		// Item order fixes the positions handled in MyItemClickListen: 0 is collect, 1 is share.
		List<MenuItem> item=new ArrayList<MenuItem>();
		item.add(new MenuItem(getString(R.string.news_collect)));
		item.add(new MenuItem(getString(R.string.news_share)));
		return item;
	}


	private class MyItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("TAG", "MyItemClickListen"+position);
			// Collecting needs an active session and runs on a worker thread; sharing needs only a
			// news entry.
			switch (position) {
				case 0:
					if(MyApp.isLoginOK()){
						new Thread(addCollect).start();
					}
					else{
						mToast(R.string.not_login_now);
					}
					break;
					
				case 1:
					if(news!=null){
						doShareThread(news.getTitle(), news.getSummary(), news.getLinkUrl());
					}
					break;
				default:
					break;
			}

		}
	}
	
	/**
	 * Sent for every reply of addInfoFavorite, not only for success; handleMessage decides from
	 * arg1.
	 */
	private final int ADD_COLLECT_SUCCEED=100;
	private Runnable addCollect =new Runnable() {
		
		@Override
		public void run() {
			try {
				// The news id is sent as a decimal string. A lookup failure posts the error toast
				// through mHandler because a toast cannot be shown from this worker thread.
				int ret = WebService.addInfoFavorite(news.getId()+"");
				Message msg=new Message();
				msg.what=ADD_COLLECT_SUCCEED;
				msg.arg1=ret;
				mHandler.sendMessage(msg);
			}
			catch (UnknownHostException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mToast(R.string.add_collect_error);
					}
				});
			}

		}
	};
	
	protected void doShareThread(String title, String content, String link) {
		// Packs the title, summary and link into a ShareItem and passes it as the shareItem extra
		// to ShareActivity.
		Intent it = new Intent(this, ShareActivity.class);

		ShareItem item = new ShareItem();
		item.setTitle(title);
		item.setContent(content);
		item.setLinkUrl(link);

		it.putExtra("shareItem", item);

		startActivity(it);
	}
	
	private void mToast(int res) {
		mToast(getResources().getString(res));
	}

	private void mToast(String msg) {
		Toast.makeText(NewMainActivity.this, msg, Toast.LENGTH_SHORT)
		.show();
	}

//get the titlebar height and satusbar height
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Forwards focus to the first fragment, then fills ScreenSizeUtil's title bar height while
		// it is still 0 or less. It first uses the top of the visible window frame and, if that is
		// still 0, the status bar height from getSattusBarHeight.
		super.onWindowFocusChanged(hasFocus);
		if(mAcupointFragment!=null){
			mAcupointFragment.onWindowFocusChanged(hasFocus);
		}
		
	    if (ScreenSizeUtil.getTitleBarHeight() <= 0) {
	        Rect outRect = new Rect();
	        NewMainActivity.this.getWindow().getDecorView()
	                .getWindowVisibleDisplayFrame(outRect);
	        ScreenSizeUtil.setTitleBarHeight(outRect.top);
	        
	        System.out.println("outRect.top"+outRect.top);
	    }
	    
	    if (ScreenSizeUtil.getTitleBarHeight() <= 0) {
	    	System.out.println("getSattusBarHeight()="+getSattusBarHeight());
	        ScreenSizeUtil.setTitleBarHeight(getSattusBarHeight());
		}
	}

	public int getSattusBarHeight() {
		// Reads the platform's internal status_bar_height dimension id by reflection and converts
		// it to pixels; any failure along the way returns 0.
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int resId = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			resId = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
			Log.e("tag", "get status bar height fail");
			e1.printStackTrace();
			sbar = 0;
		}
		return sbar;

	}
}
