package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnenix.yangsheng.jiuyou.util.Banner;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

/**
 * Pages of the banner above the hot threads: one picture per banner, loaded from its image URL.
 * Page i shows banner i of the list, so the pager's index picks the banner a click opens.
 */
public class BannerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Banner> mBanners;

	public BannerAdapter(Context context, ArrayList<Banner> banners) {
		mContext = context;
		mBanners = (banners == null ? new ArrayList<Banner>() : banners);
	}

	/**
	 * The list is kept, not copied: HotThreadFragment fills the very list it passed to the
	 * constructor and then hands it in here again.
	 */
	public void setItems(ArrayList<Banner> banners) {
		mBanners = (banners == null ? new ArrayList<Banner>() : banners);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBanners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RemoteImageView2 iv = new RemoteImageView2(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setImageUrl(mBanners.get(position).getImg());
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
