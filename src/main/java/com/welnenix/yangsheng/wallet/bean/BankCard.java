package com.welnenix.yangsheng.wallet.bean;

import android.text.TextUtils;

import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bank card commissions are paid out to: holder, card and ID-card numbers, bank and branch,
 * the region of the account and the phone kept with the bank. It is passed back to the wallet
 * screen as the "bankCard" extra.
 */
public class BankCard implements Serializable {
    private static final long serialVersionUID = -1403358729640851870L;

    private String cardHolder;
    private String cardNo;
    private String idCard;
    private Bank bank;
    private Bank branchBank;
    private Address address;
    private String phone;

    /**
     * "cardInfo" of the account reply, with the keys the card was bound with: realname, CardID,
     * bankID (card number), bank_id, bankName, bankBranch, province_id, province, city_id, city,
     * region_id, region, mobile. Missing keys give "" or 0; branch and district stay null when
     * absent.
     */
    public static BankCard create(JSONObject jsonObj) throws JSONException {
        BankCard card = new BankCard();
        card.cardHolder = jsonObj.optString("realname", "");
        card.idCard = jsonObj.optString("CardID", "");
        card.cardNo = jsonObj.optString("bankID", "");
        card.bank = new Bank(jsonObj.optInt("bank_id", 0), jsonObj.optString("bankName", ""));
        String branch = jsonObj.optString("bankBranch", "");
        if (!TextUtils.isEmpty(branch)) {
            card.branchBank = new Bank(0, branch);
        }
        Address addr = new Address();
        addr.setProvince(createPart(jsonObj, "province_id", "province", AddressPart.TYPE_PROVINCE));
        addr.setCity(createPart(jsonObj, "city_id", "city", AddressPart.TYPE_CITY));
        if (jsonObj.has("region_id")) {
            addr.setDistrict(createPart(jsonObj, "region_id", "region", AddressPart.TYPE_DISTRICT));
        }
        card.address = addr;
        card.phone = jsonObj.optString("mobile", "");
        return card;
    }

    private static AddressPart createPart(JSONObject jsonObj, String idKey, String nameKey, int type) {
        AddressPart part = new AddressPart();
        part.setId(jsonObj.optInt(idKey, 0));
        part.setName(jsonObj.optString(nameKey, ""));
        part.setType(type);
        return part;
    }

    /**
     * A card counts as bound when it has a card number.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(cardNo);
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public void setBranchBank(Bank branchBank) {
        this.branchBank = branchBank;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
