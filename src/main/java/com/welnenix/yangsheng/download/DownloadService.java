/*
 * Android service that starts one queued download per request. Each ACTION_ADD_DOWNLOAD intent
 * carries an item id; the service looks the item up in the app-wide DownloadManager, gives it this
 * service's listener and starts it. The listener forwards every event except onAllDownloadFinished
 * to the manager. After each finish the service stops itself once the queue is empty. Binding is
 * not supported.
 */
package com.welnenix.yangsheng.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welnenix.yangsheng.MyApp;

public class DownloadService extends Service {
	
	public static final String ACTION_ADD_DOWNLOAD = "add";
	public static final String EXTRA_DOWNLOAD = "item";
	
	private DownloadManager mDownloadManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		mDownloadManager = MyApp.getDownloadManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// The intent is null when the system restarts the sticky service without one.
		if (intent != null && intent.getAction().equals(ACTION_ADD_DOWNLOAD)) {
			// DownloadManager.download stores the id as a String, which is read back here.
			String id = (String) intent.getSerializableExtra(EXTRA_DOWNLOAD);
			DownloadWrap item = mDownloadManager.getDownloadWrap(id);
			if(item != null) {
				item.setListener(mListener);
				item.start();
			}
		}
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private DownloadListener mListener = new DownloadListener() {

		@Override
		public void onDownloadStart(DownloadWrap download) {
			mDownloadManager.onDownloadStart(download);
		}

		@Override
		public void onDownloadChanged(DownloadWrap download) {
			mDownloadManager.onDownloadChanged(download);
		}
		
		@Override
		public void onDownloadFinish(DownloadWrap download) {
			mDownloadManager.onDownloadFinish(download);
			// Runs after the manager has removed the finished item, so the size check already
			// excludes it.
			notifyScanCompleted();
		}
		
		@Override
		public void onDownloadCancelled(DownloadWrap download) {
			
			mDownloadManager.onDownloadCancelled(download);
		}

		@Override
		public void onDownloadError(DownloadWrap download, String errMsg) {
			mDownloadManager.onDownloadError(download, errMsg);
		}

		@Override
		public void onAllDownloadFinished() {
			
		}
		
		@Override
		public void onTotalSizeChanged(DownloadWrap download) {
			mDownloadManager.onTotalSizeChanged(download);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void notifyScanCompleted() {
		if (mDownloadManager.getQueuedSize() == 0) {
			stopSelf();
		}
	}
}
