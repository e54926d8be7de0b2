/*
 * Full-screen image viewer with no title bar. It loads the path from the "localUrl" extra into a
 * RemoteImageView2 with a preview placeholder, and closes when a touch is released over any area
 * that no child view consumes.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class DragPictureActivity extends Activity
{
	private RemoteImageView2 dragImageView = null;

	private Bitmap bmp = null;

	private int window_width, window_height;// 控件宽度，高度

	private int state_height;// 状态栏高度

	private ViewTreeObserver viewTreeObserver = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_entry);
		dragImageView = (RemoteImageView2) findViewById(R.id.large_image);// 根据图片的ID找到对应的控件
		String path = getIntent().getStringExtra("localUrl");
		dragImageView.setDefaultImage(R.drawable.preview_bg, false);
		dragImageView.setImageUrl(path);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event)
	{
		boolean isHandled;

		final int action = event.getAction();

		switch (action)
		{
		// Lifting a finger closes the viewer. Every other action falls back to the default
		// activity handling.
		case MotionEvent.ACTION_UP:
			finish();
			isHandled = false;
			break;
		default:
			isHandled = super.onTouchEvent(event);
			break;
		}
		return isHandled;
	}

	@Override
	public void finish()
	{
		super.finish();
	}

}
