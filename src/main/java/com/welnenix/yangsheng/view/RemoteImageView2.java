/*
 * Displays a remote image through the Universal Image Loader singleton instead of a hand-made
 * download, with placeholder and rounded-corner choices held in per-view DisplayImageOptions.
 * setImageUrl first runs the same cache-size preference check and 30-day sweep over getCacheDir()
 * as RemoteImageView, then sets up the loader once, then hands the URL to displayImage. The loader
 * keeps its own disk cache with MD5 file names in a separate directory, which getImageLocalPath
 * queries.
 */
package com.welnenix.yangsheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageCache;
import com.welnenix.yangsheng.util.PubFunc;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 新版的图片查看器 使用 ImageLoader
 */
@SuppressLint("NewApi")
public class RemoteImageView2 extends ImageView {
	
	private static final long OVERDUE_TIME_DIFF = 2592000000L; // 时间差：默认的缓存过期时间是30天
	private static final int MB = 1048576;	// 1M
	private static final int FREE_TO_SAVE_SD = 10; // 剩余10M
	private static final int DAYS_OF_CACHE = 30; // 默认缓存30天
	private static int sPrevCacheSize = 1;	// 原缓存大小
	private static int sCacheSize = 150;	// 默认缓存大小
	private static ImageCache sImageCache = new ImageCache();
	private static HashMap<String,String> sDownloadingMap = new HashMap<String,String>(); // 正在下载的列表
	
	/** 新建 ImageLoaderConfiguration*/
	private static ImageLoaderConfiguration mConfig = null;
	
	/** MD5 文件名缓存的完整路径*/
	private static String sMd5CachePath = ConfigUtil.CACHE_DIR + "/images/Md5FileName";
	
	/** MD5 文件名缓存的相对目录*/
	private static String sMd5CacheDir = "/Android/data/com.syrodex.acupoint/"
			+ "/images/Md5FileName";
	
	/** 图片缓存目录*/
	private static String sCacheDir = ConfigUtil.CACHE_DIR + "/images";
	
	private int mDefaultImageId = 0;
	private Context mContext;
	private ListView mListView;
	/** 使用 imageloader 的工具类*/
	private DisplayImageOptions mDisplayImageOptions;
	
	public RemoteImageView2(Context context) {
		super(context);
		mContext = context;
		mDisplayImageOptions = onCreateImageOptions();
	}

	public RemoteImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDisplayImageOptions = onCreateImageOptions();
	}
	
	public RemoteImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mDisplayImageOptions = onCreateImageOptions();
	}
	
	/**
	 * The disk cache sits under the app's own cache directory, not under getCacheDir(), so the
	 * preference sweep in updateCacheSize does not touch the loader's files.
	 */
	private void initImageLoaderConfiguration(Context context) {
		if(null == mConfig) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(
				mContext, "/Android/imageloader/Cache");
			mConfig = new ImageLoaderConfiguration.Builder(
					context)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) //将保存的时候的URI名称用MD5加密
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.writeDebugLogs()
				.build();
			ImageLoader.getInstance().init(mConfig);
		}
	}
	
	/** ImageLoader配置选项  */
	public DisplayImageOptions onCreateImageOptions() {
		// Default options built in every constructor; setDefaultImage replaces them, so it must be
		// called before setImageUrl to take effect.
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty) // resource or drawable
			.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
			.showImageOnFail(R.drawable.ic_empty) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}
	
	/**
	 * 设置默认图片（未下载完成前显示）
	 * @param resId 图片资源ID
	 * @param isCircular 是否是头像，若是则显示Round Corner 
	 */
	public void setDefaultImage(int resId, boolean isCircular) {
		// The resource must be a bitmap drawable for this cast; the bitmap is shown at once,
		// before any URL is set.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(resId);// 添加 Display选项
		setImageBitmap(bitmapDrawable.getBitmap());
		// RGB_565 uses two bytes per pixel rather than four, halving bitmap memory.
		DisplayImageOptions.Builder build = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true);
		build.showImageOnLoading(resId).showImageForEmptyUri(resId)
			.showImageOnFail(resId);
		if (isCircular)
			build.displayer(new RoundedBitmapDisplayer(150));
		mDisplayImageOptions = build.build();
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
	 * @param url 远程图片地址
	 */
	public void setImageUrl(String url) {
		// Runs the preference check and sweep first, then sets up the loader, because displayImage
		// needs an initialized ImageLoader.
		updateCacheSize(mContext);
		initImageLoaderConfiguration(mContext);
		// Load errors are printed and not rethrown, so the view keeps whatever placeholder it
		// shows.
		try {
			ImageLoader.getInstance().displayImage(
				url, this, mDisplayImageOptions);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 获取缓存图片的本地路径
	 */
	public static String getImageLocalPath(String url) {
		File file = null;
		// Asks the loader's disk cache for the file stored for this URL and returns its path, or
		// null when it holds none; the loader is configured only inside setImageUrl.
		file = ImageLoader.getInstance().getDiskCache().get(url);
		if (file != null) {
			return file.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * SD卡剩余空间（单位M）
	 * @return 单位M
	 */
	private static int freeSpaceInSd() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory() .getPath());
		// Free bytes over 1,048,576, truncated to whole megabytes.
		double sdFreeMB = ((double)fs.getAvailableBlocks() * (double)fs.getBlockSize()) / MB;
		
		return (int)sdFreeMB;
	}
	
	/**
	 * 更新缓存空间
	 * @param context Activity
	 */
	private static void updateCacheSize(Context context) {
		sPrevCacheSize = sCacheSize;
		
		sCacheSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(	"cache_option", "100"));
		
		// Only a change from non-zero to 0 wipes getCacheDir(); otherwise files older than 30 days
		// are deleted.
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
	
	public static String getMd5CacheDir() {
		return sMd5CacheDir;
	}
	
     public static String getMd5CacheDirPath() {
		return sMd5CachePath;
	}
	 
    private static ImageCache getImageCache() {
		return sImageCache;
	}
}
