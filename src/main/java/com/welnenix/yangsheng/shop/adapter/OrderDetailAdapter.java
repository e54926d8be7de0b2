/*
 * Binds an order's cart items to rows that show a picture, the name, the attribute text, the unit
 * price with quantity and a buy-again button. getView fills each recycled row through a ViewHolder
 * and attaches a new click handler to the button on every bind. A click therefore reports the
 * row's current position to the MyOnClickListener given to setListener, and with no listener set
 * the click is dropped.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class OrderDetailAdapter extends
		ArrayListAdapter<CartItem> {
	public static final int MODE_VIEW = 1;
	public static final int MODE_MANAGE = 2;

	private int mCurrMode = MODE_VIEW;
	private class ViewHolder {
		TextView mPooductPrice;
		ImageView mProductIcon;
		TextView mProductName;
		TextView mProductDesc;
		Button mBuyAgain;
	}

	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader mImageLoader;

	
	private MyOnClickListener listener;
	private DecimalFormat df;
	

	public OrderDetailAdapter(Context context) {
		super(context);
		mDisplayImageOptions = onCreateImageOptions();
		mImageLoader = ImageLoader.getInstance();
		// The pattern keeps at least one integer digit and exactly two decimals, e.g. 5 formats as
		// 5.00 and 0.5 as 0.50.
		df = new DecimalFormat("######0.00");
		mCurrMode = MODE_VIEW;
		 
	}

	/**
	 * Does nothing on a null or empty list; otherwise removes the item and redraws, so later rows
	 * rebind with shifted positions.
	 */
	public void removeItem(int position) {
		if (mList != null && !mList.isEmpty()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns false without redrawing when already in newMode; otherwise stores the new mode and
	 * redraws.
	 */
	public boolean changeMode(int newMode) {
		if (mCurrMode == newMode) {
			return false;
		}
		mCurrMode = newMode;
		notifyDataSetChanged();
		return true;
	}

	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(3)).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public CartItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_order_detail_item, null);
			holder.mPooductPrice = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.mProductIcon = (ImageView) convertView
					.findViewById(R.id.product_icon);
			holder.mProductName = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.mProductDesc = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.mBuyAgain = (Button) convertView
					.findViewById(R.id.buy_again);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CartItem item = getItem(position);
		// The shared loader is initialised with the default configuration for this context before
		// the image request is made.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mImageLoader.displayImage(item.getProduct().getImageUrl(),
				holder.mProductIcon, mDisplayImageOptions);
		holder.mProductName.setText(item.getProduct().getName());
		holder.mProductDesc.setText(item.getProduct().getAttrString());
		holder.mPooductPrice.setText("￥"+df.format(item.getProduct().getSalePrice()) + "x" + item.getQuantity());
		// A fresh handler on each bind captures this call's final position, so a recycled button
		// reports the row it now shows rather than the row it showed before.
		holder.mBuyAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(listener != null){
					listener.onClick(v, position);
				}
				
			
			}
		});
		
		return convertView;
	}
	

	public void setListener(MyOnClickListener listener) {
		this.listener = listener;
	}

   public interface MyOnClickListener{
		public void onClick(View view,  int position);
	}
}
