package com.welnenix.yangsheng.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welnenix.bluetooth.XBluetoothService;

/**
 * Scans for the JDF moxibustion device and reports to a listener. The scan itself is
 * ScanJDFMachineSerial's; this class turns its broadcasts ("startscan", "findnewdevice",
 * "scanover", "nosupportble") into listener calls on the main thread. The first scan starts in
 * the constructor; start() runs another one. The broadcasts are listened to only while a scan
 * runs: scanover, stop() and release() end that.
 */
public class OScanJDFMachineSerial {

	public interface scanJDFListener {
		void scanStart();

		void scanOver();

		void findDevice(String deviceName);

		void noBlueTooth();
	}

	private Context mContext = null;
	private scanJDFListener mListener = null;
	private boolean mHasBlueTooth = false;
	private boolean mRegistered = false;
	private boolean mReleased = false;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mListener == null || action == null) {
				return;
			}
			if (action.equals("startscan")) {
				mListener.scanStart();
			} else if (action.equals("findnewdevice")) {
				String name = intent.getStringExtra("devicename");
				if (name != null) {
					mListener.findDevice(name);
				}
			} else if (action.equals("scanover")) {
				// unregistered first, so the listener may start the next scan from here
				unregister();
				mListener.scanOver();
			} else if (action.equals("nosupportble")) {
				mHasBlueTooth = false;
				unregister();
				mListener.noBlueTooth();
			}
		}
	};

	/**
	 * Without a Bluetooth adapter the listener gets noBlueTooth() at once and start() does
	 * nothing.
	 */
	public OScanJDFMachineSerial(Context context, scanJDFListener listener) {
		mContext = context.getApplicationContext();
		mListener = listener;

		XBluetoothService.setCurrService();
		if (XBluetoothService.bluetoothSupport(context) == null) {
			mHasBlueTooth = false;
			mListener.noBlueTooth();
			return;
		}
		mHasBlueTooth = true;

		register();
		// reports "nosupportble" itself when Bluetooth cannot be switched on
		new ScanJDFMachineSerial(context);
		ScanJDFMachineSerial.start();
	}

	public void start() {
		if (!mHasBlueTooth || mReleased) {
			return;
		}
		register();
		ScanJDFMachineSerial.start();
	}

	public void stop() {
		if (!mHasBlueTooth) {
			return;
		}
		ScanJDFMachineSerial.stop();
		unregister();
	}

	public void release() {
		stop();
		mReleased = true;
		mListener = null;
	}

	private void register() {
		if (!mRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("startscan");
			filter.addAction("findnewdevice");
			filter.addAction("scanover");
			filter.addAction("nosupportble");
			mContext.registerReceiver(mReceiver, filter);
			mRegistered = true;
		}
	}

	private void unregister() {
		if (mRegistered) {
			mContext.unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}
}
