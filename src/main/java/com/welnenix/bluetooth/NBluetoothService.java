/*
 * Wraps Android Bluetooth LE scanning, GATT connection and a small XOR packet codec behind static
 * methods, and reports progress through one NServiceListen. Shared state (adapter state, connect
 * state, discovered list, last connected address, context) lives in static fields of
 * XBluetoothService, and every field here is static too. The constructor must run first, through
 * getInstance, and bluetoothSupport or getBluetoothAdapter must have filled mBluetoothAdapter
 * before the operations that dereference it. Scan results, GATT callbacks and user requests are
 * turned into Messages for one Handler, which runs the state machine. The sequence goes: adapter
 * on, scan after 100 ms, stop after 1 s, auto-connect, discover services with a 2 s retry,
 * connected. While mCurrState is MAIN_ST_UPON, that opening sequence ends with stateOnBtComplete
 * instead of the per-step notifications.
 */
package com.welnenix.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.UUID;

/**
 * Every field is static, so an instance carries no state of its own; creating one only runs the
 * constructor's context setup and receiver registration.
 */
public class NBluetoothService {
	//查找蓝牙设备提示
	// 1.查找时间超时
    private static final int MESSAGE_SCAN_DELAY              = 1;
    
    //匹配蓝牙结果提示
    // 1.主动断开连接情况
    private static final int MESSAGE_CONNECT_OFF             = 2;
    // 2.找到可用的服务
    private static final int MESSAGE_FOUNDSRV_SUCC             = 3;
    // 3.配对成功，但找不到服务
    private static final int MESSAGE_FOUNDSRV_FAIL             = 4;
    // 4.配对成功后提示配对超时
    private static final int MESSAGE_FOUNDSRV_AGAIN             = 5;
    
    //蓝牙打开时提示
    //1.蓝牙准备好
    private static final int MESSAGE_STATE_ON_DELAY             = 6;
    
    //收到蓝牙数据时提示
    private static final int MESSAGE_RECEIVE_DATA             = 7;
    
    //找到新的设备提示
    private static final int MESSAGE_FOUND_NEWDEVICE             = 8;
    
	/****************** 对外提供相对稳定的蓝牙接口wrapper类   begin*****************/
    public interface NServiceListen {
    	/**
    	 * 通知设备查找中停止或查找设备已到
    	 * @param dev 找到的设备
    	 * @param type dev为null, type==0标识开始查找,type==2标识查找结束
    	 */
    	public void findBtDeviceStateChange(BluetoothDevice dev, int type);
    	/**
    	 * 蓝牙打开/未打开
    	 * @param type 1表示打开， 0表示未打开
    	 * 注意： 启动蓝牙操作后，稍后通知该消息，通知成功是指可以执行蓝牙查找等操作
    	 */
    	public void btOpenDeviceStateChange(int type);
    	/**
    	 * 通知连接超时
    	 * @param type 5 连接超时
    	 */
    	public void btConnectDeviceTimeOut(int type);
    	/**
    	 * 配对改变
    	 * @param type 0表示断开配对, 1表示可以正常使用
    	 */
    	public void btConnectDeviceStateChange(int type);
    	/**
    	 * 通知收到数据
    	 * @param data 外围设备发送的数据，为null标志异常或格式错误，不为null收到正确数据
    	 */
    	public void receiveBtData(byte[] data);
    	/**
    	 * 主动操作完成回调，
    	 */
    	public void stateOnBtComplete();
    }
    
	/**
	 * 创建蓝牙服务，仅创建一个对象，多次调用返回同一个对象
	 * @param owner 创建者，类持有一个，防止空指针生成
	 * @param listen 状态监听对象
	 * @return NBluetoothService 单例对象
	 */
    public static NBluetoothService getInstance(Activity owner,NServiceListen listen)
    {
    	// Lazy singleton: later calls return the existing object and ignore their arguments, so a
    	// new listener passed here does not replace mListener.
    	if (mBluetoothService == null) {
    		mBluetoothService = new NBluetoothService(owner,listen);
		}
    	return mBluetoothService;
    }
    
    /**
     * Calling this constructor directly, rather than through getInstance, registers
     * mListenStateReceiver again and overwrites the shared context.
     */
    public NBluetoothService(Activity owner, NServiceListen listen) {
    	
    	// The owner becomes the shared context used by registerReceiver and unregisterReceiver
    	// here and in release, and by connectGatt in connectRemote.
    	XBluetoothService.mContext = owner;
    	
    	mListener = listen;
    	
        // Register for bluetooth adapter state and device UUID broadcasts
        IntentFilter listenStateFilter = new IntentFilter();
        listenStateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        listenStateFilter.addAction(BluetoothDevice.ACTION_UUID);
        XBluetoothService.mContext.registerReceiver(mListenStateReceiver, listenStateFilter);
        
        // openBlueSet checks this flag; until a constructor has run, it forces the state to
        // STATE_OFF instead of touching the adapter.
        XBluetoothService.mIsExistService = true;
        
	}
    
