/*
 * Holds what checkout needs after settlement: status, default address id, addresses, shipping and
 * payment lists, cart contents, totals and points settings. The static parseJSON fills it from the
 * reply, reading the status first and reading the order parts only when that status equals
 * SUCCESS. On any other status the object fields stay null and the points fields keep their
 * defaults.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.welnenix.yangsheng.shop.model.BaseTerms;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.model.PaymentType;
import com.welnenix.yangsheng.shop.model.ShippingType;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.shop.model.Totals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementResult extends BaseResult {
    private static final long serialVersionUID = 8535182479849889210L;

    private String defaultConsigneeId;

    /**
     * The cartIds string from the reply, empty when that key is absent.
     */
    private String cartIDs;

    private Totals totals;

    private ConsigneeInfo consigneeInfo;

    /**
     * Every saved address from consignee_list, while consigneeInfo holds the single consignee_info
     * object.
     */
    private ArrayList<ConsigneeInfo> consigneeList;

    /**
     * Filled through ShippingType.createListFrom and PaymentType.createListFrom, but both lists
     * are typed as BaseTerms.
     */
    private ArrayList<BaseTerms> shippingTypes;

    private ArrayList<BaseTerms> paymentTypes;

    private ShoppingCart shoppingCart;
    // 是否允许使用积分
    private boolean allowUseIntegral = false;
    // 用户积分数量
    private int userIntegral = 0;
    // 积分换算比例
    private float integralScale = 0;

    public String getCartIDs() {
        return cartIDs;
    }

    public void setCartIDs(String cartIDs) {
        this.cartIDs = cartIDs;
    }

    public Totals getTotals() {
        return totals;
    }

    public void setTotals(Totals totals) {
        this.totals = totals;
    }

    public void setDefaultConsigneeId(String defaultConsigneeId) {
        this.defaultConsigneeId = defaultConsigneeId;
    }

    public String getDefaultConsigneeId() {
        return defaultConsigneeId;
    }

    public ConsigneeInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public ArrayList<ConsigneeInfo> getConsigneeList() {
        return consigneeList;
    }

    public boolean isAllowUseIntegral() {
        return allowUseIntegral;
    }

    public void setAllowUseIntegral(boolean allowUseIntegral) {
        this.allowUseIntegral = allowUseIntegral;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(int userIntegral) {
        this.userIntegral = userIntegral;
    }

    public float getIntegralScale() {
        return integralScale;
    }

    public void setIntegralScale(float integralScale) {
        this.integralScale = integralScale;
    }

    public void setConsigneeList(ArrayList<ConsigneeInfo> consigneeList) {
        this.consigneeList = consigneeList;
    }

    public ArrayList<BaseTerms> getShippingTypes() {
        return shippingTypes;
    }

    public void setShippingTypes(ArrayList<BaseTerms> shippingTypes) {
        this.shippingTypes = shippingTypes;
    }

    public ArrayList<BaseTerms> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(ArrayList<BaseTerms> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(ShoppingCart shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    /**
     * Never throws. On malformed JSON, or a success reply that lacks a part of the order, it logs
     * and returns a result whose status is ERR_UNKOWN.
     */
    public static SettlementResult parseJSON(String json) {
        SettlementResult result = new SettlementResult();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // -100 is kept when neither key is present; when both are present, error is checked
            // first and wins, so {"error":2,"status":0} sets 2.
            int statusCode = -100;
            // 状态码可能在 error 或 status 字段中
            if (jsonObj.has("error")) {
                statusCode = jsonObj.optInt("error");
            } else if (jsonObj.has("status")) {
                statusCode = jsonObj.optInt("status");
            }
            result.setStatusCode(statusCode);

            if (statusCode == SUCCESS) {
                int allowFlag = jsonObj.optInt("allow_use_integral", 0);
                // Only the value 1 enables points; 0, a missing key or any other number leaves it
                // false.
                result.setAllowUseIntegral(allowFlag == 1 ? true : false);

                result.setUserIntegral(jsonObj.optInt("user_integral", 0));
                // optDouble also accepts numeric strings; the double is narrowed to float, and a
                // missing key gives 0.
                result.setIntegralScale((float) jsonObj.optDouble("integral_scale", 0));

                // Missing keys give empty strings here rather than null.
                result.setDefaultConsigneeId(jsonObj.optString("def_consignee_id", ""));
                result.setCartIDs(jsonObj.optString("cartIds", ""));
                // The getJSONObject and getJSONArray calls throw on a missing key. The catch below
                // then marks the result as failed.
                result.setConsigneeInfo(ConsigneeInfo.createFrom(jsonObj.getJSONObject("consignee_info")));
                result.setConsigneeList(ConsigneeInfo.createListFrom(jsonObj.getJSONArray("consignee_list")));
                result.setShippingTypes(ShippingType.createListFrom(jsonObj.getJSONArray("shipping_list")));
                result.setPaymentTypes(PaymentType.createListFrom(jsonObj.getJSONArray("pay_list")));
                // ShoppingCart reads from the whole reply object, not from a nested key.
                result.setShoppingCart(ShoppingCart.createFrom(jsonObj));
                result.setTotals(Totals.createFrom(jsonObj.getJSONObject("total")));
                // The message is read only on success; a failed reply never sets it here.
                result.setMessage(jsonObj.optString("msg", ""));
            }

        } catch (JSONException e) {
            Log.e("welnenix", " parseJSON error at SettlementResult line 131");
            // Overwrites any status already set. A reply that reported success but lacked pay_list
            // is therefore returned as ERR_UNKOWN, while the consignee and shipping fields set
            // before the failing call stay filled.
            result.setStatusCode(ERR_UNKOWN);
        }
        return result;
    }
}
