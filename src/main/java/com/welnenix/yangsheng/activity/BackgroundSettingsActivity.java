/*
 * Lets the user pick the menu background from a grid of images: bundled assets under bkgs, plus
 * the user wallpaper file if it exists. Images load once, on the first resume. On API 16 and above
 * they load in an AsyncTask behind a loading animation; otherwise they load on the UI thread.
 * Either way they are scaled to half the screen. mPathList and the adapter's drawable list are
 * parallel, index for index, and the adapter's selection is the index of the saved path. Choosing
 * an item saves its path through ConfigUtil and notifies ObersverManager. An album pick or camera
 * shot lands at USER_WALLPAPER_PATH, which becomes or replaces the last grid entry.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.DrawableAdapter;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.view.RemoteImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundSettingsActivity extends Base2Activity implements View.OnClickListener,
    AdapterView.OnItemClickListener{

	private GridView mGridView = null;
	private DrawableAdapter mDataAdapter = null;
	private ArrayList<String> mPathList = null;
	/**
	 * Half the display size, set in initSize, used as the decode bound for grid images; a
	 * 1080x1920 display gives 540x960.
	 */
	private int mImageMaxWidth = 0;
	private int mImageMaxHeight = 0;
	/**
	 * Guards loadImages so it runs only once per instance, although onResume repeats.
	 */
	private boolean mIsLoadedImages = false;
	/**
	 * Tells LoadDataTask whether to publish its result or free it.
	 */
	private boolean mIsDestoried = false;
	private View mLoopLayout = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	/**
	 * Camera output path, set before the camera is launched and read back in onActivityResult.
	 */
	private String mPhotoPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_background);

		initSize();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!mIsLoadedImages) {
			mIsLoadedImages = true;
			loadImages();
		}
	}

	/**
	 * Recycles only bitmaps of BitmapDrawables that are not recycled yet; a null list is skipped.
	 */
	private void freeImages(ArrayList<Drawable> list) {
		if (list != null) {	
			for (Drawable d : list) {
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable)d;
					if (bd != null) {
						if (!bd.getBitmap().isRecycled()) {
							bd.getBitmap().recycle();
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		mIsDestoried = true;	
		// The list may still be null if loading has not finished; freeImages accepts that.
		ArrayList<Drawable> list = mDataAdapter.getList();	
		freeImages(list);		
		super.onDestroy();
	}

	private void initSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mImageMaxWidth = dm.widthPixels / 2;
		mImageMaxHeight = dm.heightPixels / 2;
	}

	private void initView() {
		initMainView();
		initLoopView();
	}

	private void initMainView() {
		setCaption(R.string.change_background);
		mGridView = (GridView)findViewById2(R.id.grd_content);
		mDataAdapter = new DrawableAdapter(mContext);
		mGridView.setAdapter(mDataAdapter);
		mGridView.setOnItemClickListener(this);

		View btnFromAlbum = findViewById2(R.id.btn_camera_add);
		btnFromAlbum.setOnClickListener(this);

		View btnFromCamera = findViewById2(R.id.btn_camera_snap);
		btnFromCamera.setOnClickListener(this);
	}

	private void initLoopView() {
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		ImageView iv = (ImageView)findViewById2(R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable)iv.getDrawable();
	}

	private void initPathList() {
		AssetManager assets = mContext.getAssets();
		String[] files = null;
		try {
			files = assets.list("bkgs");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> al = new ArrayList<String>(files.length);
		// Asset names are relative to the folder, so each gets the prefix: a.jpg becomes
		// bkgs/a.jpg.
		for (String fileName : files) {
			al.add("bkgs/" + fileName);
		}
		
		// The user wallpaper is always appended last, and setUserImage relies on that position.
		if (new File(ConfigUtil.USER_WALLPAPER_PATH).exists()) {
			al.add(ConfigUtil.USER_WALLPAPER_PATH);	
		}

		mPathList = al;
	}

	/**
	 * Linear search for the saved background path; returns -1 when no entry matches, meaning
	 * nothing is selected.
	 */
	private int getSelectionIndex() {
		int i = 0;
		int index = -1;
		String sysPath = ConfigUtil.getSysBackgroundPath(mContext);
		for (String path : mPathList) {
			if (path.equals(sysPath)) {
				index = i;
				break;
			}
			++i;
		}
		
		return index;
	}

	@SuppressLint("NewApi")
	private void loadImages() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			new LoadDataTask().execute();
		} else {
			ArrayList<Drawable> dlist = loadData();
			setList(dlist);
		}
	}

	private ArrayList<Drawable> loadData() {
		ArrayList<Drawable> dlist = new ArrayList<Drawable>();
		initPathList();
		// One drawable per path, in the same order, which keeps the two lists parallel.
		for (String path : mPathList) {
			Drawable d = ImageUtil.loadPicResource(mContext, path,
					mImageMaxWidth, mImageMaxHeight);
			dlist.add(d);
		}
		
		return dlist;
	}
	
	private void setList(ArrayList<Drawable> dlist) {
		// The selection index comes from mPathList, which loadData has just rebuilt.
		mDataAdapter.setSelection(getSelectionIndex());
		mDataAdapter.setList(dlist);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		int pid = parent.getId();
		switch (pid) {
		case R.id.grd_content:
			setSelection(position);
			break;
		}
	}

	private void setSelection(int index) {
		// Tapping the current selection does nothing; otherwise the path is saved, the highlight
		// moves and observers are told.
		if (index != mDataAdapter.getSelection()) {
			String path = mPathList.get(index);
			ConfigUtil.setSysBackgroundPath(mContext, path);
			mDataAdapter.setSelection(index);
			mDataAdapter.notifyDataSetChanged();
			ObersverManager.getInstance().notifyMenuBackgroundChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_camera_add:
			doAction("doGetImage");
			break;
		case R.id.btn_camera_snap:
			doAction("doGetCamera");		
			break;
		}
	}

	private void doAction(String action) {
		// For the camera, the cache directory serves as a storage check; null means no storage and
		// shows a toast.
		String mSDCardPath = RemoteImageView.getCacheDir();
		if (action.equals("doGetImage")) {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 is the album and 2 is the camera; onActivityResult matches on these.
			startActivityForResult(i, 1);
		} else if (action.equals("doGetCamera")) {
			if (mSDCardPath != null) {
				File dirPath = new File(mSDCardPath);
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				
				// The camera writes straight to the wallpaper file, so setUserImage later skips
				// the copy.
				mPhotoPath = ConfigUtil.USER_WALLPAPER_PATH;
				File outFile = new File(mPhotoPath);
				Uri outUri = Uri.fromFile(outFile);
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
				startActivityForResult(cameraIntent, 2);
			} else {
				Toast.makeText(mContext, R.string.no_sdCard,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Copies the source to the wallpaper path unless it is already there, then refreshes the grid
	 * entry and selects it. Returns false if the copy fails.
	 */
	private boolean setUserImage(String path, Bitmap bmp) {
		boolean retVal = true;
		
		String toPath = ConfigUtil.USER_WALLPAPER_PATH;
		if (!path.equals(toPath)) {
			if (!PubFunc.copyFile(new File(path), new File(toPath), true)) {
				retVal = false;
			}
		}
		if (retVal && mPathList == null) {
			// Images not loaded yet: the next loadImages lists the wallpaper file and selects it.
			ConfigUtil.setSysBackgroundPath(mContext, toPath);
			ObersverManager.getInstance().notifyMenuBackgroundChanged();
		} else if (retVal) {
			int len = mPathList.size();
			int last = len - 1;
			ArrayList<Drawable> list = mDataAdapter.getList();			
			// Example: 5 assets plus the wallpaper gives len 6, so the old drawable at index 5 is
			// removed and recycled, and the new one takes index 5. With only 5 assets, the path is
			// appended as index 5 and the drawable lands there too.
			if (mPathList.get(last).equals(toPath)) {
				Drawable d = list.get(len - 1);
				list.remove(len - 1);
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable)d;
					if (bd != null) {
						if (!bd.getBitmap().isRecycled()) {
							bd.getBitmap().recycle();
						}
					}
				}
			} else {
				mPathList.add(toPath);
			}
			
			Drawable d;
			if (bmp == null) {
				d = ImageUtil.loadPicResource(mContext, toPath,
					mImageMaxWidth, mImageMaxHeight);
			} else {
				d = new BitmapDrawable(mContext.getResources(), bmp);	
			}	
			list.add(d);
			mDataAdapter.setList(list);	
			// Resetting to -1 makes setSelection's inequality check pass even when the wallpaper
			// was already selected, so the path is saved again and observers are notified.
			mDataAdapter.setSelection(-1);
			setSelection(list.size() - 1);
		}

		return retVal;
	}

	/**
	 * Saves the bitmap to the wallpaper path first, then passes the same bitmap on, so it becomes
	 * the grid drawable without being decoded again.
	 */
	private boolean setUserImage(Bitmap bmp) {
		boolean retVal = true;
		
		String toPath = ConfigUtil.USER_WALLPAPER_PATH;
		boolean isOK = ImageUtil.saveToFile(bmp, toPath);
		if (isOK) {
			retVal = setUserImage(toPath, bmp);
		} else {
			retVal = false;
		}
		
		return retVal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String imgPath = null;
		// Results other than RESULT_OK are ignored.
		switch (resultCode) {
			case RESULT_OK :
				if (requestCode == 1) {
					Uri uri = data.getData();
					Cursor cursor = mContext.getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							}
						} finally {
							cursor.close();
						}
						if (imgPath == null) {
							Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
							break;
						}
					} else if ((uri != null) && uri.toString().startsWith("file://")) {
						imgPath = Uri.decode(uri.toString().substring("file://".length()));
					} else {
						Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
						break;
					}
				} else if (requestCode == 2) {
					// When mPhotoPath is null, the wallpaper path is used, which is where the
					// camera was told to write.
					imgPath = (mPhotoPath != null) ? mPhotoPath : ConfigUtil.USER_WALLPAPER_PATH;
				}
				
				if (!setUserImage(imgPath, null)) {
					Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
				}
			
			break;
			default :
				break;
		}
	}
	
	/**
	 * Decodes the picked image bounded by the full screen size, not the half size of the grid
	 * images, before it is saved as the wallpaper.
	 */
	private void onGetImageResult(Activity activity, String path) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap bmp = ImageUtil.loadBitmap(path, dm.widthPixels, 
				dm.heightPixels);
		setUserImage(bmp);		
	}
	
	/**
	 * Scales the camera bitmap to the full screen size before it is saved as the wallpaper.
	 */
	private void onGetCameraResult(Activity activity, Bitmap bitmap) {	
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap bmp = ImageUtil.resizeImage(bitmap, dm.widthPixels, 
				dm.heightPixels);
		setUserImage(bmp);
	}
	
	private class LoadDataTask extends AsyncTask<Void, Void, ArrayList<Drawable>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoopLayout.setVisibility(View.VISIBLE);
			mLoopAnimationDrawable.start();
		}
		
		@Override
		protected ArrayList<Drawable> doInBackground(Void... params) {
			return loadData();
		}
		
		@Override
		protected void onPostExecute(ArrayList<Drawable> result) {
			// If the activity was destroyed during loading, the drawables never reach the adapter,
			// so they are recycled here instead.
			if (!mIsDestoried) {
				setList(result);
				mLoopAnimationDrawable.stop();	
				mLoopLayout.setVisibility(View.GONE);
			} else {
				freeImages(result);
			}	
			super.onPostExecute(result);
		}
	}
}
