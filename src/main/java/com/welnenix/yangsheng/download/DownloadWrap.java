/*
 * Holds one download's descriptive fields and live state, owns the DownloadTask that runs it and
 * passes the task's events to a single listener. The task calls setTotalSize and setDownloadedSize
 * as bytes arrive and one notify method when it ends. Those notify methods clear mDownloadTask and
 * mIsDownloading so start can create a fresh task later. The size setters call the listener only
 * when the total changes or the whole-number percentage moves.
 */
package com.welnenix.yangsheng.download;

import android.content.Context;

/**
 * 下载线程封装类, 包含下载相关的所有信息
 *
 */
public class DownloadWrap {

	public final static String TYPE_HEAD_ICON = "head";
	public final static String TYPE_JING_LUO = "jingluo";
	public final static String TYPE_TB_ICON = "treasureBox";
	
	/** Item ID */
	public String mDataId = null;
	
	/** 下载类型 */
	public String mType = null;
	
	/** 用户ID */
	public String mUserId = null;
	
	/** 远程文件Url */
	public String mRemoteUrl = null;
	
	/** 本地保存路径 */
	public String mLocalPath = null;
	
	/** 下载文件的总大小 */
	public int mTotalSize = 0;
	
	/** 是否再次下载, 即目的文件可以重来 */
	public boolean mIsRedo = false;
	
	/** 是否正在下载 */
	public boolean mIsDownloading = false;
	
	private Context mContext = null;
	private int mProgress = 0;
	
	/** 已下载文件的大小 */
	private int mDownloadedSize = 0;
	
	/** 读取downloadSize的增量 */
	public int mAddedSize = 0;
	
	/**
	 * Cached by toString on first use, so later changes to type or path are not reflected.
	 */
	private String mString = null;
	private DownloadTask mDownloadTask = null;
	private DownloadListener mListener = null;
	
	/** Constructor */
	public DownloadWrap(Context context) {
		mContext = context;
	}

	/** 构造完成 */
	public void endBuild() {
	}
	
	/**
	 * 是否头像类型
	 */
	public boolean isHeadIconType() {
		return mType.equals(TYPE_HEAD_ICON);
	}

	/**
	 * 是否宝箱图标类型
	 */
	public boolean isTreasureBoxIconType() {
		return mType.equals(TYPE_TB_ICON);
	}
	
	/**
	 * 设置下载进度变化事件监听接口
	 */
	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	/**
	 * 读取进度
	 */
	public int getProgress() {
		return mProgress;
	}
	
	/**
	 * 修改进度
	 * @param progress 下载进度[0~100]
	 */
	public void setProgress(int progress) {
		mProgress = progress;
	}
	
	/**
	 * 读取文件总大小
	 */
	public int getTotalSize() {
		return mTotalSize;
	}
	
	/**
	 * 修改文件总大小
	 * @param totalSize 文件总大小
	 */
	public void setTotalSize(int totalSize) {
		// Unchanged values are ignored, so the database write behind onTotalSizeChanged happens
		// only on a real change.
		if(mTotalSize != totalSize) {
			mTotalSize = totalSize;
			if (mListener != null) {
				mListener.onTotalSizeChanged(this);
			}
		}
	}
	
	/**
	 * 读取已下载的文件大小
	 */
	public int getDownloadedSize() {
		return mDownloadedSize;
	}
	
	/**
	 * 修改已下载文件大小
	 * @param loadedSize 已下载文件大小
	 */
	public void setDownloadedSize(int loadedSize) {
		mAddedSize = loadedSize - mDownloadedSize;
		mDownloadedSize = loadedSize;
		
		int oldProgress = mProgress;
		// 100L prevents int overflow for large files; 512,000 of 1,024,000 gives 50, and the
		// listener fires only when this integer changes.
		mProgress = (int) (100L * mDownloadedSize / mTotalSize);
		if(mProgress != oldProgress) {
			if (mListener != null) {
				mListener.onDownloadChanged(this);
			}
		}
	}
	
	/** 开始下载, 已经开始的不处理, 被暂停调用的不处理 */
	public void start() {
		// A task ended by stop is not AsyncTask-cancelled, so it blocks a new start until a notify
		// method clears mDownloadTask.
		if (mDownloadTask == null || mDownloadTask.isCancelled()) {
			mDownloadTask = new DownloadTask(mContext, this);
			mDownloadTask.execute();
		}
	}
	
	/** 暂停, 已经下载完/下载取消的不处理 */
	public void pause() {
		// Pausing and cancelling both just set the task's stop flag, and the task then reports
		// cancelled once it ends.
		cancel();
	}
	
	/** 继续, 已经下载完/下载取消的不处理 */
	public void resume() {
		start();
	}
	
	/** 取消下载 */
	public void cancel() {
		if (mDownloadTask != null) {
			mDownloadTask.stop();
		}
	}

	/** 通知下载开始 */
	public void notifyDownloadStarted() {
		if (mListener != null) {
			mListener.onDownloadStart(this);
		}
	}
	
	/** 通知下载结束 */
	public void notifyDownloadEnded() {
		if (mDownloadTask != null)
			if(!mDownloadTask.isCancelled()) {
				if (mListener != null) {
					mListener.onDownloadFinish(this);
				}
				// Set after the listener has run, so observers see the last percentage computed
				// from byte counts.
				mProgress = 100;
			}
		
		mDownloadTask = null;
		mIsDownloading = false;
	}
	
	/** 通知下载取消 */
	public void notifyDownloadCancelled() {
		mDownloadTask = null;
		mIsDownloading = false;
	}

	/** 通知下载出错 */
	public void notifyDownloadError(String errMsg, String excpMsg) {
		
		boolean isRetry = false;
		if (mDownloadTask != null)
			if(!mDownloadTask.isCancelled()) {
				isRetry = true;
			}
		
		mDownloadTask = null;
		// A connect timeout on a task that was not AsyncTask-cancelled starts a new task at once,
		// without telling the listener and with mIsDownloading still true. Other failures reach
		// the listener only when errMsg is non-null.
		if(isRetry && excpMsg != null && excpMsg.contains("connect timeout")) {
			resume();
			return;
		}
		
		if (errMsg != null && mListener != null) {
			mListener.onDownloadError(this, errMsg);
		}
		mIsDownloading = false;
	}
	
	@Override
	public String toString() {
		if(mString == null) {
			// Uses the part after the last slash; type head with path /a/b/x.png gives head/x.png.
			String fname = mLocalPath.substring(mLocalPath.lastIndexOf('/')+1);
			mString = mType+"/"+fname;
		}
		return mString;
	}
}
