/*
 * Shows an order's details in a dialog sized relative to the screen. onCreate inflates the layout
 * and binds the eight TextViews in initViews. applyOrderInfo then fills each one by substituting a
 * fixed argument into a string resource and rendering the result as HTML. Last, applyAttrs makes
 * the dialog cancelable and resizes its window. initViews must run before applyOrderInfo, because
 * the fields stay null until then.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class OrderDialog extends Dialog {
	private TextView mOrderTime;
	private TextView mOrderState;
	private TextView mConsignee;
	private TextView mShipAddr;
	private TextView mContactInfo;
	private TextView mExpressNum;
	private TextView mLogisticsUnit;
	private TextView mLogisticesState;
	
	public OrderDialog(Context context) {
		// Delegates to the two-argument constructor with the OrderDialog style resource as the
		// theme.
		this(context, R.style.OrderDialog);
	}


	public OrderDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_dialog_order);
		initViews();
		applyOrderInfo();
		applyAttrs();
	}
	
	/**
	 * Puts arg into the resource's format placeholder, then parses the result as HTML so markup in
	 * the resource renders as styling.
	 */
	private CharSequence getStyledText(int srcID, String arg) {
		Resources res = getContext().getResources();
		String format = res.getString(srcID, arg);
		return Html.fromHtml(format);
	}

	private void applyOrderInfo() {
		mOrderTime.setText(getStyledText(R.string.order_time_format,
				"2012.33.44"));
		mOrderState.setText(getStyledText(R.string.order_state_format,
				"已发货"));
		mShipAddr.setText(getStyledText(R.string.shipping_addr_format,
				"世界的某个地方"));
		mConsignee.setText(getStyledText(R.string.consignee_format,
				"我"));
		mContactInfo.setText(getStyledText(R.string.contact_info_format,
				"138******"));
		mLogisticsUnit.setText(getStyledText(R.string.logistics_unit_format,
				"有家物流公司叫德邦"));
		mExpressNum.setText(getStyledText(R.string.express_num_format,
				"express_122333"));
		mLogisticesState.setText(getStyledText(R.string.logistic_state_format,
				"堵车途中"));
	}

	private void initViews() {
		mOrderTime = (TextView) findViewById(R.id.order_time);
		mOrderState = (TextView) findViewById(R.id.order_state);
		mShipAddr = (TextView) findViewById(R.id.ship_addr);
		mConsignee = (TextView) findViewById(R.id.consignee);
		mContactInfo = (TextView) findViewById(R.id.contact_info);
		mLogisticsUnit = (TextView) findViewById(R.id.logistics_unit);
		mExpressNum = (TextView) findViewById(R.id.express_num);
		mLogisticesState = (TextView) findViewById(R.id.logistics_state);
	}

	private void applyAttrs() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics  dm = new DisplayMetrics ();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The casts truncate: a 1080x1920 display gives 864 wide (80%) and 1152 tall (60%).
		lp.width = (int)(dm.widthPixels * 0.8f);
		lp.height = (int)(dm.heightPixels * 0.6f);
		Log.d("OrderDialog", "w:" + lp.width + " h:" + lp.height);
		// Changes to the attributes object only reach the window once they are set back here.
		getWindow().setAttributes(lp);
	}
}
