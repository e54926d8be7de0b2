/*
 * Counts a value up from zero to a target on a background thread and reports each step on the
 * thread that built the object. start reports the initial zero, checks the target, stops any
 * earlier run and starts a thread on run. run adds a fixed step every INTERVAL ms and posts
 * MSG_UPDATE, and the Handler then passes the current value to the listener. The object must be
 * constructed on a thread with a Looper, because the no-argument Handler binds to it.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;

public class NumberAnimation implements Runnable {
	private static final String LOG_TAG = "NumAnimation";

	public static final int INTERVAL = 100;
	public static final int DEFAULT_DURATION = 1000;

	private static final int MSG_UPDATE = 1;

	private BigDecimal mCurrValue;
	private BigDecimal mFinalValue;
	private boolean mQuit = false;
	private Handler mHandler;
	private OnValueChangeListener mListener;
	private Thread mAnimateThread;

	private int mDuration = DEFAULT_DURATION;
	private Object mLock = new Object();

	public NumberAnimation(double finalValue, OnValueChangeListener listener) {
		mCurrValue = new BigDecimal(0);
		mFinalValue = new BigDecimal(finalValue);
		mListener = listener;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE:
					if (mListener != null) {
						mListener.onValueChanged(NumberAnimation.this, mCurrValue.doubleValue());
					}
					break;

				default:
					break;
				}
			}
		};
	}

	public void setFinalValue(double finalValue) {
		mFinalValue = new BigDecimal(finalValue);
	}

	public boolean isDone() {
		synchronized (mLock) {
			return (mCurrValue != null && mFinalValue != null && mCurrValue.doubleValue() >= mFinalValue
					.doubleValue());
		}
	}

	public void start() {
		if (mListener != null) {
			mListener.onValueChanged(this, mCurrValue.doubleValue());
		}

		// A target at or below zero, or a non-positive duration, ends here after zero has been
		// reported, so no thread starts.
		if ( !checkCondition() ) {
			return;
		}

		stop();

		// Reset after stop() set it, so the new thread is not told to quit at once.
		mQuit = false;
		mAnimateThread = new Thread(this);
		mAnimateThread.start();
	}

	public void stop() {
		mQuit = true;
		if (mAnimateThread != null) {
			mAnimateThread.interrupt();
			mAnimateThread = null;
		}
	}

	public void run() {
		// The step is target / duration * INTERVAL, so the target is reached in about duration /
		// INTERVAL ticks; 250 over 1000 ms gives 25 per 100 ms, which is ten updates.
		BigDecimal step = new BigDecimal( mFinalValue.doubleValue()/mDuration*INTERVAL );
		while (mCurrValue.doubleValue() < mFinalValue.doubleValue() && !mQuit
				&& !Thread.currentThread().isInterrupted()) {
			synchronized (mLock) {
				// min clamps the last step, so the value never overshoots the target and isDone
				// becomes true.
				mCurrValue = mCurrValue.add(step).min(mFinalValue);
			}
			mHandler.sendEmptyMessage(MSG_UPDATE);
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	private boolean checkCondition() {
		if (mFinalValue == null || mFinalValue.doubleValue() <= 0 || mDuration <= 0) {
			return false;
		}
		return true;
	}

	public static interface OnValueChangeListener {
		public void onValueChanged(NumberAnimation animator, double value);
	}

}
