/*
 * Runs one file download behind a horizontal progress dialog and reports the outcome to a
 * listener. The constructor shows the dialog and starts the background task right away, so
 * creating the object is the only call needed. The worker calls DownloadFile.down with the dialog
 * for progress and an anonymous cancel check that reads mCancelDownload. onPostExecute then picks
 * one of the three callbacks and closes the dialog.
 */
package com.other.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class DLoadDatasAsyncTask {
	/**
	 * Exactly one of these methods is called for each download, from onPostExecute on the UI
	 * thread.
	 */
	public interface ResultListener{
		public void dLoadOk();
		public void webError();
		public void cancelDLoad();
	}
	private Context mCheckContext = null;
	private ProgressDialog mProgressDialog;
	private boolean mCancelDownload = false;
	private ResultListener mListener = null;
	/**
	 * The download loop polls this on the background thread, while the dialog's cancel listener
	 * sets the flag on the UI thread.
	 */
	private DownloadFile.CancelInterface mCancelInterface = new DownloadFile.CancelInterface(){
		@Override
		public boolean isCancel() {
			return mCancelDownload;
		}	
	};
	private String mRemoteUrl;
	private String mLocalFile;
	
	public DLoadDatasAsyncTask( Context context, String title,
			String localFile, String RemoteUrl, ResultListener listener ){
		mListener = listener;
		mLocalFile = localFile;
		mRemoteUrl = RemoteUrl;
		mCheckContext = context;
		mProgressDialog = new ProgressDialog(mCheckContext);
		mProgressDialog.setTitle(title);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(0);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// onPostExecute's own cancel() also fires this listener; after a success the
				// progress is already 100, so the flag is not set then.
				if( mProgressDialog.getProgress() < 100 ){
					mCancelDownload = true;
				}
			}
		});
		mProgressDialog.show();
		// The flag is reset before the task starts, so the worker begins with no cancel request.
		mCancelDownload = false;
		DLoadTask task = new DLoadTask();
		task.execute();//从服务器进行文件的下载.	
	}
	
	private class DLoadTask extends 
			AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A minimum size of -1 means that when the server sends no length, DownloadFile
			// assumes 10 MiB for the progress.
			return DownloadFile.down(mRemoteUrl,  mLocalFile,-1,mCancelInterface, mProgressDialog);	//表示下载到新数据
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A cancel wins over the result: dLoadOk needs success and no cancel, webError needs
			// failure and no cancel, and anything else reports cancelDLoad.
			if( result && !mCancelDownload){
				mProgressDialog.setProgress(100);
				if( mListener != null ){
					mListener.dLoadOk();
				}
			}
			else if( !mCancelDownload ){
				if( mListener != null )
					mListener.webError();
			}else {
				//取消下载.
				if( mListener != null )
					mListener.cancelDLoad();
			}
			
			mProgressDialog.cancel();
			super.onPostExecute(result);
		}
	}
}
