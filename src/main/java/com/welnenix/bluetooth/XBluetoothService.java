/*
 * Routes Bluetooth calls to one of two backends, NBluetoothService or OBluetoothService, chosen by
 * the static mCurrService, and holds connection state that the facade and its callers share. Call
 * init first: it resets the shared state, picks the O backend and creates its instance. Until init
 * or setCurrService runs, mCurrService is 0, so every routed call falls through to its false or
 * null default. switchServie moves between the backends and disconnects the old one on the way.
 * release tears down the O backend only once for each init.
 */
package com.welnenix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

public class XBluetoothService {
	/**
	 * Backend selector, compared against NBLUE_SERVICE and OBLUE_SERVICE by every routing method;
	 * its default of 0 matches neither constant.
	 */
	private static int mCurrService;
	public static final int NBLUE_SERVICE = 1;
	public static final int OBLUE_SERVICE = 2;
	/**
	 * CONNECT_* values are the range of mConnectSate, which getConnectState returns as stored.
	 */
	public static final int CONNECT_OFF = 0; // 未连接
	public static final int CONNECT_ON = 1; // 已连接
	public static final int CONNECT_ONING = 2; // 连接中
	public static final int CONNECT_PAIRING = 3;
	 public static final int CONNECT_PAIRED = 4; // 配对成功
	public static final int CONNECT_TIMEOUT = 5;

	/**
	 * STATE_* values are the range of mBlueToothState; init resets it to STATE_OFF.
	 */
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_ONING = 2;

	public static final int FIND_STATE_START = 0; // 开始搜索
	public static final int FIND_STATE_NEW = 1; // 发现新设备
	public static final int FIND_STATE_END = 2; // 搜索结束

	public static final UUID serviceUUID = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
	public static final UUID characteristicUUID = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
	public static final UUID rcharacteristicUUID = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");
	public static final UUID descripterUUID = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");

	public static final int MAXDISCOVERYCOUNT = 3;
	public static final int TIMEPRIOD = 2000;

	public static final int FOUNDSRVCOUNT = 3; // 要发现几个服务

	public static final String FILTER_MACSTR = "44:A6:E6"; // 过滤的mac地址的前缀
	public static final String PAIRCODE_STR = "0000"; // 配对码

	public static final int SCANPRIOD = 1000;
	public static final int MAXSEARCH = 100;

	/**
	 * PROCESS_* values are the range of mCurrState, which init resets to PROCESS_NULL.
	 */
	public static final int PROCESS_NULL = -1;
	public static final int PROCESS_STATEON_AUTO = 0;

	protected static Activity mContext = null;

	protected static BluetoothDevice mConnectingDevice = null;
	protected static String mConnectingName = null;

	protected static String mLastConnectAddr = null;

	/**
	 * Gates getLastConnAddr: while this is false, the stored address is reported as null even if
	 * setLastConnAddr has set one.
	 */
	protected static boolean mIsExistService = false;
	protected static int mBlueToothState = STATE_OFF;
	protected static int mConnectSate = CONNECT_OFF;

	protected static boolean mIsScanning = false;
	protected static int mCurrState = PROCESS_NULL;
	protected static boolean mIsFirstLink = true;
	protected static boolean mSearchOptimize = false;

	/**
	 * Shared device list; addDiscoveredDevices appends to it without duplicates, and getDeviceList
	 * hands back this same object, so a caller's reference sees later additions.
	 */
	protected static ArrayList<BluetoothDevice> mDiscoveredDevices = new ArrayList<BluetoothDevice>();

	/**
	 * Set only at the end of init and cleared by release, so a second release, or a release with
	 * no init, does nothing.
	 */
	private static boolean mInitOk = false;

	/**
	 * Always selects the O backend, whatever was selected before.
	 */
	public static void setCurrService(){
		mCurrService = OBLUE_SERVICE;
	}

	public static void setSearchOptimize(boolean isOptimize) {
	}

