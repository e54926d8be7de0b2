/*
 * Collects a question: free text, an optional picture from the gallery or camera, the asker's sex
 * and age, and a public-or-private choice, then returns them to the caller as an activity result.
 * onCreate sets the layout through Base2Activity, reads the caller's package and class names,
 * wires the buttons and builds a popup list for the visibility choice. Picked or captured images
 * come back through onActivityResult; a downsampled preview is shown, and the full path is kept
 * for the result. On submit, referData adds sex and age in front of the text and sets RESULT_OK
 * with an intent aimed at the caller's class.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.MyEditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestEditeModule extends Base2Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	/**
	 * Extra keys the caller sets to name the package and class that the result intent is addressed
	 * to.
	 */
	public static final String FROM_PACKAGE_NAME = "from_package_name";
	public static final String FROM_CLASS_NAME = "from_class_name";
	
	/**
	 * Extra keys of the result intent built by referData.
	 */
	public static final String  QUESTION_CONTENT = "questioncontent";
	public static final String  QUESTION_PICTURE = "questionPicture";
	public static final String  QUESTION_ASKER_SEX = "questionAskerSex";
	public static final String  QUESTION_ASKER_AGE = "questionAskerAge";
	public static final String  QUESTION_PUBLICITY = "questionpublicity";
	
	private Button mFaceBtn = null;
	private Button mPicture = null;
	private Button mTakePhoto = null;
	private ImageView mPrvPicture = null;
	private MyEditText mEditText = null;
	private TextView mReferbtn = null;
	private TextView mBackbtn = null; 
	/**
	 * Screen size in pixels, read in initVariable and used by judgmentSize to scale previews; -1
	 * until then.
	 */
	private int mScreenWithd = -1;
	private int mScreenHeight = -1;
	/**
	 * Picture folder, set only when external storage is mounted; if null, gotoCamra shows a
	 * no-SD-card message instead of opening the camera.
	 */
	private String mSDCardPath = null;
	private String mPhotoPath = null;
	private String mReturnText = null;
	private String mReturnPicturePath = null;
	
	private String mPackageName = null;
	private String mClassName = null;
	
	private RadioGroup mRadioGroupSex = null;
	private EditText mEditTextAge = null;
	private String mSelectSex = null;
	private String mRetureAge = null;
	/**
	 * Visibility flag sent as QUESTION_PUBLICITY: "1" by default, then "1" or "0" once an item in
	 * the popup list is chosen.
	 */
	private String mPublicityVal = "1";
	private RadioButton mRadioButtonMan = null;
	private RadioButton mRadioButtonWoman = null;
	
	/**
	 * Labels of the popup list; built in initView, read by getData and onItemClick.
	 */
	private String[] strs = null;

	private Button mOpenTypeBtn = null;  
	private PopupWindow popupWindow = null;
	private ListView mTypeOpenView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2(R.layout.suggest_edite_view);

		initVariable();
		initView();
		// initControls must follow initView, since getData reads strs, which initView fills.
		initControls();
	}
	
	private void initVariable() {
		mPackageName = getIntent().getStringExtra(FROM_PACKAGE_NAME);
		mClassName = getIntent().getStringExtra(FROM_CLASS_NAME);
		
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd =  getWindowManager().getDefaultDisplay().getWidth();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mSDCardPath = ConfigUtil.PIC_DATA_PATH;
		    setCaption(mContext.getResources().getString(R.string.ask_doctor));
		}
	}
	
	private void initView(){
		mFaceBtn = (Button) findViewById2(R.id.face);
		mFaceBtn.setOnClickListener(this);
		mPicture = (Button) findViewById2(R.id.picture);
		mPicture.setOnClickListener(this);
		mTakePhoto = (Button) findViewById2(R.id.photo);
		mTakePhoto.setOnClickListener(this);
		mPrvPicture = (ImageView) findViewById2(R.id.prvpicture);
		mEditText = (MyEditText) findViewById2(R.id.input);
		mReferbtn = (TextView) findViewById2(R.id.referBtn);
		mRadioButtonMan = (RadioButton) findViewById2(R.id.radioMale);
		mRadioButtonWoman = (RadioButton) findViewById2(R.id.radioFemale);
		
		if(isSuggestEditModule())
           mReferbtn.setVisibility(View.VISIBLE);
		
		mReferbtn.setOnClickListener(this);
		mOpenTypeBtn = (Button)findViewById2(R.id.btn_open);
		mOpenTypeBtn.setOnClickListener(this);
		
		strs = new String[]{ mContext.getString(R.string.sug_publicity).toString(),mContext.getString(R.string.sug_only_me).toString() };
		
		mRadioGroupSex = (RadioGroup) findViewById2(R.id.radioGroup);
		// Sex is preselected from the stored user info: 'M' and 'W' check the matching radio
		// button and set its label, and any other value leaves both unchecked and the label empty.
		if(MyApp.sUserInfo.getSex()=='M'){
		  mRadioButtonMan.setChecked(true);
		  mSelectSex = "男";
		}
		else if(MyApp.sUserInfo.getSex()=='W'){
		  mRadioButtonWoman.setChecked(true);
		  mSelectSex = "女";
		}
		else{
		  mRadioButtonMan.setChecked(false);
		  mRadioButtonWoman.setChecked(false);	
		  mSelectSex = "";
		}
        
		mRadioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                // Only a male or female check changes mSelectSex; with no button checked, the
                // previous label stays.
                int radioButtonId = group.getCheckedRadioButtonId();  
                if(radioButtonId == R.id.radioMale){  
                	mSelectSex = "男"; 
                }else if(radioButtonId == R.id.radioFemale){  
                	mSelectSex = "女";
                }
            }  
        });  

		mEditTextAge = (EditText) findViewById2(R.id.age_editText);	
		mEditTextAge.setOnClickListener(this);
	}
	
	private void initControls(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		    View view=inflater.inflate(R.layout.listview_shan, null);  
		    SimpleAdapter adapter=new SimpleAdapter(mContext, getData(), R.layout.item_shan, new String[]{"text"}, 
		    		new int[]{R.id.item});
		    
				mTypeOpenView=(ListView) view.findViewById(R.id.lv_open_type);
				mTypeOpenView.setAdapter(adapter);  
				
	        	mTypeOpenView.setOnItemClickListener(this);
	        	
		    // With a background set and outside touches enabled, a tap outside closes the popup;
		    // onItemClick also closes it after a choice.
		    popupWindow=new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		
		    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_limit));	
		    
		    popupWindow.setOutsideTouchable(true);
		    
		    popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);  
		    
		    popupWindow.update();  
		    
		    popupWindow.setTouchable(true);
		    
		    popupWindow.setFocusable(true);  
	}
	

	private List<Map<String,String>> getData()  
	    {  
	       List<Map<String,String>> list=new ArrayList<Map<String,String>>();  
	        for(int i=0;i<strs.length;i++)  
	        {  
	           Map<String,String> map=new HashMap<String,String>();  
	           map.put("text", strs[i]);  
	           list.add(map);  
	        }  
	        return list;  
	    }  
	
	@Override
	protected boolean isSuggestEditModule() {
		return true;
	}
	
	private void gotoTuku() {
		// Request code 1 marks a gallery pick in onActivityResult.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}

	private void gotoCamra(){
		if (null != mSDCardPath) {
			File dirPath = new File(mSDCardPath);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			// The camera writes to one fixed file name in the picture folder, so each capture
			// replaces the last; mPhotoPath keeps this path because onActivityResult reads the
			// photo from here, not from the returned intent.
			File outFile = new File(mSDCardPath, "tempDate" + ".jpg");
			mPhotoPath = outFile.toString();
			Uri outUri = Uri.fromFile(outFile);

			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
			startActivityForResult(cameraIntent, 2);
		} else {
			Toast.makeText(this, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void referData(){	
		// Empty text only shows a hint and keeps the screen open.
		if(TextUtils.isEmpty(mEditText.getText())){
			Toast.makeText(this,R.string.content_hint, Toast.LENGTH_SHORT).show();
		}
        else{
        	mReturnText = mEditText.getText().toString();
        	mRetureAge = mEditTextAge.getText().toString();
        	// A prefix is added when age or sex is set. For sex "男" and age "30", the text becomes
        	// "(男 30", then the R.string.age text, ")" and the original text; with an empty sex it
        	// starts "( 30". If neither is set, the text is unchanged.
        	if(!TextUtils.isEmpty(mRetureAge) || !TextUtils.isEmpty(mSelectSex) ){
        		StringBuilder sb = new StringBuilder("(");
        		sb.append(mSelectSex);
        		if(!TextUtils.isEmpty(mRetureAge))sb.append(" " + mRetureAge + getResources().getString(R.string.age));
        		sb.append(")");
        		sb.append(mReturnText);
        		mReturnText = sb.toString();
        	}
			Intent intent = new Intent();
			// The result intent names the caller's package and class from the launch extras; the
			// picture path is null if no picture was chosen.
			intent.setClassName(mPackageName, mClassName);
			intent.putExtra(QUESTION_CONTENT, mReturnText);
			intent.putExtra(QUESTION_PICTURE, mReturnPicturePath);
			intent.putExtra(QUESTION_ASKER_SEX, mSelectSex);
			intent.putExtra(QUESTION_ASKER_AGE, mRetureAge);
			intent.putExtra(QUESTION_PUBLICITY, mPublicityVal);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden before the result is set and the screen closes.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void cancle(){
		Intent intent = new Intent();
		intent.setClassName(mPackageName, mClassName);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	private Bitmap getBitmap(String path) {
		// Decodes the whole file at full size; returns null when the file cannot be opened or
		// decoded.
		File file = new File(path);
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			 bitmap = BitmapFactory.decodeStream(bis);
			
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	// Sample size that scales the longer side of the image to about a third of the screen
	private int judgmentSize(String path) {
		// On a 1080×1920 screen, a 4000×3000 landscape image gives 4000 / 360 = 11, and a
		// 3000×4000 portrait image gives 4000 / 640 = 6. An image smaller than a third of the
		// screen gives 0, which BitmapFactory treats like 1. Only the bounds are read, so the
		// image is not decoded here.
		int multiple = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		if (opts.outWidth > opts.outHeight) {
			multiple = opts.outWidth / (mScreenWithd / 3);
		} else {
			multiple = opts.outHeight / (mScreenHeight / 3);
		}
		
		return multiple;
	}
	
	private void showChoosePicture(String picturePath) {
		// The full-size path is what gets returned on submit; only the on-screen preview is
		// downsampled.
		mReturnPicturePath = picturePath;
		int size = judgmentSize(picturePath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath, opts);
		mPrvPicture.setImageBitmap(bitmap);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)   
	  {
		// Only the visibility popup is handled: the chosen label is shown on the button, and
		// mPublicityVal becomes "1" when it equals R.string.publicity, otherwise "0".
		if(parent == mTypeOpenView){
			if (popupWindow.isShowing()) 
				popupWindow.dismiss();
			mOpenTypeBtn.setText(strs[position]);
			if(mOpenTypeBtn.getText().equals(mContext.getResources().getString(R.string.publicity)))
				mPublicityVal = "1";
			else 
				mPublicityVal = "0";
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.face:	
			FacePopuwindow facePopuwindow = new FacePopuwindow(this,mEditText);
			facePopuwindow.ShowUp(v);
			break;
		case R.id.picture:
			gotoTuku();
			break;
		case R.id.photo:
			gotoCamra();
			break;
		case R.id.referBtn:
			// Submitting checks connectivity first; when offline, a fixed long toast is shown and
			// nothing is returned.
			if(MyApp.isNetworkConnected())referData();
	    	else Toast.makeText(mContext, "提交失败，当前网络已断开，请您检查网络连接！", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_open:
			if (!popupWindow.isShowing())
				popupWindow.showAsDropDown(mOpenTypeBtn, 0, 0);
			break;
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled pick or capture leaves the current preview and
		// path unchanged.
		switch (resultCode) {
		case RESULT_OK:
			if (1 == requestCode) {
				Uri uri = data.getData();

				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (null != cursor) {
					cursor.moveToFirst();
					String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					showChoosePicture(imgPath);
				} else if (null != uri && uri.toString().startsWith("file://")) {
					final String FILE_TAG = "file://";
					String imgPath = uri.toString().substring(FILE_TAG.length());
					imgPath = Uri.decode(imgPath);
					showChoosePicture(imgPath);
				} else {
					Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (2 == requestCode) {
					// Camera result: the photo is read from the path set in gotoCamra, where the
					// camera was told to write it.
					if (null != mPhotoPath) {
						showChoosePicture(mPhotoPath);
					}
				}
			}
			break;
		}
	}
}
