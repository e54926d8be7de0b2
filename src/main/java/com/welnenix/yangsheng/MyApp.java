/*
 * Application singleton that starts app-wide services and owns the login session. onCreate stores
 * the instance in sInstance, reads its settings, creates the storage directory, restores the saved
 * login into sUserInfo, builds the managers, and starts JPush on API 14 and above. Static
 * accessors reach the managers through sInstance, so they need onCreate to have run first.
 * loginInBackground picks a WebService login by which credentials are present, then fetches the
 * profile and saves it. onLoginOK and exitLogin update session state and broadcast
 * "welnenix.LoginOK" or "welnenix.Logout".
 */
package com.welnenix.yangsheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.MyActivityManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UserBehaviorManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UserItem;
import com.jx.HaApp;
import com.other.utils.JingLuoData;

import java.io.File;
import java.net.UnknownHostException;

public class MyApp extends HaApp {
	/**
	 * Set by initOnLoginOK and cleared by onLogout; isLoginOK reads it through the singleton.
	 */
	private boolean mIsLoginOK = false;

	private MessageManager mMessageManager = null;
	private DownloadManager mDownloadManager = null;
	private UserManager mUserManager = null;
	private JingLuoDataManager mJingLuoDataManager = null;

	/**
	 * Shared, mutable login record. loadUserInfo fills it at startup, loginInBackground and
	 * saveUserInfo overwrite it, and exitLogin clears it but keeps the username.
	 */
	public static UserItem sUserInfo = new UserItem();
	public static String sAppChannel = null;
	public static String mPhone = null;
	private static int API_VERSION_14 = 14;
	public static boolean isShowJiuYouModle=false;
	public static final int apiVersion = Build.VERSION.SDK_INT;
	public static final String TYPE_QQ="qq";
	public static final String TYPE_WEIXIN="weixin";
	public static final String TYPE_DYNAMIC="dynamic";

	private static MyApp sInstance;
	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.log("application onCreate");
		// Assigned before loadUserInfo, which reads settings through sInstance; before this line,
		// getInstance returns null.
		sInstance = this;
		isShowJiuYouModle =ConfigUtil.getShowJiuYouModule(getApplicationContext());
		sAppChannel = sInstance.getString(R.string.channel);
		MyLog.log("Channel: " + sAppChannel);

		File dir = new File(ConfigUtil.STORAGE_PATH);
		// The result of mkdirs is ignored, so a directory that already exists causes no failure.
		dir.mkdirs();

		// Restoring the saved login comes before the managers are built, so they start with
		// sUserInfo already filled.
		loadUserInfo();

