/*
 * The view inflates its own layout and wires two independent parts. The LoopViewPager is fed by
 * setImageUrls through ImagePagerAdapter. The GridView is fed by CellAdapter, which reads
 * CELL_ICONS, the string array shop_item_name and mShopCartCount. Clicks on either part go to the
 * listener the caller set, and a click is ignored while that listener is null. The caller must
 * show the pager with setPagerLayoutVissable, because the constructor hides it.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.LoopViewPager;
import com.welnenix.yangsheng.view.NestedViewPager;

/**
 * Header of the shop home: the auto-scrolling advert pager (hidden until adverts arrive) above a
 * grid of four entries: all goods, customer service, the cart (with its count) and mine.
 */
public class CustomStoreViewPager extends LinearLayout {

	/**
	 * pos is the index of the advert image tapped, in the order of setImageUrls.
	 */
	public interface MainShopPagerClickListener {
		void pagerClick(View view, int pos);
	}

	/**
	 * pos is the grid cell: 0 all goods, 1 customer service, 2 cart, 3 mine.
	 */
	public interface MainShopItemClickListener {
		void itemClick(AdapterView<?> parent, View view, int pos, long id);
	}

	private static final int CELL_CART = 2;
	/**
	 * There is one row per grid cell, in cell order. Column 0 is the normal icon and column 1 is
	 * the pressed icon. The array length sets both the column count and the number of cells, so
	 * all four cells sit on one row.
	 */
	private static final int[][] CELL_ICONS = {
			{ R.drawable.btn_store_all_normal, R.drawable.btn_store_all_pressed },
			{ R.drawable.btn_store_consult_normal, R.drawable.btn_store_consult_pressed },
			{ R.drawable.btn_store_cart_normal, R.drawable.btn_store_cart_pressed },
			{ R.drawable.btn_store_mine_normal, R.drawable.btn_store_mine_pressed } };

	private LoopViewPager mPager;
	private GridView mGrid;
	private CellAdapter mCellAdapter;
	/**
	 * This field is never null. It stays empty until setImageUrls runs, and setImageUrls turns a
	 * null argument into an empty array.
	 */
	private String[] mImageUrls = new String[0];
	private int mShopCartCount = 0;
	private MainShopPagerClickListener mPagerClickListener;
	private MainShopItemClickListener mItemClickListener;

	public CustomStoreViewPager(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.custom_viewpager_shop, this, true);

		mPager = (LoopViewPager) findViewById(R.id.layout_viewpager);
		mPager.setVisibility(GONE);
		((NestedViewPager) mPager.getViewPager())
				.setMyOnClickListener(new NestedViewPager.MyOnClickListener() {
					@Override
					public void onClick() {
						// With no image URLs the pager has no pages, so there is no advert index
						// to report and the tap is dropped.
						if (mPagerClickListener != null && mImageUrls.length > 0) {
							mPagerClickListener.pagerClick(mPager, mPager.getCurrentIndex());
						}
					}
				});

		mGrid = (GridView) findViewById(R.id.main_grid);
		mGrid.setNumColumns(CELL_ICONS.length);
		// CellAdapter falls back to an empty name when this array is shorter than CELL_ICONS.
		mCellAdapter = new CellAdapter(context.getResources().getStringArray(R.array.shop_item_name));
		mGrid.setAdapter(mCellAdapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.itemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setMainShopPagerClickListener(MainShopPagerClickListener listener) {
		mPagerClickListener = listener;
	}

	public void setMainShopItemClickListener(MainShopItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * The count shown on the cart cell; 0 hides it, more than 99 shows "99+".
	 */
	public void setShopCartCount(int count) {
		mShopCartCount = count;
		// Redrawing the cells lets getView read the new count for the cart badge.
		mCellAdapter.notifyDataSetChanged();
	}

	/**
	 * One page per image URL, in this order; the pager restarts at the first page.
	 */
	public void setImageUrls(String[] urls) {
		mImageUrls = (urls == null ? new String[0] : urls);
		// The pager is stopped and its dots are cleared before the new adapter goes in, and it is
		// started again afterwards. This order means the pages and dots are rebuilt from the new
		// URLs.
		mPager.stop();
		mPager.clearDots();
		mPager.setAdater(new ImagePagerAdapter());
		mPager.start();
	}

	public void setPagerLayoutVissable(int visibility) {
		mPager.setVisibility(visibility);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page is a new ImageView that fills the pager. destroyItem removes it again, so
			// pages are not reused.
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(mImageUrls[position], iv,
					ImageOptionsUtils.onCreateImageOptions());
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view itself, which matches isViewFromObject.
			container.removeView((View) object);
		}
	}

	private class CellAdapter extends BaseAdapter {
		private String[] mNames;

		CellAdapter(String[] names) {
			mNames = names;
		}

		@Override
		public int getCount() {
			return CELL_ICONS.length;
		}

		@Override
		public Object getItem(int position) {
			// For example, with three names the fourth cell (position 3) gets an empty label
			// instead of an index error.
			return position < mNames.length ? mNames[position] : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_item_gridview,
						parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.item_imageview);
			TextView name = (TextView) convertView.findViewById(R.id.item_textview);
			TextView count = (TextView) convertView.findViewById(R.id.text_shopcart_count);

			// StateListDrawable uses the first state that matches, so the pressed icon must come
			// first. The empty state set matches anything and acts as the default.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(CELL_ICONS[position][1]));
			states.addState(new int[] {}, getResources().getDrawable(CELL_ICONS[position][0]));
			icon.setImageDrawable(states);
			name.setText((String) getItem(position));

			// Only the cart cell with a positive count shows the badge. For example, 5 shows "5",
			// 150 shows "99+", and 0 or below hides it. INVISIBLE keeps the badge's space, so the
			// cells do not shift.
			if (position != CELL_CART || mShopCartCount <= 0) {
				count.setVisibility(INVISIBLE);
			} else {
				count.setVisibility(VISIBLE);
				count.setText(mShopCartCount > 99 ? "99+" : String.valueOf(mShopCartCount));
			}
			return convertView;
		}
	}
}
