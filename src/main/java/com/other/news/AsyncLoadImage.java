/*
 * Starts a background image fetch as soon as it is constructed. The constructor passes the path
 * and cache directory to a ContactService inside an AsyncTask. On the UI thread, the resulting
 * bitmap goes to the supplied callback or, if there is none, straight into the ImageView.
 */
package com.other.news;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

public class AsyncLoadImage {
	public interface ImageDownloadCallBack{
		public void onImageDownloaded(ImageView iv_header,Bitmap bitmap);
	}
	private File cache;
	ImageDownloadCallBack imageDownloadCallBack;
	public AsyncLoadImage(ImageView iv_header, String path,File cache,ImageDownloadCallBack imageDownloadCallBack) {
		this.cache=cache;
		this.imageDownloadCallBack=imageDownloadCallBack;
		ContactService service = new ContactService();
		AsyncImageTask task = new AsyncImageTask(service, iv_header);
		task.execute(path);
	}
	/***
	 * 利用自定义异步类，完成异步下载图片的功能
	 * */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
		private ContactService service;
		private ImageView iv_header;
		public AsyncImageTask(ContactService service, ImageView iv_header) {
			this.service = service;
			this.iv_header = iv_header;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				try {
					// Any exception leaves bitmap null, and onPostExecute then ignores it.
					bitmap = service.getImageURI(params[0], cache);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null view or a failed download leaves the view untouched; when a callback is set,
			// it replaces the default setImageBitmap.
			if (iv_header != null && result != null) {
				if(imageDownloadCallBack!=null){
					imageDownloadCallBack.onImageDownloaded(iv_header,result);
				}else{
					iv_header.setImageBitmap(result);
				}
			}
		}
	}
}
