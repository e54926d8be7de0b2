/*
 * Fetches shop adverts, a single product and service-consultation entries from remote endpoints,
 * and turns the JSON replies into model objects. Each method builds a URL and passes it to the
 * inherited getRemoteRequest, which adds the user's credentials and the shared cookie before
 * parsing. The advert and product calls catch network and JSON failures and return null. The
 * consultation calls let UnknownHostException reach the caller and return null when the body is
 * empty or the "error" field is not ERROR_SUCCESS.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.shop.model.Advertise;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.ServiceConsultationItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebProductService extends WebService{
	
	public static ArrayList<Advertise> getVertiseList(){	

		String url = ServerBase.url("http://192.168.1.44/ecshop/upload/mobile/index.php?&m=custom&c=index&a=advert_list");
		
		// The list stays null unless the whole reply parses, so callers can tell failure (null)
		// from an empty advert array (empty list).
		ArrayList<Advertise> vertiseList = null ;
		try {
			String vertisesJSONArrayStr = getRemoteRequest(url);
			JSONArray vertisesJSONArray = new JSONArray(vertisesJSONArrayStr);
			vertiseList = new ArrayList<Advertise>();
			for (int i = 0; i < vertisesJSONArray.length(); i++) {
				JSONObject vertiseJSONObject = vertisesJSONArray.getJSONObject(i);
				Advertise vertise = Advertise.createFromJSON(vertiseJSONObject);
				vertiseList.add(vertise);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return vertiseList;
		
	}
	
	public static Product getProductById(String id){	

		// The id is appended after ServerBase.url has handled the base string, so that call never
		// sees the id.
		String url = ServerBase.url("http://192.168.1.44/ecshop/upload/mobile/index.php?&m=custom&c=goods&a=goods_info&id=")+id;
		
		Product goodInf = null ;
		try {
			String goodInfJSONStr = getRemoteRequest(url);
			JSONObject goodInfJSONObject = new JSONObject(goodInfJSONStr);
			goodInf = Product.createFromJSON(goodInfJSONObject);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return goodInf;
		
	}
	
	/**
	 * The query values are URL-encoded, and type is appended as a number. On success the item is
	 * built from the whole reply object, not from a nested field.
	 */
	public static ServiceConsultationItem addServiceConsultation(String username, 
			String content, int type) throws UnknownHostException {
	
		StringBuilder usb = new StringBuilder(URL_MOBILE_SERVER);
		usb.append("user/addServiceConsultation.php");
		usb.append("?username=").append(encodeParam(username));
		usb.append("&content=").append(encodeParam(content));
		usb.append("&type=").append(type);
		
		String url = usb.toString();
		String result = getRemoteRequest(url);
		// A null or empty body skips parsing and falls through to the null result.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int error = json.getInt("error");
				if (error == WebService.ERROR_SUCCESS) {
					return ServiceConsultationItem.build(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns one page of entries parsed from the reply's "data" array. The result is null on an
	 * empty body, a non-success code or a JSONException, and an empty list when "data" has no
	 * elements.
	 */
	public static ArrayList<ServiceConsultationItem> getServiceConsultationList(
			String username, int page) throws UnknownHostException {
	
		StringBuilder usb = new StringBuilder(URL_MOBILE_SERVER);
		usb.append("user/getServiceConsultationList.php");
		usb.append("?username=").append(encodeParam(username));
		usb.append("&page=").append(page);
		
		String url = usb.toString();
		String result = getRemoteRequest(url);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int error = json.getInt("error");
				if (error == WebService.ERROR_SUCCESS) {
					
					// "data" is read as text and parsed again as an array, so it must hold a JSON
					// array, either as a nested array or as a string containing one.
					String data = json.getString("data");
					JSONArray arr = new JSONArray(data);
					int count = arr.length();
					
					ArrayList<ServiceConsultationItem> list = new ArrayList<ServiceConsultationItem>();
					for (int i = 0; i < count; i++) {
						list.add(ServiceConsultationItem.build(arr.getJSONObject(i)));
					}
					
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// URL-encodes a query value; null stays null
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		// UTF-8 form encoding turns a space into '+' and "a&b" into "a%26b", so user text cannot
		// break the query. If the charset is unavailable, the raw value is sent.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
