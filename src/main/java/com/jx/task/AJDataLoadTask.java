package com.jx.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jx.HAConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the handbook data file to HAConfigUtil.AJZBB_DATA_FILEPATH on a background thread.
 * Parameters are {fsize, url}, as AJDataCheckUpdateTask's reply gives them. The listener gets
 * onStart, onPregress(0..100) and onFinish(success) on the main thread.
 * The file is first written to a ".tmp" beside it and replaces the old data file only when
 * complete, so a failed update leaves the old file in use.
 */
public class AJDataLoadTask extends AsyncTask<String, Integer, Boolean> {
	private DataLoadListener mListener;
	
	public AJDataLoadTask(DataLoadListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mListener.onStart();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (params == null || params.length < 2 || TextUtils.isEmpty(params[1])) {
			return false;
		}
		long fsize = 0;
		try {
			fsize = Long.parseLong(params[0]);
		} catch (NumberFormatException e) {
			// Without a size from the server, the reply's Content-Length is used.
		}
		String url = params[1];
		
		File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
		File tmpFile = new File(HAConfigUtil.AJZBB_DATA_FILEPATH + ".tmp");
		file.getParentFile().mkdirs();
		tmpFile.delete();
		
		boolean isOK = false;
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream fout = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.connect();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long contentLength = con.getContentLength();
			// Expected size: the reply's Content-Length, else the size the server announced.
			long total = contentLength > 0 ? contentLength : fsize;
			
			in = con.getInputStream();
			fout = new FileOutputStream(tmpFile);
			byte[] buf = new byte[8192];
			long loadSize = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buf)) != -1) {
				fout.write(buf, 0, len);
				loadSize += len;
				if (total > 0) {
					int progress = (int) Math.min(100, loadSize * 100 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						publishProgress(progress);
					}
				}
			}
			fout.flush();
			// An empty or cut-off download does not count.
			isOK = loadSize > 0 && (total <= 0 || loadSize >= total);
		} catch (IOException e) {
			e.printStackTrace();
			isOK = false;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
					isOK = false;
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		
		if (isOK) {
			//替换旧数据文件
			file.delete();
			isOK = tmpFile.renameTo(file);
		}
		if (!isOK) {
			tmpFile.delete();
		}
		return isOK;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mListener.onPregress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// The listener passed to the constructor must not be null.
		mListener.onFinish(result);
	}

}
