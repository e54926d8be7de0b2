/*
 * Static request helpers that build GET URLs on URL_MOBILE_SERVER, or on two WeChat endpoints,
 * read the reply body through the inherited getRemoteRequest, and turn the JSON into model lists,
 * strings, flags or error codes. Many methods return null when the request yields no text or the
 * JSON cannot be parsed, while methods that declare UnknownHostException let it reach the caller.
 * getSettingsJSON is the shared raw settings fetch: isShowJiuYouModule and getShopHomeUrl parse
 * its reply themselves. isShowJiuYouModule also saves the flag through ConfigUtil, so a later
 * failed request can fall back to the saved value.
 */
package com.welnenix.yangsheng.service;

import android.content.Context;
import android.util.Log;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.ConsultGroup;
import com.welnenix.yangsheng.shop.model.ConsultItem;
import com.welnenix.yangsheng.util.CheckFileItem;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.WXInformationItem;
import com.welnenix.yangsheng.util.WXUserInfoItem;
import com.other.utils.JacuCheckFileItem;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCommonService extends WebService {
	/**
	 * 获取需要校验的文件列表
	 */
	public static ArrayList<CheckFileItem> getCheckFiles()
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		// The query carries the app's version code, version name and channel, appended without URL
		// encoding.
		sb.append("system/get_file_info.php");
		sb.append("?vCode=" + MyApp.getVersionCode());
		sb.append("&vName=" + MyApp.getVersionName());
		sb.append("&channel=" + MyApp.sAppChannel);
		
		// A null body returns null here, while a reply of [] yields an empty list, so callers can
		// tell the two apart.
		String text = getRemoteRequest(sb.toString());
		if (text == null) {
			return null;
		}
		
		try {
			JSONArray array = new JSONArray(text);
			if (array != null) {
				int len = array.length();
				ArrayList<CheckFileItem> value = new ArrayList<CheckFileItem>();
				
				for (int i = 0; i < len; i++) {
					// Elements are built in reply order; a non-object element makes getJSONObject
					// throw, and the whole method then returns null rather than a partial list.
					CheckFileItem item = CheckFileItem.build(array
							.getJSONObject(i));
					value.add(item);
				}
				
				return value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads back the value stored under the same key that was requested, so names must match a
	 * top-level key of the reply. A missing key makes get throw JSONException, which ends in null,
	 * and the value must be a JSON string for the cast to succeed.
	 */
	public static String getSettings(String names)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("system/GetSettings.php");
		// names is appended raw, without URL encoding.
		sb.append("?names=" + names);
		
		String text = getRemoteRequest(sb.toString());
		if (text == null) {
			return null;
		}
		
		try {
			JSONObject obj = new JSONObject(text);
			return (String)obj.get(names);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request as getSettings, but the raw body is returned and the key lookup is left to the
	 * caller; null when the request yields no text.
	 */
	public static String getSettingsJSON(String names)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("system/GetSettings.php");
		sb.append("?names=" + names);
		
		return getRemoteRequest(sb.toString());
	} 

	/**
	 * 获取是否展示JiuYou模块的配置信息，请求失败时使用本地保存的配置
	 */
	public static boolean isShowJiuYouModule() {
		boolean flag;
		try {
			String text = getSettingsJSON("SHOW_JIUYOU_FOR_JINGLUO");
			if (text != null) {
				JSONObject obj = new JSONObject(text);
				String value = (String)obj
						.get("SHOW_JIUYOU_FOR_JINGLUO");
				// Only the exact string "Y" turns the module on; "N", "y" or any other value gives
				// false. The fresh value is saved before it is returned.
				flag = "Y".equals(value);
				 ConfigUtil.setShowJiuYouModule(MyApp.getInstance(), flag);
				 return flag;
			}
			
		} catch (UnknownHostException e) {

		} catch (JSONException e) {
		}
		
		 // Reached when the body was null, the host could not be resolved, or the reply had no
		 // usable key; the value saved by the last successful request is returned.
		 flag = ConfigUtil.getShowJiuYouModule(MyApp.getInstance());

		return flag;
	}
	/**
	 * 获取商城首页地址
	 */
	public static String getShopHomeUrl()
			throws UnknownHostException {

		
			// UnknownHostException from this call is not caught and reaches the caller. The remote
			// URL wins when present; a null body or a reply without SHOP_HOME_URL falls through to
			// the fixed default built by ServerBase.url.
			String text = getSettingsJSON("SHOP_HOME_URL");
			if (text != null) {
			try {
				JSONObject obj = new JSONObject(text);
				return (String)obj.get("SHOP_HOME_URL");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			return ServerBase.url("http://shop.example/");

	}

	public static ArrayList<ConsultGroup> getConsultGroups(Context context)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("system/getShopServiceNumList.php");
		String pathRemote = sb.toString();

		try {
			String json = getRemoteRequest(pathRemote);
			if (json == null) {
				return null;
			}
			JSONArray arr = new JSONArray(json);
			// Items are bucketed by getType(): the first item of a type creates its list, later
			// ones append, and items for which createFrom returns null are dropped. Example: types
			// qq, tel, qq give two groups, qq with two items and tel with one.
			Map<String, ArrayList<ConsultItem>> list = new HashMap<String, ArrayList<ConsultItem>>();
			for (int i = 0; i < arr.length(); i++) {
				ConsultItem item = ConsultItem.createFrom(arr.getJSONObject(i));
				if (item != null) {
					if (!list.containsKey(item.getType())) {
						ArrayList<ConsultItem> temp = new ArrayList<ConsultItem>();
						temp.add(item);
						list.put(item.getType(), temp);
					} else {
						ArrayList<ConsultItem> temp = list.get(item.getType());
						temp.add(item);
					}
				}
			}
			
			ArrayList<ConsultGroup> groups = new ArrayList<ConsultGroup>();
			// Group order follows HashMap key iteration, not the order in which types first appear
			// in the reply.
			Set<String> types = list.keySet();
			Iterator<String> iter = types.iterator();
			while (iter.hasNext()) {
				String type = iter.next();
				ArrayList<ConsultItem> items = list.get(type);
				ConsultGroup group = new ConsultGroup(items);
				group.setId(type);
				// Only the types qq and tel take names from string resources, which needs a
				// non-null context; any other type gets a fixed label.
				if ("qq".equals(type)) {
					group.setName(context.getString(R.string.qq_consult));
				} else if ("tel".equals(type)) {
					group.setName(context.getString(R.string.phone_consult));
				} else {
					group.setName("其他");
				}
				groups.add(group);
			}
			return groups;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	* 获得艾灸数据的下载地址
	*/
	public static ArrayList<JacuCheckFileItem> getAijiuDataUrl(String flag)
	throws UnknownHostException {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("res/getAijiuDataUrl.php");
		// Same parsing as getCheckFiles, but each element goes to JacuCheckFileItem.build; flag is
		// appended without encoding.
		sb.append("?flag=" + flag);
		
		String text = getRemoteRequest(sb.toString());
		if (text == null) {
			return null;
		}
		
		try {
			JSONArray array = new JSONArray(text);
			if (array != null) {
				int len = array.length();
				ArrayList<JacuCheckFileItem> value = new ArrayList<JacuCheckFileItem>();
				
				for (int i = 0; i < len; i++) {
					JacuCheckFileItem item = JacuCheckFileItem.build(array
							.getJSONObject(i));
					value.add(item);
				}
				
				return value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		}

	public static String getSystemCurrentTime() throws UnknownHostException {
		// A null type leaves the type parameter off the URL entirely.
		return getSystemCurrentTime(null);
	}

	/**
	 * 获取系统当前时间
	 */
	public static String getSystemCurrentTime(String type) throws UnknownHostException {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("system/getSystemCurrentTime.php");
		// An empty string still adds "?type=" with no value; only null omits it.
		if (type != null) {
			sb.append("?type="+type);
		}
		String text = getRemoteRequest(sb.toString());
		String time = null;
		if (text == null) {
			return time;
		}
		try {
			JSONObject obj = new JSONObject(text);
			// getString coerces non-string values, so a numeric current_time of 123 comes back as
			// "123"; a missing key leaves time null.
			time = obj.getString("current_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 记录注册新用户行为
	 *
	 * @param channel    - 注册渠道
	 * @param module     - 注册入口
	 * @param isRegisterSuccess  true: 注册成功;  false: 注册失败
	 * @return 错误码
	 */
	public static int saveRegisterBahavior(String channel, String module, boolean isRegisterSuccess) throws Exception {
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("system/countRegNum.php");
		// Null channel or module is sent as an empty value, and success maps to type=1, failure to
		// type=2.
		sb.append("?channel=" + (channel == null ? "" : channel));
		sb.append("&action=" + (module == null ? "" : module));
		sb.append("&type=" + (isRegisterSuccess? 1 : 2));

		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}

	/**
	 * 获取微信用户Id
	 */
	public static WXInformationItem getWXOpenId(String appid, String secret, String code) throws UnknownHostException {

		// Calls the WeChat OAuth access_token endpoint directly instead of URL_MOBILE_SERVER,
		// passing app id, secret and authorization code as query parameters.
		StringBuilder sb = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token");
		sb.append("?appid=" + appid);
		sb.append("&secret=" + secret);
		sb.append("&code=" + code);
		sb.append("&grant_type=" + "authorization_code");
		String text = getRemoteRequest(sb.toString());
		Log.d("wx resp", "getWXOpenId---------response received");

		WXInformationItem wx = null;

		try {
			JSONObject obj = new JSONObject(text);
			// Only errcode 40029 is turned into null here; a reply with any other errcode is still
			// handed to WXInformationItem.build.
			if (obj.has("errcode") && (obj.getInt("errcode") == 40029)) {
				wx = null;
			} else {
				wx = WXInformationItem.build(obj);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wx;
	}

	/**
	 * 获取微信用户信息
	 */
	public static WXUserInfoItem getWXUserInfo(String openId, String token) throws UnknownHostException {

		// Exchanges the access token and open id from getWXOpenId's result for the user profile on
		// the WeChat userinfo endpoint.
		StringBuffer sb = new StringBuffer("https://api.weixin.qq.com/sns/userinfo");
		sb.append("?access_token=").append(token);
		sb.append("&openid=").append(openId);
		String text = getRemoteRequest(sb.toString());
		Log.d("wx resp", "getWXUserInfo---------text = " + text);
		WXUserInfoItem wx = null;

		try {
			JSONObject obj = new JSONObject(text);
			wx = WXUserInfoItem.bulid(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wx;
	}

	/**
	 * 设置医生在线状态
	 */
	public static int setDoctorIsInService(boolean flag) throws UnknownHostException {
		// in_service is sent as 1 for true and 0 for false.
		int varflag = 0;
		if (flag) {
			varflag = 1;
		}
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/updateDoctorService.php?");
		sb.append("in_service="+varflag);
        String text = getRemoteRequest(sb.toString());
		try {
			JSONObject jo = new JSONObject(text);
			int error = jo.getInt("error");
			// A nonzero error is only written to the log; every path that returns gives 0, so the
			// reply does not change the return value.
			if(error != 0){
				MyLog.loge("setDoctorIsInService---->failer !");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
		
	}
}
