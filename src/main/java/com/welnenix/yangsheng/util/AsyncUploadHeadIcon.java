/*
 * Uploads a user's head icon on a background thread behind a wait dialog that cannot be cancelled.
 * The constructor stores its arguments and starts the task immediately. WebService.uploadHeadIcon
 * runs in the background, any exception is reported as -102, and on completion the dialog is
 * dismissed and the integer code is passed to the callback.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class AsyncUploadHeadIcon {
	private Context mContext = null;
	private UserItem mUser = null;
	private UploadHeadIconResult mUploadResult = null;

	public AsyncUploadHeadIcon(Context context, UserItem user,
			UploadHeadIconResult uploadResult) {
		mUser = user;
		mContext = context;
		mUploadResult = uploadResult;
		AsyncUploadHeadIconTask task = new AsyncUploadHeadIconTask();
		// Started from the constructor, so the fields above must already be set.
		task.execute();
	}

	private class AsyncUploadHeadIconTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0,
						R.string.userinfo_upload_headicon);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int res = 0;
			try {
				res = WebService.uploadHeadIcon(mUser);
			} catch (Exception e) {
				e.printStackTrace();
				// connection error
				res = -102;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			if (mUploadResult != null) {
				// The callback runs only after the dialog is dismissed and is skipped when null.
				mUploadResult.notifyUIThread(result);
			}
			super.onPostExecute(result);
		}
	}

	public interface UploadHeadIconResult {
		public void notifyUIThread(int result);
	}
}
