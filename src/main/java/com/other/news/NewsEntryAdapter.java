package com.other.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.other.acupointEx.CenterOfNewsActivity;
import com.other.acupointEx.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of the news list (complex_list): picture, title and summary. A read entry's title
 * is grey, an unread one's black. Pictures come through AsyncLoadImage and the cache directory;
 * a row's picture view carries its url as tag, so a picture that arrives after the row was
 * reused for another entry is not shown there.
 */
public class NewsEntryAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsEntry> mList;
	private File mCacheDir;
	private Pull2RefreshListView mListView;
	private LayoutInflater mInflater;
	private LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(40);
	private Set<String> mLoading = new HashSet<String>();

	public NewsEntryAdapter(Context context, List<NewsEntry> list, File cacheDir,
			Pull2RefreshListView listView) {
		mContext = context;
		mList = list;
		mCacheDir = cacheDir;
		mListView = listView;
		mInflater = LayoutInflater.from(context);
	}

	/** The adapter's own list (the one it was given); changes show after notifyDataSetChanged. */
	public List<NewsEntry> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.complex_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.id_icon);
			holder.title = (TextView) convertView.findViewById(R.id.id_title);
			holder.summary = (TextView) convertView.findViewById(R.id.id_summary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsEntry entry = mList.get(position);
		holder.title.setText(entry.getTitle());
		holder.summary.setText(entry.getSummary());
		if (CenterOfNewsActivity.READ_TAG.equals(entry.getTag())) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.gray));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		showPicture(holder.icon, entry.getHeadImgUrl());
		return convertView;
	}

	private void showPicture(ImageView icon, final String url) {
		icon.setTag(url);
		if (url == null || url.length() == 0) {
			icon.setImageResource(R.drawable.newsblank);
			return;
		}
		Bitmap bitmap = mBitmaps.get(url);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
			return;
		}
		icon.setImageResource(R.drawable.newsblank);
		// one download per picture; rows asking again meanwhile get it when it arrives
		if (!mLoading.add(url)) {
			return;
		}
		new AsyncLoadImage(icon, url, mCacheDir, new AsyncLoadImage.ImageDownloadCallBack() {
			@Override
			public void onImageDownloaded(ImageView view, Bitmap bitmap) {
				mLoading.remove(url);
				mBitmaps.put(url, bitmap);
				// the view it was asked for, unless its row shows another entry now, and the row
				// of the list showing this url now
				if (url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
				View shown = mListView == null ? null : mListView.findViewWithTag(url);
				if (shown instanceof ImageView && shown != view) {
					((ImageView) shown).setImageBitmap(bitmap);
				}
			}
		});
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView summary;
	}
}
