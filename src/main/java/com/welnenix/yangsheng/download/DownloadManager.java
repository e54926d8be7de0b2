/*
 * Keeps the download queue, loaded from DownloadDB at construction. Up to MAX_DOWNLOAD_NUM items
 * are started by sending each item's id to DownloadService, which runs the item and routes its
 * events back into this class's DownloadListener methods. Those methods pass each event on to the
 * registered observers. Finish, cancel and connected-network errors drop the item from the queue
 * and call nextAll so waiting items take the freed slots. mSyncQueueObject guards startAll,
 * stopAll and most queue changes.
 */
package com.welnenix.yangsheng.download;

import android.content.Context;
import android.content.Intent;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.DownloadDB;
import com.welnenix.yangsheng.util.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载线程管理器, 负责所有下载任务的管理
 *
 */
public class DownloadManager implements DownloadListener {

	/**
	 * 加入下载成功
	 */
	final static public int DOWNLOAD_ADD_OK = 0;

	/**
	 * 加入下载失败
	 */
	final static public int DOWNLOAD_ADD_FAIL = -1;
	
	/**
	 * 没有WIFI,加入下载成功
	 */
	final static public int DOWNLOAD_ADD_OK_NO_WIFI = 1;
	
	/**
	 * 本地已有可用文件
	 */
	final static public int DOWNLOAD_EXIST = 5;

	/**
	 * 下载的文件,已下载完成
	 */
	final static public int DOWNLOAD_DONE = 6;
	
	/** 最多同时下载的个数 */
	private static final int MAX_DOWNLOAD_NUM = 6;
	
	private Context mContext = null;
	private DownloadDB mDb = null;
	// Copy-on-write: an observer may deregister itself from within its callback.
	private List<DownloadListener> mObservers = null;
	/**
	 * Holds both running and waiting items; mIsDownloading on each item tells them apart.
	 */
	private List<DownloadWrap> mQueuedList = null;
	
	/**
	 * 同步操作QueuedList的对象
	 */
	private Object mSyncQueueObject = new Object();
	
	/**
	 * Constructor
	 * @param context	上下文.
	 */
	public DownloadManager(Context context) {
		mContext = context;
		mDb = new DownloadDB(mContext);
		mObservers = new CopyOnWriteArrayList<DownloadListener>();
		
		mQueuedList = mDb.getAllList();		
	}
	/**
	 * Destruct
	 */
	public void destroy() {
		// Closes the database handle and drops the reference.
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}
	
	/**
	 * 同步方法，开始下载mQueuedList中的任务数，
	 * 如果mQueuedList为空，则回调所有任务完成
	 */
	public void startAll() {
		
		synchronized (mSyncQueueObject) {
			List<DownloadWrap> queue = getQueuedList();
			MyLog.log("DownloadManager: startAll begin, count: "+queue.size());
			int nDownloadNum = 0;
			// Running items count toward the limit too, so only the first six queue entries run.
			// With 8 queued and the first 2 running, items 3 to 6 are started and items 7 and 8
			// wait.
			for (DownloadWrap item : queue) {
				MyLog.log("DownloadManager: "+item+", mIsDownloading: "+item.mIsDownloading);
				if(!item.mIsDownloading)
					download(item);
				nDownloadNum++;
				if (nDownloadNum >= MAX_DOWNLOAD_NUM)
					break;
			}
			
			// An empty queue reports onAllDownloadFinished each time startAll runs on it,
			// including after the last finish calls nextAll.
			if(queue.size() == 0) {
				onAllDownloadFinished();
			}
			MyLog.log("DownloadManager: startAll end");
		}
	}
	
	/**
	 * 继续下载队列中的任务
	 */
	public void nextAll() {
		startAll();
	}
	
	/**
	 * 暂停所有正在下载的任务
	 */
	public void stopAll() {
		
		synchronized (mSyncQueueObject) {
			List<DownloadWrap> queue = getQueuedList();
			
			for (DownloadWrap item : queue) {
				if(item.mIsDownloading) {
					// pause only asks the task to stop; clearing mIsDownloading lets a later
					// startAll send the item again.
					item.pause();
					item.mIsDownloading = false;
				}
			}
		}
	}
	
	private void download(DownloadWrap item) {
		Intent service = new Intent(mContext, DownloadService.class);
		service.setAction(DownloadService.ACTION_ADD_DOWNLOAD);
		// The service finds the item again by this id through getDownloadWrap, so the item must
		// already be in mQueuedList.
		service.putExtra(DownloadService.EXTRA_DOWNLOAD, item.mDataId);
		mContext.startService(service);
		
		// Marked at once so a repeated startAll does not send the same item twice before the
		// service runs it.
		item.mIsDownloading = true;
	}
	
	private void removeDownloadFromSD(DownloadWrap item) {
		File file = new File(item.mLocalPath);
		file.delete();
	}
	
