/*
 * Downloads a file from a URL to external storage under acupoint/download/, using the last URL
 * segment as its name, after a confirmation dialog. A worker thread streams the body and reports
 * progress in a notification. At the end, the notification gets an install intent, and a message
 * to mHandler calls installApk, which opens the package installer. Errors reach mHandler as
 * DOWN_ERROR and show a toast. The handler runs on the thread that created this object, which
 * should be the UI thread because the handler shows toasts and starts activities.
 */
package com.other.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.other.acupointEx.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileUtils {


	private Context mContext;
	
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	
	/**
	 * Root of external storage with a trailing slash; savePath and saveFileName are built on it.
	 */
	public final String SDPath = Environment.getExternalStorageDirectory() + "/";
	
	private String savePath = SDPath + "acupoint/download" + "/";
	private String updateUrl;
	private String saveFileName ;
	
    private String fileName;
    
    /**
     * Message codes sent from the worker thread to mHandler.
     */
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OVER:
				installApk();
				break;
			case DOWN_ERROR:
				Toast.makeText(mContext, "下载出错，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	public DownloadFileUtils(Context mContext,String updateUrl){
		this.mContext = mContext; 
		this.updateUrl = updateUrl;
		// The saved file name and the dialog text both come from the URL's last segment.
		fileName = getPostfix(updateUrl);
		saveFileName = savePath + fileName;
	}
	
	
	public String getPostfix(String url){              //获取文件名
    	int index = url.lastIndexOf("/");
        char[] ch = url.toCharArray();
        return String.copyValueOf(ch, index + 1, ch.length-index-1);
    }
	
	
	/**
	 * Returns true when external storage is mounted and creates savePath if needed; mkdir creates
	 * only the last directory level. When storage is not mounted, it shows a toast and returns
	 * false.
	 */
	private boolean checkSoftStage(){
		boolean isSDCardExist = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {            
	        File destDir = new File(savePath);
	        if (!destDir.exists()) {
	            destDir.mkdir();
	        }
	        isSDCardExist = true;
	    }else{
	    	mToast("检测到手机没有存储卡,请安装了内存卡后再下载。");
	    	isSDCardExist = false;
	    }
		
		return isSDCardExist;
			
	}
	
	 
	public void downLoad(){
		   //创建下载提醒框
	       AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	       builder.setTitle("下载");
	       builder.setIcon(R.drawable.downlaod_icon);
	       builder.setMessage("您将要下载安装的是 " + fileName);
	       builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
	          
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
	        	   updateFile();//调用文件下载函数
	        	   mToast("开始下载软件...");
	            }});
	       builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
	    	   
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
	           }});
	       builder.create().show();
	}
		
	/**
	 * Returns 0 at once, while the download runs on its own thread, so the value says nothing
	 * about the outcome.
	 */
	public int updateFile() {
		
		int result =0;
        
		 mNotifyManager = (NotificationManager) mContext
		            .getSystemService(Context.NOTIFICATION_SERVICE);
		 mBuilder = new NotificationCompat.Builder(mContext);
		 mBuilder.setAutoCancel(true);
		
		 mBuilder.setContentTitle(fileName)
	        .setContentText("正在下载中...")
	        .setSmallIcon(R.drawable.downlaod_icon);
		
		new Thread(new Runnable() {
			 // The progress percent last reported to the notification, raised in steps of 5.
			 int downloadCount = 0;
			@Override
			public void run() {
				
				 InputStream is = null;
				 FileOutputStream fos = null;
				 try {
	    	            URL url = new URL(updateUrl);
	    	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    	            conn.connect();
	    	            // The Content-Length value, used as the divisor for progress.
	    	            int length = conn.getContentLength();
	    	            is = conn.getInputStream();
	    	            
	    	            File file = new File(savePath);
	    	            
	    	            if (!file.exists()) {
	                        file.mkdirs();
	                    }
	    	            
	    	            //文件保存地址
	                    File ApkFile = new File(saveFileName);
	                    // Any earlier copy is deleted and the file is written from scratch; unlike
	                    // DownloadFile, nothing is resumed.
	                    if (ApkFile.exists()) {
	                        ApkFile.delete();
	                    }
	                    
	                    fos = new FileOutputStream(ApkFile);
	    	            
	                 // 缓存
	                    byte buf[] = new byte[1024];
	                    
	                    int count = 0;
	                    
	    	            while (true) {
	    	            	
	    	            	int numread = is.read(buf);
	    	            	count += numread;
	    	            	 // 计算进度条位置
	                        int progress = (int) (((float) count / length) * 100);
	                        
	                        // A read of -1 marks the end of the stream and leads to the final
	                        // notification, the install message and closing the streams.
	                        if (numread <= 0) {
	                            // 下载完成
	                        	mBuilder.setContentText("下载完成！").setProgress(0,0,false);
	                        
	                           //安装详情
	                        	Intent intent  = new Intent(Intent.ACTION_VIEW);
	                        	
	                        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            intent.setDataAndType(Uri.parse("file://" + saveFileName.toString()),
	                                    "application/vnd.android.package-archive");
	                            
	                            // The tap intent lets the finished notification open the installer
	                            // too.
	                            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
	                            mBuilder.setContentIntent(contentIntent);
	                           
	                            // Reusing the progress notification's id replaces it with the
	                            // finished one.
	                            mNotifyManager.notify(10010, mBuilder.build()); 
	                       
	                            mHandler.sendEmptyMessage(DOWN_OVER);
	                            fos.close();
	                            is.close();
	                                                        
	    	            		return ;
	                           
	                        }
	                        // 写入文件
	                        fos.write(buf, 0, numread);
	                        
	                        // Updates go out on the first chunk and then whenever progress passes
	                        // downloadCount + 5, and each update raises downloadCount by only 5.
	                        // For example, a jump to 50 makes each later chunk notify until
	                        // downloadCount catches up.
	                        if (downloadCount == 0 || progress - 5 > downloadCount) {
	                            downloadCount += 5;
	                            
	                            // 更新进度条
	                            mBuilder.setProgress(100, progress, false);
	                            
	                            mNotifyManager.notify(10010, mBuilder.build());
	                        }
	    	            }
	    	            
	    	        } catch (MalformedURLException e) {
	    	            e.printStackTrace();
	    	            // A malformed URL fails before any stream opens, so only the error message
	    	            // is sent.
	    	            mHandler.sendEmptyMessage(DOWN_ERROR);
	    	        } catch (IOException e) {
	    	            e.printStackTrace();
	    	            // The streams are closed before the error toast is triggered.
	    	            closeQuietly(fos);
	    	            closeQuietly(is);
	    	            mHandler.sendEmptyMessage(DOWN_ERROR);
	    	        }
				
			}
		}).start();
		
		
		return result;
	}
	
	/**
     * Toast提示 
     */
    public void mToast(String msg){
    	Toast.makeText(mContext ,msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Ignores null and logs a failed close instead of throwing.
     */
    private static void closeQuietly(Closeable c) {
    	if (c == null) {
    		return;
    	}
    	try {
    		c.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
	

	/**
	 * Returns silently if the file is gone. FLAG_ACTIVITY_NEW_TASK lets startActivity work when
	 * mContext is not an Activity.
	 */
	private void installApk() {
		
    	File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext .startActivity(i);
    }

}
