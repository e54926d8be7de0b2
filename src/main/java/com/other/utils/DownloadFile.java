/*
 * Static helpers that download an HTTP resource to a local path and can resume it. Bytes are
 * appended to local + ".tmp". On each attempt the length already saved is skipped in the response,
 * and the .tmp file replaces local only when the download completes. The shorter overloads fill in
 * a minimum size of 0, no cancel check and no progress dialog. readyRestart deletes both files to
 * force a fresh download.
 */
package com.other.utils;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
	public interface CancelInterface{
		boolean isCancel();
	}

	/**
	 * Same as the full method with minfsize 0, no cancel check and no dialog.
	 */
	public static boolean down(String remote,String local){ 
		return down(remote,local,0);
	}
	
	public static boolean down(String remote,String local,long minfsize){ 
		return down(remote, local, minfsize,null);
	}
	
	
	/** 清除正在下载与下载完成的文件,准备重新下载 */
	public static void readyRestart(String local){
		// Uses the same ".tmp" suffix as down; delete's return value is ignored, so missing files
		// are fine.
		String tmpLocal = local + ".tmp";
		File f = new File(tmpLocal);
		f.delete();
		File fReal = new File(local);
		fReal.delete();
	}
	
	public static boolean down(String remote,String local,long minfSize,CancelInterface cancelInter){
		return down(remote,local,minfSize, cancelInter,null);
	}
	/** 下载至.tmp文件，下载成功后删除旧文件并改名为local名称 
	 * 		cancelInter：由界面线程控制是否取消文件下载.
	 * */
	
	public static boolean down(String remote,String local, long minfsize,CancelInterface cancelInter,ProgressDialog progressDialog ){
		String tmpLocal = local + ".tmp";
		long downLoadSize = 0;
		File f =  new File(tmpLocal);
		// File.length is 0 for a file that does not exist, so a first attempt starts at offset 0.
		long localSize = f.length();
		boolean bDownloadOK = false;
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream fout = null;
		//create all directory
		try{
			File fParent = f.getParentFile();
			// A bare file name has no parent, so mkdirs throws, and the catch returns false before
			// any connection is made.
			fParent.mkdirs();
		}catch(Exception e){
			return bDownloadOK;
		}
		try {  
			URL downloadURL = new URL(remote);
			
			con = (HttpURLConnection)downloadURL.openConnection();
			con.setRequestMethod("GET");
			con.connect();
			
	        // getContentLength returns -1 when the server sends no length.
	        long remoteSize = con.getContentLength();
	        // Sets the expected size, for example an unknown length with minfsize -1 gives
	        // 10485760, and a reported 500 with minfsize 1000 gives 1000; an unknown length with a
	        // positive minfsize takes minfsize.
	        if( remoteSize == -1 && minfsize <= 0){ //服务器未响应文件大小，暂为10M
	        	remoteSize = 10*1024*1024;
	        }
	        else if( remoteSize < minfsize )
	        	remoteSize = minfsize;
	        // A .tmp file already at least the expected size counts as complete and is renamed
	        // over local without reading the body; with an expected size of 0 and no file, true is
	        // returned and nothing is created.
	        if( localSize >= remoteSize )
	        	{
	        	if( f.exists() ){
	        		File f2 = new File(local);
	        		f2.delete();
	        		f.renameTo(f2);
	        	}
	        	return true;//已经有下载下来接可以用了.
	        	}
	    	long totalSize = remoteSize;
	    	downLoadSize = 0;
	        in = con.getInputStream();
	        if( in != null){
	        	
	        	// No Range header is sent, so the server returns the body from byte 0; discarding
	        	// the first localSize bytes lines the stream up with the end of the .tmp file, for
	        	// example 4000 saved bytes means 4000 are dropped.
	        	long skip = localSize;
        		while ( skip > 0  ){//当已将下来数据用skip略去却不读数据.
		    		long bytes = in.skip(skip);
		    		// skip may return 0 before the end of the stream, so one byte is read to move
		    		// on, or to detect the end and fail.
		    		if( bytes <= 0 ){
		    			if( in.read() == -1 )
		    				throw new IOException("unexpected end of stream");
		    			bytes = 1;
		    		}
        			skip -= bytes;//运用skip进行断点续传.
		    		downLoadSize += bytes;
			    	if( progressDialog != null && totalSize > 0 ){
			    		// Percent of the expected size, for example 5242880 of 10485760 gives 50.
			    		long prog = (downLoadSize*100)/totalSize;
			    		progressDialog.setProgress((int)prog);
			    	}
		    	}
	        	// Append mode, so new bytes go after the part already saved.
	        	fout = new FileOutputStream(f, true);//append
	        	int len = 0, bufSize = 1024;
	        	byte[] buf = new byte[bufSize];
	        	if( fout != null){
					// The cancel check runs before each read of up to 1024 bytes; the loop ends at
					// end of stream or on cancel.
					while( cancelInter == null || !cancelInter.isCancel() ) {
			         	len = in.read( buf );
			         	if( len== -1 ) break;
			         	fout.write(buf, 0, len);
			         	downLoadSize += len;
				        if( progressDialog != null && totalSize > 0 ){
				        	long prog = (downLoadSize*100)/totalSize;
				        	progressDialog.setProgress((int)prog);
				        }
			      	}
					fout.flush();
					fout.close();
					// A cancelled run returns false and keeps the partial .tmp file, so the next
					// call resumes from it.
					if( cancelInter != null && cancelInter.isCancel())
						bDownloadOK = false;
					else
						bDownloadOK = true;
	        	}
	        }
	    } 
	    catch (FileNotFoundException e) {  
	        	// Only the last path segment of the URL is logged.
	        	String dst = remote.substring(remote.lastIndexOf('/')+1);
		        Log.d("moxa", "DownloadFileTask, FileNotFoundException: "+dst);
	        } 
	    catch (IOException e) {  
	        	e.printStackTrace(); 
	    }  
	    finally {
	    	if( fout != null ){
	    		try { fout.close(); } catch (IOException e) {}
	    	}
	    	if( in != null ){
	    		try { in.close(); } catch (IOException e) {}
	    	}
	    	if( con != null )
	    		con.disconnect();
	    }
		
		// The old local file is deleted and the .tmp file is renamed only after a full read;
		// renameTo's result is not checked.
		if( bDownloadOK ){//更名
			File f2 = new File(local);
			f2.delete();
			f.renameTo(f2);
		}
		return bDownloadOK;
	}
}
