/*
 * An order is decoded from a server JSON object: numeric status codes become three enums, and
 * money fields become floats. Nested consignee, payment, shipping and goods data are delegated to
 * their own createFrom helpers. createListFrom applies createFrom to each element of an array.
 * After decoding, the is* predicates combine the order, pay and shipping status to decide which
 * actions apply, such as pay, cancel, confirm, refund or delete. Several predicates build on
 * isClosed and isCompleted, so changing those two changes the others.
 */
package com.welnenix.yangsheng.shop.model;

import com.welnenix.yangsheng.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {
	private static final long serialVersionUID = -4950305342133276134L;

	private String id;
	private String orderNo;
	private String expressNo;
	private Date orderTime;
	private String payCode;
	private String psString;// 留言备注
	private String scoreDesc;// 赠分说明
	/**
	 * The three status defaults match what each enum's from() returns for code 0. A freshly
	 * constructed Order is therefore cancellable.
	 */
	private OrderStatus orderStatus = OrderStatus.UNCONFIRMED;
	private ShippingStatus shippingStatus = ShippingStatus.UNSHIPPED;
	private PayStatus payStatus = PayStatus.UNPAYED;
	private String expressName;// 快递名称
	/**
	 * Empty rather than null, matching the default createFrom uses when pay_url is missing.
	 */
	private String payUrl = "";
	private float totalFee = 0; // 订单总金额
	private float orderAmount = 0;// 应付款金额
	private float paidAmount = 0; // 已付款金额

	private float goodsFee = 0; // 商品总金额
	/**
	 * createFrom never reads this field; it changes only through setBonus.
	 */
	private float bonus = 0; // 红包
	private float discount = 0; // 享受折扣
	private float surplus = 0; // 余额支付金额
	private float tax = 0; // 发票税额

	private float insureFee = 0;// 保价费用
	private float shippingFee = 0;// 配送费用
	private float cardFee = 0;// 贺卡费用
	private float packFee = 0;// 包装费用
	private float payFee = 0;// 支付费用
	private float codFee = 0; // 货到付款手续费

	private float integral_money = 0;// 使用的时币抵用的钱
	/**
	 * createFrom does not fill thumbUrl or isChecked; only their setters change them.
	 */
	private String thumbUrl = "";

	private boolean isChecked = false;

	private int evaluateCount = 0;

	private List<CartItem> goodsList; // 订单商品列表
	private ConsigneeInfo consigneeInfo;// 配送地址信息
	private ShippingType shippingInfo;
	private PaymentType paymentInfo;

	/**
	 * Enum order follows server codes 0 to 7. DELETED has no code, so from() never returns it.
	 */
	public enum OrderStatus {
		UNCONFIRMED, // 未确认
		CONFIRMED, // 已确认
		CANCELLED, // 已取消
		INVALID, // 无效
		RETURNED, // 退货
		SPLITED, // 已分单
		SPLITING_PART, // 部分分单
		COMPLETED,
		DELETED;
		/**
		 * Maps a server code to a status. Codes outside 0..7, such as 8 or -1, fall to INVALID,
		 * which makes the order count as closed.
		 */
		public static OrderStatus from(int val) {
			OrderStatus stats;

			switch (val) {
			case 0:
				stats = OrderStatus.UNCONFIRMED;
				break;
			case 1:
				stats = OrderStatus.CONFIRMED;
				break;
			case 2:
				stats = OrderStatus.CANCELLED;
				break;
			case 3:
				stats = OrderStatus.INVALID;
				break;
			case 4:
				stats = OrderStatus.RETURNED;
				break;
			case 5:
				stats = OrderStatus.SPLITED;
				break;
			case 6:
				stats = OrderStatus.SPLITING_PART;
				break;
			case 7:
				stats = OrderStatus.COMPLETED;
				break;
			default:
				stats = OrderStatus.INVALID;
				break;
			}

			return stats;
		}

	}

	public enum ShippingStatus {
		UNSHIPPED, // 未发货
		SHIPPED, // 已发货
		RECEIVED, // 已收货
		PREPARING, // 备货中
		SHIPPED_PART, // 已发货(部分商品)
		SHIPPED_ING; // 发货中(处理分单)

		/**
		 * Codes 0..5 map in declaration order. Any other code falls back to UNSHIPPED.
		 */
		public static ShippingStatus from(int val) {
			ShippingStatus stats;
			switch (val) {
			case 0:
				stats = ShippingStatus.UNSHIPPED;
				break;
			case 1:
				stats = ShippingStatus.SHIPPED;
				break;
			case 2:
				stats = ShippingStatus.RECEIVED;
				break;
			case 3:
				stats = ShippingStatus.PREPARING;
				break;
			case 4:
				stats = ShippingStatus.SHIPPED_PART;
				break;
			case 5:
				stats = ShippingStatus.SHIPPED_ING;
				break;
			default:
				stats = ShippingStatus.UNSHIPPED;
				break;
			}

			return stats;
		}
	}

	public enum PayStatus {
		UNPAYED, // 未付款(off line 支付、已发货)
		PAYING, // 付款中(on line 支付时，创建订单，已经跳转)
		PAYED; // 已付款

		/**
		 * Codes 0..2 map to the constants. Any other value keeps the initial UNPAYED.
		 */
		public static PayStatus from(int val) {
			PayStatus stats = UNPAYED;
			switch (val) {
			case 0:
				stats = UNPAYED;
				break;
			case 1:
				stats = PAYING;
				break;
			case 2:
				stats = PAYED;
				break;
			default:
				break;
			}

			return stats;
		}

		/**
		 * Inverse of from(): from(p.toInt()) returns p for every constant.
		 */
		public int toInt() {
			int val = 0;
			switch (this) {
			case UNPAYED:
				val = 0;
				break;
			case PAYING:
				val = 1;
				break;
			case PAYED:
				val = 2;
				break;
			default:
				break;
			}

			return val;
		}

	}

	/**
	 * Returns null for a null input. Scalar fields use opt* defaults, so missing keys give empty
	 * strings, code 0 or amount 0. Nested objects are read with getJSONObject, which throws
	 * JSONException if the key exists but does not hold an object.
	 */
	public static Order createFrom(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		}

		Order order = new Order();
		order.id = jsonObj.optString("order_id", "");
		order.orderNo = jsonObj.optString("order_sn", "");
		order.orderStatus = OrderStatus.from(jsonObj.optInt("order_status", 0));
		order.shippingStatus = ShippingStatus.from(jsonObj.optInt(
				"shipping_status", 0));
		order.payStatus = PayStatus.from(jsonObj.optInt("pay_status", 0));
		
		// invoice_no takes priority whenever the key exists, even if empty. express_sn is read
		// only when invoice_no is absent.
		if(jsonObj.has("invoice_no")){
			order.expressNo = jsonObj.optString("invoice_no", "");
		}else{
			order.expressNo = jsonObj.optString("express_sn", "");
		}
		
		order.expressName = jsonObj.optString("shipping_name", "");
		// add_time is an integer timestamp; a missing key passes 0 to the conversion.
		int gmtime = jsonObj.optInt("add_time", 0);
		order.orderTime = DateUtils.gmtime2local(gmtime);
		order.payUrl = jsonObj.optString("pay_url", "");
		order.evaluateCount = jsonObj.optInt("evaluate_count", 0);
		order.setIntegral_money((float) jsonObj.optDouble("integral_money", 0));

		// postscript, pay_code and gain_integral stay null when their keys are absent, unlike the
		// other string fields, which default to empty.
		if (jsonObj.has("postscript")) {
			order.psString = jsonObj.optString("postscript", "");
		}

		if (jsonObj.has("pay_code")) {
			order.payCode = jsonObj.optString("pay_code", "");
		}

		if (jsonObj.has("gain_integral")) {
			order.scoreDesc = jsonObj.optString("gain_integral", "");
		}

		if (jsonObj.has("consignee_info")) {
			order.consigneeInfo = ConsigneeInfo.createFrom(jsonObj
					.getJSONObject("consignee_info"));
		}

		if (jsonObj.has("pay_info")) {
			// The casts are needed because these createFrom helpers return the BaseTerms type.
			order.paymentInfo = (PaymentType) PaymentType.createFrom(jsonObj
					.getJSONObject("pay_info"));
		}

		if (jsonObj.has("shipping_info")) {
			order.shippingInfo = (ShippingType) ShippingType
					.createFrom(jsonObj.getJSONObject("shipping_info"));
		}

		// Each amount defaults to 0 when missing and is narrowed from double to float.
		order.orderAmount = (float) jsonObj.optDouble("order_amount", 0);
		order.totalFee = (float) jsonObj.optDouble("total_fee", 0);
		order.paidAmount = (float) jsonObj.optDouble("money_paid", 0);
		order.discount = (float) jsonObj.optDouble("discount", 0);

		order.codFee = (float) jsonObj.optDouble("cod_fee", 0);
		order.shippingFee = (float) jsonObj.optDouble("shipping_fee", 0);
		order.payFee = (float) jsonObj.optDouble("pay_fee", 0);
		order.insureFee = (float) jsonObj.optDouble("insure_fee", 0);

		order.surplus = (float) jsonObj.optDouble("surplus", 0);
		order.tax = (float) jsonObj.optDouble("tax", 0);

		order.goodsFee = (float) jsonObj.optDouble("goods_amount", 0);
		order.packFee = (float) jsonObj.optDouble("pack_fee", 0);
		order.cardFee = (float) jsonObj.optDouble("card_fee", 0);

		order.goodsFee = (float) jsonObj.optDouble("goods_amount", 0);

		// optJSONArray gives null when goods_list is absent or is not an array.
		order.goodsList = CartItem.createListFrom(jsonObj
				.optJSONArray("goods_list"));
		return order;
	}

	/**
	 * Unlike Message.createListFrom, this returns an empty list for an empty array. A null array
	 * is not checked and causes a NullPointerException.
	 */
	public static ArrayList<Order> createListFrom(JSONArray arr)
			throws JSONException {
		ArrayList<Order> orders = new ArrayList<Order>();
		int len = arr.length();
		for (int i = 0; i < len; ++i) {
			Order order = Order.createFrom(arr.getJSONObject(i));

			orders.add(order);
		}

		return orders;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setPaidAmount(float paidAmount) {
		this.paidAmount = paidAmount;
	}

	public float getPaidAmount() {
		return paidAmount;
	}

	public boolean isCancelled() {
		return (orderStatus == OrderStatus.CANCELLED);
	}

	public boolean isClosed() {
		// An order counts as closed when it is CANCELLED or INVALID, whatever its pay and shipping
		// states are.
		return (orderStatus == OrderStatus.CANCELLED || orderStatus == OrderStatus.INVALID);
	}

	/**
	 * True for UNPAYED or PAYING unless the order is closed. For example, CONFIRMED with PAYING
	 * gives true, while CANCELLED with UNPAYED gives false.
	 */
	public boolean isWaitingPay() {
		if (isClosed()) {
			return false;
		}

		if (payStatus == PayStatus.UNPAYED || payStatus == PayStatus.PAYING) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs PAYED, a shipping state other than SHIPPED, and not completed. UNSHIPPED, PREPARING,
	 * SHIPPED_PART and SHIPPED_ING therefore count, while RECEIVED is excluded through
	 * isCompleted.
	 */
	public boolean isWaitingShipping() {
		return (payStatus == PayStatus.PAYED
				&& shippingStatus != ShippingStatus.SHIPPED && !isCompleted());
	}

	/**
	 * All three checks must pass: paid, received and not closed.
	 */
	public boolean isCompleted() {
		return (payStatus == PayStatus.PAYED
				&& shippingStatus == ShippingStatus.RECEIVED
				&& orderStatus != OrderStatus.CANCELLED && orderStatus != OrderStatus.INVALID);
	}

	/**
	 * Requires the exact combination PAYED, SHIPPED and SPLITED. Any other order status, including
	 * SPLITING_PART, gives false.
	 */
	public boolean isConfirmable() {
		return (payStatus == PayStatus.PAYED
				&& shippingStatus == ShippingStatus.SHIPPED && orderStatus == OrderStatus.SPLITED);
	}

	/**
	 * Since the order status must equal CONFIRMED, the two inequality checks always hold. The
	 * result is true only for a paid CONFIRMED order.
	 */
	public boolean isRefundable() {
		return (payStatus == PayStatus.PAYED && orderStatus == OrderStatus.CONFIRMED
				&& orderStatus != OrderStatus.SPLITED && orderStatus != OrderStatus.SPLITING_PART);
	}

	public boolean isAfterSalesSerivceAppliable() {
		return isCompleted();
	}

	public boolean isAppraiseable() {
		return isCompleted();
	}

	/**
	 * All three statuses must still be at their initial values, which are also the defaults a new
	 * Order starts with.
	 */
	public boolean isCancellable() {
		return (orderStatus == OrderStatus.UNCONFIRMED
				&& shippingStatus == ShippingStatus.UNSHIPPED && payStatus == PayStatus.UNPAYED);
	}

	/**
	 * Closed orders and completed orders qualify.
	 */
	public boolean isDeletable() {
		return (orderStatus == OrderStatus.CANCELLED
				|| orderStatus == OrderStatus.INVALID || isCompleted());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPayment(PaymentType payment) {
		this.paymentInfo = payment;
	}

	public PaymentType getPayment() {
		return paymentInfo;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setEvaluateCount(int evaluateCount) {
		this.evaluateCount = evaluateCount;
	}

	public int getEvaluateCount() {
		return evaluateCount;
	}

	public void setTotalFee(float totalFee) {
		this.totalFee = totalFee;
	}

	public float getTotalFee() {
		return totalFee;
	}

	public float getGoodsFee() {
		return goodsFee;
	}

	public void setGoodsFee(float goodsFee) {
		this.goodsFee = goodsFee;
	}

	public float getBonus() {
		return bonus;
	}

	public void setBonus(float bonus) {
		this.bonus = bonus;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getSurplus() {
		return surplus;
	}

	public void setSurplus(float surplus) {
		this.surplus = surplus;
	}

	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public float getInsureFee() {
		return insureFee;
	}

	public void setInsureFee(float insureFee) {
		this.insureFee = insureFee;
	}

	public float getShippingFee() {
		return shippingFee;
	}

	public void setShippingFee(float shippingFee) {
		this.shippingFee = shippingFee;
	}

	public float getCardFee() {
		return cardFee;
	}

	public void setCardFee(float cardFee) {
		this.cardFee = cardFee;
	}

	public float getPackFee() {
		return packFee;
	}

	public void setPackFee(float packFee) {
		this.packFee = packFee;
	}

	public float getPayFee() {
		return payFee;
	}

	public void setPayFee(float payFee) {
		this.payFee = payFee;
	}

	public float getCodFee() {
		return codFee;
	}

	public void setCodFee(float codFee) {
		this.codFee = codFee;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public List<CartItem> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CartItem> goodsList) {
		this.goodsList = goodsList;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public ConsigneeInfo getConsigneeInfo() {
		return consigneeInfo;
	}

	public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	public ShippingStatus getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(ShippingStatus shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public PayStatus getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(PayStatus payStatus) {
		this.payStatus = payStatus;
	}

	public void setShippingInfo(ShippingType shippingInfo) {
		this.shippingInfo = shippingInfo;
	}

	public ShippingType getShippingInfo() {
		return shippingInfo;
	}

	public float getIntegral_money() {
		return integral_money;
	}

	public void setIntegral_money(float integral_money) {
		this.integral_money = integral_money;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getPsString() {
		return psString;
	}

	public void setPsString(String psString) {
		this.psString = psString;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getScoreDesc() {
		return scoreDesc;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

}
