/*
 * Vertical list of an order's goods built as plain child views rather than through an adapter.
 * initWithData drops the old rows and inflates one row per CartItem, filling name, quantity, unit
 * price and status. Each row's action button is shown only when the item and the order allow it.
 * The button carries its position as a tag and forwards clicks to the OrderActionListener as
 * doAfterSales(position).
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.util.Formatter;

import java.util.List;

public class OrderDetailsGoodsLayout extends LinearLayout implements View.OnClickListener {
    private Order mOrder;
    private List<CartItem> mCartGoods;
    private OrderAdapter.OrderActionListener mListener;

    public OrderDetailsGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OrderAdapter.OrderActionListener listener) {
        mListener = listener;
    }

    /**
     * Can be called again for a new order, since the previous rows are removed first. The order
     * must be non-null; a null or empty goods list leaves the view empty.
     */
    public void initWithData(Order order) {
        mOrder = order;
        mCartGoods = mOrder.getGoodsList();
        removeAllViews();
        if(mCartGoods != null && !mCartGoods.isEmpty()) {
           LayoutInflater inflater = LayoutInflater.from(getContext());

            for (int i = 0; i < mCartGoods.size(); i++) {
                CartItem item = mCartGoods.get(i);
                View itemView = createItemView(inflater);
                bindData(itemView, item, i);
                this.addView(itemView);
            }
        }
    }

    private void bindData(View itemView, CartItem item, int position) {
        ViewHolder holder = (ViewHolder) itemView.getTag();

        holder.mGoodsName.setText(item.getProduct().getName());
        // Shown as, for example, "x 3" for a quantity of 3.
        holder.mPurchaseQty.setText("x " + item.getQuantity());
        String formatedPrice = getContext().getString(R.string.fee_format, Formatter.halfUp(item.getProduct().getSalePrice()));
        holder.mUnitPrice.setText(formatedPrice);
        setApplyButton(holder.mApplyBtn, mOrder, position);
        holder.mApplyStatus.setText(item.getStatusText());
    }

    /**
     * The button starts hidden with empty text and is shown only if the item's canShowButton is
     * true. isAfterSalesSerivceAppliable is checked before isRefundable, so an order meeting both
     * gets the after-sales label. Both labels lead to the same doAfterSales call.
     */
    private void setApplyButton(Button applyButton, Order order, int position) {
        String action = "";
        applyButton.setVisibility(View.GONE);
        CartItem item = mCartGoods.get(position);
        if(item.canShowButton()) {
            if (order.isAfterSalesSerivceAppliable()) {
                action = "申请售后";
                applyButton.setVisibility(View.VISIBLE);
            } else if (order.isRefundable()) {
                action = "退货/款";
                applyButton.setVisibility(View.VISIBLE);
            }
        }
        applyButton.setTag(position);
        applyButton.setText(action);
    }


    private class ViewHolder {
        TextView mGoodsName;
        TextView mPurchaseQty;
        TextView mUnitPrice;
        TextView mApplyStatus;
        Button mApplyBtn;
    }


    private View createItemView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout attributes on the row's XML root are not applied;
        // addView gives the row this layout's default parameters.
        View row = inflater.inflate(R.layout.shop_order_goods_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mGoodsName = (TextView) row.findViewById(R.id.goods_name);
        holder.mPurchaseQty = (TextView) row.findViewById(R.id.purchase_num);
        holder.mUnitPrice = (TextView) row.findViewById(R.id.unit_price);
        holder.mApplyStatus = (TextView) row.findViewById(R.id.apply_status);

        holder.mApplyBtn = (Button) row.findViewById(R.id.apply_button);
        holder.mApplyBtn.setOnClickListener(this);
        row.setTag(holder);
        return row;
    }

    @Override
    public void onClick(View v) {
        if(mListener != null)  {
            // The tag set in setApplyButton is the index into the order's goods list.
            int position = (int) v.getTag();
            mListener.doAfterSales(position);

        }
    }
}
