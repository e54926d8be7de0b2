/*
 * Builds postal addresses from server JSON, where country, province, city and district each arrive
 * as nested region objects that AddressPart.createFrom turns into parts, plus a free-text detail
 * line. createListFrom runs createFrom on each array element in order, and toString joins the part
 * names for display. A missing part stays null in its field, and getDistrict and getAddrName put
 * empty values in its place so callers need not check.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {
	private static final long serialVersionUID = 6361254885548178288L;

	private int id;
	private AddressPart country;
	private AddressPart province;
	private AddressPart city;
	private AddressPart district;
	private String detailAddr;

	/**
	 * Returns null for a null object. The id is read as a string and then parsed, so a missing
	 * "address_id" gives 0 and a non-numeric one throws NumberFormatException.
	 */
	public static Address createFrom(JSONObject jsonObj) throws JSONException {
		Address addr = null;
		if (jsonObj == null) {
			addr = null;
		} else {
			addr = new Address();
			addr.id = Integer.parseInt(jsonObj.optString("address_id", "0"));
			addr.country = AddressPart.createFrom(jsonObj
					.optJSONObject("country"));
			addr.province = AddressPart.createFrom(jsonObj
					.optJSONObject("province"));
			addr.city = AddressPart.createFrom(jsonObj.optJSONObject("city"));
			addr.district = AddressPart.createFrom(jsonObj
					.optJSONObject("district"));
			if (addr.district == null) {
				AddressPart.createDefault(AddressPart.TYPE_DISTRICT);
			}
			addr.detailAddr = jsonObj.optString("detail_addr", "");
		}
		return addr;
	}

	/**
	 * create list of Address from JSONArray
	 */
	public static ArrayList<Address> createListFrom(JSONArray jArr)
			throws JSONException {
		// A null array yields null rather than an empty list, and an element that is not a JSON
		// object makes getJSONObject throw.
		ArrayList<Address> addrList = null;
		if (jArr == null) {
			addrList = null;
		} else {
			addrList = new ArrayList<Address>();
			int len = jArr.length();
			for (int i = 0; i < len; i++) {
				Address item = Address.createFrom(jArr.getJSONObject(i));
				addrList.add(item);
			}
		}
		return addrList;
	}

	private String getAddrName(AddressPart part) {
		return (null == part) ? "" : part.getName();
	}

	@Override
	public String toString() {
		// Null parts become empty names but keep their separating spaces, so an address with only
		// the detail "x" prints as "[   ] x".
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append(getAddrName(country)).append(" ");
		buf.append(getAddrName(province)).append(" ");
		buf.append(getAddrName(city)).append(" ");
		buf.append(getAddrName(district));
		buf.append("] ").append(detailAddr);
		return buf.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public AddressPart getCountry() {
		return country;
	}

	public void setCountry(AddressPart country) {
		this.country = country;
	}

	public AddressPart getProvince() {
		return province;
	}

	public void setProvince(AddressPart province) {
		this.province = province;
	}

	public AddressPart getCity() {
		return city;
	}

	public void setCity(AddressPart city) {
		this.city = city;
	}

	public AddressPart getDistrict() {
		// While the field is null, each call returns a new default district part, so callers never
		// see null here and changes made to that part are not kept.
		if (district == null) {
			return AddressPart.createDefault(AddressPart.TYPE_DISTRICT);
		}
		return district;
	}

	public void setDistrict(AddressPart district) {
		this.district = district;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}
}
