/*
 * Runs the update as a hand-off between two threads. The download button, shown only with storage
 * mounted, opens the progress dialog and starts a worker thread. That worker reports back through
 * mHandler with DOWN_UPDATE, DOWN_OVER or DOWN_ERROR messages. The handler runs on the thread that
 * built the manager: it moves the bar, dismisses the dialog, and then opens the installer or shows
 * the failure toast. The URL and target file are fixed in the constructor from
 * CheckUpdateAsyncTask's static fields, so those must be filled before the manager is created.
 */
package com.dalvoria.checkupgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shown by CheckUpdateAsyncTask when the server has a newer version. It asks with the server's
 * notes (CheckUpdateAsyncTask.gUpgradeInfo), downloads gApkUrlPath + gApkName into the app's
 * folder on the SD card under a progress dialog, then opens the package installer on the file.
 */
public class UpdateManager {

	/**
	 * Message codes the download thread sends to mHandler; DOWN_UPDATE carries the percentage in
	 * arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	/**
	 * Connect and read timeout of the APK download, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	private Context mContext;
	private Dialog mDownloadDialog;
	/**
	 * Set by showDownloadDialog and null before it, which the DOWN_UPDATE case checks.
	 */
	private ProgressBar mProgress;

	private String mApkUrl;
	private String mSavePath;
	private String mSaveFileName;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				if (mProgress != null) {
					mProgress.setProgress(msg.arg1);
				}
				break;
			case DOWN_OVER:
				// DOWN_OVER comes only after the file is closed and, when Content-Length was
				// known, its byte count matched it, so installApk sees the whole file.
				dismiss(mDownloadDialog);
				Toast.makeText(mContext, R.string.download_ok, Toast.LENGTH_SHORT).show();
				installApk();
				break;
			case DOWN_ERROR:
				dismiss(mDownloadDialog);
				Toast.makeText(mContext, R.string.download_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
		// Only the file part of the server's name is used, so the APK always lands in the
		// app's folder.
		String name = new File(String.valueOf(CheckUpdateAsyncTask.gApkName)).getName();
		// The URL joins folder and name as given, while the saved name keeps only the last part;
		// e.g. gApkName "v2/app.apk" downloads gApkUrlPath + "v2/app.apk" into mSavePath +
		// "app.apk".
		mApkUrl = CheckUpdateAsyncTask.gApkUrlPath + CheckUpdateAsyncTask.gApkName;
		// Ends in '/' so the file name can be appended directly.
		mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + context.getPackageName() + "/";
		mSaveFileName = mSavePath + name;
	}

	/**
	 * Asks whether to download the new version now.
	 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		String info = CheckUpdateAsyncTask.gUpgradeInfo;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.found_new_version);
		// A null or empty note from the server falls back to the generic message.
		if (TextUtils.isEmpty(info)) {
			builder.setMessage(R.string.has_new_version);
		} else {
			builder.setMessage(info);
		}
		builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The APK is saved on external storage, so without it mounted the download never
				// starts.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					showDownloadDialog();
				} else {
					Toast.makeText(mContext, R.string.has_no_sdcard, Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton(R.string.after, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The progress dialog can be put away; the download goes on and the installer still opens
	 * when it ends.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.downloading);
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.download_in_background, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Back and outside touches do not close it; only the button does, and that leaves the
		// worker thread running.
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();

		// Started after mProgress is set, so every DOWN_UPDATE finds the bar.
		downloadApk();
	}

	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				File apkFile = new File(mSaveFileName);
				boolean ok = false;
				try {
					conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					// Any status other than 200 leaves ok false and ends in DOWN_ERROR.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int length = conn.getContentLength();
						is = conn.getInputStream();

						new File(mSavePath).mkdirs();
						fos = new FileOutputStream(apkFile);

						byte[] buf = new byte[1024];
						int count = 0;
						int lastProgress = -1;
						int numread;
						while ((numread = is.read(buf)) != -1) {
							fos.write(buf, 0, numread);
							count += numread;
							if (length > 0) {
								// Bytes so far over Content-Length, e.g. 512000 of 2048000 gives
								// 25; a message goes out only when this whole percentage changes,
								// so at most 101 are sent.
								int progress = (int) (((float) count / length) * 100);
								if (progress != lastProgress) {
									lastProgress = progress;
									mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
								}
							}
						}
						// With no length from the server (-1) a finished read counts as complete;
						// with one, the count must match it exactly.
						ok = length <= 0 || count == length;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						// A close that fails leaves the file in doubt, so the download counts as
						// failed.
						ok = false;
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (ok) {
					// Reached after finally, so the streams are closed before the file is
					// installed or deleted.
					mHandler.sendEmptyMessage(DOWN_OVER);
				} else {
					// A part file would be installed by a later run, so it goes.
					apkFile.delete();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	private void installApk() {
		File apkfile = new File(mSaveFileName);
		// If the file was removed after the download, nothing is opened.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Lets startActivity work when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * The screen may have gone while downloading; its dialog then cannot be dismissed.
	 */
	private void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
