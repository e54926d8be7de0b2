/*
 * Previews an image whose URI arrives as the "uri" string extra and returns a downscaled JPEG copy
 * of it. getResizedBitmap resolves the file path, decodes with a sample size that brings the
 * longer side near 640 pixels, and rotates the image by its recorded degree. Images whose longer
 * side is at least 300 pixels are scaled to fit the view once layout has measured it; smaller ones
 * are shown centered at their own size. Submit decodes the image again, writes it to a timestamped
 * JPEG and returns that file's URI as "resultUri" with RESULT_OK. If no file could be made, the
 * screen stays open.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.Uri2PathUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ImagePreviewActivity extends Activity implements
		View.OnClickListener {

	private ImageView imgPreview;
	private Button btReturn;
	private Button btSubmit;
	private CheckBox cbChoose;
	private TextView tips;
	private Uri mUri;
	private CheckBox rbOrginal;
	private boolean isChooseOrignal = false;
	/**
	 * Longer side, in pixels, from which the preview is scaled to fit the view instead of being
	 * shown centered.
	 */
	private static final double DEFAULT_SCALE_SIZE=300;
	/**
	 * Target longer side, in pixels, used to choose the decode sample size.
	 */
	private static final double DEFAULT_SIZE=640;
	protected boolean isFirstAccess = false;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除版本标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_preview);
		ininView();
	}

	@SuppressLint("NewApi")
	private void ininView() {
		imgPreview = (ImageView) findViewById(R.id.img_preview);
		btReturn = (Button) findViewById(R.id.bt_return);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		rbOrginal = (CheckBox) findViewById(R.id.rb_orignal);
		cbChoose = (CheckBox) findViewById(R.id.cb_choose);
		tips = (TextView) findViewById(R.id.tips);

		String uriString = this.getIntent().getExtras().getString("uri", "");
		MyLog.logi("csl", "preview uriString=" + uriString);
		if (!TextUtils.isEmpty(uriString)) {
			mUri = Uri.parse(uriString);
			final Bitmap bitmap = getResizedBitmap(mUri);

			if (bitmap != null) {
				System.out.println("bitmap:w="+bitmap.getWidth()+",h="+bitmap.getHeight());
				int bitmapMaxSize=Math.max(bitmap.getWidth(), bitmap.getHeight());
				if(bitmapMaxSize>=DEFAULT_SCALE_SIZE){
					// The view's size is known only after layout, so scaling waits for the first
					// global layout; the listener removes itself so it runs once.
					ViewTreeObserver vto = imgPreview.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						imgPreview.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
						int hh = imgPreview.getMeasuredHeight();
						int ww = imgPreview.getMeasuredWidth();
						System.out.println("hh="+hh+",ww="+ww);
						showPreImage(bitmap,hh,ww);
						}
				   });
				
			}else{
				imgPreview.setScaleType(ImageView.ScaleType.CENTER);
				imgPreview.setImageBitmap(bitmap);
			}

			// The buttons and checkbox get listeners only when a bitmap was decoded; with an empty
			// URI or a failed decode they do nothing.
			btReturn.setOnClickListener(this);
			btSubmit.setOnClickListener(this);
			rbOrginal
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
                            ImagePreviewActivity.this. isChooseOrignal=isChecked;
						}
					});
		  }
		}


	}

	/**
	 * Uses the smaller of the width and height ratios so the whole image fits. Example: a 640x480
	 * bitmap in a 1080x1200 view gives x=1.6875 and y=2.5, so scale is 1.6875 and the image shows
	 * at 1080x810.
	 */
	protected void showPreImage(Bitmap bitmap,int imgViewH,int imgViewW) {
		int bmW =bitmap.getWidth();
		int bmH = bitmap.getHeight();
		System.out.println("bmW="+bmW+",bmH="+bmH);
		float x =(float) (imgViewW*1.0 / bmW);
		float y = (float) (imgViewH*1.0 / bmH);
		float scale = 1f;
		if (x >= y) {
			scale = y;

		} else {
			scale = x;
		}
		System.out.println("x="+x+",y="+y+",scale="+scale);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		imgPreview.setImageMatrix(matrix);
		imgPreview.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_return) {
			finish();
		}

		if (id == R.id.bt_submit) {

			doSubmit();
		}

	}

	private void doSubmit() {
		// Decodes from the source URI again rather than reusing the preview bitmap; a null URI
		// leaves the screen open with no result set.
		Uri uri = this.getCompressImgUri(mUri);
		if (uri == null) {
			return;
		}

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resultUri", uri.toString());
		data.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, data);
		finish();
	}

	private Uri getOrignalImgUri(Uri uri) {
		if (uri == null) {
			return null;
		} else {
			String path = Uri2PathUtil.getImageAbsolutePath(ImagePreviewActivity.this, uri);
			return Uri.fromFile(new File(path));
		}
	}

	private Uri getCompressImgUri(Uri uri) {
		return bitmap2Uri(getResizedBitmap(uri));
	}

	/**
	 * Returns null for a null bitmap or when writing fails; otherwise the file is named from the
	 * current time in milliseconds and written at JPEG quality 100.
	 */
	private Uri bitmap2Uri(Bitmap tempBitmap) {
		Uri u = null;
		if (tempBitmap != null) {
			boolean isSDCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED); // 判断是否SD卡上有挂载
			File tempFile;
			if (isSDCardExist) { // 有SD卡优先存在SD卡
				tempFile = new File(ConfigUtil.JIUYOUQUAN_UPLOAD_TEMP_PATH,
						"temp" + System.currentTimeMillis() + ".jpg");
			} else {
				tempFile = new File(getCacheDir(), "temp"
						+ System.currentTimeMillis() + ".jpg");
			}

			if (tempFile.exists()) {
				tempFile.delete();
			}

			// Save the bitmap as file
			try {
				FileOutputStream out = new FileOutputStream(tempFile);
				tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return u;
			}
			u = Uri.fromFile(tempFile);
		}
		return u;
	}

	private Bitmap getResizedBitmap(Uri uri) {

		String path = Uri2PathUtil.getImageAbsolutePath(this, uri);
		int degree = Uri2PathUtil.getBitmapDegree(path);
		MyLog.logi("csl", "path=" + path);
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels, so the sample
		// size can be chosen before the real decode.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, option); // 获取原图的宽高
		int ow = option.outWidth;
		int oh = option.outHeight;
		int larger = ow > oh ? ow : oh;
		if (larger <= DEFAULT_SIZE) {
			option.inSampleSize = 1;
		} else {
			// Example: a 3000x2000 image gives 3000/640 = 4.6875, plus 0.5 truncates to 5, which
			// BitmapFactory rounds down to the power of two 4, giving 750x500; 1000x800 gives 2,
			// giving 500x400.
			float included = (float) (larger * 1.0 / DEFAULT_SIZE);
			option.inSampleSize = (int) (included + 0.5f);
		}
		option.inJustDecodeBounds = false;
		// The decoder does not apply the recorded orientation itself, so a positive degree is
		// applied by rotating the decoded bitmap.
		if (degree > 0) {
			Bitmap orignal = BitmapFactory.decodeFile(path, option);
			return Uri2PathUtil.rotateBitmapByDegree(orignal, degree);
		} else {
			return BitmapFactory.decodeFile(path, option);
		}
	}

	/**
	 * A file URI or one with no scheme yields its path directly; a content URI yields the DATA
	 * column of the first row returned by the resolver. A null URI, any other scheme, or a missing
	 * row or column gives null, and the cursor is closed after reading.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

}
