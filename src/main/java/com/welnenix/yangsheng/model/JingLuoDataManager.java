/*
 * Keeps a local directory of data files in step with a file list published by a server. start()
 * runs CheckTask off the main thread, which fetches an ETag and downloads the JSON list only when
 * the ETag changed or no cached copy exists. doTask then parses the new and cached lists with
 * JLConfigure, and compareData queues the three data files, counts the image files still needed
 * and deletes images dropped from the list. Back on the main thread, onPostExecute either starts
 * image downloads, asks the user first, or just saves the list. Downloads go through the shared
 * DownloadManager, and MyDownloadListener follows those of type "jingluo" to drive a single
 * progress notification.
 */
package com.welnenix.yangsheng.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.download.DownloadListener;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.download.DownloadWrap;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UriUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingLuoDataManager {	
	/**
	 * Root directory for every local data file; isInDataPath uses it as the boundary for all
	 * writes and deletes.
	 */
	private static String JL_DATA_PATH = ConfigUtil.JINGLUO_DATA_PATH;
	/**
	 * Cached copy of the last accepted file list; if it is missing, a fresh download is forced and
	 * the list is rewritten.
	 */
	private static String FILELIST_NAME = JL_DATA_PATH + "jmfilelist.json";

	/**
	 * Shared by the progress notification and the cancel in onPostExecute, so a check that finds
	 * nothing to do clears any earlier progress notice.
	 */
	private final int NOTIFY_ID = 10016;
	
	private DownloadManager mDownloadManager = null;
	private Context mContext = null;
	
	/**
	 * mIsChecking is true while CheckTask runs; mChecked stays true after a successful parse, so
	 * start() will not check again until reset().
	 */
	private boolean mIsChecking = false;
	private boolean mChecked = false;
	/**
	 * Written by compareData and read by onPostExecute and startDownload. "New" means files to
	 * fetch; "old" means unchanged files missing on disk that the download manager reports as
	 * local.
	 */
	private long mOldDownloadSize = 0;
	private int mOldFileNum = 0;
	private long mNewDownloadSize = 0;
	private int mNewFileNum = 0;
	/**
	 * Handed from compareData on the task thread to the download thread in startDownload.
	 */
	private ArrayList<JLFileItem> mNewIfList = null;
	private HashMap<String, String> mOldMap = null;
	/**
	 * Pending list text and ETag, persisted by saveNewText only when downloads start or nothing is
	 * needed.
	 */
	private String mNewText = null;
	private String mNewETag = null;
	
	private MyDownloadListener mDownloadListener = new MyDownloadListener();
	
	public JingLuoDataManager(Context context, DownloadManager dM) {
		mContext = context;
		mDownloadManager = dM;
	}
	
	/**
	 * Ignored while a check runs, so a flag that a running task may still set is not cleared under
	 * it.
	 */
	public void reset() {
		if (!mIsChecking) {
			mChecked = false;
		}
	}
	
	public void start(Context context) {
		mContext = context;

		boolean bWorking = mDownloadListener != null && mDownloadListener.isWorking();
		MyLog.log("........start, mIsChecking: " + mIsChecking + ", mChecked: " + mChecked
				+ ", bWorking: " + bWorking );
		
		// All conditions must hold, including no download run in progress; without mounted storage
		// or a network the call does nothing and can simply be repeated.
		if (!mIsChecking && !mChecked && !bWorking && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& MyApp.isNetworkConnected()) {
			mIsChecking = true;
			new CheckTask().execute();
		}
	}
	
	
	/**
	 * onPostExecute acts only on mChecked and the counts, not on the returned text.
	 */
	private class CheckTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset before each check so that counts from an earlier run are not reused.
			mNewFileNum = 0;
			mNewDownloadSize = 0;
			mOldFileNum = 0;
			mOldDownloadSize = 0;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			File file = new File(JL_DATA_PATH);
			file.mkdirs();
			
			try {
				String oldETag = ConfigUtil.getJingLuoDataETag(mContext);
				String s = WebService.getJingLuoDataUpdateInfo();
				if (s != null) {
					JSONObject obj = null;
					try {					
						obj = new JSONObject(s);
						// A missing "error" defaults to -100, so only an explicit 0 goes on; any
						// other value, a parse failure or a host failure returns null with
						// mChecked left false.
						int	error = obj.optInt("error", -100);
						if ( error == 0 ) {
							JSONObject jsonFile = obj.optJSONObject("file");
							if (jsonFile != null) {
								String url = jsonFile.optString("url");
								String newETag = jsonFile.optString("etag");
								
								String oldS = WebService.getLocalRequest(FILELIST_NAME);
								if (newETag != null) {
									// The list is fetched when the server ETag differs from the
									// stored one or no cached list exists; the timestamp parameter
									// makes each request URL unique.
									if (!newETag.equals(oldETag) || TextUtils.isEmpty(oldS)) {
										mNewETag = newETag;
										s = WebService.getJingLuoDataConfigue(url + "?t=" + System.currentTimeMillis());
										
										// Same ETag but the cache is gone: the fetched text serves
										// as both sides, so no tag counts as changed and only
										// files missing on disk are queued.
										if (newETag.equals(oldETag) && TextUtils.isEmpty(oldS)) {
											oldS = s;
										}
									} else {
										s = oldS;
									}
									// Written on the background thread and read in onPostExecute
									// after it.
									mChecked = doTask(s, oldS);
									return s;									
								}
							}
						}
					} catch (JSONException e) {
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (mChecked) {
				// download data files needed if have.
				if (mOldFileNum > 1) {
					startDownload(false);
				} else if (mNewDownloadSize > 0) {
					try {
						queryDownload();
					} catch (Exception e) {
						MyLog.loge("create dialog fail @JingLuoDataManager line 205 ");
					}
				} else {
					saveNewText();
					
					NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(NOTIFY_ID);
				}
			}
			
			// Cleared last, so start() cannot launch a second task while these results are
			// handled.
			mIsChecking = false;			
		}
		
	}
	
	/**
	 * Returns false only when the new text is empty or not JSON. Old text that is empty or fails
	 * to parse leaves defaults, so every new item with a non-empty ETag counts as changed.
	 */
	private boolean doTask(String newText, String oldText) {
		boolean ok = true;

		JLConfigure newData = new JLConfigure();		
		JLConfigure oldData = new JLConfigure();
		if (!newData.parse(newText)) {
			ok = false;
		} else {
			oldData.parse(oldText);
			compareData(newData, oldData);
			
			File file = new File(FILELIST_NAME);
			// The text is kept for saving when it differs from the cached copy or the cache file
			// is missing.
			if ((!TextUtils.isEmpty(newText) && !newText.equals(oldText)) || !file.exists()) {
				mNewText = newText;
			}
		}
		return ok;
	}
	
	private void saveNewText() {
		if (!TextUtils.isEmpty(mNewETag)) {
			ConfigUtil.setJingLuoDataETag(mContext, mNewETag);
		}
		if (mNewText != null) {
			WebService.saveLocalRequest(FILELIST_NAME, mNewText);
		}
		// Cleared so a later call cannot write the same values again.
		mNewText = null;
		mNewETag = null;
	}
	
	private void startDownload(boolean bOnlyWifi) {
		Toast.makeText(mContext, "经络穴位数据正在后台更新中", Toast.LENGTH_SHORT).show();
		// Saving before queueing means the next check compares against this list, so it re-queues
		// only files still missing.
		saveNewText();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts with the counts from compareData; setRight later replaces them with what
				// was actually queued.
				mDownloadListener.start(
						mNewFileNum + mOldFileNum,
						mNewDownloadSize + mOldDownloadSize);
				long newSize = 0;
				int fileNum = 0;
				long oldSize = 0;
				int oldFileNum = 0;
				
				ArrayList<JLFileItem> newIfList = mNewIfList;
				HashMap<String, String> oldMap = mOldMap;
				
				for (JLFileItem fi : newIfList) {
					String name = fi.mName;
					String oldTag = oldMap.get(name);
					DownloadWrap dwrap = null;
					// A changed tag is queued with bRedo true. An unchanged tag is queued only if
					// the file is missing, and a null wrap then adds to the old totals.
					if (!compareTag(fi.mETag, oldTag)) {
						dwrap = startToDownload(fi, true);
					} else {
						if (!existFile(fi)) {	// not downloaded yet
							dwrap = startToDownload(fi, false);
							if (dwrap == null) {
								oldSize += fi.mFileSize;
								++oldFileNum;
							}
						}
					}
					if (dwrap != null) {
						newSize += fi.mFileSize;
						++fileNum;
					}
				}
				
				// Example: with 3 files queued and 2 null wraps, fileNum is 3 and oldFileNum drops
				// from 2 to 1, so the listener expects 4 files.
				if (oldFileNum>0) oldFileNum--;
				mDownloadListener.setRight(fileNum + oldFileNum, newSize + oldSize);
			}
		}).start();
	}
	
	/**
	 * Shows only the new byte total. Choosing later just dismisses the dialog, leaving the ETag
	 * and list unsaved and mChecked true, so nothing is rechecked until reset().
	 */
	private void queryDownload() {
		int titleResID = R.string.data_refresh;
		String sizeText = Formatter.getKMGString(mNewDownloadSize);
		String msg = mContext.getString(R.string.jingluo_data_hint, sizeText);
        Dialog dialog = new AlertDialog.Builder(mContext)
        .setTitle(titleResID)
        .setMessage(msg)
        .setPositiveButton(R.string.refresh_on_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	startDownload(false);
            }
        })
        .setNegativeButton(R.string.refresh_on_next, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
        	public void onCancel(DialogInterface dialog) {
        		dialog.dismiss();
        	}
        })
        .create();

        // Touches outside do not dismiss the dialog; Back still cancels it through the cancel
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}

	/**
	 * One downloadable entry from the list JSON; its remote URL and local path are both built from
	 * its name plus extension.
	 */
	private class JLFileItem {
		public String mName = null;
		public long mFileSize = 0;
		public String mLastTime = null;
		public String mETag = null;
		public String mRemotePath = null;
		public String mFileExt = null;
		public String mLocalMidPath = null;
		public String mMapTag = null;
		
		public boolean parse(JSONObject obj, String url) {
			return parse(obj, url, "", "");
		}
		
		public boolean parse(JSONObject obj, String url, String midPath, String ext) {
			return parse(obj, url, midPath, ext, "");
		}
		
		/**
		 * Always returns true; missing keys become empty strings or 0. mMapTag is the key used to
		 * compare old and new ETags, and mapTagExt keeps gif entries apart from images with the
		 * same name.
		 */
		public boolean parse(JSONObject obj, String url, String midPath, String fileExt, String mapTagExt) {
			mName = obj.optString("name", "");
			mFileSize = obj.optLong	("fsize");
			mLastTime = obj.optString("time", "");
			mETag = obj.optString("etag", "");
			mRemotePath = url;
			mLocalMidPath = midPath;
			mFileExt = fileExt;
			mMapTag = mName + mapTagExt;
			return true;
		}
		
		/**
		 * Only the name part is encoded. Example: a gif named "x" gives root_url + "gif/" +
		 * encoded "x.gif".
		 */
		public String getRemoteUrl() {
			String tail = mName + mFileExt;
			return mRemotePath + UriUtil.encode(tail);
		}
		
		/**
		 * Example: an image named "a" maps to JL_DATA_PATH + "images/a" + img_ext.
		 */
		public String getLocalPathName() {
			return JL_DATA_PATH + mLocalMidPath + mName + mFileExt;
		}
	}
		
	/**
	 * Parsed file list: three single data files, plus one list holding both images and gifs with a
	 * map from map tag to ETag.
	 */
	private class JLConfigure {
		public String mRootUrl = null;
		public String mImageUrl = null;
		public String mImageExt = null;
		public JLFileItem mJingLuoFile = new JLFileItem();	//经络
		public JLFileItem mXueWeiFile = new JLFileItem();	//穴位
		public JLFileItem mPyFile = new JLFileItem();
		public ArrayList<JLFileItem> mImageFileList = new ArrayList<JLFileItem>();
		public HashMap<String, String> mImageFileTagMap = new HashMap<String, String>();

		
		/**
		 * A JSONException stops parsing where it occurred and returns false, keeping whatever was
		 * filled so far.
		 */
		private boolean parse(String text) {
			if (TextUtils.isEmpty(text)) {
				return false;
			}
			
			boolean ok = true;			
			JSONObject obj = null;
			
			try {
				obj = new JSONObject(text);
				
				mRootUrl = obj.optString("root_url", "");
				mImageUrl = obj.optString("img_url", "");
				mImageExt = obj.optString("img_ext", "");
				
				JSONObject mJingLuoInfo = obj.optJSONObject("jl");		//经络
				JSONObject mXueWeiInfo = obj.optJSONObject("xw");		//穴位
				JSONObject mPyInfo = obj.optJSONObject("py");
				JSONArray mImageList = obj.optJSONArray("images");
				JSONArray mGifList = obj.optJSONArray("gif");
				
				mJingLuoFile.parse(mJingLuoInfo, mRootUrl);
				mXueWeiFile.parse(mXueWeiInfo, mRootUrl);
				mPyFile.parse(mPyInfo, mRootUrl);
				// Absent arrays count as zero entries and non-object elements are skipped. A
				// repeated map tag overwrites the earlier ETag in the map, but both items stay in
				// the list.
				int n = mImageList == null ? 0 : mImageList.length();
				for (int i=0; i<n; ++i) {
					JSONObject o = mImageList.optJSONObject(i);
					if (o != null) {
						JLFileItem f = new JLFileItem();
						f.parse(o, mImageUrl, "images/", mImageExt);
						mImageFileList.add(f);
						mImageFileTagMap.put(f.mMapTag, f.mETag);
					}
				}
				
				n = mGifList == null ? 0: mGifList.length();
				for (int i=0; i<n; ++i) {
					JSONObject o = mGifList.optJSONObject(i);
					if (o != null) {
						JLFileItem f = new JLFileItem();
						// Gifs come from the root URL under gif/, always take the .gif extension
						// and are stored locally under gif/.
						String url = mRootUrl + "gif/";
						f.parse(o, url, "gif/", ".gif", ".gif");
						mImageFileList.add(f);
						mImageFileTagMap.put(f.mMapTag, f.mETag);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ok = false;
			}
			
			return ok;
		}
	}
	
	/**
	 * An empty or null ETag matches only another empty or null one; anything else uses string
	 * equality. compareTag applies the same rule to raw strings.
	 */
	private boolean compareFile(JLFileItem file1, JLFileItem file2) {
		if (TextUtils.isEmpty(file1.mETag)) {
			return TextUtils.isEmpty(file2.mETag);
		}
		
		return file1.mETag.equals(file2.mETag);
	}
	
	private boolean compareTag(String tag1, String tag2) {
		if (TextUtils.isEmpty(tag1)) {
			return TextUtils.isEmpty(tag2);
		}
		
		return tag1.equals(tag2);	
	}
	
	/**
	 * Runs on the task thread. The three data files are queued here directly and are left out of
	 * the counts.
	 */
	private void compareData(JLConfigure newData, JLConfigure oldData) {
		//compare json file data.
		if (!compareFile(newData.mJingLuoFile, oldData.mJingLuoFile)) {
			startToDownload(newData.mJingLuoFile, true);
		} else {
			if (!existFile(newData.mJingLuoFile)) {
				startToDownload(newData.mJingLuoFile, false);
			}
		}
		if (!compareFile(newData.mXueWeiFile, oldData.mXueWeiFile)) {
			startToDownload(newData.mXueWeiFile, true);
		} else {
			if (!existFile(newData.mXueWeiFile)) {
				startToDownload(newData.mXueWeiFile, false);
			}
		}
		if (!compareFile(newData.mPyFile, oldData.mPyFile)) {
			startToDownload(newData.mPyFile, true);
		} else {
			if (!existFile(newData.mPyFile)) {
				startToDownload(newData.mPyFile, false);
			}
		}
		
		//compare image file data.
		long newSize = 0;
		int fileNum = 0;
		long oldSize = 0;
		int oldFileNum = 0;
		
		ArrayList<JLFileItem> newIfList = newData.mImageFileList;
		HashMap<String, String> oldMap = oldData.mImageFileTagMap;
		
		// A changed tag adds to the new totals. An unchanged but missing file adds to the old
		// totals if the manager reports it local, otherwise to the new ones; with no manager it is
		// not counted.
		for (JLFileItem fi : newIfList) {
			String mapTag = fi.mMapTag;
			String oldTag = oldMap.get(mapTag);
			if (!compareTag(fi.mETag, oldTag)) {
				newSize += fi.mFileSize;
				++fileNum;
			} else {
				if (!existFile(fi) && mDownloadManager != null) {
					if (mDownloadManager.existsLocal(fi.getLocalPathName())) {
						oldSize += fi.mFileSize;
						++oldFileNum;
					} else {
						newSize += fi.mFileSize;
						++fileNum;
					}		
				}
			}
		}
		
		// Both lines log the new counts.
		MyLog.log("jingluo old update filenum: " + fileNum + ", total size: " + newSize);
		MyLog.log("jingluo need update filenum: " + fileNum + ", total size: " + newSize);
		
		mNewFileNum = fileNum;
		mNewDownloadSize = newSize;
		mOldFileNum = oldFileNum;
		mOldDownloadSize = oldSize;
		mNewIfList = newIfList;
		mOldMap = oldMap;
		
		// remove old image file
		ArrayList<JLFileItem> oldIfList = oldData.mImageFileList;
		HashMap<String, String> newMap = newData.mImageFileTagMap;
		for (JLFileItem fi : oldIfList) {
			String mapTag = fi.mMapTag;
			String newTag = newMap.get(mapTag);
			if (newTag == null) {
				String local = fi.getLocalPathName();
				if (isInDataPath(local)) {
					File file = new File(local);
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Reports true for unnamed items and for paths outside the data directory, so callers never
	 * queue them.
	 */
	private boolean existFile(JLFileItem jlfile) {
		if (TextUtils.isEmpty(jlfile.mName)) {
			return true;
		}
		
		String local = jlfile.getLocalPathName();
		if (!isInDataPath(local)) {
			return true;
		}
		return new File(local).exists();
	}
	
	/**
	 * Canonical paths resolve "../" segments in names before the prefix test. The trailing
	 * separator stops a sibling directory whose name starts with the same text from matching. An
	 * IOException counts as outside.
	 */
	private boolean isInDataPath(String path) {
		try {
			String base = new File(JL_DATA_PATH).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns null and queues nothing when there is no download manager or the path is outside the
	 * data directory.
	 */
	private DownloadWrap startToDownload(JLFileItem jlfile, boolean bRedo) {
		DownloadWrap wrap = null;
		String local = jlfile.getLocalPathName();
		if (mDownloadManager != null && isInDataPath(local)) {
			// The "jingluo" type is what MyDownloadListener filters callbacks on.
			String type = "jingluo";
			String userId = "all";
			String url = jlfile.getRemoteUrl();
			// The long size is narrowed to int here.
			int totalSize = (int)jlfile.mFileSize;
			
			wrap = mDownloadManager.queueDownload(type, userId, url, local, totalSize, bRedo);
		}
		
		return wrap;
	}
	
	/**
	 * Tracks one download run. Byte progress drives the notification, and the run ends when the
	 * byte total is reached, the file count is reached or the manager reports all done, whichever
	 * comes first.
	 */
	private class MyDownloadListener implements DownloadListener {

		private NotificationCompat.Builder mBuilder;
		private NotificationManager mNotifyManager;
		private boolean mIsWorking = false;
		private long mTotalDownloadSize = 0;
		private long mDownloadedSize = 0;
		private int mDownloadCount = 0;
		private int mDownloadedFileNum = 0;
		private int mFileNum = 0;
				
		public boolean isWorking() {
			return mIsWorking;
		}
		
		public void setRight(int fileNum, long totalSize) {
			mTotalDownloadSize = totalSize;
			mFileNum = fileNum;
		}
		
		/**
		 * Ignored while a run is active. Without a download manager mIsWorking stays false, so the
		 * run never completes. Deregistering first keeps the observer from being registered twice.
		 */
		public void start(int fileNum, long totalSize) {
			if (!mIsWorking) {
				mTotalDownloadSize = totalSize;
				mFileNum = fileNum;
				
				mDownloadedFileNum = 0;
				mDownloadedSize = 0;
				mDownloadCount = 0;
				if (mDownloadManager != null) {
					mIsWorking = true;
					mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(mContext);
					mBuilder.setContentTitle("经络穴位图片")
						    .setContentText("正在更新中...")
						    .setSmallIcon(R.drawable.downlaod_icon);
					
					mDownloadManager.deregisterDownloadObserver(this);
					mDownloadManager.registerDownloadObserver(this);
				}
			}
		} 
		
		@Override
		public void onDownloadStart(DownloadWrap download) {
			if ("jingluo".equals(download.mType)) {
				MyLog.log("jingluo onDownloadStart: " + download);
			}
		}

		@Override
		public void onTotalSizeChanged(DownloadWrap download) {
			
		}

		@Override
		public void onDownloadChanged(DownloadWrap download) {
			if ("jingluo".equals(download.mType)) {
				mDownloadedSize += download.mAddedSize;
				// With a total of 0, the first change already meets it, so the division below
				// never runs with a zero total.
				if (mDownloadedSize >= mTotalDownloadSize) {
					doDownloadOK();
				} else {
					int progress = (int)(mDownloadedSize / (float)mTotalDownloadSize * 100);
					// The threshold rises by 5 per notification. With 1000 total bytes: 30 bytes
					// shows 3% and sets the threshold to 5; 45 bytes (4%) is skipped; 60 bytes
					// shows 6% and moves it to 10.
					if (progress > mDownloadCount || progress == 100) {
						mBuilder.setProgress(100, progress, false);
						mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
						mDownloadCount += 5;
					}
				}
			}
		}

		@Override
		public void onDownloadFinish(DownloadWrap download) {
			if ("jingluo".equals(download.mType)) {
				++mDownloadedFileNum;
				MyLog.log("jingluo onDownloadFinish num: " + mDownloadedFileNum + " / " + mFileNum);
				if (mDownloadedFileNum >= mFileNum) {
					doDownloadOK();
				}
			}
		}

		@Override
		public void onDownloadCancelled(DownloadWrap download) {

			if ("jingluo".equals(download.mType)) {
				MyLog.log("jingluo onDownloadCancelled: " + download);
			}
		}

		@Override
		public void onDownloadError(DownloadWrap download, String errorMsg) {
			if ("jingluo".equals(download.mType)) {
				MyLog.log("jingluo: onDownloadError: " + errorMsg);
				// Ends the run with no completion notice; later finish callbacks then do nothing,
				// and start() may begin a new run.
				mIsWorking = false;
			}
		}

		@Override
		public void onAllDownloadFinished() {
			MyLog.log("jingluo: onAllDownloadFinished");
			doDownloadOK();
		}
		
		private void doDownloadOK() {
			// The guard makes this run at most once per run, even when several triggers fire.
			if (mIsWorking) {
				mIsWorking = false;
				
				mDownloadManager.deregisterDownloadObserver(MyDownloadListener.this);
	
				mBuilder.setContentText("经络穴位图片更新完成！")
				   .setProgress(0, 0, false);
	
				mBuilder.setAutoCancel(true);
				mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
				// onDownloadChanged calls this on the download thread, which cannot show a toast.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "经络穴位图片更新完成！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
	}
	
}
