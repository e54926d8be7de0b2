/*
 * Picks the first screen after launch. When the stored version code differs from the installed
 * one, it hands off to GuideActivity; otherwise it shows either a cached advert image or a plain
 * loading layout, starts a background refresh of the advert image when online, and arms a timer
 * that moves on to MainActivity. The timer, the skip button, an advert tap, the back key and the
 * download callbacks all try to navigate. Clearing continueJump is how the earlier ones stop the
 * timer task from also starting MainActivity.
 */
package com.jx.guide;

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

import com.syrodex.acupoint.DownLoadImage;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UriUtil;
import com.jx.MainActivity;
import com.jx.R;
import com.other.utils.DLoadDatasAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements DLoadDatasAsyncTask.ResultListener,
		View.OnClickListener {

	public static final String SHAREDPREFERENCES_NAME = "version_code_pref";
	private SharedPreferences preferences;
	private boolean mIsLoadingAd = false;
	static final int mEscFromResouceComb = 1;
	/**
	 * Cleared by skip, back, onDestroy and most advert taps; the timer task checks it before
	 * navigating.
	 */
	private boolean continueJump = true;
	public static final String key_versioncode = "versionCode";
	private PackageInfo packInfo = null;
	private ImageView images;
	private String lastImgTag;
	private Button skip;
	private boolean hasPic;
	public static final String adImage = "ajzbbad";
	/**
	 * The static block below creates this directory when the class loads, before any read or
	 * download touches the image file.
	 */
	private static final String savePath = ConfigUtil.AJZBB_DATA_PATH + "ad/";
	private String linkUrl;
	private String adTitle;

	static {
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private boolean recycleShop = false;
	/**
	 * Destination used by the timer, the skip button and dLoadOk.
	 */
	private Class<? extends Activity> clsClass = MainActivity.class;
	private Timer mTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShopModule.getInstance().initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getPackageInfo();
		// A missing entry reads as 1, so with nothing stored, an install whose versionCode is not
		// 1 is sent to GuideActivity.
		int lastedversion = preferences.getInt(key_versioncode, 1);
		if (lastedversion != packInfo.versionCode) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		} else {
			File file = new File(savePath + adImage);
			hasPic = file.exists();

			// The advert layout needs both the cached image file and mounted external storage.
			// getSavaData runs here so the link, title and image tag are ready for the tap handler
			// and the download below.
			if (hasPic && isSdCardExist()) {
				setContentView(R.layout.activity_splash_layout_ad);
				mIsLoadingAd = true;
				getSavaData();
				initUI();
			} else {
				if (!isSdCardExist()) {
					Toast.makeText(this, getResources()
							.getString(R.string.acupoint_sdcard_not_exist),
							Toast.LENGTH_LONG).show();
				}
				setContentView(R.layout.activity_splash_loading);
				mIsLoadingAd = false;
			}
			MyApp.resume();
			if (MyApp.isNetworkConnected()) {
				// In the loading-layout branch getSavaData is never called, so lastImgTag stays
				// null and an empty tag is passed instead.
				DownLoadImage download = new DownLoadImage(lastImgTag == null ? ""
						: lastImgTag, savePath, adImage, this);
				new Thread(download).start();
			}
			gotoAcupoint();
		}
	}

	/**
	 * Parses the stored advert JSON with DownLoadImage and keeps its link, image tag and title.
	 * With no stored advert all three stay null, which turns the advert tap into a no-op.
	 */
	private void getSavaData() {
		String advert = ConfigUtil.getAcupointAdvert(this);
		if (advert != null) {
			DownLoadImage loadImage = new DownLoadImage();
			loadImage.parserJson(advert);
			linkUrl = loadImage.getLink_url();
			lastImgTag = loadImage.getImg_etag();
			adTitle = loadImage.getTitle();
		}
	}

	/**
	 * Cancels any pending timer first, then waits 3000 ms when the advert is shown or 650 ms
	 * otherwise. The task runs on the Timer's own thread and calls finish even when continueJump
	 * is false and no navigation happens.
	 */
	private void gotoAcupoint() {
		stopTimer();
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				if (continueJump)
					gotoSplash();
				finish();
			}
		};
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
		// Cleared so a timer task that is still pending cannot start MainActivity after this
		// screen is gone.
		continueJump = false;
		// Only the back key sets recycleShop, so ShopModule is torn down only when the user leaves
		// from this screen rather than moving on.
		if (recycleShop) {
			ShopModule.getInstance().destroy();
			MyLog.logi("TAG", "on mainActivity recycleShop ok ");
		}
	}

	private void initUI() {
		images = (ImageView) findViewById(R.id.image_bg_ad);
		images.setImageBitmap(getLoacalRes());
		images.setScaleType(ImageView.ScaleType.CENTER_CROP);
		images.setOnClickListener(this);
		skip = (Button) findViewById(R.id.btn_skip);
		skip.setOnClickListener(this);
	}

	private Bitmap getLoacalRes() {
		return getLoacalBitmap(savePath + adImage);
	}

	/**
	 * Returns null when the file is missing; the stream is closed on every path.
	 */
	private Bitmap getLoacalBitmap(String url) {
		Bitmap b = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			b = BitmapFactory.decodeStream(fis);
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
		return b;
	}

	private void getPackageInfo() {
		preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		PackageManager manager = getPackageManager();
		try {
			packInfo = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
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
		// Back cancels the timer and clears continueJump before finishing, so the app exits here
		// without opening MainActivity.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			recycleShop = true;
			continueJump = false;
			stopTimer();
			finish();
			handled = true;
		} else
			handled = super.onKeyUp(keyCode, event);
		return handled;
	}

	@Override
	public void dLoadOk() {
		gotoSplash();
	}

	@Override
	public void webError() {
		finish();
		Toast.makeText(
				this,
				getResources().getString(R.string.acupoint_nolink_service),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void cancelDLoad() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
		JPushInterface.onResume(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_skip) {
			continueJump = false;
			Log.i("test", "i click the skip button");
			Intent intent = new Intent(this, clsClass);
			startActivity(intent);
			finish();
		} else if (id == R.id.image_bg_ad) {
			if (!MyApp.isNetworkConnected()) {
				Toast.makeText(this, R.string.has_no_network,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty linkUrl, as when no advert data was stored, makes the tap do nothing.
			if (!TextUtils.isEmpty(linkUrl)) {
				Map<String, String> params = UriUtil.parseArgs(linkUrl);
				String linkType = params.get("type");
				if ("app".equalsIgnoreCase(linkType)) {
					String productId = params.get("id");
					// With a product id the timer must not navigate, because showProductDetails
					// opens ProductDetailsActivity. With an empty id, showProductDetails returns
					// at once and the timer still moves on. For example, args giving type "app"
					// and id "42" open product 42.
					continueJump = TextUtils.isEmpty(productId);
					showProductDetails(productId, linkUrl);
				} else {
					continueJump = false;
					Intent it = new Intent(this, AdvertActivity.class);
					it.putExtra("linkUrl", linkUrl);
					it.putExtra("adTitle", adTitle);
					startActivity(it);
					finish();
				}

			}
		}
	}

	/**
	 * Both values must be non-empty. The product carries only the link and id, is opened in
	 * startup mode, and then this screen closes.
	 */
	private void showProductDetails(String productId, String link) {
		if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(link)) {
			return;
		}

		Intent showDetailsIntent = new Intent(this,
				ProductDetailsActivity.class);
		Product product = new Product();
		product.setLinkUrl(link);
		product.setId(productId);
		showDetailsIntent.putExtra("product", product);
		showDetailsIntent
				.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
		startActivity(showDetailsIntent);
		finish();
	}

	private boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
