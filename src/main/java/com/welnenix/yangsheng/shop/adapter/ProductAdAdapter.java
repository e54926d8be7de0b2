package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.Advertise;

import java.util.ArrayList;

/**
 * List of product adverts: every row is one advert image of the size set by setItemSize (the
 * screen width at the advert's aspect ratio). Items are Advertise objects.
 */
public class ProductAdAdapter extends ArrayListAdapter<Advertise> {
	private AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	private DisplayImageOptions mOptions;

	public ProductAdAdapter(Context context) {
		super(context);
		mList = new ArrayList<Advertise>();
		mOptions = ImageOptionsUtils.onCreateImageOptions();
	}

	public void setItemSize(int width, int height) {
		mParams = new AbsListView.LayoutParams(width, height);
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list changes nothing.
	 */
	public void addAll(ArrayList<Advertise> list) {
		if (list != null && !list.isEmpty()) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			iv = (ImageView) convertView;
		}
		iv.setLayoutParams(mParams);
		ImageLoader.getInstance().displayImage(getItem(position).getCode(), iv, mOptions);
		return iv;
	}
}
