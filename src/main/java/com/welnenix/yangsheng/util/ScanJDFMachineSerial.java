/*
 * Runs short Bluetooth LE scan rounds and reports them by broadcast: startscan when a round
 * begins, findnewdevice per scan result, scanover after the round, nosupportble if the adapter
 * cannot be enabled. All state is static, so the constructor must run with a Context before start
 * or stop. Each start stops the radio scan after 1 second and posts scanover after 3 seconds; stop
 * cancels the pending scanover.
 */
package com.welnenix.yangsheng.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welnenix.bluetooth.XBluetoothService;

public class ScanJDFMachineSerial {
	private static final long SCAN_INTERVAL_PERIOD = 3000;
	private static final long SCAN_STOP_PERIOD = 1000;
	private static Handler mIntervalHandler = null;
	private static Handler mStopHandler = null;
	private static Runnable mRunnable = null;
	private static BluetoothAdapter mBleAdapter;
	private static boolean mIsRunning = false;
	private static Context mContext = null;
	
	public ScanJDFMachineSerial(Context context)
	{
		mContext = context;
		mBleAdapter = XBluetoothService.getBluetoothAdapter(context);
		// mIsRunning takes the result of enable(); when it is false mRunnable stays null and start
		// and stop do nothing.
		mIsRunning = mBleAdapter.enable();
		if (!mIsRunning) {
			Intent broadcastInt = new Intent("nosupportble");
			mContext.sendBroadcast(broadcastInt);
		} else {
			mRunnable = new Runnable() {
				@Override
				public void run() {
					Intent broadcastInt = new Intent("scanover");
					mContext.sendBroadcast(broadcastInt);
				}
			};
		}
	}
	
	public static void stop()
	{
		if (mIsRunning) {
			scanLeDevice(false);
			if (mIntervalHandler != null) {
				mIntervalHandler.removeCallbacks(mRunnable);
			}
			mIntervalHandler=null;
			mStopHandler=null;			
		}
	}
	
	/**
	 * Handlers are created on the first start after construction or a stop, so they bind to the
	 * calling thread's Looper, which that thread must have.
	 */
	public static void start() {
		if (mIsRunning) {
			if (mStopHandler == null) {
				mStopHandler = new Handler();
			}

			if (mIntervalHandler == null) {
				mIntervalHandler = new Handler();
			}
			Intent broadcastInt = new Intent("startscan");
			mContext.sendBroadcast(broadcastInt);
			scanLeDevice(true);
			mIntervalHandler.postDelayed(mRunnable, SCAN_INTERVAL_PERIOD);
		}
	}
	
	@SuppressLint("NewApi")
	private static void scanLeDevice(boolean enable) {
		if (enable) {
			mStopHandler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mBleAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_STOP_PERIOD);

			mBleAdapter.startLeScan(mLeScanCallback);
		} else {
			mBleAdapter.stopLeScan(mLeScanCallback);
		}
	}
	
	@SuppressLint("NewApi")
	private static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Sends one broadcast per callback with the name from XBluetoothService.getAccount in
			// the devicename extra; no filtering or deduplication happens here.
			Intent broadcastInt = new Intent("findnewdevice");
			broadcastInt.putExtra("devicename", XBluetoothService.getAccount(device));
			mContext.sendBroadcast(broadcastInt);
		}
	};
}
