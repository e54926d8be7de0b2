/*
 * Shows a grid of thumbnails for a list of image file paths, decoding each one on the thread pool
 * and keeping it in an ImageCache. getView hands each cell to showThumbnail. That method tags the
 * view with the path, then shows a cached bitmap, or clears the view and starts a decode unless
 * mLoading shows one is already running for that path. When a decode ends on the main thread, the
 * bitmap is cached and set on the view the grid finds by that tag, so a recycled cell now showing
 * another path is left alone.
 */
package com.melderio.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ImageCache;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.PubFunc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Thumbnail grid of image files. Thumbnails are decoded off the main thread and cached; each
 * ImageView is tagged with its path, so a finished thumbnail is set on whichever grid cell still
 * shows that path.
 */
public class ChildAdapter extends BaseAdapter {

	/**
	 * Decode size in dip, turned into pixels once in the constructor.
	 */
	private static final int THUMBNAIL_DIP = 100;

	protected Context mContext;
	protected List<String> mList;
	private GridView mGridView;
	private ImageCache mCache = new ImageCache();
	/**
	 * Paths whose decode is running; changed only in showThumbnail and onPostExecute.
	 */
	private HashSet<String> mLoading = new HashSet<String>();
	private int mThumbnailSize;

	public ChildAdapter(Context context, List<String> list, GridView gridView) {
		mContext = context;
		// A null list becomes an empty one, so getCount and getItem need no null check.
		mList = (list != null) ? list : new ArrayList<String>();
		mGridView = gridView;
		mThumbnailSize = PubFunc.dipToPixels(context, THUMBNAIL_DIP);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_child_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
		showThumbnail(image, mList.get(position));
		return convertView;
	}

	/**
	 * Shows the cached thumbnail of path at once, else clears the view and starts decoding it.
	 */
	protected void showThumbnail(ImageView image, final String path) {
		image.setTag(path);
		Bitmap bmp = mCache.get(path);
		if (bmp != null) {
			image.setImageBitmap(bmp);
			return;
		}
		// Clears a recycled view so the previous path's picture does not show while this one
		// decodes.
		image.setImageBitmap(null);

		// A repeat request only waits; the running task's result reaches this view through the tag
		// lookup.
		if (mLoading.contains(path)) {
			return;
		}
		mLoading.add(path);
		// Runs on the pool so several thumbnails decode at once rather than one after another.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ImageUtil.loadBitmap(path, mThumbnailSize, mThumbnailSize);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				mLoading.remove(path);
				// A failed decode is not cached, so the path is tried again the next time it is
				// shown.
				if (result == null) {
					return;
				}
				mCache.put(path, result);
				ImageView view = (ImageView) mGridView.findViewWithTag(path);
				if (view != null) {
					view.setImageBitmap(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
