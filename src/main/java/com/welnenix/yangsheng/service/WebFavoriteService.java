/*
 * Static helpers for the user's favourite info items and questions: list, add, remove and bulk
 * sync for each kind against URL_MOBILE_SERVER, plus two methods that only build list URLs for
 * collected questions and threads. Reads and single adds or removes use getRemoteRequest.
 * Whole-list syncs use postRemoteRequest with one data form field holding a JSON array. Page 0 of
 * each fetched list is written to DataCacheManager, the info list under the caller's key and the
 * question list under a fixed key, and int results come from the inherited parseErrorCode.
 */
package com.welnenix.yangsheng.service;

import android.net.Uri;
import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebFavoriteService extends WebService
{
	public static ArrayList<InfoFavoriteItem> getInfoFavoriteList(String cachekey,int page)
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/getInfoFavoriteList.php");
		sb.append("?page=" + page);
		sb.append("&channel=" + MyApp.sAppChannel);

		String text = getRemoteRequest(sb.toString());
		// The raw body of page 0 is cached before parsing, including a null or malformed one.
		if(page==0){
			DataCacheManager cache = DataCacheManager.getInstance(null);
			cache.setCacheData(cachekey, text);
		}
		try
		{
			if(!TextUtils.isEmpty(text)){
				// The info list is a bare JSON array, not an error/data envelope.
				JSONArray array = new JSONArray(text);
				int len = array.length();
				ArrayList<InfoFavoriteItem> value = new ArrayList<InfoFavoriteItem>();

				for (int i = 0; i < len; i++)
				{
					InfoFavoriteItem item = InfoFavoriteItem.build(array
							.getJSONObject(i));
					value.add(item);
				}
				return value;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static int syncInfoFavoriteList(ArrayList<InfoFavoriteItem> list)
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/syncInfoFavoriteList.php");

		JSONArray array = new JSONArray();
		// Each item becomes an object keyed info_id, e.g. ids a and b give
		// [{"info_id":"a"},{"info_id":"b"}]; an item whose put throws is left out of the array.
		for (InfoFavoriteItem item : list)
		{
			String infoId = item.getInfoId();

			JSONObject obj = new JSONObject();
			try
			{
				obj.put("info_id", infoId);
				array.put(obj);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		String data = array.toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole list goes as one form field, so a large list is not split across requests.
		params.add(new BasicNameValuePair("data", data));

		String text = postRemoteRequest(sb.toString(), params);
		return parseErrorCode(text);
	}

	public static int addInfoFavorite(String infoId)
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/addInfoFavorite.php");
		// info_id and the app channel are appended without URL encoding.
		sb.append("?info_id=" + infoId);
		sb.append("&channel=" + MyApp.sAppChannel);
		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}

	public static int removeInfoFavorite(String infoId)
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/removeInfoFavorite.php");
		sb.append("?info_id=" + infoId);
		sb.append("&channel=" + MyApp.sAppChannel);
		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}

	public static ArrayList<QuestionFavoriteItem> getQuestionFavoriteList(int page)
			throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/getQuestionFavoriteList.php");
		sb.append("?page=" + page);

		String text = getRemoteRequest(sb.toString());
		if (text == null)
		{
			return null;
		}

		// This list uses an error/data envelope: a JSON parse failure is mapped to ERROR_JSON, so
		// any nonzero error returns null before caching.
		int error = 0;
		String data = null;
		try
		{
			JSONObject jo = new JSONObject(text);
			if (jo != null)
			{
				error = jo.getInt("error");
				data = jo.optString("data", "");
			}
		}
		catch (JSONException e)
		{
			error = ERROR_JSON;
			e.printStackTrace();
		}

		if (error != 0)
		{
			return null;
		}
		else
		{
			// Unlike the info list, only the data part is cached and only after a success reply,
			// under the fixed key question_favorite.
			if(page==0){
				DataCacheManager cache = DataCacheManager.getInstance(null);
				cache.setCacheData("question_favorite", data);
			}
			// optString gives "" for a missing data field, which is skipped and ends in null
			// rather than an empty list.
			if (!TextUtils.isEmpty(data))
			{
				try
				{
					JSONArray array = new JSONArray(data);
					int len = array.length();
					ArrayList<QuestionFavoriteItem> value = new ArrayList<QuestionFavoriteItem>();

					for (int i = 0; i < len; i++)
					{
						QuestionFavoriteItem item = QuestionFavoriteItem
								.build(array.getJSONObject(i));

						value.add(item);
					}

					return value;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public static int syncQuestionFavoriteList(ArrayList<QuestionFavoriteItem> list) throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/syncQuestionFavoriteList.php");

		JSONArray array = new JSONArray();
		// Questions are sent as a flat array of id strings, e.g. ["12","34"], not as objects like
		// the info sync.
		for (QuestionFavoriteItem item : list)
		{
			String qid = item.getQuestionId();
			array.put(qid);
		}
		String data = array.toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", data));

		String text = postRemoteRequest(sb.toString(), params);
		return parseErrorCode(text);
	}

	public static int addQuestionFavorite(String questionId) throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/addQuestionFavorite.php");
		// questionId is appended without URL encoding.
		sb.append("?question_id=" + questionId);

		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}

	public static int removeQuestionFavorite(String questionId) throws UnknownHostException
	{
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);
		sb.append("favorite/removeQuestionFavorite.php");
		sb.append("?question_id=" + questionId);
		String text = getRemoteRequest(sb.toString());
		return parseErrorCode(text);
	}

	/**
	 * 获取收藏的问题列表
	 */
	public static String getQuestionCollectionList(String userUUID, String page,
			String q)
	{
		// Makes no request: returns the list URL after passing it through the inherited appendUrl,
		// for a caller to load. Only the keyword is encoded with Uri.encode, and a null keyword
		// sends an empty keyWord.
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);

		sb.append("question/getCollectQuestion.php");
		sb.append("?u=" + userUUID);
		sb.append("&page=" + page);
		sb.append("&keyWord=" + (q == null ? "" : Uri.encode(q)));

		return appendUrl(sb.toString());
	}

	/**
	 * 获取收藏的帖子列表
	 */
	public static String getCircleCollectionList(String userUUID, String page, String q)
	{
		// Same URL building as getQuestionCollectionList, for collected threads under the jiuyou
		// path.
		StringBuilder sb = new StringBuilder(URL_MOBILE_SERVER);

		sb.append("jiuyou/getCollectThread.php");
		sb.append("?u=" + userUUID);
		sb.append("&page=" + page);
		sb.append("&keyWord=" + (q == null ? "" : Uri.encode(q)));

		return appendUrl(sb.toString());
	}
}
