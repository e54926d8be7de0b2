/*
 * Table of an order's goods with stretched columns. initWithData rebuilds it from scratch: a
 * header row first, then one row per CartItem with name, quantity, subtotal and an action button.
 * The button's visibility depends on the item and the order, and the row position is stored as the
 * button's tag. A click calls OrderActionListener.doAfterSales with that position.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.util.Formatter;

import java.util.List;

public class OrderDetailsGoodsTable extends TableLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Order mOrder;
    private List<CartItem> mCartGoods;
    private OrderAdapter.OrderActionListener mListener;

    public OrderDetailsGoodsTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Columns widen to share the full table width.
        setStretchAllColumns(true);
    }

    public void setListener(OrderAdapter.OrderActionListener listener) {
        mListener = listener;
    }

    public void initWithData(Order order) {
        mOrder = order;
        mCartGoods = mOrder.getGoodsList();
        removeAllViews();
        if(mCartGoods != null && !mCartGoods.isEmpty()) {
           LayoutInflater inflater = LayoutInflater.from(getContext());

            // The header is only added when there are goods, so an order with none shows an empty
            // table with no header.
            addHeader(inflater);

            for (int i = 0; i < mCartGoods.size(); i++) {
                CartItem item = mCartGoods.get(i);
                View itemView = createItemView(inflater);
                bindData(itemView, item, i);
                this.addView(itemView);
            }
        }
    }

    private void addHeader(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.shop_order_goods_tbl_header, null);
        addView(header);
    }

    private void bindData(View itemView, CartItem item, int position) {
        ViewHolder holder = (ViewHolder) itemView.getTag();

        holder.mGoodsName.setText(item.getProduct().getName());
        holder.mPurchaseQty.setText(item.getQuantity() + "");
        // The subtotal is quantity times sale price, passed through Formatter.halfUp; for example,
        // 2 units at 15 give 30.
        holder.mSubtotal.setText(Formatter.halfUp(item.getQuantity() * item.getProduct().getSalePrice()));

        setApplyButton(holder.mApplyBtn, mOrder, position);

    }

    /**
     * The button is hidden with empty text unless the item's canShowButton holds. After-sales
     * takes precedence over refund when the order allows both. The tag is set even when the button
     * is hidden, so it always matches the row's position.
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
        TextView mSubtotal;
        Button mApplyBtn;
    }


    private View createItemView(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout attributes on the XML root are dropped and
        // the table supplies its own row parameters when the row is added.
        View row = inflater.inflate(R.layout.shop_order_detail_goods_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mGoodsName = (TextView) row.findViewById(R.id.goods_name);
        holder.mPurchaseQty = (TextView) row.findViewById(R.id.purchase_num);
        holder.mSubtotal = (TextView) row.findViewById(R.id.amount);
        holder.mApplyBtn = (Button) row.findViewById(R.id.apply_button);
        holder.mApplyBtn.setOnClickListener(this);
        row.setTag(holder);
        return row;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = (int) buttonView.getTag();
        CartItem item = mCartGoods.get(pos);
        item.setChecked(isChecked);
    }

    @Override
    public void onClick(View v) {
        if(mListener != null)  {
            // Reads back the position stored by setApplyButton; the listener receives an index
            // into the order's goods list.
            int position = (int) v.getTag();
            mListener.doAfterSales(position);

        }
    }
}