	/**
	 * These four operations exist only on the O backend; under the N backend they do nothing, and
	 * ifExistSearchTask returns false.
	 */
	public static void destroySearchTask(){
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.destroySearchTimerTask();
		}
	}

    public static boolean ifExistSearchTask(){
    	if (mCurrService == OBLUE_SERVICE) {
    		return OBluetoothService.ifExistSearchTask();
    	}
		return false;
    }

    public static void setStateOnComplete(){
    	if (mCurrService == OBLUE_SERVICE) {
    		OBluetoothService.setStateOnComplete();
    	}
    }

    public static void clearBond(){
    	if (mCurrService == OBLUE_SERVICE) {
    		OBluetoothService.clearBond();
    	}
    }



	/**
	 * Resets the shared state in one step, then builds the O backend with its listener. mInitOk is
	 * set last, so release acts only after getInstance has returned. mDiscoveredDevices and
	 * mIsExistService are left as they were.
	 */
	public static void init(Activity context, OBluetoothService.OServiceListen oListen, NBluetoothService.NServiceListen nListen) {
		mCurrService = OBLUE_SERVICE;
		mConnectingDevice = null;
		mLastConnectAddr = null;
		mBlueToothState = STATE_OFF;
		mConnectSate = CONNECT_OFF;
		mIsScanning = false;
		mCurrState = PROCESS_NULL;
		mIsFirstLink = true;
		mSearchOptimize = true;

		OBluetoothService.getInstance(context, oListen);

		mInitOk = true;
	}

	/**
	 * Disconnects the active backend before flipping the selector, so the old link is closed
	 * before the other backend takes over. For example, with O active, O is disconnected and N is
	 * selected. If the selector is 0, neither branch runs and nothing changes.
	 */
	public static void switchServie() {
		if (mCurrService == NBLUE_SERVICE) {
			NBluetoothService.disConnect();
			mCurrService = OBLUE_SERVICE;
		} else if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.disConnect();
			mCurrService = NBLUE_SERVICE;
		}
	}

	public static void release() {
		if (mInitOk) {
			OBluetoothService.release();
			mInitOk = false;
		}
	}

	public static boolean firstInStateOn() {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.firstInStateOn();
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.firstInStateOn();
		}

		return false;
	}

	/**
	 * shouldStop reaches only the O backend; the N backend's call takes no argument.
	 */
	public static boolean startDiscoveryRemote(boolean shouldStop) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.startDiscoveryRemote();
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.startDiscoveryRemote(shouldStop);
		}
		return false;
	}

	public static boolean connectRemote(BluetoothDevice device) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.connectRemote(device);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.connectRemote(device);
		}
		return false;
	}

	public static boolean disConnect() {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.disConnect();
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.disConnect();
		}
		return false;
	}

	public static void stopDiscovery() {
		if (mCurrService == NBLUE_SERVICE) {
			NBluetoothService.stopDiscovery();
		} else if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.stopDiscovery();
		}
	}

	/**
	 * Only the O backend can switch the adapter; under N this call does nothing.
	 */
	public static void enableBlueTooth(boolean enabled) {
		if (mCurrService == OBLUE_SERVICE) {
			OBluetoothService.enableBlueTooth(enabled);
		}
	}

	public static boolean sendDataToRemote(byte data[]) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.sendDataToRemote(data);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.sendDataToRemote(data);
		}
		return false;
	}

	/**
	 * Returns null under the N backend, because only O is asked for a name.
	 */
	public static String getConnectDeviceName() {
		if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getConnectDeviceName();
		}
		return null;
	}

	public static BluetoothDevice getPrevConnectDevice() {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getPrevConnectDevice();
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getPrevConnectDevice();
		}
		return null;
	}

	public static String getDeviceDes(BluetoothDevice device) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getDeviceDes(device);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getDeviceDes(device);
		}
		return null;
	}

	/**
	 * These three getters return the shared statics as last written; this class writes them only
	 * in init.
	 */
	public static boolean ifExistService() {
		return mIsExistService;
	}

	public static int getBluetoothState() {
		return mBlueToothState;
	}

	public static int getConnectState() {
		return mConnectSate;
	}

	public static boolean isScanning() {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.isScanning();
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.isScanning();
		}
		return false;
	}

	/**
	 * Returns the shared list itself, not a copy.
	 */
	public static ArrayList<BluetoothDevice> getDeviceList(boolean isClear) {
		return mDiscoveredDevices;
	}

	/**
	 * The address is stored whenever setLastConnAddr runs, but it is revealed only while
	 * mIsExistService is true.
	 */
	public static String getLastConnAddr() {
		if (!mIsExistService) {
			return null;
		}
		return mLastConnectAddr;
	}

	/**
	 * Stores any value, including null, and always reports success.
	 */
	public static boolean setLastConnAddr(final String addr) {
		mLastConnectAddr = addr;
		return true;
	}

	public static boolean deviceSupport(Context context) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.deviceSupport(context);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.deviceSupport(context);
		}
		return false;
	}

	public static BluetoothAdapter bluetoothSupport(Context context) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.bluetoothSupport(context);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.bluetoothSupport(context);
		}
		return null;
	}

	/**
	 * contains relies on BluetoothDevice.equals, which compares hardware addresses, so a device
	 * that is seen again is not added twice. The scan is linear in the list size.
	 */
	public static void addDiscoveredDevices(BluetoothDevice device) {
		// 如果找到的设备没有保存，就加入设备列表中
		if(mDiscoveredDevices.contains(device)){
			return;
		}
		mDiscoveredDevices.add(device);
	}

	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getBluetoothAdapter(context);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getBluetoothAdapter(context);
		}
		return null;
	}
	 /*用于获取连接蓝牙后，账号信息*/
	public static String getAccount(BluetoothDevice dev) {
		if (mCurrService == NBLUE_SERVICE) {
			return NBluetoothService.getAccount(dev);
		} else if (mCurrService == OBLUE_SERVICE) {
			return OBluetoothService.getAccount(dev);
		}
		return null;
	}
}
