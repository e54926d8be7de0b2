/*
 * Binds a list of orders to rows that show the first product, a price line or a second picture,
 * the order number, a status line and up to two action buttons. getView fills each recycled row
 * through a ViewHolder. setDelButton and setFlowAction then pick each button's text and store a
 * Tag holding the action and the row position. Every button click comes back to this adapter's
 * onClick, and notifyOnPerformAction turns the Tag into one call on the OrderActionListener given
 * to setListener.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class OrderAdapter extends ArrayListAdapter<Order> implements View.OnClickListener {

    public static final int MODE_VIEW = 1;
    public static final int MODE_MANAGE = 2;

    private int mCurrMode = MODE_VIEW;

    /**
     * Each method receives the position of the row whose button was clicked, as stored in the
     * button's Tag when that row was last bound.
     */
    public interface OrderActionListener {

        void doCancel(int pos);

        void doConfirm(int pos);

        void doDelete(int pos);

        void doAppraise(int pos);

        void doShipping(int pos);

        void doShow(int pos);

        void doAfterSales(int pos);

        void doBuyAgain(int pos);

    }

    /**
     * The action a button carries in its Tag; notifyOnPerformAction maps each value to a listener
     * method, with PAY going to doShow and DELEETE going to doDelete.
     */
    public enum ActionType {
        DELEETE,
        CANCEL,
        PAY,
        CONFIRM,
        APPRAISE,
        SHIPPING,
        BUY_AGAIN;
    }

    private class ViewHolder {
        TextView mOrderStatus;
        ImageView mProductIcon;
        ImageView mProductIcon2;
        TextView mProductName;
        TextView mOrderTime;
        Button mDelButton;
        Button mFlowButton;
        TextView mOrderId;
        TextView mOrderStatusNew;
        TextView mActPrice;
        RelativeLayout single_order_detail;


    }

    /**
     * Stored on a button with setTag so that the shared onClick can tell which action and which
     * row a click belongs to.
     */
    private class Tag {
        ActionType actType;
        int position;

        public Tag(ActionType actType, int position) {
            this.actType = actType;
            this.position = position;
        }
    }

    private DisplayImageOptions mDisplayImageOptions;
    private OrderActionListener mListener;

    public OrderAdapter(Context context) {
        super(context);
        mCurrMode = MODE_VIEW;
        mDisplayImageOptions = onCreateImageOptions();
    }

    public void setListener(OrderActionListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing on a null or empty list; otherwise removes the order at position and redraws,
     * which rebinds every button Tag to the shifted positions.
     */
    public void removeItem(int position) {
        if (mList != null && !mList.isEmpty()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false and skips the redraw when the mode is already newMode; otherwise stores it and
     * redraws all rows.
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
                .displayer(new RoundedBitmapDisplayer(3))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public Order getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_order_list_item, null);
            holder.mOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
            holder.mProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.mProductIcon2 = (ImageView) convertView.findViewById(R.id.product_icon2);
            holder.mProductName = (TextView) convertView.findViewById(R.id.product_name);
            holder.mOrderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.mDelButton = (Button) convertView.findViewById(R.id.del_order);
            holder.mFlowButton = (Button) convertView.findViewById(R.id.trade_flow);
            holder.mOrderId = (TextView) convertView.findViewById(R.id.order_id);
            holder.mOrderStatusNew = (TextView) convertView.findViewById(R.id.order_status_new);
            holder.mActPrice = (TextView) convertView.findViewById(R.id.order_acture_price);
            holder.single_order_detail = (RelativeLayout)convertView.findViewById(R.id.single_order_detail);
            // Both buttons share this adapter as their click listener; the per-row action travels
            // in each button's Tag, which is set again on every bind below.
            holder.mFlowButton.setOnClickListener(this);
            holder.mDelButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Everything from here runs on every bind, fresh or recycled, so each view is reset for
        // the current order rather than keeping another row's text or visibility.
        Order order = getItem(position);
        ImageLoader.getInstance().displayImage(getFirstProductImage(order), holder.mProductIcon, mDisplayImageOptions);
        setDelButton(holder.mDelButton, order, position);
        setFlowAction(holder.mFlowButton, order, position);

        holder.mProductName.setText(getFirstProductName(order));

        // With one product, the row shows its description and a price line, e.g. price 10 and
        // quantity 3 give the price, x3, and their product 30. Otherwise it shows the multi-item
        // text, hides the detail block and loads the second product's picture.
        List<CartItem> list = order.getGoodsList();
        if (list.size() == 1) {
            holder.mOrderTime.setText(list.get(0).getProduct().getDescription());
            holder.mOrderStatus.setText("￥"+list.get(0).getProduct().getSalePrice()+"x"+list.get(0).getQuantity()+"="+list.get(0).getQuantity()*list.get(0).getProduct().getSalePrice());
            holder.single_order_detail.setVisibility(View.VISIBLE);
            holder.mProductIcon2.setVisibility(View.GONE);

        } else {

            holder.mOrderTime.setText("多件商品");

            holder.single_order_detail.setVisibility(View.GONE);
            holder.mProductIcon2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getSecondProductImage(order), holder.mProductIcon2, mDisplayImageOptions);

        }

        holder.mOrderId.setText("订单号：" + order.getOrderNo());

        // A pay status other than PAYED shows waiting for payment. A paid order shows waiting for
        // shipment for UNSHIPPED or PREPARING and waiting for receipt otherwise, but RECEIVED then
        // overrides this with trade completed.
        if (order.getPayStatus() != Order.PayStatus.PAYED){

            holder.mOrderStatusNew.setText("等待付款");
        }else {
            if (order.getShippingStatus() == Order.ShippingStatus.UNSHIPPED || order.getShippingStatus() == Order.ShippingStatus.PREPARING){
                holder.mOrderStatusNew.setText("等待发货");
            }else {
                holder.mOrderStatusNew.setText("等待收货");
            }

            if (order.getShippingStatus() == Order.ShippingStatus.RECEIVED){
                holder.mOrderStatusNew.setText("交易完成");
            }
        }

        holder.mActPrice.setText("实付款：￥" + order.getPaidAmount());

        return convertView;
    }

    /**
     * Cancel takes priority over delete when both apply; with neither, the button is hidden with
     * empty text and a null Tag, which notifyOnPerformAction ignores.
     */
    private void setDelButton(Button delBtn, Order order, int position) {
        String text = "";
        Tag tag = null;
        delBtn.setVisibility(View.VISIBLE);
        if (order.isCancellable()) {
            text = "取消订单";
            tag = new Tag(ActionType.CANCEL, position);
        } else if (order.isDeletable()) {
            text = "删除订单";
            tag = new Tag(ActionType.DELEETE, position);
        } else {
            delBtn.setVisibility(View.GONE);
        }
        delBtn.setText(text);
        delBtn.setTag(tag);
    }

    /**
     * Checked in order: pay when waiting for payment; confirm receipt when confirmable, or paid
     * but not RECEIVED; then, for appraisable orders, appraise if the evaluation count is zero or
     * less, else buy again. Anything else hides the button and gets a null Tag.
     */
    private void setFlowAction(Button actionButton, Order order, int position) {
        String text = "";
        Tag tag = null;
        actionButton.setVisibility(View.VISIBLE);
        if (order.isWaitingPay()) {
            text = "立即支付";
            tag = new Tag(ActionType.PAY, position);
        } else if (order.isConfirmable() || (order.getPayStatus() == Order.PayStatus.PAYED
                && order.getShippingStatus() != Order.ShippingStatus.RECEIVED)) {
            text = "确认收货";
            tag = new Tag(ActionType.CONFIRM, position);
        } else if (order.isAppraiseable()) {
            if (order.getEvaluateCount() <= 0) {
                text = "评价晒单";
                tag = new Tag(ActionType.APPRAISE, position);
            } else {
                text = "再次购买";
                tag = new Tag(ActionType.BUY_AGAIN, position);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setText(text);
        actionButton.setTag(tag);
    }

    /**
     * Nested checks in priority order: closed, waiting for payment, PREPARING, SHIPPED, waiting
     * for shipment, completed; an order matching none gets an empty string.
     */
    private String getDisplayStatus(Order order) {
        return (order.isClosed()) ? "交易关闭" : (order.isWaitingPay() ? "等待付款" : (order
                .getShippingStatus() == Order.ShippingStatus.PREPARING ? "正在发货" : (order
                .getShippingStatus() == Order.ShippingStatus.SHIPPED ? "已发货" : (order
                .isWaitingShipping() ? "等待发货" : (order.isCompleted() ? "交易完成" : "")))));
    }

    /**
     * Returns an empty string for a null order or a null or empty goods list, and the image loader
     * then shows the ic_empty placeholder for that empty address.
     */
    private String getFirstProductImage(Order order) {
        String url = "";
        if (null == order) {
            return url;
        }
        List<CartItem> list = order.getGoodsList();
        if (list != null && !list.isEmpty()) {
            url = list.get(0).getProduct().getImageUrl();
        }
        return url;
    }

    /**
     * Reads index 1 of the goods list, so the list needs at least two items; getView calls this
     * only when the list size is not 1.
     */
    private String getSecondProductImage(Order order) {
        String url = "";
        if (null == order) {
            return url;
        }
        List<CartItem> list = order.getGoodsList();
        if (list != null && !list.isEmpty()) {
            url = list.get(1).getProduct().getImageUrl();
        }
        return url;
    }

    private String getFirstProductName(Order order) {
        String name = "";
        if (null == order) {
            return name;
        }
        List<CartItem> list = order.getGoodsList();
        if (list != null && !list.isEmpty()) {
            name = list.get(0).getProduct().getName();
        }
        return name;
    }

    /**
     * Ignores the call when no listener is set or the button's Tag is null, as it is on a hidden
     * button; otherwise it passes the stored position to the listener method for that action.
     */
    private void notifyOnPerformAction(Tag tag) {
        if (null != mListener && tag != null) {
            int pos = tag.position;
            switch (tag.actType) {
                case SHIPPING:
                    mListener.doShipping(pos);
                    break;
                case CONFIRM:
                    mListener.doConfirm(pos);
                    break;
                case CANCEL:
                    mListener.doCancel(pos);
                    break;
                case PAY:
                    mListener.doShow(pos);
                    break;
                case APPRAISE:
                    mListener.doAppraise(pos);
                    break;
                case BUY_AGAIN:
                    mListener.doBuyAgain(pos);
                    break;
                case DELEETE:
                    mListener.doDelete(pos);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two order buttons are routed; any other view id reaches the default case and is
        // ignored.
        switch (v.getId()) {
            case R.id.trade_flow:
            case R.id.del_order:
                notifyOnPerformAction((Tag) v.getTag());
                break;
            default:
                break;
        }
    }

}
