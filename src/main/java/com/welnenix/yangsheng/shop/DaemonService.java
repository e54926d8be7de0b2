package com.welnenix.yangsheng.shop;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while an order detail screen is open, so the app's process is kept at service priority
 * while the user is away paying in another app. It does no work of its own and is not bound.
 */
public class DaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// not restarted by the system: the order screen starts it again when needed
		return START_NOT_STICKY;
	}
}
