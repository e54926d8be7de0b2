/*
 * Shows one lecture's title, text and comment count, with a player view: a video player for items
 * whose data type is 1 and an audio player with lyrics for any other type. The lecture comes from
 * the static setLectureItem hand-off set before launch, or from the saved state when the screen is
 * recreated. The collect button flips a local favorite flag. onResume reloads the stored favorite
 * state after a delay unless the user has already toggled, and onDestroy asks the favorite manager
 * to add or delete the lecture when the two states differ. Opening the lyrics screen sets showLrc,
 * so the pause and resume that follow leave the player alone. Other lifecycle callbacks pause,
 * resume and release the player and record entry and exit events.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserBehaviorManager;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.brimezo.demo.LecturePlayer;
import com.brimezo.demo.LrcPlayer;

public class LectureDetailActivity extends Activity implements View.OnClickListener{
	private TextView mCollectBtn = null;
	private TextView mShareBtn = null;
	private Button mCommentBtn = null;
	private TextView mLrcBtn = null;
	private TextView mTilte = null;
	private TextView mIntroduction = null;
	private RelativeLayout mUpFunctionBar = null;
	private LinearLayout mDownFunctionBar = null;
	private RelativeLayout mContentBar = null;
	private LecturePlayer mLecturePlayer = null;
	private LrcPlayer mLrcPlayer = null;
	private FrameLayout mPlayView = null;
	private boolean mPlayFlag = false;
	private LectureItem mItem = null;
	/**
	 * Favorite state shown on the collect button; onDestroy compares it with the stored state to
	 * decide whether to add or delete.
	 */
	private boolean isMyfavorite = false ;
	/** Set once the user taps collect; the stored state then no longer replaces the toggle. */
	private boolean isCollectToggled = false;
	/**
	 * True from the tap on the lyrics button until the next onResume, so the pause and resume
	 * caused by the lyrics screen skip the player.
	 */
	private boolean showLrc = false ;
	/**
	 * Stays -1 until onCreate picks MP3 or MP4; any item type other than 1 counts as MP3.
	 */
	private int mDataType = -1;
	private final static int MP3 = 0 ;
	private final static int MP4 = 1 ;
	private String mEnterTime = null;
	/**
	 * One-shot hand-off slot shared by all instances; onCreate takes its value and clears it.
	 */
	private static LectureItem mstItem = null;
	
	/**
	 * Callers must set the item before starting this screen, because onCreate reads it straight
	 * away.
	 */
	public static void setLectureItem(LectureItem item){
		mstItem = item ;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as a Serializable so a recreated screen can restore the lecture when the static
		// hand-off is already empty.
		outState.putSerializable("item", mItem);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lecture_detail);
		// Take the hand-off item once and clear it, so a later launch cannot pick up a stale
		// lecture. A recreated screen takes its lecture back from the saved state.
		if(mstItem != null){
			mItem = mstItem ;
			mstItem = null ;
		}else if(savedInstanceState != null){
			mItem = (LectureItem) savedInstanceState.getSerializable("item");
		}
		// Every step from here on reads mItem, so one of the two sources above must have supplied
		// it.
		recordEnterTime();
		if(mItem.getmDataType() == MP4){
			mDataType = MP4 ;
		}else {
			mDataType = MP3 ;
		}
		if(mDataType == MP4){
			mLecturePlayer = new LecturePlayer(this,mItem.getmDataUrl());
		}else {
			// The full-screen callbacks use the bar views that initView assigns later, so they
			// must not fire before initView has run.
			mLrcPlayer = new LrcPlayer(this,mItem.getmDataUrl()) {
				
				@Override
				public void onFullScreen() {
					mUpFunctionBar.setVisibility(View.GONE);
					mDownFunctionBar.setVisibility(View.GONE);
					mContentBar.setVisibility(View.GONE);
					mLrcPlayer.setLrcContent(mItem.getmContent());
					mLrcPlayer.showLrc();
				}
				
				@Override
				public void onRecoverScreen() {
					mUpFunctionBar.setVisibility(View.VISIBLE);
					mDownFunctionBar.setVisibility(View.VISIBLE);
					mContentBar.setVisibility(View.VISIBLE);
					mLrcPlayer.hideLrc();
				}
			};
			
		}
		// Must follow player creation, because initView adds the chosen player's main view to the
		// layout.
		initView();
	}
	private void recordEnterTime(){
		String id = mItem.getmLectureid();
		UserBehaviorManager.add(this, "onCreate:"+id);
		
	}
	/**
	 * Logs "onDestroy:" plus the id, paired with the "onCreate:" entry logged on entry.
	 */
	private void recordReturnTime(){
		String id = mItem.getmLectureid();
		UserBehaviorManager.add(this, "onDestroy:"+id);
	}
	private void initView(){
		mTilte = (TextView)findViewById(R.id.lecturetitle);
		mTilte.setText(mItem.getmTitle());
		mIntroduction = (TextView)findViewById(R.id.Introduction);
		mIntroduction.setText(mItem.getmContent());
		mCollectBtn = (TextView)findViewById(R.id.collectBtn);
		mCollectBtn.setOnClickListener(this);
		mShareBtn = (TextView)findViewById(R.id.shareBtn);
		mShareBtn.setOnClickListener(this);
		mCommentBtn = (Button)findViewById(R.id.Commentbtn);
		mCommentBtn.setOnClickListener(this);
        // Starts from the count carried by the item; upDateCommentnum later replaces it with the
        // count from the list page's copy.
        mCommentBtn.setText(getResources().getString(R.string.comment)+"("+mItem.getmCommentNum()+")");
		mLrcBtn = (TextView)findViewById(R.id.lrcBtn);
		mLrcBtn.setOnClickListener(this);
		mUpFunctionBar = (RelativeLayout)findViewById(R.id.upFuctionBar);
		mDownFunctionBar = (LinearLayout)findViewById(R.id.downFuctionBar);
		mContentBar = (RelativeLayout)findViewById(R.id.contentBar);
		mPlayView = (FrameLayout)findViewById(R.id.playView);
		if(mDataType == MP4){			
			mPlayView.addView(mLecturePlayer.getmMainView());
		}else {
			mPlayView.addView(mLrcPlayer.getmMainView());
		}
	}
	
	/**
	 * Chooses the new state from the button label: if it reads the collect string, the lecture
	 * becomes collected, otherwise uncollected. The flag is set first so the delayed check in
	 * onResume cannot overwrite the choice.
	 */
	private void docollectEvent(){
		isCollectToggled = true;
		if(mCollectBtn.getText().equals(getResources().getString(R.string.collect))){
			showCollectState(true);
		}else {
			showCollectState(false);
		}
	}
	/**
	 * Keeps the icon, the label and isMyfavorite in step; docollectEvent depends on the label to
	 * know the current state.
	 */
	private void showCollectState(boolean collect){
		if(collect){
			Drawable drawable= getResources().getDrawable(R.drawable.cancle_favorites);
    		mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    		mCollectBtn.setText(R.string.cancle_collect);
    		isMyfavorite = true;
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.favorites);
    		mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    		mCollectBtn.setText(R.string.collect);
    		isMyfavorite = false ;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectBtn:
			// Without a login the tap only opens the login screen and the favorite state is left
			// unchanged.
			if(!MyApp.isLoginOK()){
				Intent intent = new Intent(LectureDetailActivity.this, LoginActivity.class);
				LectureDetailActivity.this.startActivity(intent);
			}else{
				docollectEvent();
			}
			break;
		case R.id.lrcBtn:
			// Set before starting the lyrics screen so the onPause that follows does not pause the
			// player.
			showLrc = true ;
			LectureLrcActivity.setLectureItem(mItem);
			Intent lrcIntent = new Intent(LectureDetailActivity.this,LectureLrcActivity.class);
			startActivity(lrcIntent);
			break;
		case R.id.shareBtn:
			Intent shareIntent = new Intent(this, ShareActivity.class);
			shareIntent.putExtra("share_title", mItem.getmTitle());
			// The share link is the main web address plus the lecture id as a query parameter.
			shareIntent.putExtra("share_url", WebService.MAIN_WEB_URL + "/share/lecture.php?id=" + mItem.getmLectureid());
			shareIntent.putExtra("Img_local_path", RemoteImageView2.getImageLocalPath(mItem.getmPictureUrl()));
			startActivity(shareIntent);
			break;
		case R.id.Commentbtn:
			Intent commentIntent = new Intent(LectureDetailActivity.this,LectureCommentActivity.class);
			commentIntent.putExtra("lecture_id", mItem.getmLectureid());
			startActivity(commentIntent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
		// onStop below still pauses both players, whatever showLrc says.
		if(!showLrc){			
			if(mLecturePlayer != null){
				mLecturePlayer.pause();
			}
			if(mLrcPlayer != null){
				mLrcPlayer.pause();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
		// 200 ms after resuming, the stored favorite state overwrites the button and isMyfavorite,
		// unless the user has toggled it here.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isCollectToggled) {
					return;
				}
				if(FavoriteManager.getInstance().checkIsMyFavorite(mItem.getmLectureid()) == false){
				    showCollectState(false);
				}else {
					showCollectState(true);
				}
			}
		},200);
		// Coming back from the lyrics screen only clears the flag; the player is not resumed and
		// the comment count is not refreshed.
		if(showLrc){
			showLrc = false ;
		}else{
			if(mLecturePlayer != null){
				mLecturePlayer.resume();
			}
			if(mLrcPlayer != null){
				mLrcPlayer.resume();
			}
			upDateCommentnum();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(mLecturePlayer != null){
			mLecturePlayer.pause();
		};
		if(mLrcPlayer != null){
			mLrcPlayer.pause();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordReturnTime();
		// Example: stored as not favorite, user tapped collect, so isMyfavorite is true and the
		// lecture is added; if the states match, nothing is sent.
		boolean flag = FavoriteManager.getInstance().checkIsMyFavorite(mItem.getmLectureid());
		if(flag != isMyfavorite){
			if(isMyfavorite){
				FavoriteManager.getInstance().addFavoriteToSercie(mItem.getmLectureid(), MyApp.sUserInfo.mUsername);
			}else{
				FavoriteManager.getInstance().deleteFavoriteFromSercie(mItem.getmLectureid(), MyApp.sUserInfo.mUsername);
			}
		}
		if(mLecturePlayer != null){
			mLecturePlayer.release();
		}
		if(mLrcPlayer != null){
			mLrcPlayer.release();
		}
	}
	/**
	 * Reads the item at the update manager's list index from the current main page. Only lecture
	 * room and home pages are looked at; on any other page type the button keeps its text.
	 */
	private void upDateCommentnum(){
    	MainPage currentPage = UpdateManager.getInstance().getmCurrentPage();
    	LectureItem item = null ;
    	if(currentPage instanceof MainLectureRoomPage){
    		MainLectureRoomPage page = (MainLectureRoomPage)currentPage ;
    		item = page.getLectureItems().get(UpdateManager.getInstance().getmDataListIndex());
    	}else if (currentPage instanceof MainHomePage) {
    		MainHomePage homePage = (MainHomePage)currentPage ;
    		item = homePage.getLectureDataList().get(UpdateManager.getInstance().getmDataListIndex());
		}
    	if(item != null){
    		int commentNum = item.getmCommentNum();
    		mCommentBtn.setText(getResources().getString(R.string.comment)+"("+commentNum+")");
    	}
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// For video, back in landscape switches to portrait and returns without calling super,
        	// so the screen stays open.
        	if(mDataType == MP4){	
	        	// 如果当前是竖屏模式，按下返回键，直接退出页面	
	        	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){   
	    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	    			return false;
	    		}
	          }else{
	        		// For audio, back while in full screen restores the normal layout instead of
	        		// closing.
	        		if(mLrcPlayer.isFullScreen()){
	        			mLrcPlayer.RecoverScreen();
	        			return false;  
	        		}
	        	}
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 // Landscape hides all three bars and portrait shows them; any other orientation leaves
		 // them as they are.
		 if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){   
			 mUpFunctionBar.setVisibility(View.GONE);
			 mDownFunctionBar.setVisibility(View.GONE);
			 mContentBar.setVisibility(View.GONE);
	      }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	  mUpFunctionBar.setVisibility(View.VISIBLE);
	    	  mDownFunctionBar.setVisibility(View.VISIBLE);
	  		  mContentBar.setVisibility(View.VISIBLE);
	      }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	switch (resultCode) {
			case RESULT_CANCELED:
				break;
			case RESULT_OK:
				// Only request code 2 reads its extras, and they are only logged.
				if (requestCode == 2) {
					String text = data.getStringExtra("questioncontent");
					String picturePath = data.getStringExtra("questionPicture");
					Log.d("dev", "dev---------------------text = " + text + "---picturePath = " + picturePath);
				}
				break;
			case RESULT_FIRST_USER:
				break;
			default:
				break;
		}
	}
}
