/*
 * Shows an order confirmation screen built from a SettlementResult passed in the launching Intent:
 * it lists the cart items, offers payment and shipping choices, shows a consignee list with add,
 * edit and delete, and has a points field converted to money. onCreateContentView and
 * onCreateToolBar bind the views and listeners, applyInfo fills them from the settlement data, and
 * selection and validation steps collect keys in mOrderForm. Consignee add and edit go through
 * ConsigneeEditDialog, which reports back through onUpdateSuccess and onInsertSuccess, while
 * delete sends a DelConsigneeRequest on the shop module's request queue.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.adapter.ChoiceAdapter;
import com.welnenix.yangsheng.shop.model.BaseTerms;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.DelConsigneeRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.JDFStatService;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.ConsigneeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmActivity extends FlowActivity implements
		View.OnClickListener,AdapterView.OnItemSelectedListener,ConsigneeLayout.ActionListener,
		ConsigneeEditDialog.OnResponseListener,TextWatcher
{
	/**
	 * Stored as view tags on the two spinners so that the one shared onItemSelected can tell which
	 * spinner fired.
	 */
	public static final int TAG_SHIPPING = 1;
	public static final int TAG_PAYMENT = 2;
	// request codes
	public static final int REQ_CODE_SELECT_CONSIGNEE = 1;
	
	/**
	 * Holds the order fields by key: shipping_id and pay_id come from the spinner callbacks, and
	 * consignee_id and integral are added by checkOrderForm.
	 */
	private Map<String, String> mOrderForm;

	private Spinner mShippingSpinner;
	private Spinner mPaymentSpinner;	
	
	private TextView mConsigneeInfo;
	private TableLayout mGoodsTable;

	private ConsigneeEditDialog mConsigneeDialog;
	private ConsigneeLayout mConsigneeList;
	private EditText mIntegralEdit;
	private TextView mEqMoney;
	private TextView mAvailableIntegral;
	
	private SettlementResult mSettlementResult;
	private ChoiceAdapter mPaymentAdapter;
	private ChoiceAdapter mShippingAdapter;
	private Button mSubmitBtn;
	private Button mCancelButton;
	private Button mAddConsigneeBtn;
	/**
	 * Shared by submitOrder and doDelete; whichever ran last owns it, and onDestroy dismisses it.
	 */
	private Dialog mProDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity cannot work without settlement data, so it finishes at once when the extra
		// is absent.
		if (mSettlementResult == null) {
			Serializable data = getIntent().getSerializableExtra("settlementResult");
			if (null == data) {
				finish();
				return;
			}
			mSettlementResult = (SettlementResult)data;
		}
		mOrderForm = new HashMap<String, String>();
		
		// applyInfo writes into the spinners, table and consignee list, so the views bound in
		// onCreateContentView must already exist at this point.
		applyInfo();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		JDFStatService.onPause(this);
		super.onPause();
	}
	
	@Override
	protected View onCreateContentView() {
		LayoutInflater mInflater = 
				LayoutInflater.from(this);
		View content = mInflater.inflate(R.layout.shop_activity_order_form, null);
		
		mShippingSpinner = (Spinner)content.findViewById(R.id.shipping_spinner);
		mShippingSpinner.setTag(TAG_SHIPPING);
		mShippingSpinner.setOnItemSelectedListener(this);
		
		mPaymentSpinner = (Spinner)content.findViewById(R.id.pay_spinner);
		mPaymentSpinner.setTag(TAG_PAYMENT);
		mPaymentSpinner.setOnItemSelectedListener(this);		
						
		mGoodsTable = (TableLayout)content.findViewById(R.id.goods_table);
		mConsigneeList = (ConsigneeLayout)content.findViewById(R.id.consignee_list);
		mConsigneeList.setActionListener(this);
		mIntegralEdit = (EditText)content.findViewById(R.id.et_integral);
		// Each edit to the points field runs afterTextChanged, which caps the value and refreshes
		// the money text.
		mIntegralEdit.addTextChangedListener(this);
		mEqMoney = (TextView) content.findViewById(R.id.money);
		mAvailableIntegral = (TextView)content.findViewById(R.id.available_integral);
		return content;
	}
	
	@Override
	protected View onCreateToolBar() {
		LayoutInflater mInflater = 
				LayoutInflater.from(this);
		View result = mInflater.inflate(R.layout.shop_order_confirm_toolbar, null);
		
		mSubmitBtn = (Button)result.findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(this);
		mCancelButton = (Button)result.findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);
		return result;
	}
	public void applyInfo()
	{
		setFlowTitle(getString(R.string.order_confirm));
		
		ShoppingCart cart = mSettlementResult.getShoppingCart();
		int goodsCount = cart.getCount();
		// Adds one table row per cart item and loads the image only for the first item.
		for (int i = 0; i < goodsCount; i++)
		{
			CartItem item = cart.getItem(i);
			mGoodsTable.addView(createTableRow(item));
			if (i==0)
			{
				System.out.println("load url:"+item.getProduct().getImageUrl());
				ImageLoader.getInstance().displayImage(item.getProduct().getImageUrl(), mProductIcon, mOptions);
			}
		}
		
		mPaymentAdapter = new ChoiceAdapter(this, mSettlementResult.getPaymentTypes());
		mPaymentSpinner.setAdapter(mPaymentAdapter);
		
		mShippingAdapter = new ChoiceAdapter(this, mSettlementResult.getShippingTypes());
		mShippingSpinner.setAdapter(mShippingAdapter);
		// Marks the settlement's default consignee before the list is filled, so the list has that
		// id when it builds its rows.
		mConsigneeList.setDefaultConsigneeId(mSettlementResult.getConsigneeInfo().getId());
		mConsigneeList.initWithData(mSettlementResult.getConsigneeList());
		
		// The field is empty on first display, so this shows the money for 0 points.
		setEqMoney(getInputIntegral(),mSettlementResult.getIntegralScale());
		setAvailableIntegral(mSettlementResult.getUserIntegral());
	}
	
	/**
	 * Returns 0 when the field is empty or its text cannot be parsed as an int, as with an
	 * overflowing value like "99999999999".
	 */
	public int getInputIntegral()
	{
		int result = 0;
		String integralContent = mIntegralEdit.getEditableText().toString();
		if (!TextUtils.isEmpty(integralContent)){
			try {
				result = Integer.parseInt(integralContent);
			} catch (final NumberFormatException ignored) {
			}
		}
		return result;
	}
	
	private void setEqMoney(final int inputInt,final float scale) {
		// Points are scaled before dividing by 100, so the remainder counts: 250 points at scale
		// 0.5 gives 1.25.
		final float money = inputInt * scale / 100;
		final String txt = Formatter.halfUp(money);
		final String formatedMoney = getString(R.string.eq_money,
				txt);
		mEqMoney.setText(formatedMoney);
	}
	
	private void setAvailableIntegral(final int inputInt) {
		final String formatedIntegral = getString(
				R.string.available_integral, inputInt);
		mAvailableIntegral.setText(formatedIntegral);
	}
	
	private boolean checkOrderForm()
	{
		// The form is written only when a consignee is selected; otherwise a toast asks for one
		// and the form is left as it was.
		boolean result = false;
		if (TextUtils.isEmpty(mConsigneeList.getSelectedId())) {
			UiUtils.showToast(this, R.string.choice_consignee_hint);
			result = false;
		}else {
			mOrderForm.put("consignee_id", mConsigneeList.getSelectedId());
			// Re-reads the field at submit time, so integral always matches the value the text
			// watcher last accepted.
			mOrderForm.put("integral",String.valueOf(getInputIntegral()));
			result = true;
		}
		
		return result;
	}
	
	private void showOrderInfo(final String orderId)
	{
		Intent showOrderIntent = new Intent();
		showOrderIntent.setClass(this, OrderInfoActivity.class);
		showOrderIntent.putExtra("orderId", orderId);
		startActivity(showOrderIntent);
		// Finishing removes the confirmation screen from the back stack, so Back from the order
		// info screen does not return here.
		finish();
	}
	
	public void submitOrder()
	{
		if(checkOrderForm()) {
			mProDialog = UiUtils.createProgressDialog(this, R.string.processing);
			// A non-cancelable dialog stops the user from submitting again while processing is
			// shown.
			mProDialog.setCancelable(false);
			mProDialog.show();
			ShopModule.getInstance().getRequestQueue();
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.submit)
		{
			submitOrder();
		}else if (viewId == R.id.cancel)
			finish();
	}
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// The tag is the TAG_SHIPPING or TAG_PAYMENT value set in onCreateContentView; a spinner
		// without a tag would make this unboxing fail.
		int adapterId = (Integer)adapterView.getTag();
		switch(adapterId) {
		
		case TAG_SHIPPING:
			BaseTerms shipping = (BaseTerms)mShippingAdapter.getItem(pos);
			Log.d("Debug", "shipping:" + shipping);
			// Each new selection overwrites the earlier id, so the form holds only the current
			// choice.
			mOrderForm.put("shipping_id", String.valueOf(shipping.getId()));
			break;
			
		case TAG_PAYMENT:
			BaseTerms payment = (BaseTerms)mPaymentAdapter.getItem(pos);
			mOrderForm.put("pay_id", String.valueOf(payment.getId()));
			Log.d("Debug", "payment:" + payment);
			break;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void doUpdate(final int pos) {
		// Opens a new dialog only when none is showing, so repeated taps do not stack edit
		// dialogs.
		if (mConsigneeDialog == null || !mConsigneeDialog.isShowing()) {
			ConsigneeInfo info = mConsigneeList.getItem(pos);
			mConsigneeDialog = new ConsigneeEditDialog(this,
					ConsigneeEditDialog.MODE_UPDATE, info);
			mConsigneeDialog.setOnResponseListener(this);
			mConsigneeDialog.show();
		}
	}
	@Override
	public void doDelete(final int pos) {
		// The progress dialog stays up until the request calls back, either with an error or with
		// a response.
		mProDialog = UiUtils.showProgressDialog(this, R.string.processing);
		final DelConsigneeRequest delConsignee = new DelConsigneeRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						UiUtils.dismissDialog(mProDialog);
						UiUtils.showToast(OrderConfirmActivity.this,
								R.string.opt_failure);
					}
				}, new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(final BaseResult response) {
						UiUtils.dismissDialog(mProDialog);
						if (response.isResultOk()) {
							// The row is removed only when the server reports success; pos is the
							// index captured when delete was requested.
							mConsigneeList.removeItem(pos);
						} else {
							UiUtils.showToast(OrderConfirmActivity.this,
									R.string.opt_failure);
						}
					}
				});
		// The consignee id is read now, before the request is queued, so the request targets the
		// item at pos as it was at tap time.
		delConsignee.setConsigneeId(mConsigneeList.getItem(pos).getId());
		final RequestQueue requestQueue = ShopModule.getInstance()
				.getRequestQueue();
		requestQueue.add(delConsignee);
	}
	@Override
	public void doAdd() {
		if (mConsigneeDialog == null || !mConsigneeDialog.isShowing()) {
			mConsigneeDialog = new ConsigneeEditDialog(this);
			mConsigneeDialog.setOnResponseListener(this);
			mConsigneeDialog.show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing both dialogs here keeps them from outliving the activity's window.
		UiUtils.dismissDialog(mProDialog);
		UiUtils.dismissDialog(mConsigneeDialog);
	}
	@Override
	public void onUpdateSuccess(final ConsigneeInfo newConsignee) {
		// Called by ConsigneeEditDialog after a successful update; the list replaces its entry
		// with the returned consignee.
		mConsigneeList.updateItem(newConsignee);
	}
	@Override
	public void onInsertSuccess(final ConsigneeInfo newConsignee) {
		mConsigneeList.addItem(newConsignee);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		int inputIntegral = getInputIntegral();
		System.out.println("------after text changed--------");
		// Input above the user's balance is replaced with the balance. setText runs this watcher
		// again, and because the new value equals the balance, that second pass takes the else
		// branch and updates the money text.
		if (inputIntegral>mSettlementResult.getUserIntegral())
		{
			UiUtils.showToast(this, "积分不够,您的积分只有"+mSettlementResult.getUserIntegral()+"点");
			mIntegralEdit.setText(String.valueOf(mSettlementResult.getUserIntegral()));
		}else
			setEqMoney(inputIntegral,mSettlementResult.getIntegralScale());
	}
}
