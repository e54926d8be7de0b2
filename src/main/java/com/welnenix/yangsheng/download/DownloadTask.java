/*
 * AsyncTask that runs one DownloadWrap's transfer on a background thread and reports the result on
 * the UI thread through the wrap's notify methods. downloadFile resumes into a temp file by
 * skipping bytes already held, and pushes size and progress into the wrap while it reads. stop
 * sets a flag that is checked before every read. onPostExecute chooses error, cancelled or ended,
 * in that order of precedence.
 */
package com.welnenix.yangsheng.download;

import android.content.Context;
import android.os.AsyncTask;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

	private DownloadWrap mDownloadItem = null;
	private String mErrorMsg = null;
	private String mExceptionMsg = null;
	/**
	 * Can be set only while mbDownloading is true; after onPostExecute clears it, stop has no
	 * effect.
	 */
	private boolean mbStopped = false;
	private boolean mbDownloading = true;
	
	public DownloadTask(Context context, DownloadWrap item) {
		
		mDownloadItem = item;
		mbStopped = false;
		mbDownloading = true;
	}
	
	public void stop() {
		if (mbDownloading) {
			mbStopped = true;
		}
	}
	
	public boolean isStopped() {
		return mbStopped;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		mbDownloading = true;
		mErrorMsg = null;
		mExceptionMsg = null;
		
		mDownloadItem.notifyDownloadStarted();
		
		MyLog.log("DownloadTask, onPreExecute: "+mDownloadItem);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The returned value is not what onPostExecute uses; the outcome is taken from the message
		// fields and mbStopped.
		Boolean bSuccess = false;
		
		try {
			bSuccess = downloadFile(mDownloadItem);
		} catch (FileNotFoundException e) {
			// Logged and passed on as an exception message, so onPostExecute reports it as an error.
			MyLog.loge("DownloadTask FileNotFoundException :"+mDownloadItem);
			mExceptionMsg = e.toString();
		} catch (Exception e){
			e.printStackTrace();
			mExceptionMsg = e.getMessage();
		}
		
		return bSuccess;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		mbDownloading = false;

		MyLog.log("DownloadTask, onPostExecute: "+mDownloadItem+", mErrorMsg: "+mErrorMsg+", mExceptionMsg: "+mExceptionMsg+", mbStopped: "+mbStopped);
		
		// An exception message outranks a stop, so a stopped transfer that also threw is reported
		// as an error.
		if (mErrorMsg != null || mExceptionMsg != null) {
			
			mDownloadItem.notifyDownloadError(mErrorMsg, mExceptionMsg);
			
		} else if(mbStopped) {
			mDownloadItem.notifyDownloadCancelled();
		} else {
			mDownloadItem.notifyDownloadEnded();
		}
		
		super.onPostExecute(result);
	}
	
	private Boolean downloadFile(DownloadWrap download) throws IOException {
		String url = download.mRemoteUrl;
		String local = download.mLocalPath;
		long fsize = download.mTotalSize;
		
		String tmpLocal = ConfigUtil.getLocalTempFilename(local);

		File f = new File(tmpLocal);
		// A redo discards the partial temp file so the transfer starts from byte zero.
		if(download.mIsRedo)
			f.delete();
		long localSize = f.length();
		
		try {
			File fParent = f.getParentFile();
			fParent.mkdirs();
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		URL downloadURL = new URL(url);
		// 打开HTTP链接
		HttpURLConnection con = (HttpURLConnection)downloadURL.openConnection();
		try {
		// 设置请求的方式
		con.setRequestMethod("GET");
		con.connect();
		
		// 开始下载
		long remoteSize = con.getContentLength();
		// The size is worked out as in DownloadFile. setTotalSize notifies the listener when it
		// changes, and DownloadManager then saves it to the database.
		if(remoteSize == -1 && fsize == 0) {
			remoteSize = DownloadFile.DOWNLOAD_DEFAULT_SIZE;
		} else if(remoteSize < fsize) {
			remoteSize = fsize;
		}
		download.setTotalSize((int) remoteSize);
		
		boolean bDownloadOK = false;
		long downSize = 0; // 已下载字节数
		
		// 检查是否已经下载过了
		if(localSize >= remoteSize) {
			bDownloadOK = true;
			File f2 = new File(local);
			f2.delete();
			f.renameTo(f2);
			
		} else {
			
			InputStream in = con.getInputStream();
			if (in == null) {
				return bDownloadOK;
			}
			
			// 需要过滤掉已下载的
			long remain = localSize;
			// Here remoteSize exceeds localSize, so the total set above is positive within int
			// range, and the percentage computed in setDownloadedSize has a non-zero divisor.
			while(remain > 0) {
				long skip = in.skip(remain);
				if (skip <= 0) {
					if (in.read() == -1)
						throw new IOException("unexpected end of stream");
					skip = 1;
				}
				remain -= skip;
				downSize += skip;
				
				download.setDownloadedSize((int) downSize);
			}
			
			FileOutputStream fout = new FileOutputStream(f, true);
			byte[] buf = new byte[1024];
			if (fout != null) {
				try {
				// Both AsyncTask cancellation and the stop flag end the loop early with
				// bDownloadOK still false.
				while (!isCancelled() && !mbStopped) {
					int len = in.read(buf);
					if (len < 0) {
						// At end of stream the real length replaces a wrong estimate so progress
						// ends at 100; e.g. the 10 MB default with 3 MB received sets the total to
						// 3 MB.
						if(remoteSize != downSize)
							download.setTotalSize((int) downSize);
						bDownloadOK = true;
						break;
					}
					fout.write(buf, 0, len);
					downSize += len;

					download.setDownloadedSize((int) downSize);
				}
				
				fout.flush();
				} finally {
					fout.close();
					in.close();
				}
			}
		
			// Renamed once the temp file is complete; a stopped transfer keeps its temp file
			// for resuming.
			if(bDownloadOK) {
				File f2 = new File(local);
				f2.delete();
				
				// move
				f.renameTo(f2);
			}
		}
		
		return bDownloadOK;
		} finally {
			con.disconnect();
		}
	}
}
