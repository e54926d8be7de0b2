/*
 * Binds a list of orders to rows of the order list layout, showing the first product's image and
 * name, then either the single item's attributes and price or a second product image, followed by
 * the order number, a status label and the amount paid. Each row has two buttons. Their label,
 * visibility and a Tag holding an action type and the row position are chosen from the order's pay
 * status, pay code, shipping status and capability flags. Both buttons use this adapter as their
 * click listener. onClick reads the Tag and passes the stored position to the OrderActionListener
 * given to setListener.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.util.Log;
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
import com.welnenix.yangsheng.shop.model.Order.PayStatus;
import com.welnenix.yangsheng.shop.model.Order.ShippingStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One instance listens to the buttons of every recycled row, so the order a click refers to comes
 * only from the button's Tag, never from the view itself.
 */
public class WaitPaymentAdapter extends ArrayListAdapter<Order> implements
		View.OnClickListener {

	/**
	 * notifyOnPerformAction maps each value to a listener call; PAY goes to doShow and REMIND goes
	 * to doRemain.
	 */
	public enum ActionType {
		DELEETE, CANCEL, PAY, CONFIRM, APPRAISE, SHIPPING, BUY_AGAIN, REMIND
	};

	/**
	 * Every callback receives the adapter position that was stored in the clicked button's Tag
	 * when the row was last bound.
	 */
	public interface OrderActionListener {
		void doDelete(int position);

		void doCancel(int position);

		void doShow(int position);

		void doConfirm(int position);

		void doAppraise(int position);

		void doShipping(int position);

		void doRemain(int position);

		void doBuyAgain(int position);

		void doAfterSales(int position);
	}

	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader mImageLoader;

	private OrderActionListener mListener;
	/**
	 * Always prints two decimals and at least one integer digit; for example, 12.5 prints as 12.50
	 * and 0.456 rounds to 0.46.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");

	public WaitPaymentAdapter(Context context) {
		super(context);
		mDisplayImageOptions = onCreateImageOptions();
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * The listener may stay null, in which case notifyOnPerformAction ignores every click.
	 */
	public void setListener(OrderActionListener listener) {
		mListener = listener;
	}

	/**
	 * Returns quietly on a null or empty list; otherwise the position must be in range, or
	 * List.remove throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		if (mList == null || mList.isEmpty()) {
			return;
		}

		mList.remove(position);
		// Needed so the list redraws and rebinds rows, refreshing the positions stored in the
		// button Tags.
		this.notifyDataSetChanged();
	}

	/**
	 * Shows the empty drawable while loading, for an empty URI and on failure, rounds corners with
	 * radius 3, and caches in memory and on disk.
	 */
	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(3)).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public Order getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// The layout is inflated and the holder filled only for a new view; a recycled view reuses
		// its holder, so every widget toggled below must be set on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_order_list_item, null);
			holder.mOrderStatus = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.mProductIcon = (ImageView) convertView
					.findViewById(R.id.product_icon);
			holder.mProductIcon2 = (ImageView) convertView
					.findViewById(R.id.product_icon2);
			holder.mProductName = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.mOrderTime = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.mDelButton = (Button) convertView
					.findViewById(R.id.del_order);
			holder.mFlowButton = (Button) convertView
					.findViewById(R.id.trade_flow);
			holder.mOrderId = (TextView) convertView
					.findViewById(R.id.order_id);
			holder.mOrderStatusNew = (TextView) convertView
					.findViewById(R.id.order_status_new);
			holder.mActPrice = (TextView) convertView
					.findViewById(R.id.order_acture_price);
			holder.single_order_detail = (RelativeLayout) convertView
					.findViewById(R.id.single_order_detail);

			// Listeners are attached once per view; the order they act on changes with the Tag
			// each bind writes.
			holder.mFlowButton.setOnClickListener(this);
			holder.mDelButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = getItem(position);
		ImageLoader.getInstance().displayImage(getFirstProductImage(order),
				holder.mProductIcon, mDisplayImageOptions);

		setDelButton(holder.mDelButton, order, position);
		setFlowAction(holder.mFlowButton, order, position);

		holder.mProductName.setText(getFirstProductName(order));
		List <CartItem> list = order.getGoodsList();
		// With one item the row shows its attributes and unit price times quantity, so a price of
		// 12.5 and quantity 2 reads ￥12.50x2. Any other count, including zero, hides that detail
		// and shows the second product's image.
		if (list.size() == 1) {
			holder.mOrderTime.setText(list.get(0).getProduct().getAttrString());
			holder.mOrderStatus.setText("￥"
					+ df.format(list.get(0).getProduct().getSalePrice())
					+ "x" + list.get(0).getQuantity());
			holder.single_order_detail.setVisibility(View.VISIBLE);
			holder.mProductIcon2.setVisibility(View.GONE);
		} else {
			holder.single_order_detail.setVisibility(View.GONE);
			holder.mProductIcon2.setVisibility(View.VISIBLE);
			mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			mImageLoader.displayImage(getSecondProductImage(order),
					holder.mProductIcon2, mDisplayImageOptions);
		}

		holder.mOrderId.setText("订单号：" + order.getOrderNo());
		// Orders that are paid or use the "cod" pay code are treated as paid. Unshipped or
		// preparing orders get the awaiting-shipment label and others the awaiting-receipt label,
		// and RECEIVED then overrides with the completed label.
		if (order.getPayStatus() == PayStatus.PAYED
				|| (order.getPayCode() != null && order.getPayCode().equals(
						"cod"))) {
			if (order.getShippingStatus() == ShippingStatus.UNSHIPPED
					|| order.getShippingStatus() == ShippingStatus.PREPARING) {
				holder.mOrderStatusNew.setText("等待发货");
			} else {
				holder.mOrderStatusNew.setText("等待收货");
			}
			
			if (order.getShippingStatus() == ShippingStatus.RECEIVED) {
				holder.mOrderStatusNew.setText("交易完成");
			}
		} else {
			holder.mOrderStatusNew.setText("等待付款");
		}

		// Shows the order's total fee in the same two-decimal format.
		holder.mActPrice.setText("实付款：￥" + df.format(order.getTotalFee()));
		return convertView;
	}

	/**
	 * Checked in priority order: cancellable, then deletable, then a paid or "cod" order that is
	 * SHIPPED, which offers logistics tracking. In every other case the button is hidden and still
	 * gets empty text and a null Tag, so a recycled button keeps no stale action.
	 */
	private void setDelButton(Button delBtn, Order order, int position) {
		String action = "";
		Tag tag = null;
		delBtn.setVisibility(View.VISIBLE);
		if (order.isCancellable()) {// 取消订单
			action = "取消订单";
			tag = new Tag(ActionType.CANCEL, position);
		} else if (order.isDeletable()) {// 删除订单
			action = "删除订单";
			tag = new Tag(ActionType.DELEETE, position);
		} else {
			if (order.getPayStatus() == PayStatus.PAYED
					|| (order.getPayCode() != null && order.getPayCode()
							.equals("cod"))) {
				if (order.getShippingStatus() == ShippingStatus.SHIPPED) {
					action = "查看物流";
					tag = new Tag(ActionType.SHIPPING, position);
				} else {
					delBtn.setVisibility(View.GONE);
				}
			} else {
				delBtn.setVisibility(View.GONE);
			}
		}

		delBtn.setText(action);
		delBtn.setTag(tag);
	}

	/**
	 * Priority: waiting for payment (for "cod", a remind action while unshipped or preparing,
	 * otherwise hidden; else pay), then confirmable, then paid or "cod" but not yet shipped
	 * (remind), then appraisable. Anything else hides the button with an empty label and a null
	 * Tag.
	 */
	private void setFlowAction(Button actionButton, Order order, int position) {
		String action = "";
		Tag tag = null;
		actionButton.setVisibility(View.VISIBLE);
		if (order.isWaitingPay()) {// 等待付款
			if (order.getPayCode() != null && order.getPayCode().equals("cod")) {// 货到付款
				if (order.getShippingStatus() == ShippingStatus.UNSHIPPED
						|| order.getShippingStatus() == ShippingStatus.PREPARING) {
					action = "提醒发货";
					tag = new Tag(ActionType.REMIND, position);
				} else {
					actionButton.setVisibility(View.GONE);
				}
			} else {
				action = "立即支付";
				tag = new Tag(ActionType.PAY, position);
			}
		} else if (order.isConfirmable()) {// 确认收货
			action = "确认收货";
			tag = new Tag(ActionType.CONFIRM, position);
		} else if ((order.getPayStatus() == PayStatus.PAYED
				|| (order.getPayCode() != null && order.getPayCode().equals(
						"cod")))
				&& (order.getShippingStatus() == ShippingStatus.UNSHIPPED
						|| order.getShippingStatus() == ShippingStatus.PREPARING)) {
			action = "提醒发货";
			tag = new Tag(ActionType.REMIND, position);
		} else if (order.isAppraiseable()) {// 评价晒单
			tag = new Tag(ActionType.APPRAISE, position);
			// A count of zero or less gets the first-review label; any earlier review gets the
			// follow-up label.
			if (order.getEvaluateCount() <= 0) {
				action = "评价晒单";
			} else {
				action = "追加评价";
			}
		} else {
			actionButton.setVisibility(View.GONE);
		}

		actionButton.setText(action);
		actionButton.setTag(tag);
	}

	/**
	 * Tests, in order, closed, waiting for payment, preparing, shipped, waiting for shipment and
	 * completed, and returns an empty string when none match.
	 */
	private String getDisplayStatus(Order order) {
		return order.isClosed() ? "交易关闭" : order.isWaitingPay() ? "等待付款"
				: order.getShippingStatus() == ShippingStatus.PREPARING ? "正在发货"
						: order.getShippingStatus() == ShippingStatus.SHIPPED ? "已发货"
								: order.isWaitingShipping() ? "等待发货"
										: order.isCompleted() ? "交易完成" : "";
	}

	/**
	 * Returns an empty string for a null order or a null or empty goods list.
	 */
	private String getFirstProductImage(Order order) {
		if (order == null) {
			return "";
		}

		List<CartItem> items = order.getGoodsList();
		return items == null || items.isEmpty() ? ""
				: items.get(0).getProduct().getImageUrl();
	}

	/**
	 * getView calls this only when the goods list size is not 1; an empty list yields an empty
	 * string.
	 */
	private String getSecondProductImage(Order order) {
		if (order == null) {
			return "";
		}

		List<CartItem> items = order.getGoodsList();
		return items == null || items.isEmpty() ? ""
				: items.get(1).getProduct().getImageUrl();
	}

	private String getFirstProductName(Order order) {
		if (order == null) {
			return "";
		}

		List<CartItem> items = order.getGoodsList();
		return items == null || items.isEmpty() ? ""
				: items.get(0).getProduct().getName();
	}

	/**
	 * A missing listener or a null Tag, which hidden buttons carry, makes the click do nothing.
	 */
	private void notifyOnPerformAction(Tag tag) {
		if (mListener != null && tag != null) {
			int position = tag.position;
			Log.i("csl", "adapter-->posi=" + position);
			switch (tag.actType) {
			case DELEETE:
				mListener.doDelete(position);
				break;
			case CANCEL:
				mListener.doCancel(position);
				break;
			case PAY:
				mListener.doShow(position);
				break;
			case CONFIRM:
				mListener.doConfirm(position);
				break;
			case APPRAISE:
				mListener.doAppraise(position);
				break;
			case SHIPPING:
				mListener.doShipping(position);
				break;
			case BUY_AGAIN:
				mListener.doBuyAgain(position);
				break;
			case REMIND:
				mListener.doRemain(position);
				break;
			default:
				break;
			}
		}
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
	 * Pairs the chosen action with the row position. It is stored as the button's view tag and
	 * read back in onClick.
	 */
	private class Tag {

		public Tag(ActionType actType, int position) {
			this.actType = actType;
			this.position = position;
		}

		ActionType actType;
		int position;
	}

	/**
	 * Both row button ids share one handler; clicks from any other id are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_flow:
		case R.id.del_order:
			notifyOnPerformAction((Tag) v.getTag());
			break;
		}
	}

}
