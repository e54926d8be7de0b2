/*
 * Base screen for shop flow steps, with a title, a product icon, and content and tool bars that
 * subclasses fill. During onCreate, initViews calls onCreateContentView and onCreateToolBar, which
 * return null by default to leave a bar empty, and it runs before mOptions is assigned. After the
 * first layout pass, the icon is resized to a fifth of the container's height. createTableRow
 * builds one goods row showing the name, the quantity and the line total.
 */
package com.welnenix.yangsheng.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FlowActivity extends Base2Activity {
	protected DisplayImageOptions mOptions;
	protected ImageView mProductIcon;
	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2(R.layout.shop_activity_flow);

		initViews();

		mOptions = onCreateImageOptions();
	}

	/**
	 * Subclasses can override this; the default stretches images to fill the view and caches them
	 * on disk only.
	 */
	protected DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_empty)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.cacheOnDisk(true)
			.build();
	}

	private void initViews() {
		mTitleView = (TextView) findViewById2(R.id.title);
		mProductIcon = (ImageView) findViewById2(R.id.product_icon);

		ViewGroup contentBar = (ViewGroup) findViewById2(R.id.content_bar);
		View content = onCreateContentView();
		if (content != null) {
			contentBar.addView(content);
		}

		ViewGroup toolBar = (ViewGroup) findViewById2(R.id.tool_bar);
		View tool = onCreateToolBar();
		if (tool != null) {
			toolBar.addView(tool);
		}
		
		// once laid out, size the product icon to a fifth of the container height
		final View container = findViewById2(R.id.container);
		ViewTreeObserver vto = container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = container.getHeight();
				// Rounds up, so a container 813 px tall gives 162.6, and the icon becomes 163 px
				// tall at full width.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(height * 0.2));
				mProductIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mProductIcon.setLayoutParams(lp);

				// Removing the listener after the first pass makes the resize happen only once.
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	protected void setFlowTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Unlike onCreateImageOptions, this sets no scale type and also caches in memory; onApplyInfo
	 * builds a new set on each call.
	 */
	protected DisplayImageOptions createImageOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_empty)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}

	/**
	 * Declared final so subclasses cannot override how the icon is loaded.
	 */
	protected final void onApplyInfo() {
		String url = "http://";
		ImageLoader.getInstance().displayImage(url, mProductIcon, createImageOptions());
	}

	protected View onCreateContentView() {
		return null;
	}

	protected View onCreateToolBar() {
		return null;
	}

	protected View createTableRow(CartItem item) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating without a parent means the root's layout parameters only take effect once the
		// caller adds the row to a container.
		View row = inflater.inflate(R.layout.shop_goods_row, null);
		TextView goodsName = (TextView) row.findViewById(R.id.goods_name);
		TextView purchaseNum = (TextView) row.findViewById(R.id.purchase_num);
		TextView amount = (TextView) row.findViewById(R.id.amount);

		goodsName.setText(item.getProduct().getName());
		purchaseNum.setText(String.valueOf(item.getQuantity()));
		// The line total is the sale price times the quantity, so 2 units at 15 give 30, formatted
		// by String.valueOf.
		amount.setText(String.valueOf(item.getProduct().getSalePrice() * item.getQuantity()));

		return row;
	}
}
