/*
 * Runs a background lookup of the acupoint data package and reports its download URL, version and
 * size back on the UI thread. Creating an instance starts the task immediately. The background
 * step writes the three fields, and onPostExecute reads them and passes them to the listener
 * together with 0 for success or -1 on any exception.
 */
package com.other.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.other.service.WebInfoService;

import java.util.List;

public class AsyncGetAcupointDatasUrl {
	private ResultListener mListener = null;
	private String mDatasUrl = null;
	private String mVersionInfo = null;
	private long mFSize;
	
	public interface ResultListener {
		void notifyUIThread(int ret, String url, String version, long fsize);
	}
	
	public AsyncGetAcupointDatasUrl(Context ctx, ResultListener listener) {
		// The context argument is not kept; only the listener is.
		mListener = listener;
		
		AsyncGetAcupointDatasUrlTask task = new AsyncGetAcupointDatasUrlTask();
		task.execute();
	}
	
	private class AsyncGetAcupointDatasUrlTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ret = 0;
			
			try {
				List<JacuCheckFileItem> items = WebInfoService.getAijiuDataUrl(null);
				for (JacuCheckFileItem item : items) {
					// The first entry named "xw" wins. If none matches, the result is still 0,
					// with a null URL and version and a size of 0.
					if (item.name.equals("xw")) {
						mDatasUrl = item.down_url;
						mVersionInfo = item.version;
						mFSize = item.fsize;
						
						break;
					}
				}
			}
			catch(Exception ex) {
				ret = -1;
				
				ex.printStackTrace();
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (mListener != null) {
				mListener.notifyUIThread(ret, mDatasUrl, mVersionInfo, mFSize);
			}
			
			super.onPostExecute(ret);
		}
	}
}
