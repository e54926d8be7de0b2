/*
 * Shows a lecture's title and text in a panel that slides up from the bottom on open and slides
 * back down before the screen closes. The item comes from the static hand-off set by the caller,
 * or from the retained non-configuration instance after a configuration change. Because finish is
 * overridden, both the back button and the back key play the hide animation first and call the
 * real finish only when it ends.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.LectureItem;

public class LectureLrcActivity extends Activity implements View.OnClickListener{
	private Button mBack = null;
	private TextView mPlayTitle = null;
	private TextView mLrc = null;
	private Animation mAnimShow = null;
	private Animation mAimHide = null;
	private RelativeLayout mLectrureLrcView = null;
	private LectureItem mItem = null;
	/**
	 * One-shot hand-off slot; onCreate takes its value and clears it.
	 */
	private static LectureItem mstItem = null ;
	
	public static void setLectureItem(LectureItem item){
		mstItem = item ;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lecture_lrc_view);
        if(mstItem != null){
        	mItem = mstItem ;
        	mstItem = null ;
        }else{
        	// After a configuration change the static slot is already empty, so the item comes
        	// back from onRetainNonConfigurationInstance.
        	mItem = (LectureItem)getLastNonConfigurationInstance();
        }
        if(mItem == null){
        	// Calls the base finish directly, because the overridden finish needs the hide
        	// animation and views that are not built yet.
        	super.finish();
        	return;
        }
        initAnim();
        initView();
        mLectrureLrcView.clearAnimation();
		mLectrureLrcView.startAnimation(mAnimShow);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Keeps the item across a configuration change for the next onCreate.
    	return mItem;
    }

    private void initView(){
    	mLectrureLrcView = (RelativeLayout)findViewById(R.id.lectrureLrcView);
    	mBack = (Button)findViewById(R.id.back);
    	mBack.setOnClickListener(this);
    	mPlayTitle = (TextView)findViewById(R.id.play_title);
    	mPlayTitle.setText(mItem.getmTitle());
    	mLrc = (TextView)findViewById(R.id.lrcview);
    	mLrc.setText(mItem.getmContent());
    }
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}
	}
	
	private void initAnim() {
		// Y moves from 1.0 to 0.0 of the panel's own height over 300 ms, so the panel rises from
		// just below its place.
		mAnimShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mAnimShow.setDuration(300);
		// The reverse: Y goes from 0.0 to 1.0 of its own height, sliding the panel down out of
		// view.
		mAimHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mAimHide.setDuration(300);
	}
	@Override
	public void finish() {
		// The real finish runs only in onAnimationEnd, so the panel is off screen before the
		// activity closes.
		mAimHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLectrureLrcView.clearAnimation();
				mLectrureLrcView.setVisibility(View.GONE);
				LectureLrcActivity.super.finish();
			}
		});
		mLectrureLrcView.clearAnimation();
		mLectrureLrcView.startAnimation(mAimHide);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back is routed through the animated finish; super is not called, so the base close
			// does not happen at once.
			return false ;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
