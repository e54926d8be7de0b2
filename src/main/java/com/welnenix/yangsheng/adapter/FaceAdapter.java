package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnenix.yangsheng.database.FaceData;

/**
 * The face grid: one picture per face of FaceData, in the order of its index list. An item's
 * id is its position, which indexes that list.
 */
public class FaceAdapter extends BaseAdapter {

	/** a face cell's side in dp */
	private static final int FACE_SIZE_DP = 36;

	private Context mContext = null;
	private FaceData mFaceData = null;
	private int mFaceSize;

	public FaceAdapter(Context context) {
		mContext = context;
		mFaceData = new FaceData();
		mFaceSize = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public FaceData getmFaceData() {
		return mFaceData;
	}

	@Override
	public int getCount() {
		return mFaceData.getmFaceIndexlist().size();
	}

	/** the face's key ("/01" ...) */
	@Override
	public Object getItem(int position) {
		return mFaceData.getmFaceIndexlist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mFaceSize, mFaceSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		String key = mFaceData.getmFaceIndexlist().get(position);
		imageView.setImageResource(mFaceData.getmFaceMap().get(key));
		return imageView;
	}
}
