/*
 * Package-private static helpers for doctor profile, online-service and teacher-list requests
 * against URL_MOBILE_SERVER. Each method builds a GET URL and reads the body through
 * getRemoteRequest. It then passes the body to the inherited parseErrorCode for an int result,
 * parses a bare JSON array, or unwraps an envelope holding an error field and a data field into
 * model objects. Empty bodies, parse failures and a non-success error give null.
 * getFamousTeacherInfList also stores the raw first-page body in DataCacheManager under the
 * caller's key.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.DoctorInfItem;
import com.welnenix.yangsheng.util.UserItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebDoctorService extends WebService
{
	/**
	 * 申请认证医生
	 */
	public static int applyForDoctor()
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/applyForDoctor.php");
		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}

	public static DoctorInfItem getDoctorInf(String doctorId)
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/getDoctorInf.php");
		sb.append("?username=" + doctorId);

		String text = getRemoteRequest(sb.toString());

		if(!TextUtils.isEmpty(text)){
			try
			{
				// Expects an error/data envelope. data is read as a string and parsed again, which
				// works whether it holds a nested object or a JSON string of one. A success reply
				// without data still returns null.
				JSONObject obj = new JSONObject(text);
				int error = obj.getInt("error");
				if(error==ERROR_SUCCESS){
					if(obj.has("data")){
						String data = obj.getString("data");
						JSONObject childobj = new JSONObject(data);
						return DoctorInfItem.build(childobj);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static DoctorDatumItem getDoctorDatum(String doctorId) throws UnknownHostException{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/getDoctorInfById.php");
		sb.append("?username=" + doctorId);
		
		String text = getRemoteRequest(sb.toString());
		
		if(!TextUtils.isEmpty(text)){
			try
			{
				// Same envelope handling as getDoctorInf, against a different endpoint and built
				// into a DoctorDatumItem.
				JSONObject obj = new JSONObject(text);
				int error = obj.getInt("error");
				if(error==ERROR_SUCCESS){
					if(obj.has("data")){
						String data = obj.getString("data");
						JSONObject childobj = new JSONObject(data);
						return DoctorDatumItem.build(childobj);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}


	public static int updateDoctorDatum(String doctorId,String begoodat) throws UnknownHostException{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/updateDoctorInf.php");
		sb.append("?username=" + doctorId);
		try
		{
			// Only begoodat is URL-encoded as UTF-8, while doctorId goes in raw; if encoding
			// throws, the parameter is left off and the request is still sent.
			sb.append("&begoodat="+URLEncoder.encode(begoodat, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}
	/**
	 * 获取在线医生列表
	 */
	public static ArrayList<UserItem> getServiceDoctorList() throws UnknownHostException{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/getServiceDoctorList.php");
		String text = getRemoteRequest(sb.toString());
		// Expects a bare array with no error envelope; any exception while parsing, not just
		// JSONException, is caught and gives null.
		try{
			if(!TextUtils.isEmpty(text)){
				JSONArray array = new JSONArray(text);
				if (array != null)
				{
					int count = array.length();
					ArrayList<UserItem> alist = new ArrayList<UserItem>();
					for(int i=0;i<count;i++){
						alist.add(UserItem.buildServiceDoctor(array.getJSONObject(i)));
					}
					return alist;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static int justCalledDoctor(String doctorId,int time) throws UnknownHostException{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/justCalledDoctor.php");
		sb.append("?doctorID="+doctorId);
		// The call length is sent as the len parameter.
		sb.append("&len="+time);
		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}
	/**
	 * 获取名师简介列表
	 */
	public static ArrayList<DoctorDatumItem> getFamousTeacherInfList(int page,String cachekey) throws UnknownHostException{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("doctor/getFamousTeacherInfList.php");
		sb.append("?page="+page);
		String text = getRemoteRequest(sb.toString());
		// Only page 0 is cached, and the raw body is stored before it is checked, so an error
		// reply or a null body is cached as well.
		if(page==0){
			DataCacheManager cache = DataCacheManager.getInstance(null);
			cache.setCacheData(cachekey,text);	
		}		
		try{
			if(!TextUtils.isEmpty(text)){
				JSONObject obj = new JSONObject(text);
				int error = obj.getInt("error");
				if(error==ERROR_SUCCESS){
					String data = obj.getString("data");
					JSONArray array = new JSONArray(data);
					int len = array.length();
					ArrayList<DoctorDatumItem> value = new ArrayList<DoctorDatumItem>();
					for(int i=0;i<len;i++){
						value.add(DoctorDatumItem.build(array.getJSONObject(i)));
					}
					return value;					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
