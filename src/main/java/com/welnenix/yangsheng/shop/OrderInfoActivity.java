/*
 * Shows one order fetched from the server by the "orderId" intent extra, and starts payment
 * through WeChat, UnionPay or Alipay. onCreate finishes at once if the id is empty. Otherwise it
 * starts DaemonService, which onDestroy stops, and sends an OrderDetailsRequest; an OK response
 * stores mOrder and applyOrderInfo fills two tables and the goods layout. The UnionPay activity
 * result, the Alipay listener and the UPDATE_ORDER intent all report success through
 * udpateOrderAsPaid. That method marks the local order paid, clears the views and rebuilds them.
 * After-sales requests from the goods layout open a chooser that launches
 * AfterSalesServiceActivity.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.AfterSalesServiceAdatper;
import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.model.ServiceType;
import com.welnenix.yangsheng.shop.net.OrderDetailsRequest;
import com.welnenix.yangsheng.shop.net.OrderDetailsResult;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.StatusTranslator;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.OrderDetailsGoodsLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtano.payment.alipay.Alipay;
import com.valtano.payment.wx.WXPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends FlowActivity implements View.OnClickListener,
		OrderAdapter.OrderActionListener {
	/**
	 * Provider codes are matched case-insensitively against the order's payment code in payNow;
	 * any other code starts no payment.
	 */
	private static final String PAY_CODE_WXPAY = "wxpay";
	private static final String PAY_CODE_UPMP = "upmp";
	private static final String PAY_CODE_ALIPAY = "alipay_wap";
	
	private View mToolBar;
	private View mContentBar;
	private LoadingBar mLoadingBar;
	private TableLayout mTitleTable;
	private TableLayout mContentTable;
	private OrderDetailsGoodsLayout mGoodsLayout;
	private String mOrderId;
	private Order mOrder;
	private Button mPayButton;
	/**
	 * When false, the back key returns to the shop index instead of closing normally.
	 */
	private boolean isFromList = false;
	
	/**
	 * Created only when an order id is present, alongside the details request.
	 */
	private WXPay mWxpay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCaption(R.string.storage_equipment);
		isFromList = getIntent().getBooleanExtra("isFromList", false);
		
		// get order id
		mOrderId = getIntent().getStringExtra("orderId");
		// A missing or empty id ends the activity without starting the service or sending a
		// request.
		if(TextUtils.isEmpty(mOrderId)) {
			Log.d("Debug", "arg is null");
			finish();
		} else {
			startDaemonService();
			
			mWxpay = new WXPay(this);
			loadDetails();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		JDFStatService.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopDaemonService();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only this action with isPaidSuccess set to true marks the order paid; any other intent
		// is ignored.
		if("com.welnenix.yangsheng.action.UPDATE_ORDER".equals(
				intent.getAction())) {
			boolean paidSuccess = intent.getBooleanExtra("isPaidSuccess", false);
			if(paidSuccess) {
				udpateOrderAsPaid();
			}
		}
	}
	
	private void startDaemonService(){  
	    Intent startDaemon = new Intent();    
	    startDaemon.setClass(this, DaemonService.class);  
	    startService(startDaemon);  
	}
	
	private void stopDaemonService(){  
	    Intent stopDaemon = new Intent();  
	    stopDaemon.setClass(this, DaemonService.class);  
	    stopService(stopDaemon);  
	}

	@Override
	protected View onCreateContentView() {
		View content = LayoutInflater.from(this).inflate(
				R.layout.shop_activity_order_info, null);
		mTitleTable  = (TableLayout)content.findViewById(
				R.id.title_table);
		// Making column 1 shrinkable lets long values wrap, so they do not push the table past the
		// screen width.
		mTitleTable.setColumnShrinkable(1, true);
		
		mGoodsLayout = (OrderDetailsGoodsLayout)content.findViewById(
				R.id.goods_layout);
		mGoodsLayout.setListener(this);
		mContentBar = content.findViewById(R.id.content_bar);
		mContentTable = (TableLayout)content.findViewById(
				R.id.content_table);
		mContentTable.setColumnShrinkable(1, true);
		mLoadingBar = (LoadingBar)content.findViewById(
				R.id.loading_bar);
		return content;
	}
	
	@Override
	protected View onCreateToolBar() {
		mToolBar = LayoutInflater.from(this).inflate(
				R.layout.shop_order_info_toolbar,
				null);
		mPayButton = (Button)mToolBar.findViewById(
				R.id.btn_confirm);
		mPayButton.setText(R.string.pay_now);
		mPayButton.setOnClickListener(this);
		return mToolBar;
	}
	
	/**
	 * Information rows use blue content text, while createFeeRow uses red for monetary rows.
	 */
	private TableRow createTableRow(int label, String content) {
		return createRow(label, content, getResources().getColor(R.color.near_blue));
	}
	
	private TableRow createFeeRow(int label, String content) {
		return createRow(label, content, getResources().getColor(R.color.red));
	}
	
	/**
	 * Builds a two-cell row: a bold label on the left, and a right-aligned content cell with
	 * weight 1 that takes the remaining row width.
	 */
	private TableRow createRow(int label, String content, int color) {
		TableRow row = new TableRow(this);
		TextView labelView = new TextView(this);
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setText(label);
		labelView.setTextAppearance(this, R.style.OrderText);
		TextView contentView = new TextView(this);
		contentView.setTextColor(color);
		contentView.setText(content);
		contentView.setGravity(Gravity.RIGHT);
		
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.LEFT;
		row.addView(labelView, params);
		
		params = new TableRow.LayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.weight = 1;
		params.gravity = Gravity.RIGHT;
		row.addView(contentView, params);
		return row;
	}
	
	/**
	 * load order details from server
	 */
	private void loadDetails() {
		// loadDetails uses mLoadingBar and mContentBar, which onCreateContentView assigns.
		mLoadingBar.show();
		// INVISIBLE keeps the content's layout space while hiding it until a successful response
		// arrives.
		mContentBar.setVisibility(View.INVISIBLE);
		OrderDetailsRequest details = new OrderDetailsRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On error only the loading bar is hidden, so the content stays invisible.
						error.printStackTrace();
						mLoadingBar.hide();
					}
					
		}, new Response.Listener<OrderDetailsResult>() {

			@Override
			public void onResponse(OrderDetailsResult response) {
				mLoadingBar.hide();
				// A result that is not OK also leaves the content hidden and mOrder unchanged.
				if(response.isResultOk()) {
					mContentBar.setVisibility(View.VISIBLE);
					mOrder = response.getOrder();
					applyOrderInfo();
				}
			}
			
		});
		details.setOrderId(mOrderId);
		// The request goes on the shared ShopModule queue; Volley delivers both callbacks on the
		// main thread.
		ShopModule.getInstance().getRequestQueue().add(details);
	}
	
	/**
	 * Sets the order to confirmed and paid with amount 0, then rebuilds the screen from mOrder.
	 */
	private void udpateOrderAsPaid() {
		mOrder.setOrderStatus(Order.OrderStatus.CONFIRMED);
		mOrder.setPayStatus(Order.PayStatus.PAYED);
		mOrder.setOrderAmount(0);
		// applyOrderInfo only appends rows, so without these clears every row would appear twice
		// after the rebuild.
		mTitleTable.removeAllViews();
		mContentTable.removeAllViews();
		mGoodsLayout.removeAllViews();
		applyOrderInfo();
	}

	private void applyOrderInfo() {
		setFlowTitle(getString(R.string.order_details));
		// The order, shipping and pay statuses are each translated, then joined with single spaces
		// into the state row.
		String os = StatusTranslator.translate(this, mOrder.getOrderStatus());
		String ss = StatusTranslator.translate(this, mOrder.getShippingStatus());
		String ps = StatusTranslator.translate(this, mOrder.getPayStatus());
		
		mTitleTable.addView(createTableRow(
				R.string.label_order_num, mOrder.getOrderNo()));
		// The express number row appears only when the order has one.
		if(!TextUtils.isEmpty(mOrder.getExpressNo())) {
			mTitleTable.addView(createTableRow(
					R.string.label_express_no, mOrder.getExpressNo()));
		}
		mTitleTable.addView(createTableRow(R.string.label_order_time,
			DateUtils.date2str(mOrder.getOrderTime())));
		mTitleTable.addView(createTableRow(
				R.string.label_order_state,
				os + " " + ss + " " + ps));
		// The transact row always shows an empty value.
		mTitleTable.addView(createTableRow(
				R.string.label_transact, ""));
		
		// Each fee is rounded half-up by Formatter and placed into the fee_format string.
		mContentTable.addView(createFeeRow(R.string.label_goods_amount, 
				getString(R.string.fee_format,
						Formatter.halfUp(mOrder.getGoodsFee()))));
		mContentTable.addView(createFeeRow(R.string.label_shipping_fee, 
				getString(R.string.fee_format, 
						Formatter.halfUp(mOrder.getShippingFee()))));
		mContentTable.addView(createFeeRow(R.string.label_paid_amount, 
				getString(R.string.fee_format, 
						Formatter.halfUp(mOrder.getPaidAmount()))));
		mContentTable.addView(createTableRow(R.string.label_shipping_addr, 
				mOrder.getConsigneeInfo().getAddress().toString()));
		mContentTable.addView(createTableRow(R.string.label_consignee, 
				mOrder.getConsigneeInfo().getName()));
		mContentTable.addView(createTableRow(R.string.label_contact_info, 
				mOrder.getConsigneeInfo().getContactInfo()));
		mContentTable.addView(createTableRow(R.string.label_shipping_type, 
				 mOrder.getShippingInfo().getName()));
		mContentTable.addView(createTableRow(R.string.label_payment_type, 
				mOrder.getPayment().getName()));
		
		// The pay button is hidden once the order is no longer waiting for payment.
		if(!mOrder.isWaitingPay()) {
			mPayButton.setVisibility(View.GONE);
		}
		
		// The goods layout is filled from the whole order, and the first goods item's image is
		// then loaded into the product icon.
		mGoodsLayout.initWithData(mOrder);
		
		List<CartItem> items = mOrder.getGoodsList();
		String url = items.get(0).getProduct().getImageUrl();
		ImageLoader.getInstance().displayImage(url, mProductIcon, mOptions);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data shows no dialog.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			udpateOrderAsPaid();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "取消支付";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Launched from the order list, keys keep default handling; otherwise the back key opens
		// the shop index and is consumed.
		if(isFromList) {
			return super.onKeyUp(keyCode, event);
		} else {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				UiUtils.jumpToShopIndex(this);
				return true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == null) {
			return;
		}
		
		// Only the pay button in the toolbar is handled here.
		if(v.getId() == R.id.btn_confirm) {
			payNow();
		}
	}
	
	private CharSequence getStyledText(int srcID, String arg) {
		Resources res = getResources();
		String source = null;
		if(arg == null) {
			source = res.getString(srcID);
		} else {
			source = res.getString(srcID, arg);
		}
		return Html.fromHtml(source);
	}
	
	@Override
	protected DisplayImageOptions createImageOptions() {
		// One placeholder drawable covers loading, empty URI and failure, and images are cached
		// both in memory and on disk.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	private boolean isHttpUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") 
				|| url.startsWith("https://"));
	}
	
	private void payNow() {
		// Needs a loaded order with a non-empty pay URL; a payment code matching none of the three
		// providers does nothing.
		if(mOrder != null && !TextUtils.isEmpty(mOrder.getPayUrl())) {
			System.out.println("pay_url:" + mOrder.getPayUrl());
			String payCode = mOrder.getPayment().getCode();
			String payUrl = mOrder.getPayUrl();
			if(PAY_CODE_WXPAY.equalsIgnoreCase(payCode)) {
                callWeChat(payUrl);
			} else if(PAY_CODE_UPMP.equalsIgnoreCase(payCode)) {
				callUnionPay(payUrl);
			} else if(PAY_CODE_ALIPAY.equalsIgnoreCase(payCode)) {
				callAlipay(payUrl);
			}
		}
	}
	
	/**
	 * The pay URL is passed as the UnionPay transaction argument; the outcome comes back through
	 * onActivityResult in the pay_result extra.
	 */
	private void callUnionPay(String tn) {
		System.out.println("union pay:" + tn);
		Class<PayActivity> c = PayActivity.class;
		String MODE = "00";
		UPPayAssistEx.startPayByJAR(OrderInfoActivity.this, c, null, null,
                tn, MODE);
	}
	
	private void callWeChat(String url){
		// The pay URL is parsed into a prepay result and sent only if the WeChat client supports
		// payment; otherwise nothing happens.
		if(mWxpay.isPaySupported()) {
			Log.i("wechat", "callWeChat=url=" + url);
			WXPay.GetPrepayIdResult result = new WXPay.GetPrepayIdResult();
			result.parseFrom(url);
			mWxpay.sendPayReq(result, 3);
		}
	}
	
	private void callAlipay(String orderInfo) {
		Alipay alipay = new Alipay(this);
		// Only a successful Alipay payment updates the order here.
		alipay.setPayResultListener(new Alipay.OnPayResultListener() {
			
			@Override
			public void onPaidSuccess() {
				udpateOrderAsPaid();
				
			}
		});
		alipay.pay(orderInfo);
	}
	
	private void callBroswer(String url) {
		Intent payIntent = new Intent();
		payIntent.setAction("android.intent.action.VIEW");
		payIntent.setData(Uri.parse(mOrder.getPayUrl()));
		startActivity(payIntent);
	}

	@Override
	public void doCancel(int position) {
	}

	@Override
	public void doDelete(int position) {
	}

	@Override
	public void doShow(int position) {
	}

	@Override
	public void doConfirm(int position) {
	}

	@Override
	public void doAppraise(int position) {		
	}

	@Override
	public void doAfterSales(int position) {
		// position is the goods item index, which the chooser passes on to gotoAfterSalesCenter.
		showAfterSalesDialog(position);
	}
	
	private void gotoAfterSalesCenter(ServiceType type, int position) {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, 
				AfterSalesServiceActivity.class);
		serviceIntent.putExtra("code", type.getCode());
		serviceIntent.putExtra("name", type.getName());
		serviceIntent.putExtra("orderId", mOrder.getId());
		// position indexes mOrder's goods list, and the item is cast to Serializable so it can
		// travel as an extra.
		serviceIntent.putExtra("cartGoods", (Serializable)mOrder.getGoodsList().get(position));
		startActivity(serviceIntent);
	}
	
	private void showAfterSalesDialog(final int position) {
		final ArrayList<ServiceType> opts = createOperations();
		final AfterSalesServiceAdatper optAdapter = new AfterSalesServiceAdatper(this, opts);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// -1 means no item is preselected; tapping an item closes the dialog and opens the
		// after-sales screen for that service type.
		builder.setSingleChoiceItems(optAdapter, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.out.println("pos:" + which);
				ServiceType type = optAdapter.getItem(which);
				gotoAfterSalesCenter(type, position);
			}
		});
		builder.setTitle(R.string.title_choice_sales);
		builder.create().show();
	}
	
	/**
	 * Offers the three after-sales types in a fixed order: return goods, refund, exchange goods.
	 */
	private ArrayList<ServiceType> createOperations() {
		ArrayList<ServiceType> opts = new ArrayList<ServiceType>();
		opts.add(new ServiceType(ServiceType.OPT_RETURN_GOODS, getString(R.string.return_goods)));
		opts.add(new ServiceType(ServiceType.OPT_REFUND, getString(R.string.refund)));
		opts.add(new ServiceType(ServiceType.OPT_EXCHANGE_GOODS, getString(R.string.exchange_goods)));
		return opts;
	}

	@Override
	public void doShipping(int position) {

	}

	@Override
	public void doBuyAgain(int position) {
	}
}
