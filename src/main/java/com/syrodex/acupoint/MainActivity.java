/*
 * Start screen that decides where the user goes first. If the stored version code differs from the
 * installed one, it opens `GuideActivity`. Otherwise it shows a cached ad image from external
 * storage for 3 seconds, or a loading layout for 650 ms, then jumps to `NewMainActivity` by timer.
 * When online, it starts a background download of the ad, passing the last image tag. The shared
 * `continueJump` flag, set by the skip button, ad clicks, the back key and `onDestroy`, decides
 * whether the timer still navigates; `recycleShop`, set by the back key, makes `onDestroy` tear
 * down `ShopModule`.
 */
package com.syrodex.acupoint;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UriUtil;
import com.other.utils.DLoadDatasAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements DLoadDatasAsyncTask.ResultListener, View.OnClickListener {

	public static final String SHAREDPREFERENCES_NAME = "version_code_pref";
	public static final String key_versioncode = "versionCode";
	static final int mEscFromResouceComb = 1;
	
	private Timer mTimer = null;
	private boolean mIsLoadingAd = false;
	/**
	 * Read by the timer task; cleared whenever another screen has been chosen or the activity is
	 * going away.
	 */
	private boolean continueJump = true;
	
	private static final String adImage = "jlxwad";
	// sd卡地址
	public static final String SDPath = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Folder on external storage that holds the cached ad image named by `adImage`.
	 */
	private static final String savePath = SDPath + "acupoint" + "/" + "ad" + "/";
	private ImageView images;
	private String linkUrl;
	private boolean hasPic;
	private PackageInfo packInfo = null;
	/**
	 * Set only by the back key, so `ShopModule` is destroyed only when the user leaves with back.
	 */
	private boolean recycleShop = false;
	private String lastImgTag;
	private android.content.SharedPreferences preferences;
	/**
	 * Screen the timer and the skip button open next.
	 */
	private Class<? extends Activity>  clsClass = NewMainActivity.class;	
	private Button skip;
	private String adTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Initialised here so that `onDestroy` can always call `destroy()` on it.
		ShopModule.getInstance().initialize(this);

		// Window features must be requested before any `setContentView` call below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Sets both `preferences` and `packInfo`, which the next line needs.
		getPackageInfo();

		// A missing preference reads as 1. For example, stored 3 against installed 4 opens the
		// guide and skips the ad and timer.
		if (preferences.getInt(key_versioncode, 1) != packInfo.versionCode)
		{
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		} else {
			File file = new File(savePath + adImage);
			hasPic = file.exists();
			// The ad layout is used only when the cached file exists and storage is mounted.
			if (hasPic && isSdCardExist()) {
				setContentView(R.layout.layout_ad);
				mIsLoadingAd = true;
				// Loads the saved ad data first, because `lastImgTag` is passed to the download
				// and `linkUrl` is needed by the click handler.
				getSavaData();
				initUI();
			}else{
				if(!isSdCardExist()){
					Toast.makeText(this, 
							this.getResources().getString(R.string.acupoint_sdcard_not_exist), 
							Toast.LENGTH_LONG).show();
				}
				setContentView(R.layout.loading);
				mIsLoadingAd = false;
			}
			MyApp.resume();
			//无网络连接时不要初始化下载线程
			if (MyApp.isNetworkConnected()) {
				DownLoadImage download = new DownLoadImage(
						lastImgTag == null ? "" : lastImgTag, adImage, this);
				new Thread(download).start();
			}
			// The timer is scheduled in both the ad and loading branches.
			gotoAcupoint();
		}
	}
	
	
	private void getSavaData() {
		String advert = null;
		advert = ConfigUtil.getAcupointAdvert(this);
		// With no saved advert, `linkUrl`, `lastImgTag` and `adTitle` stay null, so clicks on the
		// ad do nothing.
		if(advert != null){
			DownLoadImage loadImage = new DownLoadImage();
			loadImage.parserJson(advert);
			linkUrl = loadImage.getLink_url();
			lastImgTag = loadImage.getImg_etag();
			adTitle = loadImage.getTitle();
		}
	}


	private void gotoAcupoint() {
		// Cancels any earlier timer so only one jump is pending.
		stopTimer();
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (continueJump) {
					gotoSplash();
				}
				// Runs on the `Timer` thread and finishes this activity even when `continueJump`
				// is false.
				finish();
			}
		};
		// 3000 ms when an ad is shown, 650 ms for the plain loading screen.
		mTimer.schedule(task, mIsLoadingAd ? 3000 : 650);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops a timer that fires after destruction from opening the next screen.
		continueJump = false;
		if (recycleShop) {
			ShopModule.getInstance().destroy();
			MyLog.logi("TAG", "on mainActivity recycleShop ok ");
		}
	}

	private void initUI() {
		images = (ImageView) findViewById(R.id.image_bg_ad);

		// `getLoacalRes` returns null when the file can't be opened or decoded, which leaves the
		// view empty.
		images.setImageBitmap(getLoacalRes());
		images.setScaleType(ImageView.ScaleType.CENTER_CROP);

		images.setOnClickListener(this);
		
		skip = (Button)findViewById(R.id.btn_skip);
		skip.setOnClickListener(this);
	}


	private Bitmap getLoacalRes() {
		return getLoacalBitmap(savePath + adImage);

	}


	/**
	 * Returns null if the file is missing or not a decodable image; the stream is closed in every
	 * case.
	 */
	private Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}


	private void getPackageInfo()
	{
		preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		PackageManager packManager = getPackageManager();
		try
		{
			packInfo = packManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void gotoSplash() {
		Intent intent = new Intent(this, clsClass);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean breturn = true;
		// Back cancels the pending jump and marks the shop module for teardown in `onDestroy`.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			recycleShop = true;
			continueJump = false;
			stopTimer();
			finish();
		} else {
			breturn = super.onKeyUp(keyCode, event);
		}
		return breturn;
	}

	@Override
	public void dLoadOk() {
		gotoSplash();
	}

	@Override
	public void webError() {
		finish();
		Toast.makeText(this, getResources().getString(R.string.acupoint_nolink_service),
				Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void cancelDLoad()
	{
		finish();
	}
	
	@Override
    protected void onPause() {     
		super.onPause();
		// Pause and resume are reported to both the stats service and JPush in matching pairs.
		JDFStatService.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onClick(View v) 
	{
		int viewId = v.getId();
		// Skip navigates at once and clears `continueJump`, so the timer won't open a second copy.
		if(viewId == R.id.btn_skip){
			continueJump = false;
			Log.i("test","i click the skip button");
			Intent intent = new Intent(this, clsClass);
			startActivity(intent);
			finish();
		}else if(viewId == R.id.image_bg_ad){
			//检查网络
			if (!MyApp.isNetworkConnected()) {
				Toast.makeText(this, R.string.has_no_network, Toast.LENGTH_SHORT).show();
				return;
			}
			//跳转
			if (!TextUtils.isEmpty(linkUrl))
			{
				Map<String, String> params = UriUtil.parseArgs(linkUrl);
				String linkType = params.get("type");
				if ("app".equalsIgnoreCase(linkType)) {
					String productId = params.get("id");
					// If the parsed link has type "app" and id 12, `continueJump` becomes false
					// and product 12 opens; with type "app" and no id, it stays true.
					continueJump = TextUtils.isEmpty(productId);
					showProductDetails(productId,linkUrl);
				}else{
					// Any other link type opens `AdvertActivity` with the link and the saved
					// title.
					continueJump = false;
					Intent intent = new Intent(this,AdvertActivity.class);
					intent.putExtra("linkUrl", linkUrl);
					intent.putExtra("adTitle", adTitle);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	
	//显示商品详情页
	private void showProductDetails(String productId, String link) {
		
		// With no product id or link nothing opens here. continueJump then stays true, so the
		// timer later opens the next screen.
		if(TextUtils.isEmpty(productId) || TextUtils.isEmpty(link))return;
		
		Intent showDetailsIntent = null;
		showDetailsIntent = new Intent(this, ProductDetailsActivity.class);
		
		// The product carries only the link and id; `START_MODE_STARTUP` tells the details screen
		// it was opened from this start screen.
		Product product = new Product();
		product.setLinkUrl(link);
		product.setId(productId);

		showDetailsIntent.putExtra("product", product);
		showDetailsIntent.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);

		startActivity(showDetailsIntent);
		finish();
	}


	//闪屏图片存储路径是否可用
	private boolean isSdCardExist()
	{
		// True only when external storage is mounted for reading and writing.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
