/*
 * Describes one bank entry, built from JSON with parseFrom or parseListFrom, and reports TYPE_BANK
 * through TypeProtocol so it can be told apart from a BankGroup. The parsers fill only the id, the
 * name and the hot flag.
 */
package com.welnenix.yangsheng.wallet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bank implements TypeProtocol,Serializable {
    private static final long serialVersionUID = -6522873952687288550L;
    private int id;
    private String name;
    private String iconUrl;
    /**
     * Set to true by parseFrom only when bank_initial is the string "0"; otherwise it stays false
     * unless setHot is called.
     */
    private boolean isHot = false;
    /**
     * No parsing method sets this, so it stays false unless setBranch is called.
     */
    private boolean isBranch = false;

    public Bank() {

    }

    public Bank(int bankId, String bankName) {
        this.id = bankId;
        this.name = bankName;
    }

    /**
     * bank_id, bank_name and bank_initial are all required, and getInt or getString throws
     * JSONException if any is missing. Any bank_initial other than "0" leaves the bank not hot.
     */
    public static Bank parseFrom(JSONObject jsonObj) throws JSONException {
        Bank bank = new Bank();
        bank.setId(jsonObj.getInt("bank_id"));
        bank.setName(jsonObj.getString("bank_name"));
        String hot = jsonObj.getString("bank_initial");
        if("0".equals(hot)){
            bank.setHot(true);
        }
        return bank;
    }

    public static List<Bank> parseListFrom(JSONArray jsonArray) throws JSONException{
        // Returns null rather than an empty list for a null or empty array, so callers must check
        // for null. One malformed element aborts the whole parse with JSONException.
        if (jsonArray == null || jsonArray.length() == 0) return null;
        List<Bank> list = new ArrayList<Bank>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            Bank bank = Bank.parseFrom(jsonObj);
            list.add(bank);
        }
        return list;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int getType() {
        return TypeProtocol.TYPE_BANK;
    }

    public void setHot(boolean isHot){
        this.isHot = isHot;
    }

    public boolean isHot(){
        return this.isHot;
    }

    public void setBranch(boolean isBranch){
        this.isBranch = isBranch;
    }

    public boolean isBranch(){
        return this.isBranch;
    }
}
