/*
 * Lets the user position an image under a fixed crop window and saves what shows inside the window
 * as a JPEG. initView loads the file named by the "crop" extra into MatrixImageView. On the first
 * pre-draw pass it stretches that view from its top on screen to the bottom of the display and
 * refits the image. The use button snapshots the window, cuts out ClipView's rectangle, writes it
 * to crop.jpg on external storage and returns the path as "cropFilePath"; cancel just finishes.
 * onDestroy recycles the decoded source bitmap.
 */
package com.melderio.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.MyLog;

public class CropImageActivity extends Base2Activity implements View.OnClickListener {

	private MatrixImageView mMatrixView = null;

	private ClipView mCropView = null;

	private DisplayMetrics mMetrics = null;

	private RelativeLayout mLayout = null;
	
	private String mImageFilePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView2(R.layout.activity_crop);

		super.setTitleVisibility(View.GONE);

		initView();

	}

	@Override
	protected boolean getCanBeSlide() {
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
		// 销毁时释放原来的大图资源
		mMatrixView.bitMapRelease();
	};

	private void initView() {

		setCaption(R.string.from_album);
		
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		findViewById2(R.id.user_button).setOnClickListener(this);
		findViewById2(R.id.cancel_button).setOnClickListener(this);

		mMatrixView = (MatrixImageView) findViewById2(R.id.matrix_image);

		// Must run before the pre-draw listener, because setWidHei divides by the picture size
		// that this call sets.
		mMatrixView.SetImageDatas(mMetrics.widthPixels, mMetrics.heightPixels,
				getIntent().getExtras().getString("crop"));

		mLayout = (RelativeLayout) findViewById2(R.id.crop_layout);
		mLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int[] location1 = new int[2];
						mMatrixView.getLocationOnScreen(location1);
						
						
						// Height is the display height minus the view's top on screen, e.g. 1920 -
						// 300 = 1620. setWidHei fits the image first, then setHeiCenter rescales
						// it for this height.
						mMatrixView.setWidHei(mMatrixView.getWidth(), mMetrics.heightPixels
								- location1[1]);
						ViewGroup.LayoutParams z_params = mMatrixView
								.getLayoutParams();
						z_params.height = mMetrics.heightPixels-location1[1];
						z_params.width = mMetrics.widthPixels;
						mMatrixView.setLayoutParams(z_params);

						mMatrixView.setHeiCenter(z_params.height);
						// Removing the listener makes the resize happen once. Returning false
						// cancels this draw, so the next draw uses the new layout.
						mLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return false;
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_button) {
			
			if(Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)){
				mImageFilePath = Environment.getExternalStorageDirectory()+"/crop.jpg"; 
			}else{
				// A null path is still passed to getCropBitmap and put into the result.
				mImageFilePath = null;
			}
			
			getCropBitmap(mImageFilePath);
			
			Intent intent = new Intent();
			intent.putExtra("cropFilePath", mImageFilePath);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.cancel_button) {
			finish();
		}
	}

	/**
	 * 获取屏幕截图
	 */
	private Bitmap takeScreenShot() {

		// view是你需要截图的View
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		Rect frame = new Rect();
		getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// Zero keeps the capture starting at the window's top row, matching the window coordinates
		// used in getCropBitmap.
		int statusBarHeight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		MyLog.logi("TAG", ("b1.width:" + b1.getHeight()) + "---"
				+ b1.getHeight());
		// Copies a full-width slice of the cache starting at statusBarHeight; the cache is
		// destroyed and recycled only afterwards.
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
				b1.getHeight());
		view.destroyDrawingCache();

		// 释放view占用的内存
		if (b1 != null && !b1.isRecycled()) {
			b1.recycle();
		}

		return b;
	}

	private void getCropBitmap(String filePath) {
		// 获取截屏

		Bitmap screenShoot = takeScreenShot();

		mCropView = (ClipView) findViewById2(R.id.crop_view);
		int[] location = new int[2];
		// ClipView's rect is in its own coordinates. Adding its window y turns the top into a row
		// of the screenshot, while left is used unchanged.
		mCropView.getLocationInWindow(location);
		// 获取选择框的尺寸信息
		Rect clipRect = mCropView.getClipRect();
		int l = clipRect.left;
		int t = clipRect.top;
		int r = clipRect.right;
		int b = clipRect.bottom;
		

		Log.v("wd", "w =" + (r - l));
		Log.v("wd", "h =" + (b - t));

		Bitmap finalBitmap = Bitmap.createBitmap(screenShoot, l, t + location[1],
				r - l, b - t);

		// Both bitmaps are recycled after saving; only the file is kept.
		ImageUtil.saveToFile(finalBitmap, filePath);

		if (finalBitmap != null && !finalBitmap.isRecycled()) {
			finalBitmap.recycle();
		}
		if (screenShoot != null && !screenShoot.isRecycled()) {
			screenShoot.recycle();
		}
	}
}
