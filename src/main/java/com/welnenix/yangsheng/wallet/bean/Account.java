/*
 * Holds a wallet's income totals, customer counts and an optional bank card, and builds them from
 * a JSON object in createFrom. Amounts and counts fall back to 0 when absent, while the card is
 * attached only when the JSON's cardBind flag is true. isCardBonded then depends on the card's own
 * validity check.
 */
package com.welnenix.yangsheng.wallet.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 * 钱包管理对应的Model
 */

public class Account {
    /**
     * Null unless createFrom saw cardBind true or setBankCard was called; isCardBonded treats null
     * as not bound.
     */
    private BankCard bankCard;
    private double todayIncome;
    private double currMonthIncome;
    /**
     * createFrom never reads this or closedAmount, so both stay 0.0 unless their setters are
     * called.
     */
    private double waitingAmount;
    private double closedAmount;
    private double totalClosedIncome;
    private double lastWaitIncome;
    private double lastSettIncome;
    private int numOfDirectCustomers;
    private int numOfIndirectCustomers;

    public boolean isCardBonded() {
        return bankCard == null ? false : bankCard.isValid();
    }

    public void setClosedAmount(double closedAmount) {
        this.closedAmount = closedAmount;
    }

    public double getClosedAmount() {
        return closedAmount;
    }

    public void setWaitingAmount(double waitingAmount) {
        this.waitingAmount = waitingAmount;
    }

    public double getWaitingAmount() {
        return waitingAmount;
    }

    public BankCard getBankCard() {
        return bankCard;
    }

    public void setBankCard(BankCard bankCard) {
        this.bankCard = bankCard;
    }

    public double getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(double todayIncome) {
        this.todayIncome = todayIncome;
    }

    public double getTotalClosedIncome() {
        return totalClosedIncome;
    }

    public void setTotalClosedIncome(double totalClosedIncome) {
        this.totalClosedIncome = totalClosedIncome;
    }

    public double getCurrMonthIncome() {
        return currMonthIncome;
    }

    public void setCurrMonthIncome(double currMonthIncome) {
        this.currMonthIncome = currMonthIncome;
    }

    public double getLastWaitIncome() {
        return lastWaitIncome;
    }

    public void setLastWaitIncome(double lastWaitIncome) {
        this.lastWaitIncome = lastWaitIncome;
    }

    public double getLastSettIncome() {
        return lastSettIncome;
    }

    public void setLastSettIncome(double lastSettIncome) {
        this.lastSettIncome = lastSettIncome;
    }

    public int getNumOfDirectCustomers() {
        return numOfDirectCustomers;
    }

    public void setNumOfDirectCustomers(int numOfDirectCustomers) {
        this.numOfDirectCustomers = numOfDirectCustomers;
    }

    public int getNumOfIndirectCustomers() {
        return numOfIndirectCustomers;
    }

    public void setNumOfIndirectCustomers(int numOfIndirectCustomers) {
        this.numOfIndirectCustomers = numOfIndirectCustomers;
    }

    /**
     * Each amount and count uses an opt lookup with a default of 0, so a partial object still
     * yields an Account: for example {"dayMoney":12.5,"cardBind":false} gives todayIncome 12.5,
     * every other amount 0.0 and no card.
     */
    public static Account createFrom(JSONObject jsonObj) throws JSONException {
        Account account = new Account();
        account.todayIncome = jsonObj.optDouble("dayMoney", 0D);
        account.totalClosedIncome = jsonObj.optDouble("money1", 0D);
        account.currMonthIncome = jsonObj.optDouble("MonthMoneyNo", 0D);
        account.lastWaitIncome = jsonObj.optDouble("PreMonthMoneyNo", 0D);
        account.lastSettIncome = jsonObj.optDouble("PreMonthMoneyYes", 0D);
        account.numOfDirectCustomers = jsonObj.optInt("DirectNum", 0);
        account.numOfIndirectCustomers = jsonObj.optInt("indirectNum", 0);

        // Unlike the amounts, cardBind is required: getBoolean throws JSONException when it is
        // missing or not a boolean. When it is true, cardInfo must also be present or
        // getJSONObject throws.
        boolean isBonded = jsonObj.getBoolean("cardBind");
        if (isBonded) {
            account.bankCard = BankCard.create(jsonObj.getJSONObject("cardInfo"));
        }
        return account;
    }
}
