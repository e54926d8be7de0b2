/*
 * Lists the cart items of an order being confirmed, each row showing a picture, the product name,
 * the selected attributes and price times quantity. getView reuses row views through MyHolder and
 * reads every value straight from the CartItem and its Product; the image options come from
 * ImageOptionsUtils.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.Formatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderVerfiyAdapter extends BaseAdapter {

	private Context context;
	private List<CartItem> data;

	public OrderVerfiyAdapter(Context context, List<CartItem> data) {
		this.context = context;
		this.data = data;
	}

	private class MyHolder {

		private ImageView goodsIcon;
		private TextView title;
		private TextView price;
		private TextView attrs;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_order_verify, null);
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.image_product_icon_item);
			holder.attrs = (TextView) convertView
					.findViewById(R.id.text_attrs_item);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_product_name_item);
			holder.price = (TextView) convertView
					.findViewById(R.id.text_price_and_num_item);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		CartItem cartItem = data.get(position);
		Product product = cartItem.getProduct();
		// Null or empty selected attributes hide the attribute line. Visibility is set on both
		// branches because a recycled row may arrive with the line either hidden or shown.
		String attrs = cartItem.getSelectAttrs();
		if (TextUtils.isEmpty(attrs)) {
			holder.attrs.setVisibility(View.GONE);
		} else {
			holder.attrs.setVisibility(View.VISIBLE);
			holder.attrs.setText(attrs);
		}
		holder.title.setText(product.getName());
		// The price is shown with two decimal digits. For example, a price printed as
		// 12.5 with quantity 2 shows 12.50 × 2.
		holder.price.setText(Formatter.halfUp(product.getSalePrice()) + " × " + cartItem.getQuantity());
		ImageLoader.getInstance().displayImage(product.getImageUrl(),
				holder.goodsIcon, ImageOptionsUtils.onCreateImageOptions());
		return convertView;
	}
}
