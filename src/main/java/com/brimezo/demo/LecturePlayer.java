package com.brimezo.demo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器框架类,提供一个内容窗口
 */
public class LecturePlayer extends BasePlayer implements SurfaceHolder.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	
	private Context mContext = null;										//上下文环境
	private RelativeLayout mMainView = null;								//控件容器
	private Activity mParentActivity = null;								//上下文父节点
	
	private TextView mPlaytime = null; 										//已播放时间
	private TextView mAlltime= null; 										//总时间
	private ImageView mStartBtn = null;
	private VerticalSeekBar mSoundSeekBar = null;							//音量条
	private VerticalSeekBar mLightSeekBar = null;							//亮度条
	private SeekBar mPlaytimeSeekbar = null;								//时间条
	private Button mPlayBtn = null;											//开始停止按钮
	private Button mFullScreenBtn = null;									//全屏按钮
	private SurfaceView mPlayView = null;									//内容窗口
	private SurfaceHolder mSurfaceHolder = null;							//内容管理器
	private RelativeLayout mSoundBar = null;								//音量条容器
	private RelativeLayout mLightBar = null;								//亮度条容器
	private RelativeLayout mTimeBar = null;									//时间条容器
	
	private String mVedioPath = null;										//播放文件路径
	private AudioManager mAudiomanage = null;								//音量管理器
	private int mCurrentVolume = -1;										//当前音量
	private int mMaxtime = -1;												//视频播放总时长
	
	private Timer mHideTimer = null; 										//隐藏计时器
	private TimerTask mHideTask = null; 									//隐藏任务
	
	private LinearLayout mLoadProgressBar = null;									//缓冲动画
	/**
	 * 构造方法
	 * @param cont 上下文环境
	 * @param datapath 视频播放路径
	 */
	public LecturePlayer( Context cont, String datapath) {
		super(cont);
		
		mContext = cont;
		
		if(cont instanceof Activity)
		{
			// Only set when the context is an Activity. Brightness and orientation changes go
			// through it.
			mParentActivity = (Activity) cont;
		}
		
		initVariable(datapath);
		
		initView();
		
		// Must follow initView, which finds the surface view.
		initSurfaceHolder();
	}
	
	/**
	 * 初始化参数
	 * @param path 视频的路径
	 */
	private void initVariable(String path)
	{
		
		mVedioPath = path;

		mAudiomanage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	    // Inflated with no parent, so the caller must add getmMainView() to its own layout.
	    mMainView = (RelativeLayout) mInflater.inflate(R.layout.play_view, null);

	    mPlayBtn = (Button) mMainView.findViewById(R.id.playbtn);
	    mPlayBtn.setOnClickListener(this);
	    // Every control also gets the touch listener, so any press restarts the hide timer.
	    mPlayBtn.setOnTouchListener(this);
	    
	    mFullScreenBtn = (Button) mMainView.findViewById(R.id.fullscreen);
	    mFullScreenBtn.setOnClickListener(this);
	    mFullScreenBtn.setOnTouchListener(this);
	    
	    mPlayView = (SurfaceView) mMainView.findViewById(R.id.playSurfaceView);
	    mPlayView.setOnTouchListener(this);
	    
	    mSoundSeekBar = (VerticalSeekBar) mMainView.findViewById(R.id.soundSeekbar);
	    mSoundSeekBar.setOnSeekBarChangeListener(this);
	    mSoundSeekBar.setOnTouchListener(this);

	    mLightSeekBar = (VerticalSeekBar) mMainView.findViewById(R.id.LightSeekbar);
	    mLightSeekBar.setOnSeekBarChangeListener(this);
	    mLightSeekBar.setOnTouchListener(this);
	    
	    mPlaytimeSeekbar = (SeekBar) mMainView.findViewById(R.id.timeSeekbar);
	    mPlaytimeSeekbar.setOnSeekBarChangeListener(this);
	    mPlaytimeSeekbar.setOnTouchListener(this);
	   
	    mPlaytime = (TextView) mMainView.findViewById(R.id.playtime);
	    mAlltime = (TextView) mMainView.findViewById(R.id.Alltime);
	    mSoundBar = (RelativeLayout) mMainView.findViewById(R.id.soundBar);
	    mLightBar = (RelativeLayout) mMainView.findViewById(R.id.lightBar);
	    mTimeBar = (RelativeLayout) mMainView.findViewById(R.id.timebar);
	    
	    mLoadProgressBar = (LinearLayout) mMainView.findViewById(R.id.loadprogressbar);
	    
	    mStartBtn = (ImageView) mMainView.findViewById(R.id.startBtn);
	    mStartBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化内容窗口管理器
	 */
	private void initSurfaceHolder()
	{
		mSurfaceHolder = mPlayView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Older Android versions need push buffers for a surface that shows video. Newer ones set
		// the type themselves and ignore this call.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void updateProgess()
	{
		// Any exception from the player or the views is dropped, so a failed read only skips this
		// update.
		try
		{
			mPlaytimeSeekbar.setProgress(getCurrentPosition());
			mPlaytime.setText(msTos(getCurrentPosition()));
		}catch(Exception e)
		{
		}
	}
	
	@Override
	public void doHideFunctionBar()
	{
		HideFunctionBar();
	}

	@Override
	public void showSourceFailed() {
		// The start button comes back, so the user can try again.
		mLoadProgressBar.setVisibility(View.GONE);
		mStartBtn.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, R.string.load_data_error, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void showSurface(){
		mLoadProgressBar.setVisibility(View.GONE);
		mMaxtime = getDuration();
		mAlltime.setText(msTos(mMaxtime));
		mPlaytime.setText(msTos(0));
		
		initSound();
		initLight();
		initTime(mMaxtime);
	}
		
	/**
	 * 初始化音量条
	 */
	private void initSound()
	{
		int max =  mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundSeekBar.setMax(max);
		mCurrentVolume =  mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Setting the progress fires onProgressChanged, which calls setSound with the current
		// music stream volume, so the volume is left as it was.
		mSoundSeekBar.setProgress(mCurrentVolume);
		
	}
	
	/**
	 * 初始化亮度条
	 */
	private void initLight()
	{
		mLightSeekBar.setMax(255);
		int normal = Settings.System.getInt(mContext.getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS, 255); 
		// This also fires onProgressChanged, so the window brightness starts at the system
		// brightness. 255 is used when that setting is absent.
		mLightSeekBar.setProgress(normal);
		
	}
	
	/**
	 * 初始化时间条
	 * @param time 视频文件的播放总时长
	 */
	private void initTime(int time)
	{
		// The bar's range is the duration itself, so getCurrentPosition values can be set as
		// progress directly.
		mPlaytimeSeekbar.setMax(time);
		mPlaytimeSeekbar.setProgress(0);
	}
	
	private void setSound(int progess)
	{
		mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progess, 0);
	}
	
	private void setLight(int progess)
	{
		 WindowManager.LayoutParams wl = mParentActivity.getWindow().getAttributes();  
		 // Maps the 0 to 255 bar onto the 0 to 1 window brightness, so 128 gives about 0.5. A
		 // value of 0 leaves the previous brightness in place.
		 float tmpFloat = progess / 255.f;
		 if (tmpFloat > 0)
		 {
			 if (tmpFloat <= 1)
			 {
				 wl.screenBrightness = tmpFloat;
			 }
		 }
		 mParentActivity.getWindow().setAttributes(wl);
	}
	
	private void setProgess(boolean fromUser, int progess)
	{
		 // Only drags by the user seek. updateProgess sets the progress again, which comes back
		 // here with fromUser false, so it does not loop.
		 if (fromUser)
		 {
			 seekTo(progess);
			 updateProgess();
		 }
	}
	
	/**
	 * 隐藏功能条
	 */
	private void HideFunctionBar()
	{
		if (mSoundBar.getVisibility() == View.VISIBLE)
		{
			mSoundBar.setVisibility(View.INVISIBLE);
		}
		
		if (mLightBar.getVisibility() == View.VISIBLE)
		{
			mLightBar.setVisibility(View.INVISIBLE);
		}
		
		if (mTimeBar.getVisibility() == View.VISIBLE)
		{
			mTimeBar.setVisibility(View.INVISIBLE);
		}
	}
	
	private void startHideTimer()
	{
		if (mHideTimer == null)
		{
			mHideTimer = new Timer();
		}
		
		if (mHideTask == null)
		{
			mHideTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// The task runs on the Timer's own thread, so it does not touch views and only
					// calls sendMessge.
					sendMessge(HIDE_FUNCTION_BAR, 0, 0);
				}
			};
		}
		mHideTimer.schedule(mHideTask, 7000);
	}
	
	/**
	 * A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice. Both are
	 * therefore dropped here and rebuilt by startHideTimer.
	 */
	private void stopHideTimer()
	{
		if (mHideTimer != null)
		{
			mHideTimer.cancel();
			mHideTimer = null;
		}
		if (mHideTask != null)
		{
			mHideTask.cancel();
			mHideTask = null;
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		 int id = seekBar.getId();
		 switch (id)
		 {
		 	case R.id.soundSeekbar:
		 		setSound(progress);
		 		break;
		 	case R.id.LightSeekbar:
		 		setLight(progress);
		 		break;
		 	case R.id.timeSeekbar:
		 		setProgess(fromUser, progress);
		 		break;
		 }
	}
	 
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	
	@Override
	 public void onStopTrackingTouch(SeekBar seekBar)
	 {
	 }
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.playbtn)
		{
			if(!isPause())
			{
				// The button shows the action of the next tap: the play icon while paused, the
				// pause icon while playing.
				mPlayBtn.setBackgroundResource(R.drawable.play_btn_small);
				pause();
			}
			else
			{
				mPlayBtn.setBackgroundResource(R.drawable.pause_btn_small);
				resume();
			}
		}
		else if (v.getId() == R.id.fullscreen)
		{
			// Only portrait and landscape are toggled. Any other requested orientation leaves the
			// click with no effect.
			if (mParentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{				
				mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mFullScreenBtn.setBackgroundResource(R.drawable.resum_btn);
			}
			else if (mParentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mFullScreenBtn.setBackgroundResource(R.drawable.full_screen_btn);
			}
		}
		else if(v.getId() == R.id.startBtn){
			// Without a network connection only a toast is shown, and the start button stays
			// visible.
			if(MyApp.isNetworkConnected()){
				mStartBtn.setVisibility(View.GONE);
				mLoadProgressBar.setVisibility(View.VISIBLE);
				waitMp4StartPlay();
			}else {
				Toast.makeText(mContext, R.string.check_network2, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	public void setMp4Datasource(){
		configureAudio(mSurfaceHolder);
		setDatasource(mVedioPath);
	}
	
	@Override
	public void startPlay(){
		sendMessge(SETSOURES_COMPLET,0, 0);
		super.startPlay();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface is created again, the holder is handed back to configureAudio, but
		// only if a source was already set. Playback resumes unless it was paused.
		if(isSetSource()){
			configureAudio(mSurfaceHolder);
			if(!isPause()){
				resume();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	public RelativeLayout getmMainView() {
		return mMainView;
	}

	public void setmMainView(RelativeLayout mMainView) {
		this.mMainView = mMainView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored until a source has been set, so the bars cannot be shown before
		// that.
		if (!isSetSource())
		{
			return false;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Each press restarts the 7 second countdown, so the bars hide 7 seconds after the
			// last touch rather than the first.
			stopHideTimer();
			int id = v.getId();
			switch (id)
			{
				case R.id.playSurfaceView:
					// The view width is split into fifths. A touch in the left fifth shows the
					// volume bar, one in the right fifth shows the brightness bar, and anywhere
					// else shows the time bar. With a width of 1000, x below 200 shows volume and
					// x above 800 shows brightness. An x of exactly 200 or 800 falls to the time
					// bar.
					if (event.getX() < mPlayView.getWidth() / 5)
					{
						if(mSoundBar.getVisibility() == View.INVISIBLE)
						{
							mSoundBar.setVisibility(View.VISIBLE);
						}
					}
					else if (event.getX() > mPlayView.getWidth() / 5 * 4)
					{
						if(mLightBar.getVisibility() == View.INVISIBLE)
						{
							mLightBar.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if(mTimeBar.getVisibility() == View.INVISIBLE)
						{
							mTimeBar.setVisibility(View.VISIBLE);
						}
					}
					break;
				case R.id.playbtn:
					
					break;
				case R.id.fullscreen:
					
					break;
				case R.id.soundSeekbar:
					
					break;
				case R.id.LightSeekbar:
					
					break;
				case R.id.timeSeekbar:
					
					break;
			}
			
			startHideTimer();
		}
		// Returning false lets clicks and seek bar drags still reach their own listeners after the
		// hide timer is reset.
		return false;
	}

	/*
	 * Send command and MP4 source to start play
	 * */
	private void waitMp4StartPlay(){
		setMp4Datasource();
		new Thread(){
			@Override
			public void run(){
				// Polls every 100 ms until isSetSource reports true, then starts playback from
				// this background thread; a failed source ends the wait. An interrupt is only
				// logged and polling goes on.
				while(true){
					if(isSetSource()){
						break;
					}else if(isSourceFailed()){
						return;
					}else{
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				startPlay();
			}
		}.start();
	}
}
