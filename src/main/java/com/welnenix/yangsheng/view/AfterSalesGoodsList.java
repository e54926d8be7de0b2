/*
 * Builds one row per cart item in a vertical list, each with a checkbox, the product name, the
 * purchased quantity and a quantity controller. initWithData inflates and binds every row and tags
 * each checkbox with its list index. onCheckedChanged uses that index to write the checked state
 * straight back into the CartItem, so the caller's list holds the selection.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.CartItem;

import java.util.List;

public class AfterSalesGoodsList extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Kept by reference from initWithData, so checkbox changes mutate the caller's items.
	 */
	private List<CartItem> mCartGoods;
	
	private class ViewHolder {
		CheckBox mCheckBox;
		TextView mGoodsName;
		TextView mPurchaseQty;
		ValueController mNumController;
	}
	
	public AfterSalesGoodsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initWithData(List<CartItem> cartGoods) {
		mCartGoods = cartGoods;
		
		// Earlier rows are dropped first, so calling again replaces the list rather than appending
		// to it; a null or empty list leaves the layout empty.
		removeAllViews();
		if (mCartGoods == null || mCartGoods.isEmpty()) {
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mCartGoods.size(); i++) {
			CartItem item = mCartGoods.get(i);
			
			View itemView = createItemView(inflater);
			bindData(itemView, item, i);
			addView(itemView);
		}
	}
	
	private void bindData(View itemView, CartItem item, int position) {
		ViewHolder holder = (ViewHolder) itemView.getTag();
		
		holder.mGoodsName.setText(item.getProduct().getName());
		// A quantity of 3 shows as "X 3", and the controller below then allows 1 to 3, starting at
		// 1.
		holder.mPurchaseQty.setText("X " + item.getQuantity());
		holder.mNumController.setMaxValue(item.getQuantity());
		holder.mNumController.setCurrValue(1);
		// The tag must be set before setChecked, because setChecked can fire onCheckedChanged,
		// which reads this tag as the index.
		holder.mCheckBox.setTag(position);
		holder.mCheckBox.setChecked(item.isChecked());
	}
	
	private View createItemView(LayoutInflater inflater) {
		View item  = inflater.inflate(R.layout.shop_after_sales_goods_item, null);
		
		ViewHolder holder = new ViewHolder();
		holder.mCheckBox = (CheckBox) item.findViewById(R.id.ckbox);
		holder.mGoodsName = (TextView) item.findViewById(R.id.goods_name);
		holder.mPurchaseQty = (TextView) item.findViewById(R.id.qty);
		holder.mNumController = (ValueController) item.findViewById(R.id.num_controller);
		
		holder.mCheckBox.setOnCheckedChangeListener(this);
		
		item.setTag(holder);
		
		return item;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int pos = (Integer) buttonView.getTag();
		CartItem item = mCartGoods.get(pos);
		item.setChecked(isChecked);
	}
}
