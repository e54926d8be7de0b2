/*
 * Shows one image in a zoomable TouchImageView, loaded through Universal Image Loader from the
 * address passed in the EXTRA_URL extra; the back button closes the screen.
 */
package com.welnenix.yangsheng.jiuyou;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JyqImageViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key that callers use to pass the image address.
	 */
	public static final String EXTRA_URL = "localUrl";

	private TouchImageView mImageView;
	private Button mBack;
	private String mImgUrl;
	private DisplayImageOptions mDisplayImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_imageview);
		initView();
		initData();
		// Loader errors are caught and printed so that a bad address does not close the screen.
		try {
			ImageLoader.getInstance().displayImage(mImgUrl, mImageView,
					mDisplayImageOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		mImgUrl = getIntent().getStringExtra(EXTRA_URL);
		// With no address, only an error is logged and the options stay null.
		if (mImgUrl == null) {
			Log.e(getClass().getSimpleName(), "imgUrl is null");
		} else {
			mDisplayImageOptions = onCreateImageOptions();
		}
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.back);
		mImageView = (TouchImageView) findViewById(R.id.large_image);
		mBack.setOnClickListener(JyqImageViewActivity.this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back) {
			this.finish();
		}
	}

	/**
	 * Uses the same ic_empty placeholder while loading, for a missing address and on failure.
	 * Caches the image in memory and on disk so reopening it need not fetch it again.
	 */
	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
