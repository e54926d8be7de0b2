/*
 * Drives one app-wide Bluetooth client link to remote devices whose address starts with a fixed
 * prefix, keeping its state in statics here and in XBluetoothService. getInstance stores the
 * listener and registers a receiver for discovery, adapter, bond and pairing broadcasts.
 * firstInStateOn enables the adapter or starts discovery, and startDiscoveryRemote either
 * reconnects a bonded device at the last address or scans. connectRemote pairs an unbonded device,
 * whose BOND_BONDED broadcast calls it again, or starts a BluetoothConnectThread; the handler then
 * starts a ReadWriteThread and forwards received bytes to the listener. A 12 s connection timer
 * and a 3 s search timer report stalls.
 */
package com.welnenix.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class OBluetoothService {
	public static final String TAG = "OBluetoothService";
	
	/**
	 * Message codes switched on by handler. BluetoothConnectThread posts SOCKETCONNECT_SUCCESS and
	 * CONNECT_ERROR, and connectRemote posts CONNECT_ERROR itself, so the values must stay
	 * distinct.
	 */
	public static final int MESSAGE_CONNECT_SUCCESS = 0;
	public static final int MESSAGE_CONNECT_ERROR = -1;
	public static final int MESSAGE_SOCKETCONNECT_SUCCESS = 2;
	public static final int MESSAGE_CREATE_WR_ERROR= -2;
	public static final int MESSAGE_READ_OBJECT = 1;

	private static OBluetoothService mBluetoothService = null;
	private static BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Every call site passes mListener itself as the first argument of each callback.
	 */
	public interface OServiceListen {
		void OfindBtDeviceStateChange (OServiceListen param,BluetoothDevice device, int obtState);
		void OreceiveBtData(OServiceListen param,byte[] data);
		void ObtOpenDeviceStateChange (OServiceListen param,int obtState);
		void ObtConnectDeviceStateChange (OServiceListen param,int obtState);
		void ObtConnectDeviceTimeOut (OServiceListen param,int obtState);
		void OstateOnBtComplete(OServiceListen param);
		void OSearchOptimizeTimeOut(OServiceListen param);
		
	};
	/**
	 * Set by the constructor; every event path in this class calls back through this single
	 * listener.
	 */
	private static OServiceListen mListener = null;
	
	/**
	 * PROCESS_STATEON_AUTO marks the automatic find-and-reconnect sequence started by
	 * firstInStateOn. Each path that ends that sequence resets it to PROCESS_NULL and calls
	 * OstateOnBtComplete instead of the usual per-event callback.
	 */
	private static int mCurrState = XBluetoothService.PROCESS_NULL;
	
	protected static BluetoothConnectThread mConnectThread = null;
	protected static ReadWriteThread mReadWriteThread= null;
	
	private static Timer mConnectTimer = null;
	private static Timer mSearchTimer = null;
	/**
	 * Becomes true once data arrives after a connect. The connection timer uses it to tell a live
	 * link from a socket that connected but never delivered data.
	 */
	private static boolean mLinkOk = false;
	
	/**
	 * Registered by getInstance and unregistered by release. It reacts to discovery results,
	 * adapter power changes, bond changes and pairing requests.
	 */
	private static BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				mListener.OfindBtDeviceStateChange(mListener,null,XBluetoothService.FIND_STATE_START);
				
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				final BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				//过滤只找制定前缀的设置
				if (!device.getAddress().startsWith("44:A6:E6"))
				{
					// Devices outside the prefix are neither stored nor reported.
					return;
				}
				
				// The first matching device cancels the search timeout, so OSearchOptimizeTimeOut
				// fires only when no matching device turns up within 3 s.
				destroySearchTimerTask();
				
				if (!XBluetoothService.mDiscoveredDevices.contains(device)) {
					// The list is capped at 100 entries. Once it is full, discovery is cancelled,
					// but the new device is still reported at the end of this branch.
					if (XBluetoothService.mDiscoveredDevices.size() < 100) {
						//搜索到一个蓝牙设备，尝试自动连接
						XBluetoothService.mDiscoveredDevices.add(device);	
						// In auto mode, a found device is connected only if it matches
						// mLastConnectAddr, or if no address is recorded; any other device is only
						// reported.
						if (mCurrState == XBluetoothService.PROCESS_STATEON_AUTO )
						{
							if (XBluetoothService.mLastConnectAddr!=null && 
							    !device.getAddress().equals(XBluetoothService.mLastConnectAddr))
							{
								mListener.OfindBtDeviceStateChange(mListener,device,XBluetoothService.FIND_STATE_NEW);
								return;
							}
							
							// A refused connect ends the auto sequence, so the listener still
							// receives its completion callback.
							if (connectRemote(device) == false)
							{
								mCurrState = XBluetoothService.PROCESS_NULL;
								XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
								mListener.OstateOnBtComplete(mListener);
								return;
							}
							return;
						}
					}
					else
						mBluetoothAdapter.cancelDiscovery();
					mListener.OfindBtDeviceStateChange(mListener,device,XBluetoothService.FIND_STATE_NEW);
				} 
			}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				mListener.OfindBtDeviceStateChange(mListener,null,XBluetoothService.FIND_STATE_END);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// The fallback value matches none of the handled states, so a broadcast without
				// the extra falls to default and is ignored.
				final int state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE,
						20);
				switch (state) {
				case BluetoothAdapter.STATE_ON:
					// Re-enters the auto sequence; firstInStateOn now sees the adapter enabled and
					// starts discovery.
					firstInStateOn();	
					break;
				case BluetoothAdapter.STATE_OFF:
					XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
					XBluetoothService.mDiscoveredDevices.clear();
					// In auto mode, power-off ends the sequence with OstateOnBtComplete instead of
					// the usual ObtOpenDeviceStateChange.
					if (mCurrState == XBluetoothService.PROCESS_STATEON_AUTO)
					{
						mCurrState = XBluetoothService.PROCESS_NULL;
						mListener.OstateOnBtComplete(mListener);
					}
					else
						mListener.ObtOpenDeviceStateChange(mListener,XBluetoothService.STATE_OFF);
				
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
					if (mCurrState == XBluetoothService.PROCESS_STATEON_AUTO)
					{
						mCurrState = XBluetoothService.PROCESS_NULL;
						mListener.OstateOnBtComplete(mListener);
					}
					//关闭 蓝牙将停止搜索。
					XBluetoothService.stopDiscovery();
					XBluetoothService.mDiscoveredDevices.clear();
					break;
				default:
					break;
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				
			    BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (device.getBondState())
				{
				 case BluetoothDevice.BOND_BONDING:
					 	Log.d("wd", "pairing");
		                
		                break;
		         case BluetoothDevice.BOND_BONDED:
		        	    Log.d("wd", "paired");
		                //只有主动发起的配对动作才有此动作
		                if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_PAIRING)
		                {
		                	XBluetoothService.mConnectSate = XBluetoothService.CONNECT_PAIRED;
		                	// Reached only after connectRemote started the pairing. The device is
		                	// now bonded, so this second call takes the bonded branch and starts
		                	// the connect thread.
		                	connectRemote(device);	
		                }
		                
		                break;
		         case BluetoothDevice.BOND_NONE:
		        	    Log.d("wd", "cancel pair");
		                break;
				}
				
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				 BluetoothDevice btDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					// Pairing requests for addresses outside the prefix are left untouched.
					if (!btDevice.getAddress().startsWith("44:A6:E6"))
					{
						return;
					}
					// The three ClsUtils calls run in order; an exception stops the remaining
					// calls and is only printed.
					try {
					    ClsUtils.setPin(btDevice.getClass(), btDevice, "0000"); // 手机和蓝牙采集器配对
						ClsUtils.createBond(btDevice.getClass(), btDevice);
						ClsUtils.cancelPairingUserInput(btDevice.getClass(),
								btDevice);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}// end of onReceive
	};// end of discoveryReceiver
	
	/**
	 * Receives results from the worker threads and from connectRemote, and updates shared state on
	 * the handler's thread.
	 */
	static Handler handler = new Handler() {
		
		public void handleMessage(Message message) {
			
			switch (message.what) {
			case MESSAGE_CONNECT_SUCCESS:	//客户端连接成功，连接成功
				
				// Clearing mLinkOk here means data must arrive before the 12 s timer fires, or the
				// timer treats the link as dead.
				mLinkOk = false;
				XBluetoothService.mIsFirstLink = false;
				if (!XBluetoothService.mDiscoveredDevices.contains(XBluetoothService.mConnectingDevice))
				{
					XBluetoothService.mDiscoveredDevices.add(XBluetoothService.mConnectingDevice);
				}
				
				XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ON;
				XBluetoothService.mConnectingName = getDeviceDes(XBluetoothService.mConnectingDevice);
				// Recording the address lets the next auto run reconnect directly through the
				// bonded-device shortcut in startDiscoveryRemote.
				XBluetoothService.mLastConnectAddr = XBluetoothService.mConnectingDevice.getAddress();
				
				mListener.ObtConnectDeviceStateChange(mListener, XBluetoothService.CONNECT_ON);
				break;
				
			case MESSAGE_READ_OBJECT:	//收到数据
				mLinkOk = true;
				destroyConnectTimerTask();
				mListener.OreceiveBtData(mListener,(byte[])message.obj);
				break;
				
			case MESSAGE_SOCKETCONNECT_SUCCESS:
				// The connected socket is handed to a new ReadWriteThread, together with this same
				// handler.
				mReadWriteThread = new ReadWriteThread(handler, (BluetoothSocket) message.obj);
				mReadWriteThread.start();
				break;
			case MESSAGE_CREATE_WR_ERROR:
				break;
				
			case MESSAGE_CONNECT_ERROR:	//连接失败
				destroyConnectTimerTask();
				// On a first-ever link failure, the last address is forgotten and auto mode
				// restarts a full scan. optimize is false, so bonded devices are not tried first.
				// Later failures end the sequence or report CONNECT_OFF.
				if (XBluetoothService.mIsFirstLink)
				{
					Log.v("wd","无法连接1");
					XBluetoothService.mLastConnectAddr = null;
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
					mCurrState = XBluetoothService.PROCESS_STATEON_AUTO;
					startDiscoveryRemote(false);
				}
				else
				{
					Log.v("wd","无法连接2");
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
					if (mCurrState == XBluetoothService.PROCESS_STATEON_AUTO)
					{
						mCurrState = XBluetoothService.PROCESS_NULL;
						mListener.OstateOnBtComplete(mListener);
					}
					else
						mListener.ObtConnectDeviceStateChange(mListener, XBluetoothService.CONNECT_OFF);
				}
				break;
			default:
				break;
				
			}
			 
			super.handleMessage(message);

		}
	};// end of handler

	
	/**
	 * The instance is created only once, but the receiver is registered on every call.
	 */
	@SuppressLint("InlinedApi")
	public static OBluetoothService getInstance(Activity context,OServiceListen listen)
	{
		if (mBluetoothService==null)
			mBluetoothService = new OBluetoothService(context,listen);
		
		if (mBluetoothService != null)
		{
			// register receiver
			IntentFilter filters = new IntentFilter();
			filters.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filters.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filters.addAction(BluetoothDevice.ACTION_FOUND);
			// This string has the same value as BluetoothDevice.ACTION_PAIRING_REQUEST, which
			// onReceive compares against.
			filters.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
			filters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filters.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			XBluetoothService.mContext.registerReceiver(discoveryReceiver, filters);
		}
		return mBluetoothService;
	}


	/**
	 * Removes bonds only for devices with the address prefix. A failure on one device is printed,
	 * and the loop moves on to the next.
	 */
	public static void clearBond()
	{
		// 将过去与设备的绑定关系清除。
		Set<BluetoothDevice> bondset = mBluetoothAdapter.getBondedDevices();
		Object[] lstDevice = bondset.toArray();

		for (int i = 0; i < lstDevice.length; i++) {
			BluetoothDevice device = (BluetoothDevice) lstDevice[i];
			//过滤只找制定前缀的设置
			if (!device.getAddress().startsWith("44:A6:E6"))
			{
				continue;
			}
			
			try {
				ClsUtils.removeBond(device.getClass(), device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the context and listener in statics that the receiver and handler read later.
	 */
	public OBluetoothService(Activity context,OServiceListen listen) {
		XBluetoothService.mContext = context;
		mListener = listen;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
	}
	
	/**
	 * Unregisters the receiver, cancels both timers and discovery, and stops the read/write
	 * thread. Clearing the singleton makes the next getInstance build a new instance.
	 */
	public static void release() {

		if (discoveryReceiver != null)
			XBluetoothService.mContext.unregisterReceiver(discoveryReceiver);
	
		destroyConnectTimerTask();
		destroySearchTimerTask();
		stopDiscovery();
		

		if (mReadWriteThread != null)
		{
			mReadWriteThread.cancel();
			mReadWriteThread.interrupt();
			mReadWriteThread =null;
		}
		
		mBluetoothService = null;	
	}
	
	public static void removeListen()
	{
		mListener = null;
	}
	
	public static void setStateOnComplete()
	{
		mCurrState = XBluetoothService.PROCESS_NULL;
	}

	public static boolean ifExistSearchTask()
	{
		return mSearchTimer != null;
	}
	
	/**
	 * Enters auto mode. If the adapter is already on, it reports completion and starts optimized
	 * discovery. Otherwise it requests enable and waits for the STATE_ON broadcast, which calls
	 * this method again.
	 */
	public static boolean firstInStateOn()
	{
		mCurrState = XBluetoothService.PROCESS_STATEON_AUTO;
		if (mBluetoothAdapter.isEnabled())
		{
			XBluetoothService.mBlueToothState = XBluetoothService.STATE_ON;
			mListener.OstateOnBtComplete(mListener);
			startDiscoveryRemote(true);
		}
		else
		{
			XBluetoothService.mBlueToothState = XBluetoothService.STATE_ONING;
			mBluetoothAdapter.enable();
		}	
		
		return true;
	}
	
	/**
	 * Returns false only while the cached state is not STATE_ON. If a scan is already running, it
	 * returns true without touching the list or the timer.
	 */
	public static boolean startDiscoveryRemote(boolean optimize)
	{
		if (XBluetoothService.mBlueToothState!=XBluetoothService.STATE_ON)
		{
			Log.v("OBluetoothService","bluetooth no open");
			return false;
		}else	//startDiscovery 可能返回false，需要增加一个超时。
		{
			if (mBluetoothAdapter.isDiscovering())
			{
				return true;
			}
			XBluetoothService.mDiscoveredDevices.clear();
			//如果直接连接之前非常接近的设备。
			if (optimize)
			{
				//查询已经绑定的连接。
				Set<BluetoothDevice> bondset = mBluetoothAdapter.getBondedDevices();
				Object[] lstDevice = bondset.toArray();
				for (int i = 0; i < lstDevice.length; i++) {
					BluetoothDevice device = (BluetoothDevice) lstDevice[i];
					//过滤只找制定前缀的设置
					if (!device.getAddress().startsWith("44:A6:E6"))
					{
						continue;
					}
					
					XBluetoothService.mDiscoveredDevices.add(device);
				}
			
				//尝试主动和上次连接一致
				if (mCurrState == XBluetoothService.PROCESS_STATEON_AUTO)
				{
					Iterator<BluetoothDevice> it = XBluetoothService.mDiscoveredDevices.iterator();
				    while(it.hasNext()){
				    	BluetoothDevice bondedDevice = it.next();
				    	if (bondedDevice.getAddress().equals(XBluetoothService.mLastConnectAddr))
				    	{
				    		if (connectRemote(bondedDevice) == false)
							{
								mCurrState = XBluetoothService.PROCESS_NULL;
								XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
								mListener.OstateOnBtComplete(mListener);
							}
						
							// The scan is skipped once the last device is found, whether or not
							// connectRemote accepted it.
							return true;
				    	}
				    }
				}
			}
			
			// The bonded entries only served the shortcut above, so the list is cleared and the
			// scan results start empty.
			XBluetoothService.mDiscoveredDevices.clear();
			destroySearchTimerTask();
			// The search timer is armed before startDiscovery; createSearchTimeOutTask only
			// creates it when mSearchOptimize is set.
			createSearchTimeOutTask();
			
			mBluetoothAdapter.startDiscovery();
			Log.v("wd","startDiscovery");
		}
		return true;
	}
	
	/************************************************************************************
	 *  connectRemote：连接远程设备
	 ***********************************************************************************/
	public static boolean connectRemote(BluetoothDevice device)
	{
		// Refuses while the adapter is off or a connect thread is already running. Reconnecting to
		// the currently connected address returns true without doing anything.
		if (XBluetoothService.mBlueToothState!=XBluetoothService.STATE_ON)
			return false;
		
		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING)
			return false;
		
		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON)
		{
			if (XBluetoothService.mLastConnectAddr!=null && 
				XBluetoothService.mLastConnectAddr.equals(device.getAddress())	)
			{
				return true;
			}
			// Connecting to a different device first tears down the current link.
			disConnect();
		}
		
		//设置定时器
		destroyConnectTimerTask();
		// The 12 s timer is armed before any branch, so it also runs after a false return at the
		// end of this method.
		createConnectTimeOutTask(device);
		
		// An unbonded device only starts pairing here and returns true at once. The actual connect
		// happens when the BOND_BONDED broadcast calls this method again. A device in BOND_BONDING
		// matches neither branch and gets false.
		if (device.getBondState() == BluetoothDevice.BOND_NONE && XBluetoothService.mConnectSate != XBluetoothService.CONNECT_PAIRING)
		{
			Log.v("wd","bond");
			try {
				XBluetoothService.mConnectSate = XBluetoothService.CONNECT_PAIRING;
				ClsUtils.pair(device.getAddress(),"0000");
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
				return false;
			}
			return true;
		}
		else if (device.getBondState() == BluetoothDevice.BOND_BONDED)
		{
			Log.v("wd","connecting");
			XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ONING;
			// Any previous read/write thread is stopped before the new connect thread starts.
			if (mReadWriteThread != null) {
				mReadWriteThread.cancel();
				mReadWriteThread.interrupt();
				mReadWriteThread = null;
			}
			
			mConnectThread = new BluetoothConnectThread(handler,device);
			mConnectThread.start();
			
			XBluetoothService.mConnectingDevice = device;
			return true;
		}//else 其他情况，还未绑定成功
	
		return false;
	}
	
	
	/**
	 * Acts only when connected and a connect thread exists. The state is set to OFF before the
	 * listener is notified and the read/write thread is stopped.
	 */
	public static boolean disConnect()
	{
		if (XBluetoothService.mBlueToothState!=XBluetoothService.STATE_ON)
			return false;
		
		if (XBluetoothService.mConnectSate != XBluetoothService.CONNECT_ON|| mConnectThread==null)
		{
			return false;
		}
		XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
		//此时，所有的handler不会获得数据
		if (mCurrState == XBluetoothService.PROCESS_STATEON_AUTO)
		{
			mCurrState = XBluetoothService.PROCESS_NULL;
			mListener.OstateOnBtComplete(mListener);
		}
		else
			mListener.ObtConnectDeviceStateChange(mListener,XBluetoothService.CONNECT_OFF);	
		
		if (mReadWriteThread != null) {
			mReadWriteThread.cancel();
			mReadWriteThread.interrupt();
			mReadWriteThread = null;
		}
		return true;
	}
	
	
	/**
	 * The search timer is cancelled only when a scan is actually running.
	 */
	public static void stopDiscovery()
	{
		if (mBluetoothAdapter.isDiscovering()) {
			destroySearchTimerTask();
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	public static void enableBlueTooth(boolean en) {
		
		if (en)
		{
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}

		}else
		{
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			}

		}

	}
	
	/**
	 * Returns true whenever both state checks pass, even if mReadWriteThread is null and nothing
	 * is written.
	 */
	public static boolean sendDataToRemote(byte[] sendData) {	
		if (XBluetoothService.mBlueToothState!=XBluetoothService.STATE_ON)
			return false;
		if (XBluetoothService.mConnectSate != XBluetoothService.CONNECT_ON)
			return false;
		
		if (mReadWriteThread != null)
			mReadWriteThread.write(sendData);
		
		return true;
	}
	
	
	public static String getConnectDeviceName()
	{
		return XBluetoothService.mConnectingName;
	}
	
	/**
	 * Returns the device only while the adapter is on and a link is up.
	 */
	public static BluetoothDevice getPrevConnectDevice()
	{
		if (XBluetoothService.mBlueToothState!=XBluetoothService.STATE_ON || XBluetoothService.mConnectSate != XBluetoothService.CONNECT_ON)
		{
			return null;
		}
	
		return XBluetoothService.mConnectingDevice;
	}
	
	/**
	 * A null name becomes "AJ-" plus the last 8 hex digits of the address; for example,
	 * 12:34:56:78:9A:BC becomes "123456789ABC" and then "AJ-56789ABC". A name with the "BLE#"
	 * prefix keeps everything from index 10, so "BLE#ABCDEF1234" becomes "AJ-1234". Any other name
	 * is cut to 12 characters.
	 */
	public static String getDeviceDes(BluetoothDevice device)
	{
		if (device == null)
			return "";
		
		String des = device.getName();
		if (des == null)
		{
			String mac = device.getAddress().replace(":", "");
			int len = mac.length();
			if (len >= 8)
				mac = mac.substring(len - 8);
			
			des = "AJ-" + mac;
		}else if (des.startsWith("AJ66") || des.startsWith("AJ68")) {
			if (des.length() > 12)
				des = des.substring(0, 12);
			
		} else if (des.startsWith("BLE#")) {
			des = "AJ-" + des.substring(10);
		}else if (des.length() > 12)
			des = des.substring(0, 12);
		
		return des;
	}
	
	public static boolean ifExistService()
	{
		return XBluetoothService.mIsExistService;
	}
	
	public static int getBluetoothState()
	{
		return XBluetoothService.mBlueToothState;
	}
	
	public static int getConnectState()
	{
		return XBluetoothService.mConnectSate;
	}
	
	public static boolean isScanning()
	{
		return mBluetoothAdapter.isDiscovering();
	}
	
	/**
	 * Always reports support and sets the flag, without inspecting the context.
	 */
	public static boolean deviceSupport(Context context)
	{
		XBluetoothService.mIsExistService = true;
		return true;
	}
	
	/**
	 * Replaces the cached adapter and requests enable if it is off. With no adapter, it clears
	 * mIsExistService and returns null.
	 */
	public static BluetoothAdapter bluetoothSupport(Context context)
	{
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
		{	
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}				

		}else
		{
			XBluetoothService.mIsExistService = false;
		}

		return mBluetoothAdapter;
	}
	
	public static BluetoothAdapter getBluetoothAdapter(Context context)
	{
		return bluetoothSupport(context);
	}
	
	public static String getAccount(BluetoothDevice device)
	{
		return getDeviceDes(device);
	}
	
	/**
	 * Runs once on the Timer's own thread, 12 000 ms after arming, unless data, an error or
	 * release cancels it first. A link that is up and has seen data is left alone. While pairing,
	 * or when connected without data, the bond is removed. In all other cases the read/write
	 * thread is stopped and CONNECT_TIMEOUT is reported.
	 */
	private static void createConnectTimeOutTask(final BluetoothDevice device) {
		TimerTask task = new TimerTask() {
			public void run() {
				Log.v("wd","ConnectTimerTask run");
			
				if (XBluetoothService.mConnectSate==XBluetoothService.CONNECT_ON && mLinkOk == true)
				{
					return;
				}
				if (XBluetoothService.mConnectSate==XBluetoothService.CONNECT_PAIRING ||
					XBluetoothService.mConnectSate==XBluetoothService.CONNECT_PAIRED)
				{
					Log.v("wd","cancel paired");
					try {  
						   ClsUtils.removeBond(device.getClass(), device);  
						  } catch (Exception e) {  
						   e.printStackTrace();  
						  } 
				}
				else if (XBluetoothService.mConnectSate==XBluetoothService.CONNECT_ON && mLinkOk == false)
				{
					Log.v("wd","cancel paired");
					try {  
						   ClsUtils.removeBond(device.getClass(), device);  
						  } catch (Exception e) {  
						   e.printStackTrace();  
						  } 
				}
				
				if (mReadWriteThread != null) {
					mReadWriteThread.cancel();
					mReadWriteThread.interrupt();
					mReadWriteThread = null;
				}
				
				XBluetoothService.mConnectSate = XBluetoothService.CONNECT_TIMEOUT;
				mListener.ObtConnectDeviceTimeOut(mListener, XBluetoothService.CONNECT_TIMEOUT);
				return;
			}
		};// end of TimerTask task = new TimerTask()

		mConnectTimer = new Timer();
		mConnectTimer.schedule(task, 12*1000);

		Log.v("wd","mConnectTimer create");
		return;		
	}
	
	/**
	 * Schedules a single 3000 ms callback, and only when mSearchOptimize is set. The first
	 * matching ACTION_FOUND, stopDiscovery, release or the next scan start cancels it.
	 */
	private static void createSearchTimeOutTask() {
		if (XBluetoothService.mSearchOptimize)
		{
			TimerTask task = new TimerTask() {
				public void run() {
					Log.v("wd","SearchTimerTask run");
					mListener.OSearchOptimizeTimeOut(mListener);
					
				}
			};// end of TimerTask task = new TimerTask()

			mSearchTimer = new Timer();
			mSearchTimer.schedule(task, 3000);

			Log.v("wd","mSearchTimer create");
			return;
		}	
	}
	
	/**
	 * Timer.cancel discards the pending task. Nulling the field lets callers such as
	 * ifExistSearchTask and the next create call see that no timer is pending.
	 */
	private static void destroyConnectTimerTask() {
		if (mConnectTimer != null) {
			mConnectTimer.cancel();
			mConnectTimer = null;
			Log.v("wd","destroyConnectTimerTask");
		}
		return;
	}
	
	protected static void destroySearchTimerTask()
	{
		if (mSearchTimer != null) {
			mSearchTimer.cancel();
			mSearchTimer = null;
		}
		return;
	}

}
