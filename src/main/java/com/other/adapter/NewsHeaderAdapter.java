package com.other.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.other.acupointEx.R;
import com.other.news.AsyncLoadImage;
import com.other.news.NewsEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * The top-news banner of the news centre: one page per entry, showing its header picture
 * (topimg until the picture has loaded). Pages take no clicks themselves; the pager reports a
 * tap on the current page.
 */
public class NewsHeaderAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<NewsEntry> mList;
	/** the picture cache the news list uses too */
	private File mCacheDir;

	public NewsHeaderAdapter(Context context, ArrayList<NewsEntry> list) {
		mContext = context;
		mList = list;
		mCacheDir = new File(Environment.getExternalStorageDirectory(), "csnewscache");
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.topimg);
		String url = mList.get(position).getHeadImgUrl();
		if (url != null && url.length() > 0) {
			new AsyncLoadImage(imageView, url, mCacheDir, null);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** The list is refilled in place, so every page is made anew after a change. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
