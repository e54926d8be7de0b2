/*
 * Lets the user replace the head icon: it shows the current icon, sends the user to the camera or
 * an album picker, hands the chosen image file to a crop screen and returns the cropped path to
 * its own caller. Request codes route each returning result in onActivityResult, and mImageFileUri
 * carries the camera's target file from launch to result.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melderio.crop.CropImageActivity;
import com.melderio.crop.OpenAlbumActivity;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;

import java.io.File;

public class PreviewHeadIconActivity extends Base2Activity implements View.OnClickListener {
	private ImageView mPreviewHeadIconView = null;
	private Button camera;
	private Button album;
	
	/**
	 * Camera target file, set just before the camera launches and read when it returns.
	 */
	private Uri mImageFileUri = null;
	
	private static final int REQUEST_POPUP_IMAGE = 100;
	private static final int REQUEST_POPUP_CAMERA = 101;
	private static final int REQUEST_CROP_IMAGE   = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_preview_headicon);
		
		// The activity may be recreated while the camera app is in front; without restoring this
		// Uri the camera result would be skipped.
		if (savedInstanceState != null) {
			mImageFileUri = savedInstanceState.getParcelable("imageFileUri");
		}
		
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageFileUri", mImageFileUri);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.from_camera_button) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// The millisecond count names the photo, so a count of 12345 gives a path ending in
			// /12345.jpg.
			String timeName = String.format("%d", System.currentTimeMillis());
			String storagePath = null;
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				storagePath = Environment.getExternalStorageDirectory() + "/" + timeName + ".jpg";
			} 
			
			// Without mounted external storage there is nowhere to write the photo, so the camera
			// is not started.
			if (storagePath == null) {
				return;
			}
			
			mImageFileUri = Uri.fromFile(new File(storagePath));
			// The camera writes the image to this file, so its result is read from mImageFileUri
			// rather than from the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
			startActivityForResult(intent, REQUEST_POPUP_CAMERA);
			
		} else if (v.getId() == R.id.from_album_button) {
			Intent intent = new Intent();
			intent.setClass(this, OpenAlbumActivity.class);
			startActivityForResult(intent, REQUEST_POPUP_IMAGE);
		}
	}
	

	private void initView() {
		setCaption(R.string.modify_head_icon);
		mPreviewHeadIconView = (ImageView) findViewById2(R.id.preview_head_icon);
		mPreviewHeadIconView.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
		
		camera = (Button) findViewById2(R.id.from_camera_button);	
		camera.setOnClickListener(this);
		
		album = (Button) findViewById2(R.id.from_album_button);	
		album.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,final Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);

		if (requestCode == REQUEST_POPUP_IMAGE) 
		{
			if (resultCode == RESULT_OK && data != null) 
			{
                Bundle bundle = data.getExtras();
                // The album returns the path under "filePath"; both sources hand it to the crop
                // screen under "crop".
                String fileName = bundle.getString("filePath");
                
                Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("crop", fileName);
				
				startActivityForResult(intent, REQUEST_CROP_IMAGE);          
           
			}
		} 
		else if (requestCode == REQUEST_POPUP_CAMERA) 
		{
			if (resultCode == RESULT_OK && mImageFileUri != null) 
			{				
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("crop", mImageFileUri.getPath());
				startActivityForResult(intent, REQUEST_CROP_IMAGE);   
			}
		} 
		else if (requestCode == REQUEST_CROP_IMAGE) 
		{
			// A cancelled crop leaves this screen open for another try; a successful one forwards
			// "cropFilePath" unchanged and closes it.
			if (resultCode == RESULT_OK && data != null) 
			{
				Intent intent = new Intent();
				intent.putExtra("cropFilePath", data.getExtras().getString("cropFilePath"));
				setResult(RESULT_OK, intent);
				
				finish();
			}
		}

	}

}