		initOnCreate();
		UserBehaviorManager.add(this, "onCreate");
		if(isInitJpush()){
			JPushInterface.init(this);
			JPushInterface.setDebugMode(false);
		}

	}
	/**
	 * Returns true only on API 14 or higher; on API 13, for example, it returns false and onCreate
	 * skips JPush.
	 */
	public static  boolean isInitJpush(){
		if(apiVersion>=API_VERSION_14) return true;
		else return false;
	}
	public static boolean hasSDcard(){
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) return true;
		return false;
	}

	private void initOnCreate() {
		UserBehaviorManager.init(this);
		mDownloadManager = new DownloadManager(this);
		mUserManager = new UserManager(this);
		mMessageManager = new MessageManager(this);
		// Takes the download manager, so mDownloadManager must already be built, as the order
		// above ensures.
		mJingLuoDataManager = new JingLuoDataManager(this, mDownloadManager);
	}

	/**
	 * Reached through resume. It restarts downloads, resets the meridian data manager, and then
	 * does background work on a new thread.
	 */
	private void startSomeThing() {
		if (mDownloadManager != null) {
			mDownloadManager.startAll();
		}

		if (mJingLuoDataManager != null) {
			mJingLuoDataManager.reset();
		}
		
		doSomeThingInThread();
		
	}

	/**
	 * Needs initOnCreate to have run, because it uses mUserManager and mMessageManager without a
	 * null check.
	 */
	private void initOnLoginOK() {
		mIsLoginOK = true;

		mUserManager.addUser(sUserInfo);

		mMessageManager.onLogin();
		FavoriteManager.getInstance().loadData(sUserInfo.mUsername);
		QuestionNewCommentManager.getInstance().checkHasNewComment();
	}

	/**
	 * The try around the red-point and favorite cleanup keeps a failure there from skipping the
	 * message, user and flag teardown below. The server logout runs on its own thread because
	 * Android rejects network calls on the main thread.
	 */
	private void onLogout() {
		UserBehaviorManager.add(this, "onLogout");

		//生活问答，点赞清空数据
		try{
			QuestionNewCommentManager.getInstance().hideAllRedPoint();
			FavoriteManager.getInstance().release();
		}catch (Exception e){
			e.printStackTrace();

		}

		mMessageManager.onLogout();
		mUserManager.deteleUser(sUserInfo.mUsername);
		mIsLoginOK = false;

		new Thread() {
			public void run() {
				try {
					WebService.logout();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}.start();

		Intent broadcastInt = new Intent("welnenix.Logout");
		sInstance.sendBroadcast(broadcastInt);
	}

	/**
	 * Sets each manager to null after destroying it, so the static getters return null from then
	 * on. mJingLuoDataManager is not touched here.
	 */
	private void onExit() {
		if (mMessageManager != null) {
			mMessageManager.destroy();
			mMessageManager = null;
		}

		if (mDownloadManager != null) {
			mDownloadManager.destroy();
			mDownloadManager = null;
		}

		if (mUserManager != null) {
			mUserManager.destroy();
			mUserManager = null;
		}
	}

	@Override
	public void onTerminate() {
		MyLog.log("app onTerminate");
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public static void resume() {
		getInstance().startSomeThing();
	}

	/**
	 * The broadcast is sent after initOnLoginOK, so receivers already see isLoginOK return true.
	 */
	public static void onLoginOK() {
		getInstance().initOnLoginOK();

		Intent broadcastInt = new Intent("welnenix.LoginOK");
		sInstance.sendBroadcast(broadcastInt);
	}

	public static boolean isLoginOK() {
		return getInstance().mIsLoginOK;
	}

	public static MyApp getInstance() {
		return sInstance;
	}

	public static MessageManager getMessageManager() {
		return sInstance.mMessageManager;
	}

	/**
	 * Logs when the manager is missing but still returns the null.
	 */
	public static DownloadManager getDownloadManager() {
		if (sInstance.mDownloadManager == null)
			MyLog.loge("DownloadManager is null!!!!!!!");

		return sInstance.mDownloadManager;
	}

	public static UserManager getUserManager() {
		return sInstance.mUserManager;
	}

	public static JingLuoDataManager getJingLuoDataManager() {
		return sInstance.mJingLuoDataManager;
	}

	public static boolean isNetworkConnected() {
		return MachineInfoUtil.isNetworkConnected(sInstance);
	}

	public static boolean isWifi() {
		return MachineInfoUtil.isWifi(sInstance);
	}

	public static String getAndroidDeviceID() {
		return MachineInfoUtil.getAndroidDeviceID(sInstance);
	}

	public static int getVersionCode() {
		return MachineInfoUtil.getVersionCode(sInstance);
	}

	public static String getVersionName() {
		return MachineInfoUtil.getVersionName(sInstance);
	}

	// ///////////////////////////////////////////////////////////////////////////

	public void exit() {
		// The finally block ensures the process exits even if finishing activities or tearing down
		// managers throws.
		try {
			MyActivityManager.getInstance().finishAll();
			onExit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * The finally block always clears saved credentials, the password and the openId, then
	 * restores the username after clear(), and opens LoginActivity even if logout failed.
	 */
	public void exitLogin(Activity activity) {
		try {
			MyActivityManager.getInstance().finishAllOther(activity);
			onLogout();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ConfigUtil.clearSavedLoginUserInfo(this);
			sUserInfo.mPasswd = "";
			sUserInfo.setOpenId("", "");
			String username = sUserInfo.mUsername;
			sUserInfo.clear();
			sUserInfo.mUsername = username;
			
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	// ///////////////////////////////////////////////////////////////////////////

	public static int loginInBackground(String username, String passwd)
			throws UnknownHostException {
		// Passes "" as openType, so the checks below can call openType.equals without a null.
		return loginInBackground(username, passwd, null,"",null);
	}
	public static int loginInBackgroundByOpenId(String openId,String openType)
			throws UnknownHostException {
		return loginInBackground(null, null, openId,openType,null);
	}

	/**
	 * Returns -2 when there is no way to identify the user, -102 when the network is down, and
	 * otherwise the WebService code, with 0 meaning success.
	 */
	public static int loginInBackground(String username,String passwd, String openId,
										String openType,String[] userNameAndCode) throws UnknownHostException {
//		openType 不为dynamic时是三方登陆 userNameAndCode是验证码登陆
		int errorCode = -67;
		// When username and openId are both empty, openType is dereferenced here, so it must not
		// be null.
		if(TextUtils.isEmpty(username) && TextUtils.isEmpty(openId) && !openType.equals(TYPE_DYNAMIC))return -2;
		if (!isNetworkConnected()) return -102;

		if(passwd==null)passwd="";

		// With a username there are three cases. A password means a password login. Otherwise an
		// openId, with openType not dynamic, means an openId login. Otherwise a verify-code login
		// uses the stored mobile and openId as the code, and the username comes back from the
		// server.
		if(!TextUtils.isEmpty(username)){
			if(!TextUtils.isEmpty(passwd)){
				errorCode=WebService.login(username, passwd);
			}else if(!TextUtils.isEmpty(openId) && !openType.equals(TYPE_DYNAMIC)){
				errorCode = WebService.loginByOpenId(username, openId, openType);
			}else {
				String[] usernameStr=new String[1];
				errorCode = WebService.loginByVerifyCode(MyApp.sUserInfo.mMobile,openId , true, usernameStr);
				username=usernameStr[0];
			}
		}else{
			// Without a username, "qq" and "weixin" log in by openId. Any other openType uses a
			// verify-code login, which needs userNameAndCode to hold a mobile at [0] and a code at
			// [1]. Every case takes the username from usernameStr.
			String[] usernameStr=new String[1];
			if(openType.equals(TYPE_QQ)){
				errorCode = WebService.loginByQQ(openId,usernameStr);
			}else if(openType.equals(TYPE_WEIXIN)){
				errorCode = WebService.loginByWeiXin(openId,usernameStr);
			}else{
				errorCode = WebService.loginByVerifyCode(userNameAndCode[0],userNameAndCode[1] , true, usernameStr);
			}
			username=usernameStr[0];

		}
		MyLog.log("login errorCode: " + errorCode);


		if (errorCode == 0 && !username.equals("")) {
			UserItem outInfo = new UserItem();

			// sUserInfo briefly carries the new username while the profile is fetched, and the old
			// username is restored if that fetch fails.
			String userNameBak = sUserInfo.mUsername;
			sUserInfo.mUsername = username;
			errorCode = WebService.getUserInfo(username, outInfo);

			if (errorCode == 0) {
				// For a dynamic login the verify code is what gets stored as the openId.
				if(openType.equals(TYPE_DYNAMIC)&&userNameAndCode!=null)openId=userNameAndCode[1];
				outInfo.setOpenId(openId, openType);
				saveUserInfo(username, passwd, outInfo);
			}else{
				sUserInfo.mUsername = userNameBak;
			}
		}

		return errorCode;
	}

	// ///////////////////////////////////////////////////////////////////////////

	private void loadUserInfo() {
		// The returned array is read by position: 0 username, 1 password, 2 mobile, 3 openId, 4
		// openType.
		String[] info = ConfigUtil.getLoginUserInfo(sInstance);
		sUserInfo.mUsername = info[0];
		sUserInfo.mPasswd = info[1];

		sUserInfo.setMobile(info[2]);
		sUserInfo.setOpenId(info[3], info[4]);
		sUserInfo.buildLoginHeadIcon();
	}

	public static void saveUserInfo(String username, String password,
			UserItem outInfo) {

		sUserInfo.mUsername = username;
		sUserInfo.mPasswd = password;

		// A null outInfo updates only the name and password and keeps the existing openId and
		// extras.
		if (outInfo != null) {
			sUserInfo.setOpenId(outInfo.getOpenId(),outInfo.getOpenType());
			sUserInfo.copyExtra(outInfo);
		}
		
		ConfigUtil.saveLoginUserInfo(sInstance, sUserInfo);
	}

	private void doSomeThingInThread() {
		
		new Thread(new Runnable() {
			public void run() {
				
				// With neither a username nor an openId saved, it sends a login with empty
				// credentials before preparing the meridian data.
				if(TextUtils.isEmpty(sUserInfo.mUsername) && TextUtils.isEmpty(sUserInfo.getOpenId())){
					try {
						WebService.login("", "");
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
				// 经络数据初始化
				JingLuoData.readyJingLuoData(sInstance);
			}
		}).start();
	}
}
