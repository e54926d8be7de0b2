/*
 * Shows one review row per cart item, with the product image, name, unit price, a rating bar and a
 * text box, and later collects what the user entered as CommentItem objects. initWithData inflates
 * the rows, and createItemView appends each row's holder to mViewHolders in the same order as the
 * items. buildCommentList relies on that order, pairing holder i with item i to read the rating
 * and text for that product. The image loader options are built once in the constructor and reused
 * for every row.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.Formatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AppraiseLayout extends LinearLayout {

	private List<CartItem> mItems;
	
	private DisplayImageOptions mOptions;
	
	private class ViewHolder {
		ImageView mProductIcon;
		TextView mProductName;
		TextView mPriceView;
		RatingBar mRatingBar;
		EditText mAppraiseEt;
	}
	
	/**
	 * Parallel to mItems by index, and filled only by createItemView.
	 */
	private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();
	
	public AppraiseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built once here so that every row's image load shares the same options.
		mOptions = onCreateImageOptions();
	}
	
	/**
	 * Uses the empty placeholder while loading, for a missing URL and on failure. Corners are
	 * rounded with a radius of 3, and images are cached both in memory and on disk.
	 */
	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty) //error
		.displayer(new RoundedBitmapDisplayer(3))
		.cacheInMemory(true)//设置是否缓存到内存中
		.cacheOnDisk(true)  //设置是否缓存到sd中
		.build();
	}
	
	public void initWithData(List<CartItem> items) {
		mItems = items;
		if (mItems == null || mItems.isEmpty()) {
			return;
		}
		
		Log.d("DEBUG", "PRODUCT SIZE:" + items.size());
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// Rows and holders are rebuilt on each call so the index lookups in buildCommentList
		// start from zero.
		removeAllViews();
		mViewHolders.clear();
		
		for (int i = 0; i < items.size(); i++) {
			CartItem item = items.get(i);
		
			View itemView = createItemView(inflater);
			bindData(itemView, i, item.getProduct());
		
			addView(itemView, createLayoutParams());
		}
	}
	
	private LinearLayout.LayoutParams createLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns null when there are no items. Otherwise it returns one CommentItem per item,
	 * carrying the product, the typed text, the current user from MyApp.sUserInfo and the star
	 * rating.
	 */
	public ArrayList<CommentItem> buildCommentList() {
		if (mItems == null || mItems.isEmpty()) {
			return null;
		}
		
		ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
		for (int i = 0; i < mItems.size(); i++) {
			ViewHolder holder = mViewHolders.get(i);
			CartItem cartItem = mItems.get(i);
			
			CommentItem item = new CommentItem();
			item.setProduct(cartItem.getProduct());
			item.setCommentContent(holder.mAppraiseEt.getText().toString());
			item.setCommentator(MyApp.sUserInfo);
			item.setRating(holder.mRatingBar.getRating());
			comments.add(item);
		}
		return comments;
	}
	
	public boolean checkCommentList(ArrayList<CommentItem> items) {
		return false;
	}
	
	private void bindData(View itemView, int position,  Product product) {
		ViewHolder holder = (ViewHolder) itemView.getTag();
		holder.mProductName.setText(product.getName());
		// The sale price goes through Formatter.halfUp and is then placed into the unit_price
		// string resource.
		holder.mPriceView.setText(Formatter.getStyledText(getResources(), R.string.unit_price, 
				Formatter.halfUp(product.getSalePrice())));
		
		ImageLoader.getInstance().displayImage(product.getImageUrl(), holder.mProductIcon, mOptions);
	}
	
	private View createItemView(LayoutInflater inflater) {
		ViewHolder holder = new ViewHolder();
		
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_comment_item, null);
		holder = new ViewHolder();
		holder.mProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
		holder.mProductName = (TextView) convertView.findViewById(R.id.product_name);
		holder.mPriceView = (TextView) convertView.findViewById(R.id.price);
		holder.mAppraiseEt = (EditText) convertView.findViewById(R.id.et_content);
		holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
		
		convertView.setTag(holder);
		
		mViewHolders.add(holder);
		
		return convertView;
	}
}
