/*
 * Binds each BoxAppItem to a list row showing its icon, title, intro, a download progress bar and
 * one action button. The button's label and color depend on whether the APK file is on disk at the
 * expected size and whether its package is installed. The button carries an IndexBarHolder tag
 * that getView refreshes on every bind, so onClick can find the item position and the last
 * computed state. A click then opens the app, warns that a download is running, queues the APK
 * with the shared DownloadManager, or starts the package installer. Messages sent to mMsgHandler
 * only call notifyDataSetChanged, which rebinds rows and rereads download progress.
 */
package com.welnenix.yangsheng.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.util.BoxAppItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class TreasureBoxItemAdapter extends ArrayListAdapter<BoxAppItem>
implements View.OnClickListener{
	private LayoutInflater mInflater = null;  
	private DisplayImageOptions mDisplayImageOptions = null;  
	/**
	 * Maps an item's local APK path to the IndexBarHolder of the row last bound for it; each bind
	 * overwrites the entry, so a recycled row's holder can stay listed under several paths.
	 */
	private HashMap<String, IndexBarHolder> mProgressBarMap = null;
	private Button mButton = null;
	private final static String TAG= "qiu";
	private DownloadManager mDownloadManager = null;
	/**
	 * Button states: 1 means the package is installed, 2 means the APK is fully downloaded but not
	 * installed, and 3 means neither, so a click starts a download.
	 */
	private final static int APKINSTALL = 1;
	private final static int APKEXIST = 2;
	private final static int APKNOEXIST = 3;
	private final static int EVENT_PB_REFRESH = 4;
	private final static int EVENT_MSG_DL_OK = 5;
	/**
	 * Position of the most recently queued download, read through getItemIndex.
	 */
	private int mItemIndex = 0;
	public TreasureBoxItemAdapter(Context context) {
		super(context);
		mDownloadManager = MyApp.getDownloadManager();
		mProgressBarMap = new HashMap<String,IndexBarHolder>();
		mDisplayImageOptions = onCreateImageOptions();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	/**
     * image options
     * @return DisplayImageOptions
     */
    public DisplayImageOptions onCreateImageOptions(){    	
    	// The app icon stands in while an image loads, when its URI is empty and when loading
    	// fails; loaded images are cached in memory and on disk.
    	return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.icon)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();		
    }	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Resources mResources =mContext.getResources();
		// A new row is inflated and wired only when no recycled view is given; the adapter itself
		// handles every button click, and each button gets its own IndexBarHolder once, which then
		// travels with the recycled view.
		if ( convertView == null) {
			convertView = mInflater.inflate(R.layout.treasure_box_item, null);
			holder = new ViewHolder();
			holder.mRemoteImageView = (RemoteImageView2) convertView.findViewById(R.id.tb_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.tb_title);
			holder.infoView = (TextView) convertView.findViewById(R.id.tb_info);
			holder.mProgressBar = (ProgressBar)convertView.findViewById(R.id.tb_pb);
			holder.mButton = (Button) convertView.findViewById(R.id.tb_ib);
			holder.mButton.setText("");
			holder.mButton.setText(R.string.download);
			holder.mButton.setWidth(100);
			holder.mButton.setHeight(50);
			holder.mButton.setOnClickListener(this);
			holder.mButton.setBackgroundColor(mResources.getColor(R.color.yellow));
			holder.mTextView = (TextView) convertView.findViewById(R.id.tb_downloading);
			IndexBarHolder mIndexBarHolder = new IndexBarHolder();
			holder.mButton.setTag(mIndexBarHolder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*
		 * 显示图标	
		 */
		BoxAppItem item = getList().get(position);
		String apkLocalPath = item.getLocalPath();
		/*
		 * 判断软件有没有安装
		 */
		judgeApkExist(holder,item);
		holder.mRemoteImageView.setDefaultImage(R.drawable.defuat_load_pic, false); 
		holder.mRemoteImageView.setImageUrl(item.getIconUrl());
		holder.titleView.setText(item.getTitle());
		holder.infoView.setText(item.getIntro());	
		// The tag is refreshed on each bind because a recycled view may now show another position;
		// onClick reads index and btnState from it.
		IndexBarHolder indexBarHolder = (IndexBarHolder) holder.mButton.getTag();
		indexBarHolder.mProgressBar = holder.mProgressBar;
		indexBarHolder.index = position;
		indexBarHolder.mButton = holder.mButton;
		indexBarHolder.btnState = holder.downLoadState;
		indexBarHolder.mTextView = holder.mTextView;
		/*
	     * 显示进度条
	     */
		int progressValue = MyApp.getDownloadManager().getProgress(apkLocalPath);
		// Any progress from 0 to 99 shows the bar, e.g. 42 gives a bar at 42 with the downloading
		// label; a negative value or exactly 100 hides the bar and clears the label.
		if(progressValue >= 0  && 100 != progressValue){
			holder.mProgressBar.setVisibility(View.VISIBLE);
		    holder.mProgressBar.setProgress(progressValue);
		    holder.mTextView.setText(mResources.getText(R.string.downloading));
		}else{
	    	holder.mProgressBar.setVisibility(View.GONE);
	    	holder.mTextView.setText("");
	    }
		mProgressBarMap.put(apkLocalPath, indexBarHolder);
		return convertView;
	}
	
	private class IndexBarHolder {
		int index;
		Button mButton;
		ProgressBar mProgressBar;
		int btnState;
		TextView mTextView;
    }
	public class ViewHolder {
		private RemoteImageView2 mRemoteImageView;
		private TextView titleView;
		private TextView infoView;
		public  int downLoadState;
	    private Button mButton;
	    private ProgressBar mProgressBar;
	    private TextView mTextView;
    }
	
	/**
	 * Both callbacks ignore their argument and redraw the whole list, so finished states and
	 * progress come from rebinding each row.
	 */
	public void onDownloadFinish(Object obj) {
		notifyDataSetChanged();
	}

	public void updateProgressBar(Object obj) {
		  notifyDataSetChanged();//刷新进度条
	}
	/**
	 * 获取当前的下载管理器
	 * */
	public  DownloadManager getDownloadManager() {
		return mDownloadManager;
	}
	@Override
	public void onClick(View v) {//点击了
		// Without a network connection only a toast is shown and no state changes.
		if (!MyApp.isNetworkConnected()) {// 判断有没有网
			Toast.makeText(mContext, mContext.getResources().getString(R.string.check_network2), Toast.LENGTH_SHORT).show();
		} else {
			IndexBarHolder indexBarHolder = (IndexBarHolder) v.getTag();
			mButton = indexBarHolder.mButton;
			int btnNum = indexBarHolder.index;//获取点击的位置
			BoxAppItem item = getList().get(btnNum);
			Resources mResources =mContext.getResources();
			File f = new File(item.getLocalPath());
		    // When the APK file is gone and the package is not installed, the state is forced to
		    // 3, so the click queues a fresh download even if the tag still says 2.
		    if (!f.exists()){
		    	if (!item.checkInstall(item.getPackageName(),mContext)) {
		    		indexBarHolder.btnState = APKNOEXIST;//按钮状态变为未安装 
				}
			}
			/*判断安装软件是否存在*/
			if (item.checkInstall(item.getPackageName(),mContext) && indexBarHolder.btnState == APKINSTALL) {//软件已经安装
			  openApp(item.getPackageName());
			}else if(MyApp.getDownloadManager().getProgress(item.getLocalPath()) > 0){//软件是在下载状态
			  new AlertDialog.Builder(mContext).
			  setTitle(mResources.getText(R.string.remind)).
			  setMessage(mResources.getText(R.string.downloading_info)).
			  setPositiveButton(mResources.getText(R.string.dialog_sure), null).
			  show();
			}else if (indexBarHolder.btnState == APKNOEXIST) { //软件没有安装信息
				// Queues the download and sets the tag to 2 at once, so a tap after the download
				// ends launches the installer; the next rebind recomputes the state from the file.
				addDownloadApkTask(btnNum);
				mItemIndex = btnNum;
				indexBarHolder.btnState = APKEXIST;
				indexBarHolder.mButton.setText("");
				indexBarHolder.mTextView.setText(mResources.getText(R.string.downloading));
			}else if (indexBarHolder.btnState == APKEXIST) { //软件已下载，未安装
				String local = getList().get(btnNum).getLocalPath();
			    installApk(local);
			}else {
				openApp(item.getPackageName());
			}
		}
	}
	public int getItemIndex(){
		return mItemIndex;
	}
	/**
	 * 添加文件到待下载数组中
	 * @param index 需要安装项目索引值
	 */
	private void addDownloadApkTask(int index){
	    // Skipped when no download manager exists; otherwise the remote APK URL is queued for
	    // download to the item's local path, along with its expected size.
	    if(getDownloadManager() != null) {
			BoxAppItem item = getList().get(index);
			String local = item.getLocalPath();
			String remote = getList().get(index).getApkUrl();
	   	    mDownloadManager.queueDownload("treasureBox", "",remote,local,item.getFileSize());
		}
	}
	/**
	 * 安装文件
	 * @param path 安装文件路径
	 */
	public void installApk(String path){
		// Hands the file, as a file URI, to whichever activity views the APK MIME type, normally
		// the system installer.
		Intent intent = new Intent();
		intent.setDataAndType(Uri.fromFile(new File(path)),  
	                        "application/vnd.android.package-archive");  
		intent.setAction("android.intent.action.VIEW");  
		mContext.startActivity(intent);
	}
	/*
	 * 判断是否下载完整
	 */
   private void judgeApkExist(ViewHolder holder,BoxAppItem item){
	    String apkLocalPath = item.getLocalPath();
	    String apkPackageName = item.getPackageName();
	    Resources mResources;
	    mResources = mContext.getResources();
	    File f = new File(apkLocalPath);
	    long Len = item.getFileSize();
	    // A file whose length differs from getFileSize is treated as incomplete: it is deleted and
	    // the row returns to state 3, e.g. 1,200,000 bytes on disk against an expected 3,000,000.
	    if (f.exists()) {
	    	if(f.length() != Len ) {//下载的资源索引大小不对
	    		 holder.downLoadState = APKNOEXIST;
	    		 holder.mButton.setBackgroundColor(mResources.getColor(R.color.yellow));
	    		 holder.mButton.setText("");
	    		 holder.mButton.setText(mResources.getText(R.string.download));
	    		 f.delete();//删除
	    	}else {//已下载完整
	    		holder.mButton.setBackgroundColor(mResources.getColor(R.color.light_green));
	    		if (item.checkInstall(apkPackageName,mContext)) {//安装
		   	    	holder.downLoadState = APKINSTALL;//按钮状态变为已安装
		   	    	holder.mButton.setText("");
		   	    	holder.mButton.setText(mResources.getText(R.string.download_apk_open));
			    } else { //未安装
		    	    holder.downLoadState = APKEXIST;//按钮状态变为下载完成
		    	    holder.mTextView.setText("");
		    	    holder.mButton.setText(mResources.getText(R.string.download_apk_install));
		    	    
			    }
	    	}
		}else {
		    // With no file on disk, only the install check decides between state 1 (open) and
		    // state 3 (download).
		    if (item.checkInstall(apkPackageName,mContext)) {
		    	holder.mButton.setBackgroundColor(mResources.getColor(R.color.light_green));
		    	holder.downLoadState = APKINSTALL;//按钮状态变为已安装
		    	holder.mButton.setText("");
		    	holder.mButton.setText(mResources.getText(R.string.download_apk_open));
		    } else {
		    	holder.mButton.setBackgroundColor(mResources.getColor(R.color.yellow));
		    	holder.downLoadState = APKNOEXIST;//按钮状态变为未安装
		    	holder.mButton.setText("");
		    	holder.mButton.setText(mResources.getText(R.string.download));
		    }
		}
    }
   private void openApp(String packageName){
	    PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns quietly when the package is unknown, because getPackageInfo throws and pi stays
		// null.
		if (pi == null) {
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		PackageManager pm = mContext.getPackageManager(); 
		// Launches the first launcher activity the package declares; if it declares none, nothing
		// starts.
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null ) {
        	String packageName2 = ri.activityInfo.packageName;
        	String className = ri.activityInfo.name;
        	Intent intent = new Intent(Intent.ACTION_MAIN);
        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
        	ComponentName cn = new ComponentName(packageName2, className);
        	intent.setComponent(cn);
    		mContext.startActivity(intent);
        }
   }
   
   /**
    * Created with the no-argument constructor, so messages run on the thread that built the
    * adapter; code 4 refreshes progress and code 5 marks a finished download, and both just redraw
    * the list.
    */
   public Handler mMsgHandler = new Handler(){
       @Override
       public void handleMessage(Message msg){
   		   switch (msg.what){
   		   	  case EVENT_PB_REFRESH:
   		   		    updateProgressBar(msg.obj);
   		   		    break;
   		   	  case EVENT_MSG_DL_OK:
   		   		   onDownloadFinish(msg.obj);
   		   		   break;
       	      default:
       	   		    break;
   		   }
      }
   };
}
