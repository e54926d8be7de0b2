/*
 * Shows an order confirmation screen built from the SettlementResult passed in the launching
 * Intent. It lets the user choose a consignee address, a payment type and a number of points to
 * redeem, then submits the order. onCreate reads the extra, initUI binds views and listeners, and
 * setData fills them. The fields addressID, noAddress, payId and canBeUseed are kept current by
 * onActivityResult, onItemClick and afterTextChanged. judgePayId gates submitOrder, which queues a
 * request carrying getOrderFrom's map and, on a non-empty response, opens OrderInfoActivity with
 * that response as the order id.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.dialog.ScreenInfo;
import com.welnenix.yangsheng.shop.adapter.OrderVerfiyAdapter;
import com.welnenix.yangsheng.shop.adapter.PaymentAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.SubmitOrderRequest;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单确认Activity
 * 
 */
public class OrderVerifyActivity extends Base2Activity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	/**
	 * Request code for the address picker; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int REQUEST_CODE = 100;

	private RelativeLayout layoutAddress;

	private Dialog dialog;

	private RelativeLayout layoutPayment;

	private Button submitOrder;

	// 页面显示的有整个商品的一些信息
	private SettlementResult data;

	// 收货人
	private TextView consignee;

	// 收货人地址
	private TextView address;

	// 总商品金额
	private TextView totalGoodsPrice;

	private TextView freight;

	private TextView points;

	private TextView showPayment;

	private TextView totalPrice;

	// 用积分抵扣显示的layout
	private RelativeLayout layoutPoint;

	private TextView availablePoint;

	private MyListView lv;

	// 积分
	private EditText inputPoint;

	// 备注
	private EditText inputRemark;

	// 提交订单时的渠道值
	private final String PAY_WITH_AJZBB = "4";
	
	// 用户输入使用积分的数;
	private int canBeUseed = 0;

	// 判断用户是否选择支付方式，-1：没有选择，其他是选过了
	private int payId = -1;
	
	// 收货地址id
	private int addressID;
	
	// 默认没有地址
	private final int HAS_NO_ADDRESS = 0;

	// 商品订单价钱
	private float price;
	
	// 货到付款id = 5
	private final int PAY_ON_DELIVERY = 5;
	
	private String noAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_order_verify);
		// setData dereferences this without a null check, so the launching Intent must carry a
		// "settlementResult" extra.
		data = (SettlementResult) getIntent().getSerializableExtra("settlementResult");
		initUI();
		setData();
	}

	private void initUI() {
		setCaption(R.string.order_confirm);
		consignee = (TextView) findViewById2(R.id.text_consignee_order_verify);
		address = (TextView) findViewById2(R.id.text_address_order_verify);
		totalGoodsPrice = (TextView) findViewById2(R.id.text_total_goods_price_order_verify);
		freight = (TextView) findViewById2(R.id.text_freight_order_verify);
		points = (TextView) findViewById2(R.id.text_points_order_verify);
		showPayment = (TextView) findViewById2(R.id.text_switch_payment_order_verify);
		availablePoint = (TextView) findViewById2(R.id.text_show_point_order_verify);
		totalPrice = (TextView) findViewById2(R.id.text_total_price_order_verify);

		layoutPoint = (RelativeLayout) findViewById2(R.id.layout_user_point);
		layoutPayment = (RelativeLayout) findViewById2(R.id.layout_payment);
		layoutPayment.setOnClickListener(this);
		
		layoutAddress = (RelativeLayout) findViewById2(R.id.layout_address_order_verify);
		layoutAddress.setOnClickListener(this);

		lv = (MyListView) findViewById2(R.id.lv_goods_list_order_verify);
		inputPoint = (EditText) findViewById2(R.id.edit_point_input_order_verify);
		inputRemark = (EditText) findViewById2(R.id.edit_remark_order_verify);
		submitOrder = (Button) findViewById2(R.id.btn_order_affirm_order_verify);
		submitOrder.setOnClickListener(this);
	}

	private void setData() {
		ConsigneeInfo info = data.getConsigneeInfo();
		Address addr = info.getAddress();
		// An id of zero (HAS_NO_ADDRESS) means the user has no address yet; a non-numeric id makes
		// Integer.valueOf throw.
		addressID = Integer.valueOf(info.getId());

		// The order total before any point deduction; formatPoint subtracts the deduction from
		// this value.
		price = Float.parseFloat(data.getTotals().getTotal_amount());
		availablePoint.setText(getString(R.string.shipping_have_total_point,
				data.getUserIntegral()));
		if (addressID != HAS_NO_ADDRESS) {
			consignee.setText(getStyledText(getResources(),
					R.string.shipping_consignee, info.getName(), info.getContactInfo()));
			address.setText(userAddress(addr));
		} else {
			consignee.setText(getString(R.string.shipping_no_address_1));
			address.setText(getStyledText(getResources(),
					R.string.shipping_no_address));
		}
		totalGoodsPrice.setText(data.getTotals().getGoods_amount());
		freight.setText(data.getTotals().getShipping_fee());
		// 显示总价格
		totalPrice.setText(getStyledText(getResources(),
				R.string.shipping_total_price, 
				format(price)));

		// The point input row appears only when the order allows points and the user holds more
		// than zero.
		if (data.isAllowUseIntegral() && data.getUserIntegral() > 0) {
			layoutPoint.setVisibility(View.VISIBLE);
		} else {
			layoutPoint.setVisibility(View.GONE);
		}
		
		points.setText(getStyledText(getResources(),
				R.string.shipping_deduction_point, 
				format(0.0)));

		// The limit counts digits, not value: with 350 points the field takes at most 3 digits, so
		// 999 can still be typed and is clamped in afterTextChanged.
		String s = new StringBuilder(String.valueOf(data.getUserIntegral())).toString();
		// 输入积分的位数不超过用户积分的位数
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(s.length());
		inputPoint.setFilters(filters);
		inputPoint.addTextChangedListener(this);
		lv.setAdapter(new OrderVerfiyAdapter(this, data.getShoppingCart().getItems()));
	}
	
	// 地址处理分区
	private String userAddress(Address addr) {

		// Joins province, city, district and detail with spaces; when there is no district,
		// mDistrict returns "" and two spaces end up side by side.
		return new StringBuilder(String.valueOf(addr.getProvince().getName()))
				.append(" ").append(addr.getCity().getName()).append(" ")
				.append(mDistrict(addr)).append(" ")
				.append(addr.getDetailAddr()).toString();
	}

	public String mDistrict(Address addr) {
		String districtName = "";
		AddressPart part = addr.getDistrict();
		if (part != null) {
			districtName = part.getName();
		}

		return districtName;
	}
	
	/**
	 * Resolves the format string with args first, then parses the result as HTML so the resource
	 * text can carry markup.
	 */
	private CharSequence getStyledText(Resources res, int resId, Object... args) {
		String html = res.getString(resId, args);
		return Html.fromHtml(html);
	}

	private String format(Object obj) {
		// %.2f needs a Float or Double argument; for example 12.5f becomes "¥12.50元".
		return "\u00A5" + String.format("%.2f", obj) + "\u5143";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.i("TAG", "beforeTextChanged:CharSequence " + s
				+", int " + start + ", int " + after + ", int " + count);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.i("TAG", "onTextChanged:CharSequence " + s
				+", int " + start + ", int " + before + ", int " + count);
	}

	@Override
	public void afterTextChanged(Editable s) {
		int integral = data.getUserIntegral();
		String input = s.toString();
		Log.i("TAG", "afterTextChanged:" + input);
		float point = 0;
		if (!TextUtils.isEmpty(input)) {
			canBeUseed = Integer.parseInt(input);
			// Input such as "0" or "00" parses to 0; clearing the field re-enters this method with
			// empty text, which resets canBeUseed to 0.
			if (canBeUseed == 0) {
				UiUtils.showToast(this, "积分不能是0开头");
				inputPoint.setText("");
				return;
			}
			
		} else {
			canBeUseed = 0;
		}
		// Deduction is points times scale over 100; for example 200 points at a scale of 5 give
		// 10.
		point = canBeUseed * data.getIntegralScale() / 100;
		// When input exceeds the balance, setText re-enters this method with the balance, and the
		// lines below recompute the deduction from the balance.
		if (canBeUseed > integral) {
			UiUtils.showToast(this, "积分不够,您的积分只有" + integral + "分");
			inputPoint.setText(String.valueOf(integral));
			canBeUseed = integral;
			formatPoint(integral * data.getIntegralScale() / 100);
		} else {
			formatPoint(point);
		}
	}
	
	/**
	 * Refreshes both labels so the shown total is always price minus the current deduction.
	 */
	private void formatPoint(float point) {
		points.setText(getStyledText(getResources(),
				R.string.shipping_deduction_point, format(point)));
		totalPrice.setText(getStyledText(getResources(),
				R.string.shipping_total_price, format(price - point)));
	}
	
	/**
	 * Returns 0 for empty text or text that fails to parse.
	 */
	public int getInputIntegral() {
		int integral = 0;
		String input = inputPoint.getEditableText().toString();

		if (!TextUtils.isEmpty(input)) {
			try {
				integral = Integer.parseInt(input);
			} catch (NumberFormatException e) {
			}
		}
		return integral;
	}
	
	/**
	 * For example, 300 points at a scale of 2.0 give a deduction of 6.0.
	 */
	public void setEqMoney(int integral, float scale) {
		float money = integral * scale / 100;
		formatPoint(money);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_payment) {
			showDialog();
		} else if (id == R.id.btn_order_affirm_order_verify) {
			judgePayId();
		} else if (id == R.id.layout_address_order_verify) {
			Intent intent = new Intent(this, AddressManagerActivity.class);
			// 表示点击了地址管理，进入这个页面是选择地址
			intent.putExtra("ChooseAddr", "ChooseAddr");
			startActivityForResult(intent, REQUEST_CODE);
		}
	}
	
	/**
	 * The data parameter shadows the field of the same name; here it is the result Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on every result, so an earlier "noAddress" flag lasts only until the picker
		// returns again.
		noAddress = "";
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				ConsigneeInfo info = (ConsigneeInfo) data.getSerializableExtra("info");
				if (info != null) {
					// 获取id
					addressID = Integer.valueOf(info.getId());
					Address addrs = info.getAddress();
					consignee.setText(getStyledText(getResources(), 
							R.string.shipping_consignee, info.getName(), info.getContactInfo()));
					address.setText(userAddress(addrs));
				}
			} else if (resultCode == AddressManagerActivity.NO_ANY_ADDRESS) {
				// The picker reported that no address remains.
				noAddress();
			} else if (resultCode == AddressManagerActivity.DELETE_SOME_ADDRESS) {
				// The picker reported deletions; keep the current address only if it is still in
				// the returned list.
				checkAddressId(data);
			}
		}
	}

	/**
	 * addressID is left unchanged; judgePayId blocks submission through the flag string instead.
	 */
	private void noAddress() {
		consignee.setText("");
		address.setText("");
		noAddress  = "noAddress";
	}
	
	/**
	 * num counts entries whose id differs from addressID; noAddress runs only if every entry
	 * differs. For example, ids 3 and 7 with addressID 5 reach num 2 on the last pass. An empty or
	 * null list leaves the address as it is.
	 */
	private void checkAddressId(Intent data) {
		int num = 0;
		@SuppressWarnings("unchecked")
		List<ConsigneeInfo> res = (List<ConsigneeInfo>) data.getSerializableExtra("addressList");
		if (res != null) {
			for(int i = 0; i < res.size(); i++) {
				String id = res.get(i).getId();
				if (addressID ==  Integer.parseInt(id)) {
					break;
				}
				num++;
				if (num == res.size()) {
					noAddress();
				}
			}
		}
	}
	
	private void submitOrder() {
		// Both callbacks dismiss this dialog; an empty response only dismisses it and keeps the
		// screen open.
		showProgressDialog();
		SubmitOrderRequest request = new SubmitOrderRequest(
				new Response.ErrorListener() {
		
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgessDialog();
				UiUtils.showToast(OrderVerifyActivity.this, "订单提交失败，请重试");
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissProgessDialog();
				if (!TextUtils.isEmpty(response)) {
					Intent intent = new Intent(OrderVerifyActivity.this,
							OrderInfoActivity.class);
					intent.putExtra("orderId", response);
					startActivity(intent);
					finish();
				}
			}
		});
		// The form is built now, so it reflects the payment, points, remark and address chosen at
		// submit time.
		request.setOrderForm(getOrderFrom());
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	private Map<String, String> getOrderFrom() {
		// integral sends canBeUseed, which afterTextChanged has already clamped to the user's
		// balance.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("cartIds", data.getCartIDs());
		maps.put("pay_id", new StringBuilder(String.valueOf(payId)).toString());
		maps.put("integral", String.valueOf(canBeUseed));
		// 取得用户输入的订单备注信息
		String remarkStr = inputRemark.getText().toString();
		maps.put("postscript", remarkStr);
		maps.put("channel", PAY_WITH_AJZBB);
		maps.put("consignee_id", new StringBuilder(String.valueOf(addressID)).toString());
		MyLog.logi("TAG","getOrderFrom:" +
				maps.toString());
		
		return maps;
	}

	// 根据用户选择的支付方式，判断点击后的逻辑
	private void judgePayId() {
		// Submission needs no "noAddress" flag, a non-zero addressID and a chosen payment type,
		// checked in that order.
		if (!noAddress.equals("noAddress") && addressID != HAS_NO_ADDRESS) {
			if (payId == -1) {
				showToast(R.string.shipping_payment_hint);
			} else {
				submitOrder();
			}
		}  else {
			showToast(R.string.address_is_empty);
		}
	}
	
	private void showDialog() {
		// A new dialog is built on each tap; the field keeps the latest one so onItemClick can
		// dismiss it.
		dialog = new Dialog(this, R.style.AlertDialogStyle);
		dialog.setContentView(R.layout.layout_show_payment);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		ListView lv = (ListView) window.findViewById(R.id.lv_show_payment);
		ScreenInfo info = new ScreenInfo(this);
		// The list is 60% of the screen width, for example 648 px on a 1080 px screen.
		lv.setLayoutParams(new FrameLayout.LayoutParams((int) (info.getWidth() * 0.6), 
				FrameLayout.LayoutParams.WRAP_CONTENT));

		PaymentAdapter adapter = new PaymentAdapter(data.getPaymentTypes(), this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.dismiss();
		// Assumes each PaymentAdapter row is itself a TextView.
		TextView v = (TextView) view;
		showPayment.setText(v.getText());
		// Relies on the adapter rows keeping the order of getPaymentTypes.
		payId = data.getPaymentTypes().get(position).getId();
		// Cash on delivery zeroes and disables the point input; any other payment type enables it
		// again.
		if (payId == PAY_ON_DELIVERY) {
			notAllowUsePoint();
			inputPoint.setEnabled(false);
		} else {
			inputPoint.setEnabled(true);
		}
		MyLog.logi("TAG", "showPayment:" + v.getText() + "==payId:" +payId);
	}
	
	private void notAllowUsePoint() {
		formatPoint(0);
		// The toast appears only if points had been entered before.
		if (canBeUseed > 0) {
			ToastUtil.showMessage(this, R.string.not_allow_use_point);
		}
		// 清空输入积分
		inputPoint.setText(null);
		canBeUseed = 0;
	}
	
	private Dialog mProgressDialog;
	private void showProgressDialog() {
		// Stored so dismissProgessDialog can close this same dialog; it nulls the reference
		// afterwards.
		mProgressDialog = UiUtils.showProgressDialog(this, R.string.prompt_settlementing);
	}
	private void dismissProgessDialog() {
		UiUtils.dismissDialog(mProgressDialog);
		mProgressDialog = null;
	}
}
