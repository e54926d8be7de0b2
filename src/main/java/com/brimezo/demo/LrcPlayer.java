package com.brimezo.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;

/*
 * 音频播放框架类
 * */
public abstract class LrcPlayer extends BasePlayer implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener{
	
	private Context mContext = null;									// 上下文环境
	private RelativeLayout mMainView = null;							// 控件容器
	
	private Button mPalyBtn = null;										// 开始暂停按钮
	private Button mFullScreenBtn = null;								// 全屏按钮
	private SeekBar mPlaytimeSeekbar = null;							// 时间条
	private TextView mPlaytime = null; 									// 已播放时间
	private TextView mLrcContent = null;								// 歌词
	private ImageView mStartBtn = null;									// 开始播放
	private ScrollView mLrcContentBar = null;							// 歌词父容器
	private RelativeLayout mTimeBar = null;								// 时间父容器
	private TextView mLrcAlltime = null;								// 总播放时间
	
	private String mAudioPath = null;									// 播放文件路径
	private int mMaxtime = -1;											// 音频播放总时长
	
	private boolean isFullScreen = false;
	
	private LinearLayout mLoadProgressBar = null;
	
	
	/**
	 * 构造方法
	 * @param cont 上下文环境
	 * @param datapath 音频播放路径
	 */
	public LrcPlayer(Context cont, String datapath) {
		super(cont);
		
		mContext = cont;
		
		initVariable(datapath);
		
		initView();
	}
	
	/**
	 * 初始化参数
	 * @param path 音频的路径
	 */
	private void initVariable(String path)
	{
		mAudioPath = path;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the caller must add getmMainView() to its own layout.
		mMainView = (RelativeLayout) mInflater.inflate(R.layout.lrc_play_view, null);

	    mPalyBtn = (Button) mMainView.findViewById(R.id.lrcplaybtn);
	    mPalyBtn.setOnClickListener(this);
	    
	    mFullScreenBtn = (Button) mMainView.findViewById(R.id.lrcfullscreen);
	    mFullScreenBtn.setOnClickListener(this);
	    
	    mPlaytimeSeekbar = (SeekBar) mMainView.findViewById(R.id.lrctimeSeekbar);
	    mPlaytimeSeekbar.setOnSeekBarChangeListener(this);
	    
	    mTimeBar = (RelativeLayout) mMainView.findViewById(R.id.lrctimebar);
	   
	    mPlaytime = (TextView) mMainView.findViewById(R.id.lrctime);
	    mLrcAlltime = (TextView) mMainView.findViewById(R.id.lrcAlltime);
	    
	    mLrcContent = (TextView) mMainView.findViewById(R.id.lrcContent);
	    mLrcContentBar = (ScrollView) mMainView.findViewById(R.id.lrcBar);
	    mLoadProgressBar = (LinearLayout) mMainView.findViewById(R.id.mp3loadprogressbar);
	    
	    mStartBtn = (ImageView) mMainView.findViewById(R.id.startBtn);
	    mStartBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化时间条
	 */
	private void initTime()
	{
		// Runs from showSurface once the duration is known. It shows the time bar, hides the
		// loading bar and uses the duration as the bar's range.
		mTimeBar.setVisibility(View.VISIBLE);
		mLoadProgressBar.setVisibility(View.GONE);
		mMaxtime = getDuration();
		mLrcAlltime.setText(msTos(mMaxtime));
		mPlaytime.setText(msTos(0));
		mPlaytimeSeekbar.setMax(mMaxtime);
		mPlaytimeSeekbar.setProgress(0);
	}
	
	/**
	 * 设置歌词
	 * @param lrc 歌词内容
	 */
	public void setLrcContent(String lrc)
	{
		mLrcContent.setText(lrc);
	}
	
	public void setMp3Datasource(){
		// Audio needs no surface, so no holder is configured before the source is set.
		setDatasource(mAudioPath);
	}
	
	public RelativeLayout getmMainView() {
		return mMainView;
	}

	public void setmMainView(RelativeLayout mMainView) {
		this.mMainView = mMainView;
	}

	@Override
	public void updateProgess()
	{
		mPlaytimeSeekbar.setProgress(getCurrentPosition());
		mPlaytime.setText(msTos(getCurrentPosition()));
	}
	
	/**
	 * Nothing is hidden here, so the time bar stays visible once shown.
	 */
	@Override
	public void doHideFunctionBar() {
		
	}
		
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		 int id = seekBar.getId();
		 switch (id)
		 {
		 	case R.id.lrctimeSeekbar:
		 		// Only user drags seek. updateProgess sets the progress with fromUser false, which
		 		// ends here without another seek.
		 		if (fromUser)
				 {
					 seekTo(progress);
					 updateProgess();
				 }
		 		break;
		 }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id)
		{
			case R.id.lrcplaybtn:
				// The button shows the action of the next tap: the play icon while paused, the
				// pause icon while playing.
				if(!isPause())
				{
					mPalyBtn.setBackgroundResource(R.drawable.play_btn_small);
					pause();
				}
				else
				{
					mPalyBtn.setBackgroundResource(R.drawable.pause_btn_small);
					resume();
				}
				break;
			case R.id.lrcfullscreen:
				if (!isFullScreen)
				{
					FullScreen();
				}
				else
				{
					RecoverScreen();
				}
				break;
			case R.id.startBtn:
				// Without a network connection only a toast is shown, and the start button stays
				// visible.
				if(MyApp.isNetworkConnected()){
					mStartBtn.setVisibility(View.GONE);
					mLoadProgressBar.setVisibility(View.VISIBLE);
					waitMp3StartPlay();
				}else {
					Toast.makeText(mContext, R.string.check_network2, Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
	}
	
	
	/**
	 * Subclasses decide what full screen means. This class only swaps the button icon and keeps
	 * the flag.
	 */
	abstract public void onFullScreen();
	
	abstract public void onRecoverScreen();
	
	public void FullScreen()
	{
		mFullScreenBtn.setBackgroundResource(R.drawable.resum_btn);
		// The flag is set before the callback, so isFullScreen() already returns the new state
		// inside onFullScreen.
		isFullScreen = true;
		onFullScreen();
	}
	
	public void RecoverScreen()
	{
		mFullScreenBtn.setBackgroundResource(R.drawable.full_screen_btn);
		// The flag is cleared before the callback, so isFullScreen() already returns false inside
		// onRecoverScreen.
		isFullScreen = false;
		onRecoverScreen();
	}
	
	@Override
	public void startPlay(){
		// SETSOURES_COMPLET is sent before the base class starts playback, on whichever thread calls
		// this.
		sendMessge(SETSOURES_COMPLET,0, 0);
		super.startPlay();
	}
	
	@Override
	public void showSurface() {
		initTime();
	}

	@Override
	public void showSourceFailed() {
		// The start button comes back, so the user can try again.
		mLoadProgressBar.setVisibility(View.GONE);
		mStartBtn.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, R.string.load_data_error, Toast.LENGTH_SHORT).show();
	}
	
	public void showLrc()
	{
		mLrcContentBar.setVisibility(View.VISIBLE);
	}
	
	public void hideLrc()
	{
		mLrcContentBar.setVisibility(View.GONE);
	}
	
	public boolean isFullScreen()
	{
		return isFullScreen;
	}

	private void waitMp3StartPlay(){
		setMp3Datasource();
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
