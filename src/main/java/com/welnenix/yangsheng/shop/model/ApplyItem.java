/*
 * Holds one after-sale application read from server JSON: its ids, goods text, reason, note,
 * shipping details, time, service type and status. createFrom copies the string fields with empty
 * defaults and converts the integer "status" through ApplyStatus.from. createListFrom repeats this
 * over an array.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyItem implements Serializable {
	private static final long serialVersionUID = -5105562192764252080L;
	public enum ApplyStatus{
		UNCHECKED,		//0 未审核
		CHECKED,		//1 已审核
		REFUSED,		//2 已拒绝
		RETURN_GOODS,	//3
		RECEIVED,		//4 已收货
		REFUND_REFUSED,	//5 退款拒绝
		REFUNDED,		//6 已退款
		SHIPPED,		//7 已发货
		CANCELLED;		//8 已取消
		
		/**
		 * Maps server status codes 1 to 5 and 7 to 10 onto constants, and any other code,
		 * including 0 and 6, throws IllegalArgumentException. For example, 9 gives SHIPPED and 10
		 * gives CANCELLED.
		 */
		public static ApplyStatus from(int ival){
			ApplyStatus status = null;
			switch(ival){
			case 1:
				status = UNCHECKED;
				break;
			case 2:
				status = CHECKED;
				break;
			case 3:
				status = RETURN_GOODS;
				break;
			case 4:
				status = RECEIVED;
				break;
			case 5:
				status = REFUNDED;
				break;
			case 7:
				status = REFUND_REFUSED;
				break;
			case 8:
				status = REFUSED;
				break;
			case 9:
				status = SHIPPED;
				break;
			case 10:
				status = CANCELLED;
				break;
			default:
				throw new IllegalArgumentException("unsupported status code:"+ival);
			}
			return status;
		}
		public int toInt(){
			throw new UnsupportedOperationException("TODO ");
		}
	}
	private ServiceType serviceType;
	/**
	 * 申请ID
	 */
	private String id;
	/**
	 * 申请流水号
	 */
	private String backSn;
	/**
	 * 商品信息
	 */
	private String goodsInfo;
	/**
	 * Filled from the "liyou" and "beizhu" keys respectively.
	 */
	private String reason, note;
	
	/**
	 * Kept as the raw strings the server sends; applyTime is not parsed into a date.
	 */
	private String expressCompany,expressSN,applyTime;
	
	private ApplyStatus applyStatus;
	
	/**
	 * Returns null for a null object. A missing "status" defaults to 0, which ApplyStatus.from
	 * rejects, so an object without a valid status makes this throw IllegalArgumentException
	 * instead of returning an item.
	 */
	public static ApplyItem createFrom(JSONObject jo){
		ApplyItem item = null;
		if(jo == null){			
		}else{
			item = new ApplyItem();
			item.id = jo.optString("back_id","");
			item.backSn = jo.optString("back_sn","");
			item.goodsInfo = jo.optString("goods","");
			item.expressSN = jo.optString("express_sn","");
			item.expressCompany = jo.optString("shipping_name","");
			item.reason = jo.optString("liyou", "");
			item.note = jo.optString("beizhu", "");
			item.applyTime = jo.optString("add_time","");
			
			// ServiceType.createFrom reads the service type from this same top-level object, not
			// from a nested one.
			item.serviceType = ServiceType.createFrom(jo);
			
			item.applyStatus = ApplyStatus.from(jo.optInt("status",0));
		}
		return item;
	}
	
	/**
	 * A null array gives null. Elements are converted in order, and any exception from createFrom
	 * stops the whole list.
	 */
	public static ArrayList<ApplyItem> createListFrom(JSONArray arr) throws JSONException{
		ArrayList<ApplyItem> list = null;
		if(arr == null){			
		}else{
			list = new ArrayList<ApplyItem>();
			for(int i=0;i<arr.length();i++){
				JSONObject  jo = arr.getJSONObject(i);
				list.add(ApplyItem.createFrom(jo));
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBackSn() {
		return backSn;
	}

	public void setBackSn(String backSn) {
		this.backSn = backSn;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	public String getGoodsInfo() {
		return goodsInfo;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getExpressSN() {
		return expressSN;
	}

	public void setExpressSN(String expressSN) {
		this.expressSN = expressSN;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public ApplyStatus getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(ApplyStatus applyStatus) {
		this.applyStatus = applyStatus;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}
}