	public void deleteDownload(DownloadWrap item) {
		removeDownloadFromSD(item);
		removeDownload(item);
	}
	
	synchronized public void registerDownloadObserver(DownloadListener observer) {
		mObservers.add(observer);
	}
	
	synchronized public void deregisterDownloadObserver(DownloadListener observer) {
		mObservers.remove(observer);
	}

	private List<DownloadWrap> getQueuedList() {
		return mQueuedList;
	}
	
	public int getQueuedSize() {
		return mQueuedList == null ? 0 : mQueuedList.size();
	}
	
	public int getProgress(String localPath) {
		// Returns -1 when no queued item has this local path; this lookup does not take the queue
		// lock.
		int progress = -1;
		for (DownloadWrap pro : mQueuedList) {
			if (pro.mLocalPath.equals(localPath)) {
				progress = pro.getProgress();
				break;
			}
		}
		return progress;
	}
	
	public boolean existsLocal(String localPath) {
		boolean bExists = false;
		
		synchronized (mSyncQueueObject) {
			for (DownloadWrap pro : mQueuedList) {
				if (pro.mLocalPath.equals(localPath)) {
					bExists = true;
					break;
				}
			}
		}
		return bExists;
	}

	public DownloadWrap getDownloadWrap(String dataId) {
		DownloadWrap dw = null;
		
		for (DownloadWrap pro : mQueuedList) {
			if (pro.mDataId.equals(dataId)) {
				dw = pro;
				break;
			}
		}
		
		return dw;
	}
	
	public void queueDownload(String type, String userId,
			String remoteUrl, String localPath, int totalSize) {
		queueDownload(type, userId, remoteUrl, localPath, totalSize, false);
	}
	
	public DownloadWrap queueDownload(String type, String userId,
			String remoteUrl, String localPath, int totalSize, boolean bRedo) {

		// A redo first removes the earlier database row for the same local path, and mIsRedo later
		// makes DownloadTask delete the partial temp file.
		if(bRedo) {
			String aid = mDb.queryLocalId(localPath);
			if(aid != null) {
				mDb.delete(aid);
			}
		}
		DownloadWrap item = mDb.add(type, userId, remoteUrl, localPath, totalSize);
		// mDb.add returns null when the row cannot be stored, and then nothing is queued.
		if(item != null) {
			item.mIsRedo = bRedo;
			synchronized (mSyncQueueObject) {
				mQueuedList.add(item);
			}
			nextAll();
		}
		return item;
	}
	
	public void removeDownload(DownloadWrap item) {
		
		synchronized (mSyncQueueObject) {
			// cancel only sets the task's stop flag; the running transfer ends at its next read.
			item.cancel();
			mQueuedList.remove(item);
			mDb.delete(item);
		}
	}
	
	@Override
	public void onDownloadStart(DownloadWrap download) {
		
		for (DownloadListener observer : mObservers) {
			observer.onDownloadStart(download);
		}
	}

	@Override
	public void onDownloadChanged(DownloadWrap download) {
		
		for (DownloadListener observer : mObservers) {
			observer.onDownloadChanged(download);
		}
	}

	@Override
	public void onDownloadFinish(DownloadWrap download) {
		
		// The item leaves the queue and the database before observers run, so they see the queue
		// without it; nextAll then fills the slot.
		synchronized (mSyncQueueObject) {
			mQueuedList.remove(download);
			mDb.delete(download);
		}
		
		for (DownloadListener observer : mObservers) {
			observer.onDownloadFinish(download);
		}
		
		nextAll();
	}

	@Override
	public void onDownloadCancelled(DownloadWrap download) {
		
		for (DownloadListener observer : mObservers) {
			observer.onDownloadCancelled(download);
		}
		
		synchronized (mSyncQueueObject) {
			// Only the queue entry is removed; the database row stays, so a manager rebuilt from
			// getAllList loads the item again.
			mQueuedList.remove(download);
		}
		
		nextAll();
	}

	@Override
	public void onDownloadError(DownloadWrap download, String errMsg) {
		
		for (DownloadListener observer : mObservers) {
			observer.onDownloadError(download, errMsg);
		}
		
		// With a network the failed item is dropped from the queue but stays in the database.
		// Without one it stays queued with mIsDownloading false, so the next startAll resends it.
		if(MyApp.isNetworkConnected()) {
			synchronized (mSyncQueueObject) {
				mQueuedList.remove(download);
			}
			nextAll();
		} else {
			download.mIsDownloading = false;
		}
	}
	
	@Override
	public void onTotalSizeChanged(DownloadWrap download) {
		// Persists sizes learned during transfer so a reloaded queue keeps them.
		mDb.updateTotalSize(download);
	}

	@Override
	public void onAllDownloadFinished() {
		for (DownloadListener observer : mObservers) {
			observer.onAllDownloadFinished();
		}
	}
}
