/*
 * Shows a remote image in an ImageView through three tiers: a static in-memory ImageCache keyed by
 * URL, a file under getCacheDir() whose relative name the caller gives, and an HTTP download run
 * in an AsyncTask. setImageUrl tries them in that order and shows the default resource while a
 * download runs. The task downloads into a .tmp file, resuming from its current length, then
 * renames it into place, decodes it and fills the memory cache. All cache state is static, so
 * every instance shares the memory cache, the in-flight set and the cache-size setting.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageCache;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.PubFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class RemoteImageView extends ImageView {
	
	/**
	 * 30 days × 24 h × 3600 s × 1000 ms = 2,592,000,000 ms; clearOverdueCache deletes files whose
	 * age exceeds this.
	 */
	private static final long OVERDUE_TIME_DIFF = 2592000000L; // 时间差：默认的缓存过期时间是30天
	private static final int MB = 1048576;	// 1M
	private static final int FREE_TO_SAVE_SD = 10; // 剩余10M
	private static final int DAYS_OF_CACHE = 30; // 默认缓存30天
	/**
	 * Seeded non-zero so the first updateCacheSize call compares against the real previous
	 * setting, which is copied in from sCacheSize before the preference is reread.
	 */
	private static int sPrevCacheSize = 1;	// 原缓存大小
	private static int sCacheSize = 150;	// 默认缓存大小
	private static ImageCache sImageCache = new ImageCache();
	/**
	 * Keys are relative cache file names; values are always null, so the map works as a set of
	 * files being downloaded.
	 */
	private static HashMap<String,String> sDownloadingMap = new HashMap<String,String>(); // 正在下载的列表
	private static String sCacheDir = ConfigUtil.CACHE_DIR + "/images";
	/**
	 * Zero means no default image, and loadDefaultImage then leaves the current drawable
	 * unchanged.
	 */
	private int mDefaultImageId = 0;
	private Context mContext;
	private ListView mListView;
	
	public RemoteImageView(Context context) {
		super(context);
		mContext = context;
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * 设置默认图片（未下载完成前显示）
	 * @param id 图片资源ID
	 */
	public void setDefaultImage(int id) {
		mDefaultImageId = id;
	}
	
	/**
	 * 加载默认图片
	 */
	private void loadDefaultImage() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		}
	}
	
	/**
	 * 设置图片URL
	 * 只在支持列表模式的情况下调用
	 * @param url 远程图片地址
	 * @param iconPathName 图片存放在SD中的路径和文件名
	 * @param position 位置
	 * @param listView listview
	 */  	
	public void setImageUrl(String url, String iconPathName, int position, ListView listView) {		
		// Stored so the download task can skip showing the bitmap when this row has scrolled off
		// screen.
		mListView = listView;
		setImageUrl(url, iconPathName, position);
	}

	/**
	 * 设置图片URL
	 * @param url 远程图片地址
	 * @param iconPathName 图片存放在SD中的路径和文件名
	 */
	public void setImageUrl(String url, String iconPathName) {
		setImageUrl(url, iconPathName, 0);
	}
	
	/**
	 * 设置图片URL
	 * @param url 远程图片地址
	 * @param iconPathName 图片存放在SD中的路径和文件名
	 * @param position 位置
	 */
	public void setImageUrl(String url, String iconPathName, int position) {
		// An empty URL or file name shows the default image and starts no lookup or download.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(iconPathName)) {
			loadDefaultImage();
			return;
		}
		
		// Runs the cache-setting check and disk sweep before every lookup, so a setting of 0 wipes
		// the disk files before this load.
		updateCacheSize(mContext);
		
		Bitmap bmp = getImageCache().get(url);
		if (bmp != null) {	// 从内存中读取
			setImageBitmap(bmp);
		} else {
			// A disk hit is promoted into the memory cache so the next call for the same URL skips
			// the file decode.
			Bitmap bitmap = loadCacheBitmap(iconPathName);
			if (bitmap != null) {	// 从SD卡中读取
				setImageBitmap(bitmap);
				getImageCache().put(url, bitmap);
			} else {	// 没有缓存，先显示默认图片，同时下载新图片
				loadDefaultImage();
				
				// 下载新图片
				if (!sDownloadingMap.containsKey(iconPathName)) {
					sDownloadingMap.put(iconPathName, null);
					new DownloadTask().execute(url, iconPathName, "" + position);
				}
			}
		}
	}
	
	/**
	 * 从SD卡中加载图片，视图已有尺寸时按视图尺寸加载
	 * @param iconPathName 图片文件名（包含路径）
	 * @return 返回Bitmap对象
	 */
	private Bitmap loadCacheBitmap(String iconPathName) {
		Bitmap bitmap = null;
		String imagePathName = getCacheDir() + "/" + iconPathName;
		File file = new File(imagePathName);
		if (file.exists()) {
			// Before layout width and height are 0, so the full-size file is decoded; afterwards
			// ImageUtil loads it at the view's size.
			int w = getWidth();
			int h = getHeight();
			bitmap = (w == 0 || h == 0) ? BitmapFactory.decodeFile(imagePathName) : 
				ImageUtil.loadBitmap(imagePathName, w, h);
		}
		
		return bitmap;
	}
	
	/**
	 * 保存图片到SD卡
	 * @param bmp 图片
	 * @param iconPathName 图片存放路径与文件名
	 */
	private static void saveToSDCachePath(Bitmap bmp, String iconPathName) {
		if (null == bmp)
			return;	
		
		// A cache-size setting of 0 turns off writing to disk.
		if (sCacheSize == 0)
			return;
		
		// Skips the write when under 10 MB is free on external storage.
		if (FREE_TO_SAVE_SD > freeSpaceInSd()) { // SD卡空间不足
			return;
		}
		
		String filename = getCacheDir() + "/" + iconPathName;
		File file = new File(filename);
		try {
			File fParent = file.getParentFile();
			fParent.mkdirs();
			file.createNewFile();
		    OutputStream outStream = new FileOutputStream(file);
		    bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		    outStream.flush();
		    outStream.close();
		    // Stamps the file with the current time so clearOverdueCache measures its 30-day age
		    // from this save.
		    long newModifiedTime = System.currentTimeMillis();
		    file.setLastModified(newModifiedTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SD卡剩余空间（单位M）
	 * @return 单位M
	 */
	private static int freeSpaceInSd() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory() .getPath());
		// Free bytes over 1,048,576, truncated: for example 5000 blocks × 4096 bytes = 20,480,000
		// bytes ≈ 19.5, returned as 19.
		double sdFreeMB = ((double)fs.getAvailableBlocks() * (double)fs.getBlockSize()) / MB;
		
		return (int)sdFreeMB;
	}
	
	/**
	 * 下载远程图片异步任务
	 */
	private class DownloadTask extends AsyncTask<String, Void, Void> {

		/**
		 * The task is an inner class, so onPostExecute sets the bitmap on the view that started
		 * it.
		 */
		private String mTaskUrl = null;
		private String mIconName = null;
		private Bitmap mBitmap = null;
		private int mPosition = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			mTaskUrl = params[0];
			mIconName = params[1];
			// The position travels as a string because every execute parameter is a String.
			mPosition = Integer.parseInt(params[2]);

			download2();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 列表和独立的显示稍有不同
			if (null != mBitmap) {
				// 如果列表越界了，则不显示
				if (mListView != null) {
					int lastVisible = mListView.getLastVisiblePosition();
					int firstVisible = mListView.getFirstVisiblePosition();

					// The row index must lie in the visible range; otherwise the view may have
					// been reused for another row, and setting the bitmap would show the wrong
					// image.
					if (mPosition <= lastVisible && mPosition >= firstVisible) {
						setImageBitmap(mBitmap);
					}
				} else {
					setImageBitmap(mBitmap);
				}
			}
			
			// 从列表中清除
			sDownloadingMap.remove(mIconName);
			super.onPostExecute(result);
		}
		
		private void download1() {
			InputStream steam = null;
			
			try {
				URL taskUrl = new URL(mTaskUrl);
				HttpURLConnection conn = (HttpURLConnection)taskUrl.openConnection();
				String responseCode = conn.getHeaderField(0);
				if (null != responseCode && responseCode.indexOf("200") >= 0) {
					steam = conn.getInputStream();
					Bitmap bmp = BitmapFactory.decodeStream(steam);
					if (null != bmp) {
						mBitmap = bmp;
						getImageCache().put(mTaskUrl, mBitmap);
						saveToSDCachePath(mBitmap, mIconName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                if (steam != null) {
                    try {
                    	steam.close();
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                }
            }
		}
		
		// 对同一个地址发起了断点续传
		private void download2() {
			// The download goes into a .tmp file next to the final name, so an interrupted
			// transfer never leaves a partial file that loadCacheBitmap would read.
			String local = getCacheDir() + "/" + mIconName;
	        String tmpLocal = local + ".tmp";
	        
	        File f = new File(tmpLocal);
	        // Bytes already on disk from an earlier attempt; File.length() is 0 when no .tmp
	        // exists.
	        long localSize = f.length();
	        boolean bDownloadOK = false;
	        
			try {
				File fParent = f.getParentFile();
				fParent.mkdirs();
				
				URL downloadURL = new URL(mTaskUrl);  
				HttpURLConnection con = (HttpURLConnection) downloadURL.openConnection();  
				con.setRequestMethod("GET");  
				con.connect();
				long remoteSize = con.getContentLength();   
				int fsize = 0;
				
				// An unknown length (-1) is replaced by 10 × 1024 × 1024 = 10,485,760, so any
				// partial file smaller than that is still resumed.
				if (-1 == remoteSize && 0 == fsize) { // 下载得到长度为-1
					remoteSize = 10 * 1024 * 1024;
				} else if (remoteSize < fsize) {
					remoteSize = fsize;
				}
				
				// A .tmp at least as long as the reported size is treated as complete and only
				// renamed.
				if (localSize >= remoteSize) {
					bDownloadOK = true;
				} else {
					bDownloadOK = false;
					
					InputStream in = con.getInputStream();
					if (null != in) {
						long remain = localSize;
						long downSize = 0;

						// Discards the bytes already saved; when skip makes no progress one byte
						// is read instead, and an early end of stream aborts. Example: 3000 bytes
						// on disk, 8000 reported, so 3000 are skipped and 5000 appended.
						while (remain > 0) {
							long skip = in.skip(remain);
							if (skip <= 0) {
								if (in.read() == -1)
									throw new IOException("unexpected end of stream");
								skip = 1;
							}
							remain -= skip;
							downSize += skip;
						}
						
		                // Opened in append mode so new bytes follow the partial data rather than
		                // overwrite it.
		                FileOutputStream fout = new FileOutputStream (f, true);
		                byte[] buf = new byte[1024];
		                if (null != fout) {
			                while (true) {
			                    int len = in.read(buf);
			                    if (len == -1) {
			                        break;
			                    }
			                    fout.write(buf, 0, len);
			                    downSize += len;
			                }
			                
			                fout.flush();
			                fout.close();
			                bDownloadOK = true;
		                }
					}
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (bDownloadOK) {
				// 重命名
				File f2 = new File(local);
				// The old final file is deleted first so the rename can replace it.
				f2.delete();
				f.renameTo(f2);
				
				// Decoded from the renamed file, at the view's size if it has been laid out, and
				// then cached in memory for later calls.
				mBitmap = loadCacheBitmap(mIconName);
				getImageCache().put(mTaskUrl, mBitmap);				
			}			
		}
	}
	
	/**
	 * 更新缓存空间
	 * @param context Activity
	 */
	private static void updateCacheSize(Context context) {
		sPrevCacheSize = sCacheSize;
		
		// The preference is stored as a string; the default is "100", and a non-numeric value
		// makes parseInt throw.
		sCacheSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(	"cache_option", "100"));
		
		// Only a change from non-zero to 0 wipes the whole cache directory; any other value just
		// removes expired files.
		if (sPrevCacheSize != 0 && sCacheSize == 0) { // 清空缓存
			clearCache(getCacheDir());
		} else { // 清空过期缓存
			File file = new File(getCacheDir());
			clearOverdueCache(file);
		}
	}
	
	private static void clearCache(String dirPath) {
		File dir = new File(dirPath);
		PubFunc.deleteDirs(dir);
	}

	private static void clearOverdueCache(File file) {
		if (file.isFile()) {
			// A lastModified of 0 means the time is unknown, so such files are kept.
			if (file.lastModified() != 0) {
				if (System.currentTimeMillis() - file.lastModified() > OVERDUE_TIME_DIFF) {
					file.delete();
				}
			}
		} else if (file.isDirectory()) {
			// Recurses into subdirectories but never deletes the directories themselves.
			File[] childFiles = file.listFiles();

			if (childFiles != null) {
				for (int i = 0; i < childFiles.length; i++) {
					clearOverdueCache(childFiles[i]);
				}
			}
		}
	}
    
	public static String getCacheDir() {
		return sCacheDir;
	}
	
    private static ImageCache getImageCache() {
		return sImageCache;
	}
}
