/*
 * Opens an RFCOMM client connection to one remote device on a background thread and reports the
 * result to the handler passed in at construction. run first cancels discovery. It then tries a
 * secure socket; if creating or connecting it throws, it closes that socket, waits 100 ms and
 * retries once with an insecure socket. A success posts MESSAGE_SOCKETCONNECT_SUCCESS with the
 * connected socket, and a second failure posts MESSAGE_CONNECT_ERROR with the device. cancel
 * closes whichever socket was last assigned to socket.
 */
package com.welnenix.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
     * 作用：客户端蓝牙连接
     * 
     */
    @SuppressLint("NewApi")
	public class BluetoothConnectThread extends Thread
    {
        /**
         * The same service UUID is used for both the secure attempt and the insecure attempt.
         */
        private  final UUID MY_UUID       = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        /**
         * socketTemp holds the socket just created, and socket holds the one being connected,
         * which is also the one cancel closes.
         */
        private BluetoothSocket socketTemp = null;
        private BluetoothSocket socket     = null;
        private BluetoothDevice serverDevice;
        private Handler         serviceHandler;

        public BluetoothConnectThread(Handler handler, BluetoothDevice device)
        {
            serviceHandler = handler;
            serverDevice = device;
        }

        public void run()
        {
            // Discovery is cancelled before connecting because an active scan slows down RFCOMM
            // connection attempts.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            try
            {
                socketTemp = serverDevice.createRfcommSocketToServiceRecord(MY_UUID);
            }
            catch (Exception e)
            {
                Log.e("TAG", e.toString());
            }
            try
            {
                socket = socketTemp;
                socket.connect();
                serviceHandler.obtainMessage(OBluetoothService.MESSAGE_SOCKETCONNECT_SUCCESS, socket).sendToTarget();
            }
            catch (Exception e)
            {
                // Closes the failed secure socket before the insecure retry. At this point socket
                // still refers to the secure one.
                cancel();
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
                try
                {
                  
                    socketTemp = serverDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);  
                }
                catch (Exception e1)
                {
                    Log.e("TAG", e1.toString());
                }
                
                try
                {
                    socket = socketTemp;
                    socket.connect();
                    serviceHandler.obtainMessage(OBluetoothService.MESSAGE_SOCKETCONNECT_SUCCESS, socket).sendToTarget();
                }
                catch(Exception e2)
                {
                    cancel();
                    // The error message carries the device rather than a socket, because no
                    // connected socket exists on this path.
                    serviceHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_ERROR, serverDevice).sendToTarget();
                    Log.e("TAG", e2.toString());
                }
            }
        }

        public void cancel()
        {
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                Log.e("wd", "close() of connect socket failed", e);
            }
        }
    }
