/*
 * Fetches file info off the main thread and hands the string to a DataCheckUpdateListener on the
 * UI thread.
 */
package com.jx.task;

import android.os.AsyncTask;

import com.welnenix.yangsheng.service.WebResService;

import java.net.UnknownHostException;

public class AJDataCheckUpdateTask extends AsyncTask<Void, Void, String> {
	private DataCheckUpdateListener mListener;
	
	public AJDataCheckUpdateTask(DataCheckUpdateListener listener) {
		mListener = listener;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String fileInfo = "";
		try {
			fileInfo = WebResService.getAjzbbFileInfo();		
		} catch (UnknownHostException e) {
			// An unknown host leaves fileInfo empty, so the listener gets an empty string.
			e.printStackTrace();
		}
		
		return fileInfo;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		mListener.onCheckFinish(result);
	}

}
