/*
 * Lets the user compose a post for one circle: a length-limited title and body plus up to eight
 * images from the gallery or the camera. Each chosen image is shown at once as a placeholder and
 * uploaded on its own thread. The main-thread handler then records the returned attachment id in
 * mAidsJA and swaps the placeholder for a downscaled preview. Submitting is refused while any
 * image or the post itself is still uploading. The post request sends the circle id, user, trimmed
 * title and body and the collected ids, and after success the screen finishes and broadcasts a
 * refresh on destroy.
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
import android.os.AsyncTask;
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
import org.json.JSONException;
import org.json.JSONObject;

public class JyqSendThreadActivity extends Activity implements ImageListAdapter.CancelListener {

	
	/**
	 * Message codes the upload threads send to mHandler; on success arg1 carries the attachment id
	 * and obj the file path.
	 */
	protected static final int UPDATE_IMG = 0;
	protected static final int UPDATE_IMG_FAIL = 1;

	private Button back;
	/**
	 * 图片存放地址
	 */
	private String mSDCardPath = null;
	/**
	 * 相机照片保存路径
	 */
	private String mPhotoPath;
	/**
	 * 屏幕高像素
	 */
	private int mScreenHeight = -1;
	/**
	 * 屏幕宽像素
	 */
	private int mScreenWithd = -1;
	private TextView mTitleTextView;
	private MyEditText mContentTextView;
	private GridView mImGridView;
	private ImageListAdapter mImageListAdapter;
	//存放imgLitst对象
	private ArrayList<JYQImgUploadItem> mImgArrayList = new ArrayList<JYQImgUploadItem>();
	private Button mFaceButton;
	private Button mPictureButton;
	private Button mPhotoButton;
	private Bitmap mBitmap;
	private LoadingBar mLoadingBar;
	private JiuYouBangActivity.MessageReceiver mMessageReceiver;

	/**
	 * Attachment ids returned by the server, appended as uploads succeed; cancel removes from it
	 * by the grid index, relying on its entries lining up with mImgArrayList.
	 */
	JSONArray mAidsJA = new JSONArray();
	/**
	 * Circle id from the launching intent, default 0; it is sent with each image upload and with
	 * the post.
	 */
	private int mFid;
	private String mTitle;
	
	public static final int TITLE_LENGTH = 40;
	public static final int CONTENT_LENGTH = 1500;
	/**
	 * The count includes placeholders still uploading, since they join the list before their
	 * upload starts.
	 */
	private final int mMaxImgNum = 8;
	
	//同时上传多张图片控制
	private boolean mLoadFlag = false;
	/**
	 * mLoadFlag is true while at least one image upload is pending; mLoadNum counts pending
	 * uploads beyond the first, so three uploads in flight give mLoadFlag true and mLoadNum 2.
	 */
	private int mLoadNum = 0;
	/**
	 * Set for the duration of the post request so another tap on submit only shows a toast.
	 */
	private boolean mLoadTheard = false;
	/**
	 * 发布帖子成功后是否传递广播设置JYQConfig.JYQ_REFRESH_THREAD
	 */
	private boolean mLoadTheardRefresh = false;

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to mPhotoPath while this activity is in the background; saving it lets
		// a recreated activity still find the photo when the result arrives.
		outState.putString("photoPath", mPhotoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_send_thread);
		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString("photoPath");
		}
				
		Intent intent = getIntent();
		mFid = intent.getIntExtra("fid", 0);
		mTitle = intent.getStringExtra("circle");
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
		// Set only by a successful post, so leaving the screen without posting sends no refresh
		// broadcast.
		if(mLoadTheardRefresh){
			sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_THREAD));
		}
	}
	
	private void initView(){
		if (ConfigUtil.PIC_DATA_PATH != null) {
			mSDCardPath = ConfigUtil.PIC_DATA_PATH;
		}
		// The screen size bounds the preview scale in judgmentSize, so it must be read before any
		// image is decoded.
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd = getWindowManager().getDefaultDisplay().getWidth();
		
		//帖子主题
		TextView circle = (TextView)findViewById(R.id.tv_jyq_send_title);
		circle.setText(mTitle);
		
		mTitleTextView = (TextView)findViewById(R.id.jyq_send_input_title);
		mContentTextView = (MyEditText)findViewById(R.id.jyq_send_input_content);
		//限定标题和内容长度
		InputFilter[] titleFilter = new InputFilter[1];
		InputFilter[] contentFilter = new InputFilter[1];
		titleFilter[0] = new InputFilter.LengthFilter(TITLE_LENGTH);
		contentFilter[0] = new InputFilter.LengthFilter(CONTENT_LENGTH);
		mTitleTextView.setFilters(titleFilter);
		mContentTextView.setFilters(contentFilter);
		
		TextView sandTextView = (TextView)findViewById(R.id.jyq_send_submit);
		mImGridView = (GridView)findViewById(R.id.jyq_send_gridView);
		mImageListAdapter = new ImageListAdapter(this);
		mImageListAdapter.setCancelListener(this);
		mImageListAdapter.setList(mImgArrayList);
		mImGridView.setAdapter(mImageListAdapter);
		
		sandTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mLoadFlag){//首先加载完所有图片
					Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
				}else if(mLoadTheard){
					Toast.makeText(getApplicationContext(), R.string.thread_uploading, Toast.LENGTH_SHORT).show();
				}else{
					sendThread();
				}
			}
		});
		
		mFaceButton = (Button)findViewById(R.id.jyq_send_face);
		mFaceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is given the body field so chosen faces are inserted into the post
				// content.
				new FacePopuwindow(JyqSendThreadActivity.this,mContentTextView).ShowUp(v);
				//隐藏软键盘
				if(getCurrentFocus()!=null){ 
	            	InputMethodManager manager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
	            }
			}
		});
		
		mPictureButton = (Button)findViewById(R.id.jyq_picture);
		mPictureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mImgArrayList.size()< mMaxImgNum){
					gotoTuKu();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.per_thread_upload_max) + mMaxImgNum  + getResources().getString(R.string.imgs), Toast.LENGTH_SHORT).show();
				}							
			}
		});
		
		mPhotoButton = (Button)findViewById(R.id.jyq_photo);
		mPhotoButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mImgArrayList.size() < mMaxImgNum){
					gotoCamra();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.per_thread_upload_max) + mMaxImgNum  + getResources().getString(R.string.imgs), Toast.LENGTH_SHORT).show();
				}							
			}
		});
		
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mLoadingBar = (LoadingBar)findViewById(R.id.loadingbar);
	}
	
	private void sendThread(){
		doSendThread();
	}
	
	private void doSendThread(){
		
		String title = mTitleTextView.getText().toString();
		// A title of only whitespace counts as empty, matching the trimmed title that is sent.
		if(TextUtils.isEmpty(title)|| TextUtils.isEmpty(title.trim())){
			Toast.makeText(getBaseContext(), R.string.jyq_send_title_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		
		AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingBar.show();
				Toast.makeText(getApplicationContext(), R.string.thread_uploading, Toast.LENGTH_SHORT).show();
				// Set before the background work starts so submit taps during the request are
				// rejected.
				mLoadTheard = true;
			}

			@Override
			protected Result doInBackground(Void... params) {

				Result result = new Result();
				// 调接口获取数据
				try {
					// Title and body are trimmed again here, and mAidsJA.toString() sends the ids
					// as a JSON array string.
					String reText = WebJyqService.sendPostThread(mFid,
							MyApp.sUserInfo.mUsername, MyApp.sUserInfo.getNickname(),mTitleTextView.getText().toString().trim(),
							mContentTextView.getText().toString().trim(), mAidsJA.toString());
					if(!TextUtils.isEmpty(reText)){
						JSONObject  reObj = new JSONObject(reText);
						int error = reObj.getInt("error");
						// Error 0 is success, with an optional score shown as the coin reward;
						// -100 carries a server message to show; any other code, an empty reply or
						// a caught exception falls through to a failed result.
						if(error == 0){
							if(reObj.has("score")){
								result.score = reObj.getInt("score");
							}
							result.result = true;
							return result;
						}else{
							if(error == -100){
								result.msg = reObj.getString("msg");
							}
						}
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				result.result = false;
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				
				mLoadingBar.hide();
				if (result.result) {
					
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_suc_get) + result.score + getResources().getString(R.string.jiu_coin), Toast.LENGTH_SHORT).show();
					mTitleTextView.setText("");
					mLoadTheard = false;
					// Read by onDestroy, which the finish call below leads to, to send the refresh
					// broadcast.
					mLoadTheardRefresh = true;
					setResult(RESULT_OK);
					finish();
					
				} else {
					mLoadTheard = false;
					// An empty msg means the server gave no message, so the generic connection
					// failure text is shown.
					if(!TextUtils.isEmpty(result.msg)){
						Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), R.string.conn_timeout_send_failer, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Carries the post outcome from the background thread to onPostExecute; the defaults describe
	 * a failure with no message and no score.
	 */
	private class Result {
		public boolean result = false;
		public int score = 0;
		public String msg = "";
	}
	
	
	/**
	 * 转到图库获取图片
	 */
	private void gotoTuKu()
	{
		// Request code 1 marks a gallery pick in onActivityResult.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, 1); 
	}
	
	/**
	 * 转到照相机
	 */
	private void gotoCamra()
	{	
		// mSDCardPath stays null when ConfigUtil.PIC_DATA_PATH was null during initView, so the
		// camera is not started without a storage path.
		if(mSDCardPath != null){		
			File dirPath = new File(mSDCardPath);
			if(!dirPath.exists()){
				dirPath.mkdirs();
			}
			// The millisecond timestamp gives each capture its own file; the path is kept in
			// mPhotoPath because onActivityResult reads the photo from it rather than from the
			// returned intent.
			File tempFile = new File(mSDCardPath, "tempDate" + System.currentTimeMillis() + ".jpg");
			mPhotoPath = tempFile.toString(); 	
			Uri photoURI = Uri.fromFile(tempFile); 			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);  
			startActivityForResult(intent, 2); 
		}
		else
		{
			Toast.makeText(this, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 从相册选取图片或拍照后，获取该图片的路径并上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled; a cancelled pick or capture leaves the list unchanged.
		switch (resultCode) {
		case RESULT_OK:
			
			if (requestCode == 1) {
				Uri uri = data.getData();
				// Content URIs are resolved to a file path through the media DATA column, since
				// the upload and the preview decode both work on file paths.
				Cursor cursor = this.getContentResolver().query(uri, null, null,
						null, null);
				
				if (cursor != null) {
					cursor.moveToFirst();
					String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();				
					
					UploadIMG(imgPath);
					
				}
				else
				{
					if (uri != null && uri.toString().startsWith("file://"))
					{
						String imgPath = uri.toString().substring("file://".length());
						imgPath = Uri.decode(imgPath);
						
						UploadIMG(imgPath);
						
					}
					else
					{
						Toast.makeText(this, R.string.error_image_path, Toast.LENGTH_SHORT).show();
					
					}
				}
			}
			else if (requestCode == 2) 
			{	
				
				// mPhotoPath comes from gotoCamra or from the saved state restored in onCreate.
				if (mPhotoPath != null) {
					
					UploadIMG(mPhotoPath);
				}  
		
			}
			break;
		}
	}

	
	/**
	 * 展示选取的图片
	 */
	@SuppressWarnings("static-access")
	private void showChoosePicture(String Path){
		
		//按缩放倍数解码图片
		int dema = judgmentSize(Path);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize decodes at 1/dema of each side; BitmapFactory treats 0 or 1 as full size.
		options.inSampleSize = dema;
		bitmap = BitmapFactory.decodeFile(Path, options);

		// Fills the earliest pending placeholder: with four entries and mLoadNum 1, index 2 gets
		// this preview and mLoadNum drops to 0, leaving index 3 pending. The slot is picked by
		// position, not by the path of the upload that finished.
		mImgArrayList.set((mImgArrayList.size()-1)-mLoadNum, new JYQImgUploadItem(bitmap,Path,false));

		// When mLoadNum is already 0 this was the last pending upload, so mLoadFlag is cleared and
		// submit works again.
		if(mLoadNum > 0){
			mLoadNum--;
		}else{
			mLoadFlag = false;
		}
		mImageListAdapter.setList(mImgArrayList);
		
	}
	
	/**
	 * 上传图片
	 * @param picturePath
	 */
	private void UploadIMG(final String picturePath){
		// The first upload sets the flag; each further one started while uploads are pending adds
		// to mLoadNum, keeping the placeholder index in step with the list.
		if(mLoadFlag){
			mLoadNum++;
		}else{	
			mLoadFlag = true;
		}
		// The placeholder stays until mHandler replaces or removes this entry.
		mBitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.map_ing);
		mImgArrayList.add(new JYQImgUploadItem(mBitmap,picturePath,false));
		mImageListAdapter.setList(mImgArrayList);
		// The upload runs off the main thread; results return through mHandler so list and adapter
		// changes happen on the main thread.
		new Thread()
		{
			@Override
			public void run() {
				int aid = 0;
				try{
					StringBuilder urlStr = new StringBuilder(
							WebService.JY_UP_IMG_URL);
					urlStr.append("?uid=" + MyApp.sUserInfo.mUsername);
					urlStr.append("&fid=" + mFid);
					// jyq_upload returns the attachment id; 0, or an exception that leaves aid at
					// 0, counts as failure.
					aid = UploadFile.jyq_upload(picturePath, urlStr.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				if(aid != 0){
					Message msg = new Message();
					msg.what = UPDATE_IMG;
					msg.arg1 = aid;
					msg.obj = picturePath;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(UPDATE_IMG_FAIL);
				}
			};
		}.start();
		
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case UPDATE_IMG:
					String path = (String)msg.obj;
					// Ids are appended in completion order, before the preview replaces its
					// placeholder.
					mAidsJA.put(msg.arg1);
					showChoosePicture(path);
					break;
				case UPDATE_IMG_FAIL:
					Toast.makeText(getApplicationContext(), R.string.upload_img_failer, Toast.LENGTH_SHORT).show();
					// Removes the earliest pending placeholder by the same index rule as
					// showChoosePicture, then updates the counters the same way.
					mImgArrayList.remove(mImgArrayList.size()-1-mLoadNum);
					if(mLoadNum > 0){
						mLoadNum--;
					}else{					
						mLoadFlag = false;
					}
					mImageListAdapter.setList(mImgArrayList);
					break;
					
				}
			}
		
	};
	
	
	/**
	 * 计算图片的缩放倍数
	 * @param path 图片实际存储路径
	 * @return 返回缩放倍数
	 */
	private int judgmentSize(String path){
		BitmapFactory.Options  options = new BitmapFactory.Options ();
		// Reads only the image size without allocating pixels.
		options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path,options);
	    int dema = 1;
	    // Scales the longer image side against a third of the matching screen side: a 3000x2000
	    // photo on a 1080-pixel-wide screen gives 3000 / 360 = 8. Integer division gives 0 for
	    // images smaller than that third.
	    if(options.outWidth > options.outHeight){
	    	dema = options.outWidth/(mScreenWithd/3);
	    }else{
	    	dema = options.outHeight/(mScreenHeight/3);
	    }
		return dema;
	}

	public Bitmap drawable2Bitmap(Drawable drawable){ 
		// Opaque drawables get RGB_565, using half the memory per pixel; others need ARGB_8888 to
		// keep alpha. The drawable is drawn at its intrinsic size.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas =new Canvas(bitmap);
		drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap; 
	}

	@Override
	public void cancel(int index) {
		// Indices from size-1-mLoadNum onward are placeholders still uploading and cannot be
		// removed; with five entries and mLoadNum 1, indices 3 and 4 are blocked.
		if(mLoadFlag && index >= mImgArrayList.size()-1-mLoadNum){
			Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			mImgArrayList.remove(index);
			mAidsJA.remove(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mImageListAdapter.notifyDataSetChanged();
	}
	
}
