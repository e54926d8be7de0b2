/*
 * Represents one region level of an address, with province, city and district named by the type
 * constants, parsed from server JSON. One factory builds a bare part from an integer under a key
 * the caller picks, and another reads region_id and region_name. createListsFrom applies the
 * second factory to every element of a region array. Equality and hashing use only the numeric id,
 * so parts from different lists compare equal when their ids match.
 */
package com.welnenix.yangsheng.shop.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressPart implements Serializable {
	private static final long serialVersionUID = 1777327411057576169L;

	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_DISTRICT = 3;

	private int id;
	private String code = "";
	private String name = "";
	private int type = TYPE_PROVINCE;

	/**
	 * Sets only the id, read as an int under the given key, with 0 when the key is absent; code,
	 * name and type keep their defaults. An empty or null key throws NullPointerException before
	 * the object is read.
	 */
	public static AddressPart createFrom(JSONObject jsonObj, String key) {
		if (TextUtils.isEmpty(key)) {
			throw new NullPointerException("key can't be null or empty");
		}
		AddressPart addrPart = new AddressPart();
		addrPart.id = jsonObj.optInt(key, 0);
		return addrPart;
	}

	/**
	 * {"region_id":2718,"region_name":"\u9ad8\u9759"}
	 * 
	 * @param jsonObj
	 *            json object, the format just shows above
	 * @return it's related {@link AddressPart} object
	 */
	public static AddressPart createFrom(JSONObject jsonObj) {
		AddressPart addrPart = null;
		if (jsonObj == null) {
			addrPart = null;
		} else {
			addrPart = new AddressPart();
			addrPart.id = jsonObj.optInt("region_id", 0);
			addrPart.name = jsonObj.optString("region_name", "");
		}
		return addrPart;
	}

	/**
	 * Gives a part with id 0 and an empty code and name that differs only in type;
	 * Address.getDistrict uses it with TYPE_DISTRICT.
	 */
	public static AddressPart createDefault(int type) {
		AddressPart part = new AddressPart();
		part.setCode("");
		part.setId(0);
		part.setName("");
		part.setType(type);
		return part;
	}

	/**
	 * for list like : regions: [
	 * {"region_id":299,"region_name":"\u5317\u4eac","shipping_area_id":
	 * "2","agency_id":"-1"}, ...... ]
	 * 
	 * @param arr
	 *            json array
	 * @return a list of address
	 * @throws JSONException
	 */
	public static ArrayList<AddressPart> createListsFrom(JSONArray arr)
			throws JSONException {
		// arr must not be null; each element goes through createFrom, so the list keeps the
		// array's order and length.
		ArrayList<AddressPart> addrs = new ArrayList<AddressPart>();
		final int LEN = arr.length();
		for (int i = 0; i < LEN; i++) {
			AddressPart part = AddressPart.createFrom(arr.getJSONObject(i));
			addrs.add(part);
		}
		return addrs;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof AddressPart) {
			AddressPart other = (AddressPart) o;
			if (this.id == other.id) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}
}