    /**
     * Every listener call in this class is null-checked, so after this the events are dropped
     * silently; the state machine itself keeps running.
     */
    public static void removeListen()
    {
    	mListener = null;
    }
    
    /**
     * 退出时需要释放资源
     */
    public static void release()
    {
    	// Order matters: the GATT handle is closed and the receiver unregistered before the
    	// adapter is disabled, so the resulting state broadcasts no longer reach this class.
    	// IllegalArgumentException from a second release is caught and only logged. mListener and
    	// mBluetoothAdapter are left as they are.
    	CloseBluetoothGatt();
    	if (mListenStateReceiver != null) {
			try {
				XBluetoothService.mContext.unregisterReceiver(mListenStateReceiver);
			} catch (IllegalArgumentException e) {
				Log.v("jiudafu", "receiver not registered");
			}
		}
        if (mBluetoothAdapter != null) {
        	if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			}
		}
    	// Clearing the singleton makes the next getInstance construct a new object and register
    	// the receiver again.
    	mBluetoothService = null;
    }

    public static BluetoothAdapter getBluetoothAdapter(Context c)
    {
    	// Returns the cached adapter; the first call goes through bluetoothSupport, which also
    	// fills the cache used by the other static methods.
    	if (mBluetoothAdapter != null) {
			return mBluetoothAdapter;
		}
    	return bluetoothSupport(c);
    }
    public static BluetoothAdapter bluetoothSupport(Context c)
    {
    	final BluetoothManager bluetoothManager = (BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE);
    	// BluetoothManager.getAdapter returns null on hardware without Bluetooth, and that null is
    	// cached and returned as is.
    	mBluetoothAdapter = bluetoothManager.getAdapter();
    	return mBluetoothAdapter;
    }
    public static boolean deviceSupport(Context c)
    {
    	// Only reports the BLE system feature; it neither reads nor caches the adapter.
    	return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
    
    public static String getAccount(BluetoothDevice dev)
    {
    	// Removes the colons and keeps the last 8 hex digits: "AA:BB:CC:DD:EE:FF" gives
    	// "AABBCCDDEEFF" (12 chars), then "CCDDEEFF", so the result is "JDF-CCDDEEFF". A null dev
    	// throws here, unlike getDeviceDes.
    	String addr = dev.getAddress().replace(":", "");
    	int len = addr.length();
    	if (len >= 8) {
			addr = addr.substring(len-8);
		}
    	return "JDF-"+ addr;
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
    	// A stale mIsScanning left true after the adapter went off is hidden by this check.
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
    		return false;
    	}
		return XBluetoothService.mIsScanning;
    }
    
    /**
     * 首次打开蓝牙操作
     * @return true表示操作有效（调用后可以通过监听对象获取打开设备的结果）
     */
    public static boolean firstInStateOn()
    {
    	//避免程序异常可以在此处直接关闭gatt
    	CloseBluetoothGatt();
    	// Closing the GATT handle and forcing CONNECT_OFF first means the opening sequence always
    	// starts from no connection, even if one was active.
    	XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
    	mCurrState = MAIN_ST_UPON;
    	
    	// openBlueSet leaves one of three states. STATE_OFF (enable refused, or no constructor
    	// yet) ends the sequence at once. STATE_ON (already enabled) schedules the scan here after
    	// 100 ms. STATE_ONING schedules nothing; the receiver's STATE_ON branch continues the
    	// sequence when the broadcast arrives.
    	openBlueSet();
    	if (XBluetoothService.mBlueToothState == XBluetoothService.STATE_OFF) {
    		mCurrState = MAIN_ST_NULL;
    		if (mListener != null) {
    			mListener.stateOnBtComplete();
    		}
		}
    	else if (XBluetoothService.mBlueToothState == XBluetoothService.STATE_ON) {
    		Message msg = handler.obtainMessage(MESSAGE_STATE_ON_DELAY);
    		handler.sendMessageDelayed(msg, 100);
		}
    	// Returns true in every branch; the outcome reaches the caller only through the listener.
    	return true;
    }
    
    /**
     * 关闭蓝牙操作
     * @return true表示操作有效（蓝牙已成功）
     */
    public static boolean closeStateOff()
    {
    	// The adapter's actual shutdown arrives later as broadcasts, handled in
    	// mListenStateReceiver. The return value is only whether disable was accepted, or true if
    	// the adapter was already off.
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
			return false;
		}
    	else{
    		CloseBluetoothGatt();
    		if (mBluetoothAdapter.isEnabled()) {
        		return mBluetoothAdapter.disable();
    		}
    		else {
				return true;
			}
    	}
    }
    /**
     * 启动蓝牙查找操作，查找到的设备直接通过NServiceListen抛出来
     * @return true表示操作有效
     */
    public static boolean startDiscoveryRemote()
    {
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
    		return false;
    	}else {
    		// A scan already running is reported as success, without restarting the 1 s timer or
    		// clearing the list.
    		if (XBluetoothService.mIsScanning) {
				return true;
			}
			boolean result = true;
			
			//和蓝牙芯片约定的服务标识，开启查找操作
			UUID[] serviceUUID=new UUID[1];
			serviceUUID[0]=XBluetoothService.serviceUUID;
			
			// The scan is started without a service filter; devices are filtered by address prefix
			// in mScanCb instead.
			result = mBluetoothAdapter.startLeScan(mScanCb);
			
			Log.v("jiudafu", "startlescan result: " + result);
			
			if (result) {
				// The list is reset only when the scan really started. A connected device is put
				// back in first, so the duplicate check in MESSAGE_FOUND_NEWDEVICE will not report
				// it as new, and it counts toward the one-device auto-connect when the scan ends.
				XBluetoothService.mDiscoveredDevices.clear();
				
				if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
					//连接情况下也应该后续处理
					XBluetoothService.mDiscoveredDevices.add(XBluetoothService.mConnectingDevice);
				}
				if (mListener != null) {
	    			mListener.findBtDeviceStateChange(null, XBluetoothService.FIND_STATE_START);
				}
				// Fixed 1000 ms scan window; MESSAGE_SCAN_DELAY stops the scan and decides what
				// comes next.
				Message msg = handler.obtainMessage(MESSAGE_SCAN_DELAY);
				handler.sendMessageDelayed(msg, 1000);
				XBluetoothService.mIsScanning = true;	
			}
			return result;
    	}
    }
    
    /**
     * 连接查找到的蓝牙设备
     * @param device 被连接的设备（应该为通过mListener抛出的设备对象）
     * @return true表示操作有效
     */
    public static boolean connectRemote(BluetoothDevice device)
    {
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
    		return false;
    	}else {
    		// Comparing addresses, not objects, lets a fresh BluetoothDevice from a new scan match
    		// the connected one. A different device replaces the current handle via close, which
    		// sends no disconnect notification.
    		if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
				//先断开
    			if (XBluetoothService.mLastConnectAddr != null && XBluetoothService.mLastConnectAddr.equals(device.getAddress())) {
					//已经连接可直接返回成功
    				return true;
				}
    			else {
					CloseBluetoothGatt();
				}
			}
    		else if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) {
				//正在连接时不处理
				return false;
			}
    		// Stopping the scan here also makes the pending MESSAGE_SCAN_DELAY do nothing, because
    		// it checks mIsScanning first.
    		if (XBluetoothService.mIsScanning) {
    			XBluetoothService.mIsScanning = false;
    			
    			mBluetoothAdapter.stopLeScan(mScanCb);	
    			
    			if (mListener != null) {
        			mListener.findBtDeviceStateChange(null, XBluetoothService.FIND_STATE_END);
    			}
    		}
    		
			// autoConnect is false, so this is a direct attempt. The outcome arrives in
			// mGattCallback, which ignores any handle that is no longer mBluetoothGatt.
			mBluetoothGatt = device.connectGatt(XBluetoothService.mContext, false, mGattCallback);
			XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ONING;
			// mConnectingDevice is kept even if this attempt fails; MESSAGE_FOUNDSRV_SUCC reads
			// its address and getPrevConnectDevice returns it.
			XBluetoothService.mConnectingDevice = device;
			return true;
    	}
    }
    
    /**
     * 断开与外设的连接
     * @return true表示操作有效
     */
    public static boolean disConnect()
    {
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
    		return false;
    	}else {
        	if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON && mBluetoothGatt != null) {
        		// Disconnect goes through the handler path used for remote disconnects:
        		// MESSAGE_CONNECT_OFF closes the handle, resets the state and notifies the
        		// listener on the handler thread.
        		Message msg = handler.obtainMessage(MESSAGE_CONNECT_OFF);
        		msg.obj = mBluetoothGatt;
        		handler.sendMessage(msg);
    			return true;
    		}
    		else {
    			return false;
			}
    	}
    }
    
    /**
     * 停止继续查找设备
     */
    public static void stopDiscovery()
    {
    	// No FIND_STATE_END is sent here; the pending scan timer then finds mIsScanning false and
    	// sends nothing either.
    	if (XBluetoothService.mIsScanning) {
    		XBluetoothService.mIsScanning = false;
    		mBluetoothAdapter.stopLeScan(mScanCb);
		}
    }
    
    /**
     * 发送数据到外设
     * @param sendData 待发送的数据
     * @return true表示操作有效
     */
    public static boolean sendDataToRemote(byte[] sendData)
    {
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
    		return false;
    	}
    	else if (XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ON) {
    		// CONNECT_ON with a null handle can occur after CloseBluetoothGatt paths that leave
    		// the connect state untouched, so this guard is needed.
    		if (mBluetoothGatt==null) {
    			return false;
			}
    		//获取外设的服务标识以及指令标识
			BluetoothGattService bsv = mBluetoothGatt.getService(XBluetoothService.serviceUUID);
			if (bsv != null) {
				BluetoothGattCharacteristic bch = bsv.getCharacteristic(XBluetoothService.characteristicUUID);
				if (bch != null) {
					// The payload is framed by encodeMessage, so the peripheral receives 3 header
					// bytes plus the XOR-masked data.
					bch.setValue(encodeUtil.encodeMessage(sendData));
					// true only means the write was queued; the completion in
					// onCharacteristicWrite is only logged and never reaches the listener.
					boolean bresult = mBluetoothGatt.writeCharacteristic(bch);
					if (!bresult) {
						Log.v("jiudafu", "write characteristic init fail");
					}
					return bresult;
				}
			}
			return false;
		}
    	else {
			return false;
		}
    }
    
    /**
     * 获取最近连接的外设
     * @return 蓝牙未打开时返回null，否则返回该外设
     */
    public static BluetoothDevice getPrevConnectDevice()
    {
    	if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ON) {
    		return null;
    	}
    	// This is the last device handed to connectRemote, whether or not that connection
    	// succeeded.
    	return XBluetoothService.mConnectingDevice;
    }
    
    public static String getDeviceDes(BluetoothDevice dev)
    {
    	if (dev == null) {
			// Null-safe version of getAccount; the formatting and 8-digit truncation are the same.
			return "";
		}
    	String addr = dev.getAddress().replace(":", "");
    	int len = addr.length();
    	if (len >= 8) {
    		addr = addr.substring(len-8);
		}
    	return "JDF-" + addr;
    }
    
    /**
     * The listener is static, shared by every caller, and may be null at any time after
     * removeListen.
     */
    private static NServiceListen mListener = null;
    
    private static NBluetoothService mBluetoothService = null;
    
	 //本地持有，避免经常调用获取
    private static BluetoothAdapter mBluetoothAdapter = null;
    
	/****************** 对外提供相对稳定的蓝牙接口wrapper类   end*****************/

	/**************    内部所需状态  begin***********************/
    //蓝牙主要状态
    // 1.无
    private static final int MAIN_ST_NULL = -1;
    // 2.正在打开蓝牙(主动打开)
    private static final int MAIN_ST_UPON = 0;

    /**
     * MAIN_ST_UPON marks an opening sequence begun by firstInStateOn or an adapter STATE_ON
     * broadcast. Each path that ends that sequence sets MAIN_ST_NULL before calling
     * stateOnBtComplete.
     */
    private static int mCurrState = MAIN_ST_NULL;
	/**************    内部所需状态  end***********************/
    
	/**************    BluetoothServiceGatt  begin***********************/
	//通信的Gatt 外设通信的核心对象
    private static BluetoothGatt mBluetoothGatt = null;
    
	/**************    BluetoothServiceGatt  end***********************/
    
	/**************    BluetoothServiceBroadcast  begin***********************/
    //蓝牙状态监听器
    private static BroadcastReceiver mListenStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                //蓝牙状态改变的通知
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // The fallback value 20 matches none of the three adapter states compared
                    // below, so a broadcast without the extra changes nothing.
                    final int currState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 20);
                    if (currState == BluetoothAdapter.STATE_ON) {
                    	// Any adapter power-on, including one made outside this app, starts an
                    	// opening sequence: the listener is told ON, then scanning starts after
                    	// 100 ms.
                    	mCurrState = MAIN_ST_UPON;
                    	XBluetoothService.mBlueToothState = XBluetoothService.STATE_ON;
                		if (mListener != null) {
                			mListener.btOpenDeviceStateChange(XBluetoothService.STATE_ON);
						}
                    	Message msg = handler.obtainMessage(MESSAGE_STATE_ON_DELAY);
                		handler.sendMessageDelayed(msg, 100);
                    	
                    } else if (currState == BluetoothAdapter.STATE_TURNING_OFF) {
                    	// On TURNING_OFF the state is reset and GATT and the scan are stopped
                    	// while the adapter can still act on them. If an opening sequence was
                    	// running it ends here, so the following STATE_OFF goes to its else branch
                    	// and reports btOpenDeviceStateChange(STATE_OFF).
                    	XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
                    	XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                		XBluetoothService.mDiscoveredDevices.clear();
                		
                		//此过程关闭关闭除蓝牙以外所有资源
                		if (mCurrState == MAIN_ST_UPON) {
                			mCurrState = MAIN_ST_NULL;
    						if (mListener != null) {
    	            			mListener.stateOnBtComplete();
    	            		}
                		}
                		CloseBluetoothGatt();
                		
                		if (XBluetoothService.mIsScanning) {
                			XBluetoothService.mIsScanning = false;
                			mBluetoothAdapter.stopLeScan(mScanCb);	
                		}
        			} else if (currState == BluetoothAdapter.STATE_OFF) {
        				XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
                		XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                		XBluetoothService.mDiscoveredDevices.clear();
                		
                		// STATE_OFF repeats the resets in case TURNING_OFF was not seen. It ends
                		// an opening sequence, or else reports that the adapter is off.
                		if (mCurrState == MAIN_ST_UPON) {
                			mCurrState = MAIN_ST_NULL;
    						if (mListener != null) {
    	            			mListener.stateOnBtComplete();
    	            		}
                		}else {
        					if (mListener != null) {
        						mListener.btOpenDeviceStateChange(XBluetoothService.STATE_OFF);
        					}
        				}
					}
                }
            }
            
        };
        
	/**************    BluetoothServiceBroadcast  end***********************/
	
    private static void CloseBluetoothGatt() {
    	// Nulling the field after close makes any later callback or queued message that still
    	// carries the old handle fail the equals checks.
    	if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
    }
    private static void openBlueSet()
    {
    	// enable is asynchronous: true only means the request was accepted. STATE_ONING then waits
    	// for the STATE_ON broadcast, and the guard stops a second enable while waiting.
    	if (!XBluetoothService.mIsExistService) {
			XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
		}else {
			//2表示正在打开
			if (XBluetoothService.mBlueToothState != XBluetoothService.STATE_ONING) {
	        	if (!mBluetoothAdapter.isEnabled()) {
	        		if (!mBluetoothAdapter.enable()) {
	            		XBluetoothService.mBlueToothState = XBluetoothService.STATE_OFF;
					}else{
	                	XBluetoothService.mBlueToothState = XBluetoothService.STATE_ONING;
					}
				}
	        	else{
	        		XBluetoothService.mBlueToothState = XBluetoothService.STATE_ON;
				}
	        }
		}
    }
    
    /**
     * A Handler built with no arguments binds to the Looper of the thread that first loads this
     * class. Every state change below is serialized on that thread, which is why the Bluetooth
     * callbacks only post messages here.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler = new  Handler(){
    	@Override 
    	public void handleMessage(Message msg){

    		switch(msg.what){
    			//蓝牙查找操作，检测到设备数目不为0，进行默认的连接操作
    			case MESSAGE_SCAN_DELAY:
    			{
    				// Runs 1 s after a scan starts. If the scan was already stopped elsewhere
    				// (connectRemote, stopDiscovery, adapter off), nothing happens.
    				if (XBluetoothService.mIsScanning) {
    					XBluetoothService.mIsScanning = false;
    					mBluetoothAdapter.stopLeScan(mScanCb);	
    					
    					if (mCurrState == MAIN_ST_UPON) {
    						
    						// Auto-connect only when the choice is unambiguous. Zero devices or
    						// two or more end the opening sequence and leave the choice to the
    						// user.
    						if (XBluetoothService.mDiscoveredDevices.size() == 1) {
    							BluetoothDevice dev = XBluetoothService.mDiscoveredDevices.get(0);
    							boolean result = connectRemote(dev);
    							if (!result) {
    								mCurrState = MAIN_ST_NULL;
    	    						if (mListener != null) {
    	    	            			mListener.stateOnBtComplete();
    	    	            		}
    							}
							}
    						else {
    							mCurrState = MAIN_ST_NULL;
    							if (mListener != null) {
		            				mListener.stateOnBtComplete();
		            			}
    						}
						}
    					else if (mListener != null) {
               				// Outside an opening sequence, the end of the scan is only reported.
               				mListener.findBtDeviceStateChange(null, XBluetoothService.FIND_STATE_END);
               			}
    				}
    				break;
    			}
    			//通知蓝牙连接断开
                case MESSAGE_CONNECT_OFF:
                {
                	// The handle is closed even when it is stale, so old connections still release
                	// their resources. Only the current handle changes the state and notifies.
                	BluetoothGatt gatt = (BluetoothGatt)msg.obj;
                	//此处在close外设后，可能会收到close之前的消息
                	gatt.close();
                	
                	if (mBluetoothGatt!=null&&mBluetoothGatt.equals(gatt)) {					
                		mBluetoothGatt = null;
                		XBluetoothService.mConnectSate = XBluetoothService.CONNECT_OFF;
                		
                		if (mCurrState == MAIN_ST_UPON) {
        					mCurrState = MAIN_ST_NULL;
        					if (mListener != null) {
    	            			mListener.stateOnBtComplete();
    	            		}
        				}
        				else if (mListener != null) {
        					mListener.btConnectDeviceStateChange(XBluetoothService.CONNECT_OFF);
        				}
					}
                	
                    break;
                }
                case MESSAGE_FOUND_NEWDEVICE:
                {
                	// onLeScan fires once per advertisement, so devices are deduplicated by
                	// address; repeats return early without notifying.
                	boolean bExist = false;
                	BluetoothDevice device = (BluetoothDevice)msg.obj;
                	for (int i = 0; i < XBluetoothService.mDiscoveredDevices.size(); i++) {
						BluetoothDevice existDevice = XBluetoothService.mDiscoveredDevices.get(i);
						if (existDevice.getAddress().equals(device.getAddress())) {
							bExist = true;
							break;
						}
					}
                	if (!bExist) {
    					XBluetoothService.mDiscoveredDevices.add(device);
    					if (mListener != null) {
    						mListener.findBtDeviceStateChange(device, XBluetoothService.FIND_STATE_NEW);
    					}
    					
    					//主动打开过程中找到上次连接的设备则直接连接
    					if (mCurrState == MAIN_ST_UPON) {
    						// During an opening sequence, the last connected address connects as
    						// soon as it is seen, without waiting for the 1 s window.
    						// connectRemote stops the scan, so the later scan timer does nothing.
    						if (XBluetoothService.mLastConnectAddr != null && device.getAddress().equals(XBluetoothService.mLastConnectAddr)) {
    							boolean result = connectRemote(device);
    							if (!result) {
    								mCurrState = MAIN_ST_NULL;
    	    						if (mListener != null) {
    	    	            			mListener.stateOnBtComplete();
    	    	            		}
    							}
							}
						}
					}
                	else {
                		return;
                	}
                    break;
                }
                case MESSAGE_STATE_ON_DELAY:
                {
                	//此时可以直接通过停止按钮来停止继续查找
                	//查找设备
                	XBluetoothService.mDiscoveredDevices.clear();

                	if (msg.what == MESSAGE_STATE_ON_DELAY) {
                		// If the scan cannot start, the opening sequence ends here; otherwise
                		// MESSAGE_SCAN_DELAY continues it.
                		boolean bResult = startDiscoveryRemote();
                		if (!bResult) {
                			if (mCurrState == MAIN_ST_UPON) {
                				mCurrState = MAIN_ST_NULL;
    							if (mListener != null) {
    	            				mListener.stateOnBtComplete();
    	            			}
                			}
                		}
					}
                	else{
                		//最近一次已经连接设备
                		//搜索时避免同一设备处于连接和搜索状态
                    	BluetoothDevice dev = mBluetoothAdapter.getRemoteDevice(XBluetoothService.mLastConnectAddr);
                    	if (dev != null) {
                			XBluetoothService.mDiscoveredDevices.add(dev);
                			boolean result = connectRemote(dev);
                			if (!result) {
                				if (mCurrState == MAIN_ST_UPON) {
                					mCurrState = MAIN_ST_NULL;
    								if (mListener != null) {
    		            				mListener.stateOnBtComplete();
    		            			}
                				}
							}
						}
                    	else {
                    		boolean bResult = startDiscoveryRemote();
                    		if (!bResult) {
                    			if (mCurrState == MAIN_ST_UPON) {
                    				mCurrState = MAIN_ST_NULL;
        							if (mListener != null) {
        	            				mListener.stateOnBtComplete();
        	            			}
                    			}
							}
						}
					}
        			break;
        		}
        		case MESSAGE_RECEIVE_DATA:
        		{
        			// decodeMessage returns null for packets of 3 bytes or fewer, and that null
        			// goes to receiveBtData, which treats it as an error.
        			byte[] rvdata = (byte[])msg.obj;
        			if (mListener != null) {
        				mListener.receiveBtData(encodeUtil.decodeMessage(rvdata));
					}
        			break;
        		}
    			case MESSAGE_FOUNDSRV_SUCC:
    			{ 
    				BluetoothGatt gatt = (BluetoothGatt)msg.obj;    				
    				//在该gatt连接可用行提示才能生效
    				if (mBluetoothGatt!=null&&mBluetoothGatt.equals(gatt)) {
    					// A repeated success for an already connected handle is ignored, so the
    					// listener is notified once per connection.
    					int lastConnctState = XBluetoothService.mConnectSate;
    					if (lastConnctState != XBluetoothService.CONNECT_ON) {
    						XBluetoothService.mConnectSate = XBluetoothService.CONNECT_ON;
    						// The remembered address drives the same-device shortcut in
    						// connectRemote and the immediate connect in MESSAGE_FOUND_NEWDEVICE.
    						XBluetoothService.mLastConnectAddr = XBluetoothService.mConnectingDevice.getAddress();
    						
    						if (mCurrState == MAIN_ST_UPON) {
            					mCurrState = MAIN_ST_NULL;
            					if (mListener != null) {
        	            			mListener.stateOnBtComplete();
        	            		}
            				}
            				else if (mListener != null) {
            					mListener.btConnectDeviceStateChange(XBluetoothService.CONNECT_ON);
            				}
						}
    					
					}
    				else {
    					// A success for a handle that is no longer current is answered by
    					// disconnecting that stale link.
    					Log.v("jiudafu", "MESSAGE_FOUNDSRV_SUCC : "+mBluetoothGatt+" msg.obj: "+gatt);
						//主动断开连接
    					gatt.disconnect();
					}
    				
    				break;
    			}
    			//配对成功但没有对应服务，则断开gatt
    			case MESSAGE_FOUNDSRV_FAIL:
    			{
    				BluetoothGatt gatt = (BluetoothGatt)msg.obj;
    				// disconnect without close leaves mBluetoothGatt set. If the disconnect
    				// callback then arrives for this handle, MESSAGE_CONNECT_OFF closes it and
    				// changes CONNECT_TIMEOUT to CONNECT_OFF.
    				gatt.disconnect();
    				Log.v("jiudafu", "MESSAGE_FOUNDSRV_FAIL : ");
					XBluetoothService.mConnectSate = XBluetoothService.CONNECT_TIMEOUT;
					if (mListener != null) {
    					mListener.btConnectDeviceTimeOut(XBluetoothService.CONNECT_TIMEOUT);
					}
    				break;
    			}
    			case MESSAGE_FOUNDSRV_AGAIN:
    			{
    				BluetoothGatt gatt = (BluetoothGatt)msg.obj;
    				// Retries only while still connecting on the current handle, so AGAIN messages
    				// left over after CONNECT_ON or after a switch of handle do nothing. Trace:
    				// connect sets the count to 1; at 2 s, 1 < 2, so discovery is retried and the
    				// count becomes 2; at 4 s, 2 < 2 is false, so FAIL is sent. A successful
    				// onServicesDiscovered removes the pending AGAIN.
    				if (mBluetoothGatt!=null&&mBluetoothGatt.equals(gatt)&&XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) {
    					//尝试2次再提示查找超时
						if (mFoundSrvCount < 2) {
							//可能返回不成功，需要提示
        					if (!gatt.discoverServices()) {
        						Log.v("jiudafu", "MESSAGE_FOUNDSRV_FAIL3");
        						Message msg1 = handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
            					msg1.obj = gatt;
            					handler.sendMessage(msg1);
        					}
        					else{
        						mFoundSrvCount ++ ;
        						Message msg1 = handler.obtainMessage(MESSAGE_FOUNDSRV_AGAIN);
            					msg1.obj = gatt;
            					handler.sendMessageDelayed(msg1, 2000);
        					}
            		    }
    					else{
    						Log.v("jiudafu", "MESSAGE_FOUNDSRV_FAIL4");
    						Message msg1 = handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
        					msg1.obj = gatt;
        					handler.sendMessage(msg1);
    					}
					}
    				Log.v("jiudafu", "MESSAGE_FOUNDSRV_AGAIN : "+mFoundSrvCount);
    				break;
    			}
    		} 
    		
    		super.handleMessage(msg); 
    	} 
    };
    
    //配对次数
    private static int mFoundSrvCount = 0;
    /**
     * Only addresses with this prefix are forwarded. Posting to the handler keeps
     * mDiscoveredDevices touched on the handler thread only.
     */
    static BluetoothAdapter.LeScanCallback mScanCb = new BluetoothAdapter.LeScanCallback() {
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			
			device.getName();
			if (device.getAddress().startsWith("44:A6:E5")) {
				Message msg = handler.obtainMessage(MESSAGE_FOUND_NEWDEVICE);
    			msg.obj = device;
    			handler.sendMessage(msg);
			}
		}
	};
    
    private static final BluetoothGattCallback mGattCallback =  new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            // Events are acted on only for the current handle.
            if (mBluetoothGatt!=null&&mBluetoothGatt.equals(gatt)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                	 if (newState == BluetoothProfile.STATE_CONNECTED) {
                		 // The first discovery sets the count to 1 and arms a 2 s
                		 // MESSAGE_FOUNDSRV_AGAIN, which acts as both retry and timeout.
                		 if (!gatt.discoverServices()) {
                			Log.v("jiudafu", "MESSAGE_FOUNDSRV_FAIL1");
                			Message msg = handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
        					msg.obj = gatt;
        					handler.sendMessage(msg);
							Log.v("jiudafu", "connect to find service fail");
						}
                		else{
                			mFoundSrvCount = 1;
                			Message msg = handler.obtainMessage(MESSAGE_FOUNDSRV_AGAIN);
        					msg.obj = gatt;
        					handler.sendMessageDelayed(msg, 2000);
                			Log.v("jiudafu", "connect on");
						}
                	 }
                	 else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						 Message msg = handler.obtainMessage(MESSAGE_CONNECT_OFF);
						 msg.obj = gatt;
						 handler.sendMessage(msg);
						 Log.v("jiudafu", "bluetoothgatt disconnect: "+gatt.getDevice().getName());
					 }
                }
                else {//此处出现异常必须断开连接
                    // On an error status, a connect during CONNECT_ONING, or any disconnect, is
                    // treated as connection lost; other combinations are ignored.
                    if ((newState == BluetoothProfile.STATE_CONNECTED && 
                    		XBluetoothService.mConnectSate == XBluetoothService.CONNECT_ONING) ||
                    		newState == BluetoothProfile.STATE_DISCONNECTED) {
                    	 Message msg = handler.obtainMessage(MESSAGE_CONNECT_OFF);
 						 msg.obj = gatt;
 						 handler.sendMessage(msg);
					}
				}
            }
        }
        @Override
		public void onServicesDiscovered(BluetoothGatt gatt,
				int status) {
			// Both characteristics must exist: characteristicUUID receives writes from
			// sendDataToRemote, and rcharacteristicUUID brings data in through
			// onCharacteristicChanged. Either outcome cancels the pending retry timer.
			if (mBluetoothGatt!=null&&mBluetoothGatt.equals(gatt)) {
				boolean bExist = false;
				//获取和蓝牙约定的服务标识
				BluetoothGattService srv = gatt.getService(XBluetoothService.serviceUUID);
				if (srv != null) {
					//获取指令和获取返回值标识
					BluetoothGattCharacteristic wch = srv.getCharacteristic(XBluetoothService.characteristicUUID);
					BluetoothGattCharacteristic rch = srv.getCharacteristic(XBluetoothService.rcharacteristicUUID);
					if (rch != null && wch != null) {
						bExist = true;
						//给返回的监听的外设设置为有效状态
						boolean bresult = gatt.setCharacteristicNotification(rch, true);
						Log.v("jiudafu", "charater set notification result: "+bresult);
						Log.v("jiudafu", "support charater : "+rch);
					}
				}
				
				if (bExist) {
					Message msg = handler.obtainMessage(MESSAGE_FOUNDSRV_SUCC);
					msg.obj = gatt;
					handler.sendMessage(msg);
					handler.removeMessages(MESSAGE_FOUNDSRV_AGAIN);
				}
				else{
					Log.v("jiudafu", "MESSAGE_FOUNDSRV_FAIL2");
					Message msg = handler.obtainMessage(MESSAGE_FOUNDSRV_FAIL);
					msg.obj = gatt;
					handler.sendMessage(msg);
					handler.removeMessages(MESSAGE_FOUNDSRV_AGAIN);
				}
			}
		}
        
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
			// Only changes of the read characteristic on the current handle are forwarded;
			// decoding happens on the handler thread.
			if (mBluetoothGatt!=null&&mBluetoothGatt.equals(gatt) 
					&& characteristic.getUuid().equals(XBluetoothService.rcharacteristicUUID)) {
				byte[] revdata  = characteristic.getValue();
        		Message msg = handler.obtainMessage(MESSAGE_RECEIVE_DATA);
        		msg.obj = revdata;
        		handler.sendMessage(msg);
        		Log.v("jiudafu", "bluetoothgatt changged");
			}
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			// A failed write is only logged; the sender learned just whether the write was queued.
			if (mBluetoothGatt!=null&&gatt.equals(mBluetoothGatt) && characteristic.getUuid().equals(XBluetoothService.characteristicUUID)) {
				if (status != BluetoothGatt.GATT_SUCCESS) {
					Log.v("jiudafu", "bluetoothgatt characteristic write fail: "+characteristic.getValue());
				}
			}
		}
    };
    
    /**
     * Frame format: byte 0 is 'T'; byte 1 is 'T' XOR (length + 1); byte 2 is 'T' XOR the key; then
     * each data byte XOR the key.
     */
    public static class encodeUtil{
	    
	    public static byte[] decodeMessage(byte[] receiveBytes){
			byte[] decodeData=null;
			// Packets of length 3 or less yield null, including the 3-byte frame that
			// encodeMessage produces for empty data.
			if(receiveBytes!=null&&receiveBytes.length>3){
				decodeData=new byte[receiveBytes.length-3];

				int header,Onum,length,tag;
				String receiveStr = " ";
				String originStr = " "+receiveBytes[0]+" "+receiveBytes[1]+" "+receiveBytes[2]+" ";
				// Trace with the encodeMessage example: 84 ^ 87 = 3 gives tag 3, so the logged
				// length is 2; 84 ^ 81 = 5 recovers the key.
				tag=receiveBytes[0]^receiveBytes[1];
				length=tag-1;
				header=receiveBytes[0];
				Onum=header^receiveBytes[2];
				for(int i=3;i<receiveBytes.length;i++){
					// XOR with the same key undoes the masking: 0x15 ^ 5 = 0x10.
					decodeData[i-3]=(byte)(receiveBytes[i]^Onum);
					receiveStr = receiveStr+"  "+(decodeData[i-3]&0xff);
					originStr = originStr+" "+receiveBytes[i];
				}
				Log.v("jiudafu", "receiveBytes: "+receiveStr+"   len: "+length);
			}else {
				Log.v("jiudafu", "receiveBytes == null || receiveBytes.length <= 3");
			}
			return decodeData;
		}
	    
	    
	    /**
	     * Worked example for 2 data bytes and key 5: 'T' is 84, byte 1 = 84 ^ (2+1) = 87, byte 2 =
	     * 84 ^ 5 = 81, and data 0x10 becomes 0x15.
	     */
	    public static byte[] encodeMessage(byte[] bytes){
			byte[] encodeByte=new byte[bytes.length+3];
	    	int num;  
	    	encodeByte[0]='T';
	    	encodeByte[1]=(byte) bytes.length;
	    	// The length passes through a signed byte, so lengths above 127 wrap: 200 is stored as
	    	// -56 and decodeMessage logs -56. Only the log is affected, since decoding uses the
	    	// actual array length.
	    	encodeByte[1]=(byte) (encodeByte[0]^(encodeByte[1]+1));//lengthPacketByte
	    	// The key is an integer from 0 to 9 per packet; with key 0 the data bytes go out
	    	// unchanged.
	    	num=(int) (Math.random()*10);//number  0-9随机
	    	encodeByte[2]=(byte) (encodeByte[0]^num);//flag
	    	
	    	for(int i=0;i<bytes.length;i++){
	    		encodeByte[i+3]=(byte) (bytes[i]^num);//数据按照此规则
	    	}
	    	return encodeByte;
	    }
    	
    	
    }
 }
