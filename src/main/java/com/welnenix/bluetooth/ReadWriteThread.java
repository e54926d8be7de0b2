/*
 * Owns one connected socket. run opens both streams, then loops on blocking reads until cancel
 * sets the flag and closes the socket, which ends the read with an IOException. write can be
 * called from other threads and uses the outStream that run publishes. The cancelled flag decides
 * whether an IOException counts as a lost link or a normal shutdown.
 */
package com.welnenix.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 作用：已连接蓝牙socket的读写线程
 * 
 * Opens the socket's streams, reports MESSAGE_CONNECT_SUCCESS (or MESSAGE_CREATE_WR_ERROR when
 * they cannot be had), then posts every chunk read as MESSAGE_READ_OBJECT with a byte[]. A lost
 * link that was not cancelled is reported as MESSAGE_CONNECT_ERROR.
 */
public class ReadWriteThread extends Thread
{
    private static final String TAG = "ReadWriteThread";
    private static final int BUFFER_SIZE = 1024;

    private final Handler         serviceHandler;
    private final BluetoothSocket socket;
    /**
     * It is volatile so that write on another thread sees the stream set in run. It stays null
     * until then.
     */
    private volatile OutputStream outStream = null;
    private volatile boolean      cancelled = false;

    public ReadWriteThread(Handler handler, BluetoothSocket socket)
    {
        serviceHandler = handler;
        this.socket = socket;
    }

    public void run()
    {
        InputStream inStream;
        try
        {
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();
        }
        catch (IOException e)
        {
            Log.e(TAG, "create read/write stream failed", e);
            serviceHandler.obtainMessage(OBluetoothService.MESSAGE_CREATE_WR_ERROR).sendToTarget();
            // Closes the socket after the stream failure. The cancelled flag it sets has no
            // further effect because run returns here.
            cancel();
            return;
        }

        serviceHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_SUCCESS).sendToTarget();

        byte[] buffer = new byte[BUFFER_SIZE];
        try
        {
            while (!cancelled)
            {
                int len = inStream.read(buffer);
                // End of stream (-1) is turned into an IOException so it takes the same catch path
                // and reports CONNECT_ERROR unless the thread was cancelled.
                if (len < 0)
                {
                    throw new IOException("stream closed");
                }
                if (len > 0)
                {
                    // The buffer is reused by the next read, so each message carries its own copy
                    // of exactly len bytes; a 5-byte read, for example, posts a byte[5].
                    serviceHandler.obtainMessage(OBluetoothService.MESSAGE_READ_OBJECT,
                            Arrays.copyOf(buffer, len)).sendToTarget();
                }
            }
        }
        catch (IOException e)
        {
            if (!cancelled)
            {
                Log.e(TAG, "connection lost", e);
                serviceHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_ERROR).sendToTarget();
            }
        }
    }

    /**
     * Ignored until the streams are open.
     */
    public void write(byte[] data)
    {
        OutputStream out = outStream;
        if (out == null)
        {
            return;
        }
        try
        {
            // A failed write is only logged and the caller is not told. A broken link surfaces
            // through the reader's CONNECT_ERROR.
            out.write(data);
            out.flush();
        }
        catch (IOException e)
        {
            Log.e(TAG, "write failed", e);
        }
    }

    public void cancel()
    {
        // The flag is set before close so that the read exception caused by closing is treated as
        // a shutdown and not as a lost link.
        cancelled = true;
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "close() of read/write socket failed", e);
        }
    }
}
