/*
 * Plays media through one MediaPlayer and drives subclass UI hooks: progress updates, hiding the
 * function bar, showing the surface and reporting a failed source. setDatasource prepares the
 * source on a worker thread, and startPlay or resume start playback along with a one-second
 * progress timer. Timer ticks and failures reach the hooks through a Handler, and volatile flags
 * carry pause and source state between those threads.
 */
package com.brimezo.demo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	public static final int UPDATE_TIME = 96;
	public static final int HIDE_FUNCTION_BAR = 97;
	public static final int SETSOURES_COMPLET = 98;
	public static final int SETSOURES_FAIL = 99;
	private Context mContext = null;
	private MediaPlayer mPlayer = null;
	private Timer mTimer = null;
	private TimerTask mTask = null;
	private volatile boolean isPause = false;
	private volatile boolean isSetSource = false;
	private volatile boolean isSourceFailed = false;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * object; that thread must have one, and every hook runs there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				updateProgess();
				break;
			case HIDE_FUNCTION_BAR:
				doHideFunctionBar();
				break;
			case SETSOURES_COMPLET:
				showSurface();
				break;
			case SETSOURES_FAIL:
				showSourceFailed();
				break;
			}
		};
	};
	
	
	public abstract void updateProgess();
	public abstract void doHideFunctionBar();
	public abstract void showSurface();
	public abstract void showSourceFailed();
	
	public BasePlayer(Context context) {
		mContext = context;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
	}
	
	/**
	 * A TimerTask can be scheduled only once, so a second call needs stopTimer first to null both
	 * fields. schedule uses fixed delay: the first tick comes after 1000 ms, then each next one
	 * 1000 ms after the previous run ends.
	 */
	public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTask == null) {
			mTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(UPDATE_TIME);

					// 暂停期间阻塞计时线程
					while (isPause) {
						// While paused this loop holds the timer thread, so with fixed-delay
						// scheduling no further UPDATE_TIME is posted until isPause turns false.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {}
					}
				}
			};
		}
		mTimer.schedule(mTask, 1000, 1000);
	}
	
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}
	
	/**
	 * 开始播放
	 */
	public void startPlay() {
		startTimer();
		mPlayer.start();
	}
	
	/**
	 * 暂停
	 */
	public void pause() {
		isPause = true;
		mPlayer.pause();
	}
	
	/**
	 * 恢复播放
	 */
	public void resume() {
		isPause = false;
		// The timer stops when playback completes; playing a set source again starts it anew.
		if (mTask == null && isSetSource) {
			startTimer();
		}
		mPlayer.start();
	}
	
	/**
	 * 停止、释放资源
	 */
	public void release() {
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		// After release the MediaPlayer cannot be used again; clearing isPause lets a timer thread
		// blocked in its pause loop finish.
		mPlayer.release();
		isPause = false;
		stopTimer();
	}
	
	public boolean isPause() {
		return isPause;
	}
	
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTimer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    	// Set only here or through setSetSource; resume needs it before it rebuilds the timer.
    	isSetSource = true;
    }
    
    public String msTos(int ms) {
    	// Example: 125500 ms becomes 125 s, that is 2 min and 5 s, giving 02:05. Minutes never
    	// roll into hours, so 3725000 ms gives 62:05.
    	ms /= 1000;
    	int min = ms/60;
    	int second = ms%60;
    	String minStr;
    	String secondStr;
    	if (min < 10) {
    		minStr = "0"+min;
    	}else {
    		minStr = ""+min;
    	}
    	if(second < 10){
    		secondStr = "0"+second;
    	}else {
			secondStr = ""+second;
		}
    	return ""+minStr+":"+secondStr;
    }
    
    /**
     * Lets the worker thread in setDatasource hand results to the Handler's thread.
     */
    public void sendMessge(int msgId,int arg1,int arg2){
    	Message msg = new Message();
    	msg.what = msgId;
    	msg.arg1 = arg1;
    	msg.arg2 = arg2;
    	mHandler.sendMessage(msg);
    }
    
    public void setDatasource(final String datapath){
    	isSourceFailed = false;
    	//开启子线程设置并准备数据源
    	new Thread(){
			@Override
			public void run() {
				try {
					// Runs off the calling thread because prepare blocks until the source is
					// ready; reset first lets a player that already held a source take a new one.
					mPlayer.reset();
					mPlayer.setDataSource(datapath);
					mPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
					// IOException and IllegalStateException set the flag and post SETSOURES_FAIL,
					// which reaches showSourceFailed.
					isSourceFailed = true;
					sendMessge(SETSOURES_FAIL, 0, 0);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					isSourceFailed = true;
					sendMessge(SETSOURES_FAIL, 0, 0);
				}
			};
		}.start();
    }
    
    public void configureAudio(SurfaceHolder mSurfaceHolder) {
    	// The stream type has to be set before the player is prepared, so call this before
    	// setDatasource.
    	mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	mPlayer.setDisplay(mSurfaceHolder);
	}
    
    public int getDuration() {
		return mPlayer.getDuration();
	}
    
    public void seekTo(int progress) {
    	mPlayer.seekTo(progress);
	}

    public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}
    
    public boolean isSetSource() {
		return isSetSource;
	}
    
    public void setSetSource(boolean isSetSource) {
		this.isSetSource = isSetSource;
	}

    /**
     * True once setting or preparing the last source has failed.
     */
    public boolean isSourceFailed() {
		return isSourceFailed;
	}
}
