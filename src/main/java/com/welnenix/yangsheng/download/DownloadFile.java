/*
 * Fetches a URL with HTTP GET into a temporary file beside the target and resumes from that file's
 * current length. Instead of requesting a range, it reads the full response and skips the bytes
 * already held. Only when no error code was set is the temporary file moved onto the target path.
 * The overloads fill in an unknown size, no canceller and no dialog; readyRestart deletes both
 * files so the next call starts from byte zero.
 */
package com.welnenix.yangsheng.download;

import android.app.ProgressDialog;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {

	public static final int ERROR_OK = 0;
	public static final int ERROR_CREATE_LOCAL_PATH = -1;
	public static final int ERROR_CREATE_LOCAL_FILE = -2;
	public static final int ERROR_READ_REMOTE_DATA = -3;
	public static final int ERROR_CANCEL = -4;
	
	/**
	 * Size assumed when neither the server nor the caller gives one
	 */
	final public static long DOWNLOAD_DEFAULT_SIZE = 10 * 1024 * 1024;

	/**
	 * Polled before every 1 KB read; once it returns true the loop ends and the call returns
	 * ERROR_CANCEL, leaving the partial temp file in place.
	 */
	public static interface CancelInterface {
		abstract boolean isCancel();
	}

	public static int down(String fromFile, String toFile) {
		return down(fromFile, toFile, 0);
	}
	
	public static int down(String fromFile, String toFile, long fsize) {
		return down(fromFile, toFile, fsize, null);
	}
	
	public static int down(String fromFile, String toFile, long fsize, CancelInterface task) {
		return down(fromFile, toFile, fsize, task, null);
	}
	
	public static void readyRestart(String toFile) {
		String tmpToFile = ConfigUtil.getLocalTempFilename(toFile);

		File f = new File(tmpToFile);
		f.delete();
		
		File f2 = new File(toFile);
		f2.delete();
	}
	
	public static int down(String fromFile, String toFile, long fsize, CancelInterface task,
			ProgressDialog pd) {

		String tmpToFile = ConfigUtil.getLocalTempFilename(toFile);
		
		File f = new File(tmpToFile);
		// File.length is 0 when the temp file does not exist, so a first attempt starts from the
		// beginning.
		long localSize = f.length();

		int errCode = ERROR_OK;
		try {
			File fParent = f.getParentFile();
			fParent.mkdirs();
		} catch (Exception e) {
			errCode = ERROR_CREATE_LOCAL_PATH;
			return errCode;
		}
		
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			URL downloadURL = new URL(fromFile);
			// 打开HTTP链接
			con = (HttpURLConnection)downloadURL.openConnection();
			// 设置请求的方式
			con.setRequestMethod("GET");
			con.connect();
			
			// 开始下载
			long remoteSize = con.getContentLength();
			// Expected size: a server length of -1 with fsize 0 gives 10 MB, and a server length
			// of 500 with fsize 800 gives 800. If the temp file is already at least this long,
			// nothing is read and the temp file is still moved into place below.
			if(remoteSize == -1 && fsize == 0) {
				remoteSize = DOWNLOAD_DEFAULT_SIZE;
			} else if(remoteSize < fsize) {
				remoteSize = fsize;
			}
			
			// 检查是否已经下载过了
			if(localSize < remoteSize) {
				
				in = con.getInputStream();
				if (in != null) {
					long downSize = 0; // 已下载字节数
					
					// 需要过滤掉已下载的
					long remain = localSize;
					// The response starts at byte 0, so the bytes already in the temp file are
					// discarded. skip may return 0, so one byte is read instead, and end of stream
					// raises IOException, which maps to ERROR_READ_REMOTE_DATA.
					while(remain > 0) {
						long skip = in.skip(remain);
						if (skip <= 0) {
							if (in.read() == -1)
								throw new IOException("unexpected end of stream");
							skip = 1;
						}
						remain -= skip;
						downSize += skip;

						if(pd != null && remoteSize > 0) {
							// 100L keeps the product in long arithmetic; e.g. 5,242,880 of
							// 10,485,760 bytes gives 50.
							int p = (int)(100L * downSize / remoteSize);
							pd.setProgress(p);
						}
					}
					
					// Append mode adds new bytes after those kept from an earlier attempt.
					FileOutputStream fout = new FileOutputStream(f, true);
					byte[] buf = new byte[1024];
					if (fout != null) {
						try {
						while (task == null || !task.isCancel()) {
							int len = in.read(buf);
							if (len == -1) {
								break;
							}
							fout.write(buf, 0, len);
							downSize += len;

							if(pd != null && remoteSize > 0) {
								int p = (int)(100L * downSize / remoteSize);
								pd.setProgress(p);
							}
						}

						fout.flush();
						} finally {
							fout.close();
						}
						
						if(task != null && task.isCancel()) {
							errCode = DownloadFile.ERROR_CANCEL;
						}
					}
				}
			}

		} catch (FileNotFoundException e) {
			// HttpURLConnection raises FileNotFoundException for a missing remote resource as well
			// as when the temp file cannot be opened; both give ERROR_CREATE_LOCAL_FILE.
			String name = fromFile.substring(fromFile.lastIndexOf('/')+1);
			MyLog.loge("DownloadFileTask, FileNotFoundException: "+name);
			
			errCode = ERROR_CREATE_LOCAL_FILE;
			
		}catch (IOException e) {
			e.printStackTrace();
			
			errCode = ERROR_READ_REMOTE_DATA;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		
		// The target is deleted first so the rename can replace an older copy; any error code
		// leaves the temp file for a later resume.
		if(ERROR_OK == errCode) {
			File f2 = new File(toFile);
			f2.delete();
			
			// move
			f.renameTo(f2);
		}
		
		return errCode;
	}
}
