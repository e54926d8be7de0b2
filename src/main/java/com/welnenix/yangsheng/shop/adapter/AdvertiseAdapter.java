/*
 * The caller's list is read live, so pages follow it while the pager's position can be passed
 * straight to getItem. instantiateItem creates a fresh ImageView per page and destroyItem removes
 * it, so no page view is reused.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.Advertise;

import java.util.ArrayList;

/**
 * Pages of the advert carousel: one image per advert, loaded from its code (the image URL).
 * Page positions are indexes into the list, so getItem(pager index) gives the advert shown.
 */
public class AdvertiseAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Advertise> mAdverts;

	public AdvertiseAdapter(Context context, ArrayList<Advertise> adverts) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0 and no page is built.
		mAdverts = (adverts == null ? new ArrayList<Advertise>() : adverts);
	}

	public Advertise getItem(int position) {
		return mAdverts.get(position);
	}

	@Override
	public int getCount() {
		return mAdverts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The advert's code is what ImageLoader fetches as the image URL.
		ImageLoader.getInstance().displayImage(getItem(position).getCode(), iv,
				ImageOptionsUtils.onCreateImageOptions());
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the view itself, so removing it undoes instantiateItem, and
		// isViewFromObject compares by identity.
		container.removeView((View) object);
	}
}
