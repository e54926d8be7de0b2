/*
 * Each helper looks up a method by name on the given class with getMethod, invokes it on the
 * device, and turns a null or false Boolean result into false. pair chains the helpers: it stops
 * discovery, checks the address, and for a device that is not yet bonded calls setPin and then
 * createBond.
 */
package com.welnenix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 作用：通过反射调用BluetoothDevice的配对相关方法（部分为隐藏接口）
 */
public class ClsUtils
{
    /**
     * 设置配对PIN码
     */
    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception
    {
        // If the class has no such method, getMethod throws NoSuchMethodException, which reaches
        // the caller through "throws Exception".
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // getBytes uses the platform default charset, and a null pin throws NullPointerException
        // before the invoke.
        Boolean ret = (Boolean) setPinMethod.invoke(btDevice, new Object[] { pin.getBytes() });
        // invoke returns null for a void method, so a null result gives false instead of failing
        // on unboxing.
        return ret != null && ret.booleanValue();
    }

    /**
     * 发起配对
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception
    {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean ret = (Boolean) createBondMethod.invoke(btDevice);
        return ret != null && ret.booleanValue();
    }

    /**
     * 取消配对时的用户输入（不弹出配对框）
     */
    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws Exception
    {
        Method cancelMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean ret = (Boolean) cancelMethod.invoke(device);
        return ret != null && ret.booleanValue();
    }

    /**
     * 解除配对
     */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception
    {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean ret = (Boolean) removeBondMethod.invoke(btDevice);
        return ret != null && ret.booleanValue();
    }

    /**
     * 与指定地址的设备配对：已配对时直接返回true，否则设置PIN码后发起配对。
     * 地址不合法或没有蓝牙时抛出异常。
     */
    public static boolean pair(String strAddr, String strPsw) throws Exception
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
        {
            throw new IllegalStateException("no bluetooth adapter");
        }
        // Discovery is stopped even when the address check below then throws.
        adapter.cancelDiscovery();

        if (!BluetoothAdapter.checkBluetoothAddress(strAddr))
        {
            throw new IllegalArgumentException("bad bluetooth address: " + strAddr);
        }

        BluetoothDevice device = adapter.getRemoteDevice(strAddr);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED)
        {
            return true;
        }
        // The result of setPin is ignored. Only createBond's result is returned, so true means
        // bonding was started, not that it has finished.
        setPin(device.getClass(), device, strPsw);
        return createBond(device.getClass(), device);
    }
}
