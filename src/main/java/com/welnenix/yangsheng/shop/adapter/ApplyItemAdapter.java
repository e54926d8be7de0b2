/*
 * Shows after-sales applications, each row giving goods info, the service type name, the apply
 * time, a status text and at most one action button. The status text and the button depend on the
 * application status and the service code. The adapter itself handles every row's button. Each
 * bind stores a Tag holding the action and row position on the button, and a click forwards that
 * position to the registered AfterSalesActionListener as an express edit or a cancel request.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.model.ApplyItem.ApplyStatus;
import com.welnenix.yangsheng.shop.model.ServiceType;

public class ApplyItemAdapter extends ArrayListAdapter<ApplyItem> 
implements View.OnClickListener {
	
	private AfterSalesActionListener mListener;

	public ApplyItemAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Receives row positions only; the implementer looks the item up and performs the actual edit
	 * or cancel.
	 */
	public static interface AfterSalesActionListener {
		public void doEditExpress(int position);
		public void doCancelAfterSales(int position);
	}
	
	public void setActionListener(AfterSalesActionListener listener) {
		mListener  = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					R.layout.shop_returns_list_item, null);
			
			holder.mApplySn = (TextView) convertView.findViewById(R.id.apply_sn);
			holder.mApplyType = (TextView) convertView.findViewById(R.id.apply_type);
			holder.mApplyTime = (TextView) convertView.findViewById(R.id.apply_time);
			holder.mApplyStatus = (TextView) convertView.findViewById(R.id.apply_status);
			holder.mActionButton = (Button) convertView.findViewById(R.id.btn_action);
			// Set once per inflated view; the per-row Tag written in bindData tells clicks apart.
			holder.mActionButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindData(holder, position);
		
		return convertView;
	}

	/**
	 * Changes the status only in memory and redraws, so the row then shows the undone text with
	 * its button hidden; nothing is sent anywhere.
	 */
	public void cancelItem(int position) {
		ApplyItem item = getItem(position);
		item.setApplyStatus(ApplyStatus.CANCELLED);
		notifyDataSetChanged();
	}
	
	@Override
	public ApplyItem getItem(int position) {
		return mList.get(position);
	}

	private void bindData(ViewHolder holder, int position) {
		ApplyItem item = getItem(position);
		
		holder.mApplySn.setText(item.getGoodsInfo());
		holder.mApplyType.setText(item.getServiceType().getName());
		holder.mApplyTime.setText(item.getApplyTime());
		// Hidden first because rows are recycled; only UNCHECKED and a CHECKED return or exchange
		// show it again, so a hidden button carrying a stale tag cannot be tapped.
		holder.mActionButton.setVisibility(View.GONE);
		
		int serviceCode = item.getServiceType().getCode();
		ApplyStatus status = item.getApplyStatus();
		switch (status) {
		case UNCHECKED:
			holder.mApplyStatus.setText(R.string.unchecked);
			holder.mActionButton.setVisibility(View.VISIBLE);
			holder.mActionButton.setText(R.string.undo);
			holder.mActionButton.setTag(new Tag(
					Tag.ACT_CANEL_AFTER_SALES,position));
			break;
		case CHECKED:
			holder.mApplyStatus.setText(R.string.checked);
			// Example: a CHECKED refund row shows the waiting-for-refund text and no button, while
			// a CHECKED return or exchange row offers the return-goods action.
			if (serviceCode == ServiceType.OPT_RETURN_GOODS || serviceCode == ServiceType.OPT_EXCHANGE_GOODS) {
				holder.mActionButton.setVisibility(View.VISIBLE);
				holder.mActionButton.setText(R.string.act_return_goods);
				holder.mActionButton.setTag(new Tag(
						Tag.ACT_EDIT_EXPRESS, position));
			} else if (serviceCode == ServiceType.OPT_REFUND){
				holder.mApplyStatus.setText(R.string.checked_wait_seller_refund);
			}
			break;
		case REFUSED:
			holder.mApplyStatus.setText(R.string.refused);
			break;
		case RETURN_GOODS:
			holder.mApplyStatus.setText(R.string.wait_seller_refund);
			break;
		case RECEIVED:
			// The received text depends on whether the goods come back for a refund or for an
			// exchange.
			if (serviceCode == ServiceType.OPT_RETURN_GOODS) {
				holder.mApplyStatus.setText(R.string.recv_goods_wait_refund);
			} else if (serviceCode == ServiceType.OPT_EXCHANGE_GOODS) {
				holder.mApplyStatus.setText(R.string.recv_goods_wait_deliver_goods);
			}
			break;
		case REFUND_REFUSED:
			holder.mApplyStatus.setText(R.string.refund_refused);
			break;
		case REFUNDED:
			holder.mApplyStatus.setText(R.string.refunded);
			break;
		case SHIPPED:
			holder.mApplyStatus.setText(R.string.seller_deliver);
			break;
		case CANCELLED:
			holder.mApplyStatus.setText(R.string.undone);
			break;
		default:
			break;
		}
		
	}


	@Override
	public void onClick(View v) {
		// With no listener registered, clicks are ignored; tags are read only from buttons this
		// adapter has bound.
		if (mListener != null) {
    		Tag tag = (Tag) v.getTag();
    		switch (tag.action) {
    		case Tag.ACT_EDIT_EXPRESS:
    			mListener.doEditExpress(tag.position);
    			break;
    		case Tag.ACT_CANEL_AFTER_SALES:
    			mListener.doCancelAfterSales(tag.position);
    			break;
    		}
        }
	}
	
	/**
	 * Pairs an action code with a row position so one shared click handler can route the tap.
	 */
	private static class Tag {
		private static final int ACT_EDIT_EXPRESS = 1;
		private static final int ACT_CANEL_AFTER_SALES = 2;
		
		int action;
		int position;
		
		public Tag(int action, int position) {
			this.action = action;
			this.position = position;
		}
	}
	
	class ViewHolder {
		TextView mApplySn;
		TextView mApplyType;
		TextView mApplyTime;
		TextView mApplyStatus;
		Button mActionButton;
	}
}
