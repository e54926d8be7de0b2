/*
 * Lets a logged-in user reply to a thread, using the forum, thread and post ids from the launching
 * intent, with text of up to 1500 characters and up to 8 images from the gallery or camera. Each
 * chosen image is added to the grid as a placeholder and uploaded on its own worker thread. The
 * returned attachment id goes into mAidsJA, and the main-thread handler swaps the placeholder for
 * a scaled preview, or drops it if the upload failed. Submitting sends the trimmed text and the
 * collected ids on another worker thread, and the handler reports the outcome. mLoadFlag, mLoadNum
 * and mReplyFlag are shared by the click handlers, upload callbacks and cancel, and they block a
 * submit while uploads or a reply are in flight.
 */
package com.welnenix.yangsheng.jiuyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.jiuyou.adapter.ImageListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.model.JYQImgUploadItem;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.MyEditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with the image adapter as its cancel listener, so the adapter's
 * cancel(position) calls land in this activity.
 */
public class JyqRepeatThreadActivity extends Activity implements ImageListAdapter.CancelListener {

	private Button mPictureButton, mPhotoButton, back;
	/**
	 * Upload threads post UPDATE_IMG and UPDATE_IMG_FAIL; the reply thread posts SEND_OK and
	 * SEND_FAIL. All four are handled by mHandler on the main thread.
	 */
	protected static final int UPDATE_IMG = 0;
	protected static final int UPDATE_IMG_FAIL = 1;
	protected static final int SEND_OK = 2;
	protected static final int SEND_FAIL = 3;
	private Button mFaceButton;
	private Bitmap mBitmap;
	private int mScreenHeight = -1;
	private int mScreenWithd = -1;
	/**
	 * Items shown in the grid, in the order they were picked. Entries whose uploads are still
	 * pending sit at the tail and hold the loading placeholder bitmap.
	 */
	private ArrayList<JYQImgUploadItem> mImgArrayList = new ArrayList<JYQImgUploadItem>();
	private int mFid;
	private GridView mImGridView;
	/**
	 * The limit counts every list entry, including placeholders that are still uploading.
	 */
	private final int mMaxImgNum = 8;
	private boolean mLoadFlag = false;// 是否在上传
	private ImageListAdapter mImageListAdapter;
	private LoadingBar mLoadingBar;
	private boolean mReplyFlag = false;
	private String mPhotoPath;
	private String mSDCardPath;
	private MyEditText mContentTextView;
	/**
	 * Attachment ids returned by finished uploads, in completion order, sent with the reply as a
	 * JSON array string. Worker threads append to it, so access is synchronized on the array.
	 */
	JSONArray mAidsJA = new JSONArray();
	private JiuYouBangActivity.MessageReceiver mMessageReceiver;
	/**
	 * Number of pending uploads beyond the first. For example, three uploads started in a row
	 * leave mLoadFlag true and mLoadNum at 2.
	 */
	private int mLoadNum = 0;
	private int mTid;
	private int mPid;
	private boolean mLoadTheard = false;
	private boolean mLoadTheardRefresh = false;
	protected int mScore = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path in case the activity is recreated while the camera app is
		// in front. onCreate restores it before request code 2 is handled.
		outState.putString("photoPath", mPhotoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_repeat_thread);
		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString("photoPath");
		}
		Intent intent = getIntent();
		mFid = intent.getIntExtra("fid", 0);
		mTid = intent.getIntExtra("tid", 0);
		mPid = intent.getIntExtra("pid", 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks other screens to reload the thread by broadcast, but only when mLoadTheardRefresh
		// has been set.
		if (mLoadTheardRefresh) {
			Intent intent = new Intent(JYQConfig.JYQ_REFRESH_THREAD);
			sendBroadcast(intent);
		}
	}

	private void initView() {
		mSDCardPath = ConfigUtil.PIC_DATA_PATH;
		// Screen size is read once here; judgmentSize divides it by 3 to size previews.
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd = getWindowManager().getDefaultDisplay().getWidth();
		mContentTextView = (MyEditText) findViewById(R.id.jyq_send_input_content);
		InputFilter[] filters = { new InputFilter.LengthFilter(
				CONTENT_LENGTH) };
		mContentTextView.setFilters(filters);
		TextView tv = (TextView) findViewById(R.id.jyq_send_submit);
		mImGridView = (GridView) findViewById(R.id.jyq_send_gridView);
		mImageListAdapter = new ImageListAdapter(this);
		mImageListAdapter.setCancelListener(this);
		mImageListAdapter.setList(mImgArrayList);
		mImGridView.setAdapter(mImageListAdapter);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending image uploads are checked first, so a submit never goes out without
				// their attachment ids.
				if (mLoadFlag) {
					Toast.makeText(getApplicationContext(),
							R.string.img_uploading, Toast.LENGTH_SHORT).show();
				} else {
					if (mLoadTheard) {
						Toast.makeText(getApplicationContext(),
								R.string.thread_uploading, Toast.LENGTH_SHORT)
								.show();
					} else {
						repeatThread();
					}
				}
			}
		});
		mFaceButton = (Button) findViewById(R.id.jyq_send_face);
		mFaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FacePopuwindow(JyqRepeatThreadActivity.this,
						mContentTextView).ShowUp(v);
				// 隐藏软键盘
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		mPictureButton = (Button) findViewById(R.id.jyq_picture);
		mPictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery only while fewer than 8 entries are in the grid; otherwise a
				// toast states the limit.
				if (mImgArrayList.size() < mMaxImgNum) {
					gotoTuKu();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.per_thread_upload_max)
									+ mMaxImgNum
									+ getResources().getString(R.string.imgs),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mPhotoButton = (Button) findViewById(R.id.jyq_photo);
		mPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImgArrayList.size() < mMaxImgNum) {
					gotoCamra();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.per_thread_upload_max)
									+ mMaxImgNum
									+ getResources().getString(R.string.imgs),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
	}

	public static final int CONTENT_LENGTH = 1500;

	private void repeatThread() {
		if (!MyApp.isLoginOK()) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			return;
		}
		final String content = mContentTextView.getText().toString();
		// Blank or whitespace-only text is accepted only when at least one image id has already
		// been collected.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			if (mAidsJA.length() == 0) {
				Toast.makeText(getApplicationContext(),
						R.string.imput_repeat_content, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		if (mLoadFlag) {
			Toast.makeText(getApplicationContext(), R.string.img_uploading,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mReplyFlag) {
			Toast.makeText(getApplicationContext(),
					R.string.repeat_uploading_wait, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the worker starts and cleared only by the SEND_OK and SEND_FAIL handling, so
		// repeated taps cannot post twice.
		mReplyFlag = true;
		mLoadingBar.show();
		new Thread() {
			public void run() {
				boolean res = false;
				Message msg = new Message();
				try {
					String reText = WebJyqService.sendPostByPost(mFid, mTid,
							mPid, MyApp.sUserInfo.mUsername,
							MyApp.sUserInfo.getNickname(), content.trim(),
							mAidsJA.toString());
					if (!TextUtils.isEmpty(reText)) {
						try {
							JSONObject obj = new JSONObject(reText);
							// Error 0 means success; the optional score is stored before the
							// message is sent, and the handler shows it in the success toast.
							int error = obj.getInt("error");
							if (error == 0) {
								res = true;
								if (obj.has("score")) {
									mScore = obj.getInt("score");
								}
							} else {
								res = false;
								// Only error -100 carries a server message. Setting msg.obj makes
								// the SEND_FAIL handler show it and keep the screen open for
								// another try.
								if (error == -100) {
									String errorMsg = obj.getString("msg");
									msg.obj = errorMsg;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// An empty response, a JSON parse error, a caught network exception or any
				// non-zero error all leave res false and post SEND_FAIL.
				if (res) {
					msg.what = SEND_OK;
				} else {
					msg.what = SEND_FAIL;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the loading bar on every message, including the image messages.
			mLoadingBar.hide();
			switch (msg.what) {
			case UPDATE_IMG:
				String path = (String) msg.obj;
				showChoosePicture(path);
				break;
			case UPDATE_IMG_FAIL:
				Toast.makeText(getApplicationContext(),
						R.string.upload_img_failer, Toast.LENGTH_SHORT).show();
				// Drops the oldest pending placeholder. With 4 entries and mLoadNum 1 it removes
				// index 2, then lowers the pending count.
				mImgArrayList.remove(mImgArrayList.size() - 1 - mLoadNum);
				if (mLoadNum > 0) {
					mLoadNum--;
				} else {
					mLoadFlag = false;
				}
				mImageListAdapter.setList(mImgArrayList);
				break;
			case SEND_OK:
				mReplyFlag = false;
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.send_suc_get) + mScore
								+ getResources().getString(R.string.jiu_coin),
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			case SEND_FAIL:
				mReplyFlag = false;
				// When the server gave no message, a generic toast is shown and the screen closes
				// with RESULT_CANCELED.
				if (msg.obj != null && msg.obj instanceof String) {
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.send_repeat_failer, Toast.LENGTH_SHORT)
							.show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	};

	private void gotoTuKu() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 marks a gallery pick in onActivityResult; request code 2 marks a camera
		// capture.
		startActivityForResult(intent, 1);
	}

	private void gotoCamra() {
		if (mSDCardPath != null) {
			File dirPath = new File(mSDCardPath);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}
			// Each capture gets its own file name, so a pending upload keeps its file. mPhotoPath
			// keeps the path for request code 2.
			File image = new File(mSDCardPath, "tempDate" + System.currentTimeMillis() + ".jpg");
			mPhotoPath = image.toString();
			Uri imageUri = Uri.fromFile(image);
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(imageCaptureIntent, 2);
		} else {
			Toast.makeText(this, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK starts an upload; a cancelled or other result leaves the list unchanged.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					String imgPath = null;
					try {
						// Takes the data column of the first row as the file path.
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column >= 0 && cursor.moveToFirst()) {
							imgPath = cursor.getString(column);
						}
					} finally {
						cursor.close();
					}
					if (imgPath != null) {
						UploadIMG(imgPath);
					} else {
						Toast.makeText(this, R.string.error_image_path,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (uri != null
							&& uri.toString().startsWith("file://")) {
						String imgPath = uri.toString().substring(
								"file://".length());
						imgPath = Uri.decode(imgPath);
						UploadIMG(imgPath);
					} else {
						Toast.makeText(this, R.string.error_image_path,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == 2) {
				if (mPhotoPath != null) {
					UploadIMG(mPhotoPath);
				}
			}
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	private void showChoosePicture(String picturePath) {
		// Decodes a downsampled copy for the grid; the full-size file stays at picturePath.
		int multiple = judgmentSize(picturePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = multiple;
		Bitmap btp = BitmapFactory.decodeFile(picturePath, options);
		// Fills the slot of the oldest pending upload. With 3 placeholders and mLoadNum 2 the
		// first completion writes index 0, the next index 1 and the last index 2, and the last one
		// clears mLoadFlag.
		mImgArrayList.set(mImgArrayList.size() - 1 - mLoadNum,
				new JYQImgUploadItem(btp, picturePath, false));
		if (mLoadNum > 0) {
			mLoadNum--;
		} else {
			mLoadFlag = false;
		}
		mImageListAdapter.setList(mImgArrayList);
	}

	/**
	 * Adds a placeholder at once, then uploads in the background. Upload results are matched to
	 * slots by count, not by path, so the oldest placeholder is filled first.
	 */
	private void UploadIMG(final String picturePath) {
		if (mLoadFlag) {
			mLoadNum++;
		} else {
			mLoadFlag = true;
		}
		// The loading image is decoded on each call and shared by every placeholder added with it.
		mBitmap = BitmapFactory.decodeResource(getBaseContext().getResources(),
				R.drawable.map_ing);
		JYQImgUploadItem item = new JYQImgUploadItem(mBitmap, picturePath,
				false);
		mImgArrayList.add(item);
		mImageListAdapter.setList(mImgArrayList);
		new Thread() {
			public void run() {
				int aid = 0;
				try {
					StringBuilder sb = new StringBuilder(
							WebService.JY_UP_IMG_URL);
					sb.append("?uid=" + MyApp.sUserInfo.mUsername);
					sb.append("&fid=" + mFid);
					// The uid and fid go on the upload URL as query parameters.
					aid = UploadFile.jyq_upload(picturePath, sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A returned id of 0, or an exception that leaves aid at 0, counts as a failed
				// upload.
				if (aid == 0) {
					mHandler.sendEmptyMessage(UPDATE_IMG_FAIL);
				} else {
					synchronized (mAidsJA) {
						mAidsJA.put(aid);
					}
					Message msg = new Message();
					msg.what = UPDATE_IMG;
					msg.obj = picturePath;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Reads only the image bounds and returns the longer side divided by a third of the matching
	 * screen side. For a 3000x2000 image on a 1080-wide screen, 1080/3 = 360 and 3000/360 = 8.
	 * Images smaller than a third of the screen give 0, which BitmapFactory treats as 1.
	 */
	private int judgmentSize(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int multiple;
		if (options.outWidth > options.outHeight) {
			multiple = options.outWidth / (mScreenWithd / 3);
		} else {
			multiple = options.outHeight / (mScreenHeight / 3);
		}
		return multiple;
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap. It uses RGB_565 when the
	 * drawable is opaque and ARGB_8888 otherwise.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void cancel(int position) {
		// Placeholders that are still uploading cannot be removed.
		if (mLoadFlag && position >= mImgArrayList.size() - 1 - mLoadNum) {
			Toast.makeText(getApplicationContext(), R.string.img_uploading,
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			mImgArrayList.remove(position);
			synchronized (mAidsJA) {
				// Removes the id at the same position as the grid entry. A failing remove is
				// logged, and the grid is refreshed either way.
				mAidsJA.remove(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mImageListAdapter.notifyDataSetChanged();
	}
}
