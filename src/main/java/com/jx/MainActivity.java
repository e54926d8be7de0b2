/*
 * Hosts the app's main screen: a three-page ViewPager kept in step with a bottom RadioGroup, plus
 * header buttons that open other screens or run a search. On create it sets up shared modules and
 * binds views and listeners. It then replays a saved login on a background thread, starts the
 * app-upgrade check, the data-update check and JingLuoDataManager, and registers a receiver for
 * connectivity and login broadcasts. The pages are built once the local data file exists, either
 * at start-up or after a download offered by the update check succeeds. Push alias registration is
 * retried on resume and on the login broadcast until the callback reports success.
 */
package com.jx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalvoria.checkupgrade.CheckUpdateAsyncTask;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.LoadingBar;
import com.jx.fragment.HalogoFragment;
import com.jx.fragment.NormalFragment;
import com.jx.fragment.TypeFragment;
import com.jx.task.AJDataCheckUpdateTask;
import com.jx.task.AJDataLoadTask;
import com.jx.task.DataCheckUpdateListener;
import com.jx.task.DataLoadListener;
import com.jx.util.ETagUtil;
import com.other.utils.SharedPreferenceUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	//定义FragmentPagerAdapter适配器  
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {  
        /**
         * Fragments in page order; each index matches the RadioGroup child index that
         * MyOnPageChangeListener checks.
         */
        private List<Fragment> list;  
  
        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {  
            super(fm);  
            this.list = list;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object)  
        {  
            //覆写destroyItem并且空实现,这样每个Fragment中的视图就不会被销毁  
        }  
          
        @Override  
        public Fragment getItem(int index) {  
            return list.get(index);  
        }  
  
        /**
         * Returns 0 for a null or empty list, so the pager shows no pages instead of failing.
         */
        @Override  
        public int getCount() {  
            if(list != null && !list.isEmpty()) {  
                return list.size();  
            }  
            return 0;  
        }  
    }  
    
    //页卡切换监听  
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
      
  
        @Override  
        public void onPageScrolled(int position, float positionOffset,  
                int positionOffsetPixels) {  
              
        }  
          
        /**
         * Checks the RadioButton at the same index as the selected page, so swiping updates the
         * bottom bar. That check fires onCheckedChanged, which calls setCurrentItem with the same
         * index. A child that is not a RadioButton makes the cast fail, and the exception is
         * caught and printed.
         */
        @Override  
        public void onPageSelected(int position) {  
            try {  
            	((RadioButton)mRadioGroup.getChildAt(position)).setChecked(true);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
  
        @Override  
        public void onPageScrollStateChanged(int state) {  
              
        }  
    }  
	
    /**
     * Base address for the app upgrade check, passed through ServerBase.url before use.
     */
    public static final String UPDATE_URL = com.welnenix.yangsheng.service.ServerBase.url("https://updates.example/apk/");
	/**
	 * Version description file name, handed with UPDATE_URL to CheckUpdateAsyncTask.
	 */
	public static final String UPDATE_APK_INFO = "ajzbb_version.json";
	
	private ImageButton mMine;
	private ImageView mTitle;
	private ImageButton mMore;
	private AutoCompleteTextView mSearchEdit = null;
	private Button mSearchBtn = null;
	private Button mRecentBtn = null;
	private ViewPager mViewPager;// 页卡内容
	private RadioGroup mRadioGroup;//分组按钮
	private RadioButton mTypeRadioButton;//分类辨证
	private RadioButton mPartRadioButton;//部位辨证
	private RadioButton mNormalRadioButton;//常见症状 
	private List<Fragment> mList;// Tab页面列表  
	private MyFragmentPagerAdapter mAdapter;//适配器
	private MyOnPageChangeListener mChangeListener;
	private HalogoFragment mHalogoPartFragment;
	private TypeFragment mHalogoTypeFragment;
	private NormalFragment mHalogoNormalFragment;
	/**
	 * Set from the application only when the data file exists at start-up; onDestroy releases the
	 * factory only while it is non-null.
	 */
	private HaDataFactory dataF;
	protected static final String ETAG = "etag";
	private NetWorkStatusReceiver mReceiver;//网络监听
	protected static final String TAG = "FragmentActivity";

	private LoadingBar mLoadingBar;
    /**
     * Set true in onCreate when the pages are built from an existing file; a successful download
     * builds the pages only while it is still false.
     */
    private boolean isDataInit = false;//数据是否已经初始化
	
	/**
	 * what value of the delayed message that retries push alias registration.
	 */
	private static int MSG_SET_ALIAS = 1001;
	/**
	 * Created during field initialisation on the main thread; it redoes alias and tag registration
	 * when the delayed MSG_SET_ALIAS message arrives.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SET_ALIAS) {
                JPushInterface.setAliasAndTags(MainActivity.this, getAlias(), setTag(),callBack);
            }
            
        };
    };
	
	
    /**
     * Compared with this activity before JingLuoDataManager is started.
     */
    private Context mCheckContext = this;
    /**
     * Stops checkDataUpdata from starting a second request, for example from a connectivity
     * broadcast, while one is pending; the result callback clears it.
     */
    private boolean isChecking = false;//是否正在检查数据更新
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// initView must run before initEvent and checkDataUpdata, because those use the bound
		// views and mLoadingBar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajzbb_main);
		ShopModule.getInstance().initialize(this);

		SharedPreferenceUtil.init(getApplicationContext());
		DataCacheManager.getInstance(this);
		initView();
		initEvent();
		usrLogin();
		checkForUpdata();// 升级提示
		checkDataUpdata();
		checkJingLuoFiles();
		registerNetWorkReceiver();
		
		// With the data file present the pages are built at once. Otherwise they wait for the
		// download offered by the update check. With no network, a dialog asks the user to enable
		// it, and the connectivity receiver reruns the check once a network is active.
		File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
		if(file.exists()){
			dataF = ((HaApp)getApplication()).getDataFactory(this, false);
			//初始化页面
			initData();
			isDataInit = true;
		}else{
			if(!MyApp.isNetworkConnected()){
				//如果没网，提醒用户打开网络，下载数据
				showAlertDialog();
			}
		}
	}

	/**
	 * 检查经络文件
	 */
	private void checkJingLuoFiles() {
		// JingLuoDataManager is started only when the app returns a manager instance.
		JingLuoDataManager jm = MyApp.getJingLuoDataManager();
		if (jm != null && mCheckContext == MainActivity.this) {
			jm.start(this);

		}
		
	}

	private void registerNetWorkReceiver(){
		//注册网络监听
		mReceiver = new NetWorkStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("welnenix.LoginOK");
		registerReceiver(mReceiver, filter);
		
	}
	
	
	/**
	 * Shown when there is no data file and no network. Touching outside does not close it, so the
	 * user must open settings or quit.
	 */
	private void showAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("您需要开启网络链接并下载数据才能使用哦");
		builder.setPositiveButton("打开网络", new DialogInterface.OnClickListener() {
						
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent intent;
		           // Above API 10 it opens the general settings screen; on older versions it
		           // targets the wireless settings activity of the system settings app directly.
		           if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
		            intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
		           }else{
		            intent = new Intent();
		            ComponentName component = new ComponentName(
		              "com.android.settings",
		              "com.android.settings.WirelessSettings");
		            intent.setComponent(component);
		            intent.setAction("android.intent.action.VIEW");
		           }
		           startActivity(intent);
				
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 检查数据更新
	 */
	private void checkDataUpdata() {
		// Skipped while a check is running, and without a network nothing is requested. The
		// callback hides the loading bar and clears the flag before it parses the reply.
		if(!isChecking){
			if (MyApp.isNetworkConnected()) {
				isChecking = true;
				mLoadingBar.show();
				new AJDataCheckUpdateTask(new DataCheckUpdateListener() {

					@Override
					public void onCheckFinish(String result) {
						mLoadingBar.hide();
						isChecking = false;
						// Expected reply: error 0 with a file object carrying etag, fsize and url,
						// or error -100 with a msg shown as a toast. Other codes and JSON parse
						// failures are ignored.
						if(!TextUtils.isEmpty(result)){
							try {
								JSONObject object = new JSONObject(result);
								int error = object.optInt("error");
								if(error == 0){
									JSONObject obj = object.optJSONObject("file");
									String etag = obj.optString("etag");
									String fsize = obj.optString("fsize");
									String url = obj.optString("url");
									
									File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
									// With no local file the user is asked to download, and
									// declining quits the activity. With a file present the prompt
									// appears only when the stored ETag is missing or differs from
									// the server's, and declining keeps the old data.
									if(!file.exists()){
										//弹框提示下载
										String tips = "亲，您需要下载数据方可使用哦！(数据大小："+formetFileSize(fsize)+")";
										loadData(fsize,url,etag,tips,false);
									}else{
										//判断etag
										String localEtag = ETagUtil.getETag();
										if(TextUtils.isEmpty(localEtag) || !localEtag.equals(etag)){
											//更新数据
											String tips = "亲，有数据更新哦！(数据大小："+formetFileSize(fsize)+")";
											loadData(fsize,url,etag,tips,true);
										}
									}
								}else if(error == -100){
									String msg = object.optString("msg");
									mToast(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).execute();
			}else{
				isChecking = false;
			}
		}
		
		
	}
	
	/**
	 * 加载数据
	 * @param fsize 文件大小
	 * @param url 下载地址
	 * @param etag 版本
	 * @param tips 提示信息
	 * @param isFileExsit 是否已有文件
	 */
	private void loadData(final String fsize, final String url, final String etag, String tips, final boolean isFileExsit){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(tips);
		// The button labels and the negative action depend on isFileExsit: update now or remind
		// next time, versus download now or exit.
		builder.setPositiveButton(isFileExsit?"现在更新":"立即下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doLoadData(fsize,url,etag);
			}
		});
		builder.setNegativeButton(isFileExsit?"下次提醒":"退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining the first download finishes the activity, since the pages need the
				// data file.
				if(!isFileExsit){
					finish();
				}
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}
	
	/**
	 * 开始下载
	 * @param fsize
	 * @param url
	 * @param etag
	 */
	private void doLoadData(final String fsize, final String url, final String etag){
		// The progress dialog is created in onStart, moved by onPregress against a maximum of 100
		// and dismissed in onFinish. fsize and url are the task's two parameters.
		new AJDataLoadTask(new DataLoadListener() {
			
			ProgressDialog dialog;
			@Override
			public void onStart() {
				dialog = new ProgressDialog(MainActivity.this);
				dialog.setTitle("正在下载...");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMax(100);
				dialog.show();
			}
			
			@Override
			public void onPregress(int progress) {
				if(dialog != null){
					dialog.setProgress(progress);
				}
			}
			
			@Override
			public void onFinish(boolean isSuccess) {
				if(isSuccess){
					// The ETag is saved only after success, so after a failed update the stored
					// tag still differs and the next check offers the download again.
					ETagUtil.saveETag(etag);
					mToast("数据下载成功！");
					// Builds the pages when they were not built at start-up.
					if(!isDataInit){
						initData();
					}
				}else{
					mToast("数据下载失败！");
				}
				if(dialog != null){
					dialog.dismiss();
				}
			}
		}).execute(new String[]{fsize,url});
	}

	/**
	 * Replays the stored login when user info exists and the app is not yet logged in.
	 * loginInBackground can throw UnknownHostException, and the call runs on a new thread rather
	 * than the main one.
	 */
	private void usrLogin() {
		UserItem userItem = MyApp.sUserInfo;
		if (null != userItem && !MyApp.isLoginOK()) {
			final String mUsername = userItem.mUsername;
			final String mPassword = userItem.mPasswd;
			final String openId = userItem.getOpenId();
			final String openType = userItem.getOpenType();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int loginResult = MyApp.loginInBackground(mUsername,
								mPassword, openId,
								openType, null);
						// Only a result of 0 marks the login as done; other results and
						// UnknownHostException leave the login state unchanged.
						if (0 == loginResult) {
							MyApp.onLoginOK();
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initView() {
		mMine = (ImageButton)findViewById(R.id.mine);
		mTitle = (ImageView)findViewById(R.id.title);
		mMore = (ImageButton)findViewById(R.id.more);
		mSearchEdit = (AutoCompleteTextView)findViewById(R.id.search_edit);
		mSearchBtn = (Button)findViewById(R.id.search_btn);
		mRecentBtn = (Button)findViewById(R.id.recent_btn);
		mViewPager = (ViewPager)findViewById(R.id.viewpage);
		mRadioGroup = (RadioGroup)findViewById(R.id.bottom_layout);
		mTypeRadioButton = (RadioButton)findViewById(R.id.btn_type);
		mPartRadioButton = (RadioButton)findViewById(R.id.btn_part);
		mNormalRadioButton = (RadioButton)findViewById(R.id.btn_normal);
		mLoadingBar = (LoadingBar)findViewById(R.id.loadingbar);
	}
	
	private void initData(){
			// Fragments are created once and reused on later calls. The order type, part, normal
			// matches the radio ids that initEvent maps to pages 0, 1 and 2.
			mList = new ArrayList<Fragment>(); 	
            if(mHalogoTypeFragment == null){  
            	mHalogoTypeFragment = new TypeFragment();  
            }  
            if(mHalogoPartFragment == null){  
            	mHalogoPartFragment = new HalogoFragment();  
            }  
            if(mHalogoNormalFragment == null){  
            	mHalogoNormalFragment = new NormalFragment();  
            }  
            mList.add(mHalogoTypeFragment);  
            mList.add(mHalogoPartFragment);
            mList.add(mHalogoNormalFragment);
            mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mList);  
            mChangeListener = new MyOnPageChangeListener();  
            mViewPager.setAdapter(mAdapter);  
            mViewPager.setOnPageChangeListener(mChangeListener); 
            // Selects the first page and its radio button so the bar and the pager start in step.
            mViewPager.setCurrentItem(0);
            mTypeRadioButton.setChecked(true);
	}
	
	private void initEvent() {
		mMine.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mRecentBtn.setOnClickListener(this);
		// Maps each radio id to its page index; together with MyOnPageChangeListener this keeps
		// bar and pager in sync both ways.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mTypeRadioButton.getId() == checkedId){
					mViewPager.setCurrentItem(0);
				}else if(mPartRadioButton.getId() == checkedId){
					mViewPager.setCurrentItem(1);
				}else if(mNormalRadioButton.getId() == checkedId){
					mViewPager.setCurrentItem(2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mine:
			goToMine();
			break;
		case R.id.more:
			goToMore();
			break;
		case R.id.search_btn:
			doSearch();
			break;
		case R.id.recent_btn:
			goToRecentSearch();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens MoreActivity with a custom down-slide animation instead of the default transition.
	 */
	private void goToMore(){
		Intent intent = new Intent(this, MoreActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_tran_down, R.anim.activity_tran_default);
	}
	
	private void goToMine(){
		jump(PersonalActivity.class);
	}
	 /**
	  * Empty or whitespace-only input shows the search hint as a toast. Otherwise the untrimmed
	  * text is passed to HaSearchBrowser under the extra key.
	  */
	 private void doSearch(){
			String searchStr = mSearchEdit.getText().toString();
			if (searchStr.trim().equals("")) {
				String text = getResources().getString(R.string.search_hint);
				mToast(text);
				return;
			}
			Intent In= new Intent(this,HaSearchBrowser.class);
			In.putExtra("com.jx.healthaadvisor.searchStr", searchStr);
			startActivity(In);
		}
	private void goToRecentSearch(){
		jump(HaRvBrowser.class);
	}
	
	private void jump(Class<? extends Activity> cls){
		Intent intent = new Intent(this,cls);
		startActivity(intent);
	}
	
	private void mToast(String s){
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}
	/*
	 * 字符id调用
	 */
	private void mToast(int s){
		try {
			mToast(getResources().getString(s));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 JPushInterface.onResume(this);
		// Retries alias registration on every resume while the user is logged in and the callback
		// has not yet reported success.
		if(MyApp.isLoginOK()&&isSetAlias){
	        setJpushAliasAndTag();
		}
	}
	
	
	/*
	 * 升级检查
	 */
	private void checkForUpdata() {
		// Runs only when automatic version checking is enabled in ConfigUtil.
		if (ConfigUtil.getAutoCheckVersion(this)) {
			CheckUpdateAsyncTask checkAsyncTask = new CheckUpdateAsyncTask(
					this, UPDATE_URL, UPDATE_APK_INFO, true);
			checkAsyncTask.execute(10);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shop module and the data factory are released only on an exit by double back press;
		// other destroys leave them alone.
		if(recycleShop){
			ShopModule.getInstance().destroy();
			if (dataF != null) {
				((HaApp)getApplication()).releaseDataFactory();  //释放数据工厂
			}
		}
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
	}
	
	/**
	 * Back presses less than waitTime ms apart exit. touchTime starts at 0, so a first press at
	 * any time shows the hint and records its time. Example: a press at 1500 ms after that one
	 * finishes the activity; a press at 2500 ms shows the hint again and resets touchTime.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	private boolean recycleShop = false; 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this,
						getText(R.string.exit_hint).toString(),
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				recycleShop = true;
				finish();
			}
		} else {
			// Keys other than back keep their default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	protected void onSaveInstanceState(Bundle outState){
		
	}
	/**
	 * The login broadcast triggers alias registration. A connectivity change with an active
	 * network and no data file reruns checkDataUpdata, which isChecking guards against overlap.
	 */
	class NetWorkStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("welnenix.LoginOK")){
				setJpushAliasAndTag();
			}else{
				//判断网络连接
				ConnectivityManager manager=(ConnectivityManager) context
						.getSystemService(context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo=manager.getActiveNetworkInfo();
				if(networkInfo!=null){
					//判断是否已经下载了数据
					File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
					if(!file.exists()){
						checkDataUpdata();
					}
				}
		
			}
		}
		
	}	
	
	
	/**
	 * Parses the server's size text. "0" and non-numeric text both give an empty string, so the
	 * size in the prompt is blank.
	 */
	private String formetFileSize(String s) {
		String fileSizeString="";
		try {
			long fileS = Long.parseLong(s);
			if(fileS == 0){
				return fileSizeString;
			}
			fileSizeString = formetFileSize(fileS);
		} catch (NumberFormatException e) {
			
			e.printStackTrace();
		}
		return fileSizeString;
	}
	
	/**
	 * Picks the largest unit the value reaches and formats with "#.00". Examples: 512 gives
	 * 512.00B, 1536 gives 1.50KB and 1048576 gives 1.00MB.
	 */
	private String formetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "0B";
		if(fileS!=0){
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}
		}

		return fileSizeString;
	}
	   
	
	  /**
     * 设置推送相关的别名
     */
    private void setJpushAliasAndTag(){
    	// Registers the current user's alias with null tags; the outcome arrives in callBack.
    	JPushInterface.setAliasAndTags(MainActivity.this, getAlias(), setTag(),callBack);
        Log.i("PushAlias", "setJpushAliasAndTag in ajzbb"+Thread.currentThread().getName());
    }
    /**
     * Reads MyApp.sUserInfo, so that field must be non-null when registration runs.
     */
    private String getAlias() {
       //这里可以自己按照需要对别名进行搞一下
        return MyApp.sUserInfo.getJiuDFname();
    }
   
    private Set<String> setTag(){
        
        //这里可以直接设为null    
        return null;
    }
    /**
     * callBack clears it on success, which stops the onResume retries.
     */
    private boolean isSetAlias = true;//是否需要设置别名
    //设置回调        成功之后就不在进行设置
    private TagAliasCallback callBack = new TagAliasCallback() {

        // Code 0 is success. 6002 is a timeout: with a network, the handler retries after 60 000
        // ms and rereads getAlias instead of using the alias in the message. Any other code is
        // only logged.
        public void gotResult(int code, String alias, Set<String> tags) {
            
            String logs;
            switch (code) {
            case 0:
                logs = "Set tag and alias success" + alias+"===>"+tags;
                Log.i("PushAlias", logs);
                isSetAlias = false;
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i("PushAlias", logs);
                // 延迟 60 秒来调用 Handler 设置别名
                if(MyApp.isNetworkConnected()){
                	mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                	Log.i("PushAlias", "No network");
                }
                break;
            
            default:
                logs = "Failed with errorCode = " + code;
                Log.i("PushAlias", logs);
            }
            
            
        }
        
    };
	
	
}
