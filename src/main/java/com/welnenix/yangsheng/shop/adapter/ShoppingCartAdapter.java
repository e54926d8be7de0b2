/*
 * Binds a shopping cart to a list view and keeps a total price label in step with the items the
 * user has checked. The cart, the total label and the two layouts for a cart with goods and an
 * empty cart come in through the constructor. getCount shows or hides those layouts every time the
 * list asks for a count. Deleting a row and changing a quantity are passed by position to an
 * OperationListener, which works out the position from tags set during binding. Changes to
 * checkboxes and quantities call setTotalPrice, which recomputes the total from the cart.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.view.ValueController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ShoppingCartAdapter extends ImageLoadBaseAdapter
		implements View.OnClickListener,ValueController.OnValueChangeListener {

    private TextView showTotal;
	private ShoppingCart mShoppingCart;
	private OperationListener mOptListener;
    private RelativeLayout hasGoodLayout;
    private LinearLayout noGoodLayout;
    /**
     * This map is static, so all instances share it, and each new adapter replaces it with an
     * empty map.
     */
    private static HashMap<Integer, Boolean> isSelected;

    @SuppressLint("UseSparseArrays")
	public ShoppingCartAdapter(Context context, ShoppingCart cart,TextView totalPrice
			,RelativeLayout hasGoodLayout,LinearLayout noGoodLayout) {
		super(context);

		mShoppingCart = cart;
        this.showTotal = totalPrice;
        this.hasGoodLayout = hasGoodLayout;
        this.noGoodLayout = noGoodLayout;
        isSelected = new HashMap<Integer, Boolean>();
        // The total is computed before initCheck runs, so it reflects the checked flags the items
        // already had, not the all-checked state set on the next line.
        setTotalPrice();
        initCheck(true);
	}

	public void initCheck(boolean ischecked){
		// 初始化数据
		for (int i = 0; i < mShoppingCart.getCount(); i++) {
			getItem(i).setCartItemChecked(ischecked);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShoppingCartAdapter.isSelected = isSelected;
	}

	public void setOptListener(OperationListener listener) {
		mOptListener = listener;
	}


	int count=0;

	@Override
	public int getCount() {
		MyLog.logi("TAG", "getCount:" + (count++) + "   mShoppingCart.getCount()=" + mShoppingCart.getCount());
        // The list calls getCount often, so this is what swaps between the layout with goods and
        // the empty layout whenever the cart becomes empty or gains goods.
        if (mShoppingCart == null || mShoppingCart.getCount() <= 0) {
            hasGoodLayout.setVisibility(View.GONE);
            noGoodLayout.setVisibility(View.VISIBLE);
            return 0;
        }else{
            noGoodLayout.setVisibility(View.GONE);
            hasGoodLayout.setVisibility(View.VISIBLE);
            return mShoppingCart.getCount();
        }
	}

	/**
	 * This sets the quantity directly on the cart item, then recomputes the total before redrawing
	 * the rows.
	 */
	public void updateItem(int position, int num) {

		CartItem item = getItem(position);
		item.setQuantity(num);
        setTotalPrice();
		notifyDataSetChanged();
	}

	public void removeItem(final int position) {
		if (mShoppingCart != null) {
			// The item is read before it is removed so that its name and quantity are still
			// available afterwards.
			final CartItem item = getItem(position);

			if (mShoppingCart.remove(position)) {
				MyLog.logi("TAG", "removeItem_position=" + position);
				notifyDataSetChanged();
                setTotalPrice();
				String producName = item.getProduct().getName();
				// The module-wide cart count goes down by the removed line's whole quantity, not
				// by one.
				ShopModule.subShopCartCount(item.getQuantity());
				MyLog.logi("test", "subShopCartCount -" + producName + "- succeed:count=" + item.getQuantity() + "position=" + position);
			}
		}
	}

	@Override
	public CartItem getItem(int position) {
		return mShoppingCart.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int i = 1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		MyLog.logd("TAG", "getViewCount:" + (i++));
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
            		R.layout.shop_shoppingcart_item, null);
            holder.mProductIcon = (ImageView)convertView
            		.findViewById(R.id.product_icon);
            holder.mProductName = (TextView)convertView
            		.findViewById(R.id.product_name);
            holder.mProductPrice = (TextView)convertView
            		.findViewById(R.id.product_price);
            holder.mAttrs = (TextView)convertView
            		.findViewById(R.id.attrs);
            holder.mValueController = (ValueController)convertView
            		.findViewById(R.id.value_controller);
            holder.mDeleteButton = (ImageView)convertView
            		.findViewById(R.id.btn_delete);
            // One listener, this adapter, serves every row. The row's position is read later from
            // the view tags that bindData sets.
            holder.mDeleteButton.setOnClickListener(this);
            holder.mValueController.setOnValueChangeListener(this);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_shopcart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
	}

    //设置总价
    public void setTotalPrice() {
        float price = 0.00f;
        for (int i = 0; i < mShoppingCart.getCount(); i++) {
            CartItem item = getItem(i);
            Product product = item.getProduct();
            if (item.isCartItemChecked()) {                           //判断是否被选中
                price += (product.getSalePrice() * getItem(i).getQuantity());
            }
        }
        CharSequence styledTotal = getStyledText(getContext().getResources(),
                R.string.total_price_of_shopcart, Formatter.halfUp(price));
        MyLog.logi("TAG", "setTotalPrice:" + styledTotal);
        showTotal.setText(styledTotal);
    }

	private void bindData(final ViewHolder holder, final int position) {
		Resources res = getContext().getResources();
		final CartItem item = getItem(position);
		Product product = item.getProduct();

		// The old bitmap is cleared so a recycled row does not show the previous product while the
		// new image loads.
		holder.mProductIcon.setImageBitmap(null);
		holder.mProductName.setText(product.getName());
		holder.mProductPrice.setText(getStyledText(res, R.string.subtotal,
				Formatter.halfUp(product.getSalePrice()
						* item.getQuantity())));

		holder.mAttrs.setText(item.getSelectAttrs());
		holder.mValueController.setCurrValue(item.getQuantity());

		// These tags are refreshed on every bind, so the shared click and value listeners always
		// get the row's current position.
		holder.mDeleteButton.setTag(position);
		holder.mValueController.setTag(position);

		holder.mValueController.setCurrValue(item.getQuantity());
		// A recycled row still holds the previous item's listener
		holder.checkBox.setOnCheckedChangeListener(null);
		//设置复选框默认状态
		holder.checkBox.setChecked(item.isCartItemChecked());
		// The listener holds on to this row's item, so toggling the checkbox updates that cart
		// item and then the total.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						item.setCartItemChecked(isChecked);
                        setTotalPrice();
					}
				});

        ImageLoader.getInstance().displayImage(product.getImageUrl(),holder.mProductIcon, getDisplayOptions());
	}

	private CharSequence getStyledText(Resources res, int resId,
			Object... formatArgs) {
		String origText = res.getString(resId, formatArgs);
		return Html.fromHtml(origText);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_delete) {
			if (mOptListener != null) {
				// The tag is set as an Integer in bindData, so this unboxing depends on the view
				// having been bound first.
				int position = (Integer)v.getTag();
				mOptListener.doDelete(position);
			}
		}
	}

	public interface OperationListener {
		public void doDelete(int position);

		public void doChangeGoodsNumber(ValueController valueController,
				int position, int newValue, int oldValue);
	}

	@Override
	public void onValueChanged(View view, int newValue, int oldValue) {
		if (mOptListener != null) {
			ValueController valueController = (ValueController)view;
			mOptListener.doChangeGoodsNumber(valueController,
					(Integer)view.getTag(), newValue, oldValue);
		}
	}

	static class ViewHolder {
		ImageView mProductIcon;
		TextView mProductName;
		TextView mProductPrice;
		TextView mAttrs;
		ValueController mValueController;
		ImageView mDeleteButton;
        CheckBox checkBox;
	}

	public ShoppingCart getCart() {
		return mShoppingCart;
	}

	/**
	 * This returns true at the first checked item and false for an empty cart.
	 */
	public boolean hasSelected() {
		for (int i = 0; i < mShoppingCart.getCount(); i++) {
			if (mShoppingCart.getItem(i).isCartItemChecked()) {
				return true;
			}
		}
		return false;
	}
}
