/*
 * Describes a delivery recipient, with a name, phone, address and default flag, parsed from server
 * JSON; the nested "address" object is handed to Address.createFrom. equals and hashCode use only
 * the id and ignore every other field. isChecked is selection state and is not read from JSON.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeInfo implements Serializable {
	private static final long serialVersionUID = -8605619947791644702L;
	//	收货人，理论上来说只有id是唯一的，其他信息可能有重复的
	private String id = "";
	private String name, contactInfo;
	private Address address;
	private boolean isDefault = false;
	private boolean isChecked = false;
	
	public ConsigneeInfo() {
	}
	
	public static ConsigneeInfo createFrom(JSONObject jsonObj) throws JSONException {
		ConsigneeInfo info = null;
		if (jsonObj == null) {
			info = null;
		}else {
			info = new ConsigneeInfo();
			info.id = jsonObj.optString("address_id", "");
			info.name = jsonObj.optString("consignee", "");
			// Any non-zero "is_default" counts as default, so both 1 and 2 give true.
			int isDefaultValue = jsonObj.optInt("is_default", 0);
			info.isDefault = isDefaultValue != 0;
			info.contactInfo = jsonObj.optString("mobile", "");
			info.address = Address.createFrom(jsonObj.optJSONObject("address"));
		}
		return info;
	}
	
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}
	
	public boolean isChecked()
	{
		return isChecked;
	}
	
	/**
	 * arr must not be null, and an element that is not a JSON object makes getJSONObject throw
	 * JSONException.
	 */
	public static ArrayList<ConsigneeInfo> createListFrom(JSONArray arr) throws JSONException{
		int len = arr.length();
		ArrayList<ConsigneeInfo> consigneeList = new ArrayList<ConsigneeInfo>();
		for (int i = 0; i < len; i++) {
			JSONObject jsonObj = arr.getJSONObject(i);
			ConsigneeInfo info = createFrom(jsonObj);
			consigneeList.add(info);
		}
		return consigneeList;
	}
	
	/**
	 * Copies the id, name and contact info but shares the address object with other, so later
	 * edits to that address show in both. isDefault and isChecked keep their current values.
	 */
	public void copyFrom(ConsigneeInfo other){
		this.id = other.getId(); 
		this.name = other.getName();
		this.contactInfo = other.getContactInfo();
		this.address = other.address;//设置为参考对象
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o != null && o instanceof ConsigneeInfo){
			ConsigneeInfo other = (ConsigneeInfo)o;
			// Compares the ids by their string content only.
			result = this.id.equals(other.id);
		}else{
			result = false ;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

}
