/*
 * Builds a reply input bar from an inflated layout: a text field with face icons, a panel with
 * album, camera and (for doctors) template buttons, and a hold-to-record voice button. Taps arrive
 * in onClick, which usually hides the keyboard and, 200 ms later, swaps what the shared panel
 * container holds. The container's visibility and mShowFunctionFlag together track which panel is
 * open. Text, pictures and recordings leave through the ReferOnClink callback. The host activity
 * must forward its onActivityResult here, because the picker and camera are started on it with
 * request codes 1 and 2. Static player, animation and view fields let play and stopPlay keep a
 * single voice clip playing across all instances.
 */
package com.welnenix.yangsheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.FaceAdapter;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.brimezo.demo.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * Reply input bar supporting text, faces, pictures and voice recordings.
 */
public class ReplyCommentEdite implements
		android.widget.AdapterView.OnItemClickListener, View.OnClickListener,
		View.OnTouchListener, TextWatcher , View.OnLongClickListener {

	private static final String TAG = "ReplyCommentEdite";

	/**
	 * Values of mEditMode; the record button toggles between them and changeEditMode applies the
	 * result to the views.
	 */
	public static final int TEXT_MODE = 0;

	public static final int SOUND_MODE = 1;

	/**
	 * Values of mShowFunctionFlag; -1 means removeContainView has emptied the panel.
	 */
	public static final int FACE_SHOW = 0;

	public static final int FUNCTION_SHOW = 1;

	/**
	 * Ids given to the panel's code-built buttons so that onClick's switch can match them beside
	 * the layout ids.
	 */
	private static final int PICTURE_BTN_ID = 0x50;

	private static final int PHOTO_BTN_ID = 0x51;
	
	private static final int TEMPLATE_BTN_ID = 0x52;

	/**
	 * Caret offset applied by showTemplateText; setSelection needs the template text to be at
	 * least this long.
	 */
	private static final int CURSOR_POSITION = 0x10;
	
	private Context mContext = null;

	private Activity mMainActivity = null;
	
	private RelativeLayout mMainView = null;

	private RelativeLayout mFuctionBar = null;

	private Button mFace = null;

	private Button mFuction = null;

	private Button mRecord = null;

	private Button mStartRecord = null;

	private MyEditText mEditText = null;
	
	private FaceAdapter mFaceAdapter = null;

	/**
	 * Stays -1 unless the context is an Activity; panel heights then fall back to 400 px.
	 */
	private int mScreenHeight = -1;
	
	/**
	 * If unset, addFunctionView computes -1 / 3, which is 0 in integer division, as the button
	 * width.
	 */
	private int mScreenWidth = -1;

	private View mFaceContentView = null;

	private LinearLayout mFunctionContentView = null;

	private MP3Recorder mMP3Recorder = null;
	
	/**
	 * FACE_SHOW, FUNCTION_SHOW or -1; set by the add methods and reset by removeContainView.
	 */
	private int mShowFunctionFlag = -1;
	
	private int mEditMode = TEXT_MODE;
	
	/**
	 * Null when external storage was not mounted at construction; gotoCamra checks this before
	 * starting the camera.
	 */
	private String mSDCardPath = null;

	private String mPhotoPath = null;

	/**
	 * One temp.mp3 that every recording reuses; null without storage, and startRecord then refuses
	 * to record.
	 */
	private File mSoundDataPath = null;

	private ReferOnClink mReferOnClink = null;
	
	private recordOnClink mRecordOnClink = null;
	
	/**
	 * Static playback state shared by every instance, so a new play call stops the clip or
	 * animation of any other view.
	 */
	private static MediaPlayer mPlayer = null;
	
	private static AnimationDrawable mAnimationDrawable = null;
	
	private static ImageView mPlayView = null;
	
	/**
	 * True between a long press that started recording and the touch-up that stops it; the
	 * recorder's error message clears it.
	 */
	private boolean hasRecord = false;
	
	public interface recordOnClink {
		
		public void startRecord();
		
		public void stopRecord();
	}
	
	public interface ReferOnClink {

		public void referText(String data);

		public void referRecord(String data);

		public void referPicture(String data);

	}

	/**
	 * Created with the constructing thread's looper, so MP3Recorder messages are handled on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			// recorder reported an error
			case MP3Recorder.MSG_ERROR:
				// With the flag cleared, the next touch-up neither stops the recorder nor reports
				// the file.
				hasRecord = false;
				Toast.makeText(mContext, R.string.record_error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	public ReplyCommentEdite(Context context) {
		
		this.mContext = context;
		
		// Only an Activity supplies screen size and can launch the picker and camera; other
		// contexts leave mMainActivity null and the sizes at -1.
		if(context instanceof Activity) {
			this.mMainActivity = (Activity) context;
			this.mScreenHeight = this.mMainActivity.getWindowManager().getDefaultDisplay().getHeight();
			this.mScreenWidth = this.mMainActivity.getWindowManager().getDefaultDisplay().getWidth();
		}

		initVariable();

		initView();

	}

	private void initVariable() {

		// Both storage paths are set only when the external storage is mounted; otherwise they
		// stay null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			mSDCardPath = ConfigUtil.PIC_DATA_PATH;
			
			File recordFile = new File(ConfigUtil.SOUND_DATA_PATH);
				
			if(!recordFile.exists()) {
					
				recordFile.mkdirs();
					
				Log.v(TAG, "创建录音文件！" + recordFile.exists());
					
			}
			
			mSoundDataPath = new File(recordFile, "temp.mp3");
			
		}

	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the host must place getmMainView() in its own layout.
		setmMainView((RelativeLayout) inflater.inflate(R.layout.reply_comment_edite_view, null));

		this.mFuctionBar = (RelativeLayout) mMainView
				.findViewById(R.id.fuctionshow);

		this.mFace = (Button) mMainView.findViewById(R.id.face2);
		mFace.setOnClickListener(this);

		this.mFuction = (Button) mMainView.findViewById(R.id.fuction);
		this.mFuction.setOnClickListener(this);

		this.mRecord = (Button) mMainView.findViewById(R.id.record);
		this.mRecord.setOnClickListener(this);
		
		this.mStartRecord = (Button) mMainView.findViewById(R.id.recordbtn);
		// Touch events update the label and notify the host, while the actual recording starts
		// only once the long press is recognised.
		this.mStartRecord.setOnTouchListener(this);
		this.mStartRecord.setOnLongClickListener(this);
		
		this.mEditText = (MyEditText) mMainView.findViewById(R.id.replyEdit);
		this.mEditText.setOnClickListener(this);
		this.mEditText.addTextChangedListener(this);
		// A focus change in either direction closes any open panel.
		this.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(mFuctionBar.getVisibility() == View.VISIBLE || mShowFunctionFlag != -1) {
					
					removeContainView();
					
				}

			}
		});

	}

	public RelativeLayout getmMainView() {
		return mMainView;
	}

	public void setmMainView(RelativeLayout mMainView) {
		this.mMainView = mMainView;
	}

	private void addFaceGridView() {

		// The face view is built once and reused; later calls only re-attach it, since
		// removeContainView detaches it with removeAllViews.
		if (this.mFaceContentView == null) {
			this.mFaceContentView = LayoutInflater.from(mContext).inflate(
					R.layout.face_gridview, null);

			GridView gridView = (GridView) mFaceContentView
					.findViewById(R.id.face_gridview);
			gridView.setOnItemClickListener(this);
			
			int height = 0;
			
			// Example: a 1920 px screen gives a 640 px panel.
			if(mScreenHeight == -1) {
				height = 400;
			} else {
				height = mScreenHeight / 3;
			}
			
			ViewGroup.LayoutParams panelParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height);

			this.mFaceContentView.setLayoutParams(panelParams);
			
			// The adapter is kept because onItemClick reads its face data.
			if(mFaceAdapter == null) {
				mFaceAdapter = new FaceAdapter(mContext);
			}
			
			gridView.setAdapter(mFaceAdapter);
		}

		// addView rejects a child that still has a parent, so every caller empties the container
		// before adding again.
		this.mFuctionBar.addView(mFaceContentView);
		this.mFuctionBar.setVisibility(View.VISIBLE);
		
		mShowFunctionFlag = FACE_SHOW;
	}

	private void addFunctionView() {

		if (this.mFunctionContentView == null) {

			this.mFunctionContentView = new LinearLayout(mContext);
			this.mFunctionContentView.setOrientation(LinearLayout.HORIZONTAL);
			this.mFunctionContentView.setGravity(Gravity.CENTER);
			this.mFunctionContentView.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));

			int height = 0;

			if (this.mScreenHeight == -1) {
				height = 400;
			} else {
				height = this.mScreenHeight / 3;
			}
			
			// Each button is given a third of the screen width.
			int width = mScreenWidth / 3;

			ViewGroup.LayoutParams panelParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height);

			mFunctionContentView.setLayoutParams(panelParams);
			
			Button picturebtn = new Button(mContext);
			picturebtn.setId(PICTURE_BTN_ID);
			picturebtn.setOnClickListener(this);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			
			picturebtn.setLayoutParams(params);
			// The scale shrinks only the drawing; the button still takes its full width in the
			// layout.
			picturebtn.setScaleX(0.35f);
			picturebtn.setBackgroundResource(R.drawable.album);
			
			mFunctionContentView.addView(picturebtn);
			
			Button photobtn = new Button(mContext);
			photobtn.setId(PHOTO_BTN_ID);
			photobtn.setOnClickListener(this);
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 5, 5, 5);
			
			photobtn.setLayoutParams(params1);
			photobtn.setScaleX(0.35f);
			photobtn.setBackgroundResource(R.drawable.take_photo);
			
			mFunctionContentView.addView(photobtn);
			
			// The panel is built once, so this doctor check runs only the first time it opens.
			if (MyApp.sUserInfo.isDoctor()) {
				Button templateBtn = new Button(mContext);
				templateBtn.setId(TEMPLATE_BTN_ID);
				templateBtn.setOnClickListener(this);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.setMargins(0, 5, 5, 5);

				templateBtn.setLayoutParams(params2);
				templateBtn.setScaleX(0.7f);
				templateBtn.setScaleY(0.7f);
				templateBtn.setBackgroundResource(R.drawable.template_btn);

				mFunctionContentView.addView(templateBtn);
			}
			
		}

		this.mFuctionBar.addView(mFunctionContentView);
		this.mFuctionBar.setVisibility(View.VISIBLE);
		
		mShowFunctionFlag = FUNCTION_SHOW;
	}
	
	/**
	 * The cached face and function views survive their removal here and are reused by the next add
	 * call.
	 */
	private void removeContainView() {
		
		mShowFunctionFlag = -1;
		
		mFuctionBar.removeAllViews();
		
		mFuctionBar.setVisibility(View.GONE);
		
	}
	
	private void hideSoftInput() {
		
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// The edit text's window token identifies the window whose keyboard is hidden.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		
	}
	
	/**
	 * Applies the current mEditMode to the views; callers change mEditMode first.
	 */
	private void changeEditMode() {
		
		if (this.mEditMode == TEXT_MODE) {
			
			mFace.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.VISIBLE);
			mStartRecord.setVisibility(View.GONE);
			mRecord.setBackgroundResource(R.drawable.record_btn);
			
		} else {
			
			mFace.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mStartRecord.setVisibility(View.VISIBLE);
			mRecord.setBackgroundResource(R.drawable.text_edit_btn);
			
		}
		
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		switch (id) {
		
		case R.id.record:
			// The keyboard is hidden first, and the panel and mode change run 200 ms later on a
			// Handler bound to the current thread.
			hideSoftInput();
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					

					if (mFuctionBar.getVisibility() == View.VISIBLE) {
						removeContainView();
					}
						
							
					// The mode is flipped and then changeEditMode shows either the text field and
					// face button or the record button.
					if (mEditMode == TEXT_MODE) {
						mEditMode = SOUND_MODE;
					} else {
						mEditMode = TEXT_MODE;
					}
						
					changeEditMode();
							
				}
				
			} , 200);
		
			break;
			
		case R.id.replyEdit:
			
			// Tapping the text field closes whichever panel is open.
			if(mFuctionBar.getVisibility() == View.VISIBLE || mShowFunctionFlag != -1) {
				removeContainView();
			}
			
			break;
		case R.id.face2:
			hideSoftInput();
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					
					// Faces open when the panel is hidden or swap in for the function panel;
					// pressing again while faces are shown does nothing.
					if (mFuctionBar.getVisibility() == View.GONE) {
						
						addFaceGridView();
						
					} else {
					
						if (mShowFunctionFlag != FACE_SHOW) {
							removeContainView();
							addFaceGridView();
						}
						
					}
							
				}
				
			} , 200);
			
			break;

		case R.id.fuction:
			
			// The button doubles as add and send: onTextChanged sets its text to empty or to
			// Send_out, and that text picks the branch here.
			if(mFuction.getText().equals("")) {
				
				hideSoftInput();
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						
						if (mFuctionBar.getVisibility() == View.GONE) {

							addFunctionView();

						} else {

							// Unlike the face button, this button toggles its own panel closed on
							// a second press.
							if (mShowFunctionFlag != FUNCTION_SHOW) {
								removeContainView();
								addFunctionView();
							} else {
								removeContainView();
							}

						}
						
					}
					
				} , 200);
				
			} else if(mFuction.getText().equals(mContext.getResources().getString(R.string.Send_out))) {
				
				// Without a listener, pressing send does nothing and the text is kept.
				if(mReferOnClink != null) {
					
					hideSoftInput();
					
					// Whitespace-only text is rejected with a toast; after sending, setText("")
					// fires onTextChanged, which turns the button back into add.
					if (!TextUtils.isEmpty(mEditText.getText().toString())
									&& !mEditText.getText().toString().trim().equals("")) {
									
								mReferOnClink.referText(mEditText.getText()
										.toString());
								
								mEditText.setText("");
								
					} else {
						Toast.makeText(mContext, "请在输入内容后提交", Toast.LENGTH_SHORT)
								.show();
					}
					
				}
				
			}
			
			break;
		case PICTURE_BTN_ID:
			
			gotoTuKu();
			
			break;
		case PHOTO_BTN_ID:
			
			gotoCamra();
			
			break;
		case TEMPLATE_BTN_ID:
			showTemplateText();
			break;
		}

	}
	
	/**
	 * Closes the panel, toggles the keyboard, fills the field with the two template strings joined
	 * by a newline and places the caret.
	 */
	private void showTemplateText() {

		removeContainView();
		InputMethodManager iMM = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		iMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mEditText.setText(mContext.getResources().getString(R.string.template_part1) + "\n" + mContext.getResources().getString(R.string.template_part2));
		mEditText.requestFocus();
		mEditText.setSelection(CURSOR_POSITION);
	}
	
	private void gotoCamra() {
	
		if(mSDCardPath != null) {
			
			File dirPath = new File(mSDCardPath);
			
			if(!dirPath.exists()) {
				dirPath.mkdirs();
			}
			
			// A fixed file name means each capture overwrites the last one; mPhotoPath keeps it
			// because request code 2's result is read from this path.
			File outFile = new File(mSDCardPath , "tempDate.jpg");
			
			mPhotoPath = outFile.toString();
			
			Uri outUri = Uri.fromFile(outFile);
			
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
			// Request code 2 is the camera branch of onActivityResult.
			mMainActivity.startActivityForResult(cameraIntent, 2);
			
		} else {
			
			Toast.makeText(mContext, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
			
		}
		
	}
	
	private void gotoTuKu() {
		
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		// Request code 1 is the gallery branch of onActivityResult.
		mMainActivity.startActivityForResult(intent, 1);
		
	}
	
	private void startRecord() {
		
		if (mSoundDataPath == null) {
			Toast.makeText(mContext, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A fresh recorder for each recording writes to temp.mp3 and reports errors to mHandler.
		mMP3Recorder = new MP3Recorder(mSoundDataPath.getAbsolutePath() , 8000);
		
		mMP3Recorder.setHandle(mHandler);
		
		mMP3Recorder.start();
		
	}
	
	private void stopRecord() {
		
		if(mMP3Recorder != null) {
			
			mMP3Recorder.stop();
			
		}
		
	}
	
	/**
	 * With isRealeas true the player is freed and nulled, so the next play creates a new one; with
	 * false it is kept for reuse. The current view keeps its place but loses its playing tag and
	 * icon.
	 */
	public static void stopPlay(boolean isRealeas) {
		
		if(mPlayer != null) {
			mPlayer.stop();
			if(isRealeas) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			mAnimationDrawable = null;
		}
		if (mPlayView != null) {
			mPlayView.setTag(R.id.record_play_tag, null);
			mPlayView.setBackgroundResource(R.drawable.play_record4);
		}
		
	}
	
	/**
	 * Posted to the view's thread; the reset applies only if the view is still the current one, so
	 * a newer clip on another view is left alone.
	 */
	private static void resetPlayView(final ImageView view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (view == mPlayView) {
					view.setTag(R.id.record_play_tag, null);
					view.setBackgroundResource(R.drawable.play_record4);
					if (mAnimationDrawable != null) {
						mAnimationDrawable.stop();
						mAnimationDrawable = null;
					}
				}
			}
		});
	}
	
	/**
	 * The record_play_tag value "true" marks the view whose clip is running. Switching to another
	 * view resets the old one and stops its animation and player. The data source is set and
	 * prepared on a background thread while the animation starts at once; ad must not be null.
	 */
	public static void play(final String path, AnimationDrawable ad, ImageView imageView) {
		if(imageView != mPlayView) {
			if(mPlayView != null) {
				mPlayView.setBackgroundResource(R.drawable.play_record4);
				
				mPlayView.setTag(R.id.record_play_tag, null);
				
			}
			mPlayView = imageView;
			if(mAnimationDrawable != null) {
				mAnimationDrawable.stop();
				mAnimationDrawable = null;
			}
			if(mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} else {
			// A non-empty tag means this view's clip is still running, so repeated taps are
			// ignored until completion clears the tag.
			String playstate = (String) mPlayView.getTag(R.id.record_play_tag);
			if(!TextUtils.isEmpty(playstate)) {
				return;
			}
		}
		mAnimationDrawable = ad;
		// The completion listener is registered once and reads mPlayView when playback ends, so it
		// resets whichever view is current then.
		if(mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayView.setTag(R.id.record_play_tag, null);
					mPlayView.setBackgroundResource(R.drawable.play_record4);
					if(mAnimationDrawable != null) {
						mAnimationDrawable.stop();
						mAnimationDrawable = null;
					}
				}
			});
		}
		// reset returns the player to idle so setDataSource is allowed again.
		mPlayer.reset();
		mPlayView.setTag(R.id.record_play_tag, "true");
		// Local copies make the thread use this call's player and view even if the static fields
		// change meanwhile.
		final MediaPlayer player = mPlayer;
		final ImageView view = mPlayView;
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				try {
					player.setDataSource(path);
					player.prepare();
					player.start();
				} catch (IOException e) {
					Log.e(TAG,"dbg---------------prepare() failed");
					// A failed prepare resets the view through resetPlayView, which posts to the
					// view's thread.
					resetPlayView(view);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		mAnimationDrawable.start();
	}
	
	public void setReferOnClink(ReferOnClink clink) {
		this.mReferOnClink = clink;
	}

	

	public void setRecordOnClink(recordOnClink mRecordOnClink) {
		this.mRecordOnClink = mRecordOnClink;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter's row id indexes the face index list; that entry is both the first argument
		// and the key into the face map for the second.
		this.mEditText.insertPhoto(this.mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int) id), this.mFaceAdapter.getmFaceData().getmFaceMap().get(this.mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int) id)));

	}

	/**
	 * Only RESULT_OK is handled; cancelled or failed results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:

			if (requestCode == 1) {

				Uri uri = data.getData();

				// The content URI is queried for its DATA column to get a file-system path.
				Cursor cursor = this.mContext.getContentResolver().query(uri,
						null, null, null, null);

				if (cursor != null) {

					String imgPath = null;

					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// getColumnIndex returns -1 when the provider has no such column, leaving
						// imgPath null and leading to the error toast.
						if (index != -1) {
							imgPath = cursor.getString(index);
						}
					}
					
					Log.d(TAG, "dbg-----------imgPath = " + imgPath);
					
					cursor.close();
					
					if (imgPath == null) {
						Toast.makeText(mContext, R.string.error_image_path,
								Toast.LENGTH_SHORT).show();
					} else if (mReferOnClink != null) {

						mReferOnClink.referPicture(imgPath);

					}

				} else {
					
					if(uri != null) {
						String uriStr = uri.toString();
						
						if(uriStr.startsWith("file://")) {
							String imgPath = uriStr.substring("file://".length());
							imgPath = Uri.decode(imgPath);
							if (mReferOnClink != null) {

								mReferOnClink.referPicture(imgPath);

							}
						} else {
							Toast.makeText(mContext, R.string.error_image_path,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, R.string.error_image_path,
								Toast.LENGTH_SHORT).show();
					}
					
				}

			} else if (requestCode == 2) {
				
				// The camera returns no path, so the one gotoCamra stored is reported.
				if (mPhotoPath != null && mReferOnClink != null) {
					
					mReferOnClink.referPicture(mPhotoPath);
					
				}

			}

			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Empty text turns the button into add with empty text, and anything else into send;
		// onClick branches on this text.
		if(TextUtils.isEmpty(s.toString())) {
			
			mFuction.setBackgroundResource(R.drawable.add_btn);
			
			mFuction.setText("");
			
		} else {
			
			mFuction.setBackgroundResource(R.drawable.circular_background);
			
			mFuction.setText(R.string.Send_out);
			
		}
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		// hasRecord is true only if startRecord got past its storage check, since it returns early
		// when mSoundDataPath is null.
		if (v.getId() == R.id.recordbtn) {
			
			startRecord();
			hasRecord = mSoundDataPath != null;
		}
		
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v.getId() == R.id.recordbtn) {
		
			// Pressing down only notifies the host and changes the label; recording waits for the
			// long click.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				
				if(mRecordOnClink != null) {
					mRecordOnClink.startRecord();
				}
				
				mStartRecord.setText(R.string.stop_record);
				
				
			} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				
				if(mRecordOnClink != null) {
					mRecordOnClink.stopRecord();
				}
				
				mStartRecord.setText(R.string.start_record);
				// A short tap only flips the labels; the file is reported only when a long press
				// started recording and the recorder's size is not 0.
				if (hasRecord) {
					hasRecord = false;
					stopRecord();

					if (mReferOnClink != null
							&& mMP3Recorder.getRecordsize() != 0) {

						mReferOnClink.referRecord(mSoundDataPath
								.getAbsolutePath());

					}
				}
			}
			
		}

		return false;
	}

	/**
	 * True only for VISIBLE; GONE and INVISIBLE both give false.
	 */
	public boolean isFuctionBarVisible() {

		boolean visible = false;

		if (this.mFuctionBar.getVisibility() == View.VISIBLE) {

			visible = true;

		} else if (this.mFuctionBar.getVisibility() == View.GONE) {

			visible = false;

		} else if (this.mFuctionBar.getVisibility() == View.INVISIBLE) {

			visible = false;

		}

		return visible;
	}

	/**
	 * Closes the panel only if it is visible, resetting mShowFunctionFlag as well.
	 */
	public void setHideFuctionBar() {

		if (this.mFuctionBar.getVisibility() == View.VISIBLE) {

			removeContainView();

		}

	}
	
	/**
	 * Frees the shared player but, unlike stopPlay, leaves the animation and the view's tag
	 * untouched.
	 */
	public void release() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
	
}
