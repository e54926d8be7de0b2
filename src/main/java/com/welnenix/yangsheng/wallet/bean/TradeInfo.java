/*
 * Represents one trade record with a buyer, level, product, amount, time and status. Records are
 * filled from JSON by parseFrom or parseListFrom, or made in batches of ten by genTestData. The
 * status starts as INVALID and no parser reads it from JSON, so only setTradeStatus changes it.
 * TradeStatus.toIntValue turns a status into an integer code.
 */
package com.welnenix.yangsheng.wallet.bean;

import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易信息Model
 */
public class TradeInfo {
    private String buyer;
    private int level;
    private Product product;
    private double tradeAmount;
    private String tradeTime;
    private int buyNum = 0;
    private TradeStatus tradeStatus;
    private int returnNum = 0;

    public enum TradeStatus {
        SETTLE_SUCCESS,
        WAITING_SETTLE,
        RETURN_GOODS,
        INVALID;

        /**
         * Maps SETTLE_SUCCESS to 1, WAITING_SETTLE to 2 and RETURN_GOODS to 3. INVALID falls to
         * the default branch and returns -1, and a null argument throws NullPointerException at
         * the switch.
         */
        public static int toIntValue(TradeStatus tradeStatus) {
            int ret = -1;
            switch (tradeStatus) {
                case SETTLE_SUCCESS:
                    ret = 1;
                    break;
                case WAITING_SETTLE:
                    ret = 2;
                    break;
                case RETURN_GOODS:
                    ret = 3;
                    break;
                default:
                    break;
            }
            return ret;
        }
    }

    /**
     * Starting at INVALID means a freshly built record never reports a null status.
     */
    public TradeInfo() {
        this.tradeStatus = TradeStatus.INVALID;
    }

    /**
     * Builds ten records for the page, each with the current time, a random level of 1 or 2 and an
     * amount halved per level: level 1 gives 100 / 2^0 = 100.0 and level 2 gives 100 / 2^1 = 50.0.
     */
    public static ArrayList<TradeInfo> genTestData(int page) {
        ArrayList<TradeInfo> tradeList = new ArrayList<TradeInfo>();
        Random rdm = new Random();
        for (int i = 0; i < 10; i++) {
            TradeInfo tradeInfo = new TradeInfo();
            tradeInfo.setBuyer("Page " + page + " 买家" + i);
            tradeInfo.setTradeTime(DateUtils.date2str(new Date()));
            tradeInfo.setLevel(rdm.nextInt(2) + 1);
            tradeInfo.setTradeAmount(100.0 / Math.pow(2.0, tradeInfo.getLevel() - 1));
            tradeInfo.product = new Product();
            tradeInfo.product.setName("product " + i);
            tradeInfo.product.setThumbUrl("http://img0.bdstatic.com/img/image/%E7%91%9E%E5%A3%AB-%E5%BE%B7%E5%9B%BD%E8%87%AA%E7%94%B1%E8%A1%8C.jpg");
            tradeList.add(tradeInfo);
        }
        return tradeList;
    }

    /**
     * Copies the scalar fields and status, but product is the same Product reference in both
     * records. buyNum and returnNum are not carried over and start at 0 in the copy.
     */
    public TradeInfo copy() {
        TradeInfo o = new TradeInfo();
        o.setBuyer(buyer);
        o.setLevel(level);
        o.setProduct(product);
        o.setTradeAmount(tradeAmount);
        o.setTradeTime(tradeTime);
        o.setTradeStatus(tradeStatus);
        return o;
    }

    /**
     * Overwrites this record's fields in place and leaves the status untouched. Every key except
     * money is required, so a missing key throws JSONException partway, after earlier fields are
     * already set. A missing money value yields 0.
     */
    public void parseFrom(JSONObject jo) throws JSONException {
        this.buyer = jo.getString("buyUserName");
        this.level = jo.getInt("level");
        this.tradeAmount = jo.optDouble("money", 0D);
        this.tradeTime = jo.getString("buyTime");
        // A new Product is made on each call, so a Product shared with a copy is not altered here.
        this.product = new Product();
        this.product.setId(jo.getString("shopid"));
        this.product.setName(jo.getString("shopname"));
        this.product.setImageUrl(jo.getString("imgUrl"));
    }

    /**
     * Returns null instead of an empty list for a null or empty array. A bad element throws and
     * discards the records parsed so far.
     */
    public static ArrayList<TradeInfo> parseListFrom(JSONArray ja) throws JSONException {
        ArrayList<TradeInfo> tradeList = null;
        if (ja != null && ja.length() != 0) {
            tradeList = new ArrayList<TradeInfo>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                TradeInfo tradeInfo = new TradeInfo();
                tradeInfo.parseFrom(jo);
                tradeList.add(tradeInfo);
            }
        }
        return tradeList;
    }

    public void setTradeStatus(TradeStatus tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public TradeStatus getTradeStatus() {
        return this.tradeStatus;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
