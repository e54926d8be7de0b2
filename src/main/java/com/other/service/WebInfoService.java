/*
 * Fetches news data over HTTP GET from a configurable base URL, parses JSON arrays into NewsEntry
 * lists and stores raw responses in WebDatasCache. Every request goes through getRemoteRequest,
 * which opens a fresh client and returns the body only for 2xx statuses. It turns connection
 * timeouts and refused connections into UnknownHostException, so callers see one network-failure
 * type. The base URL and the data-URL lookup are static, process-wide state set by
 * setMobileServerUrl and setInterface.
 */
package com.other.service;

import android.content.Context;
import android.text.TextUtils;

import com.other.news.NewsEntry;
import com.other.utils.JacuCheckFileItem;
import com.other.utils.WebDatasCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class WebInfoService {

	/**
	 * Base for most request URLs, though countOfNews builds its own. Replacing it through
	 * setMobileServerUrl affects only later calls.
	 */
	private static String NewsServerUrlPath = com.welnenix.yangsheng.service.ServerBase.url("http://www.news-server.example/php/news/");

	public static void setMobileServerUrl(String url) {
		NewsServerUrlPath = url;
	}

	public static interface Interface {
		ArrayList<JacuCheckFileItem> getAijiuDataUrl(String aijiu_data_server) throws UnknownHostException;
	}
	private static Interface mInterface = null;

	public static ArrayList<JacuCheckFileItem> getAijiuDataUrl(String serverUrl) throws UnknownHostException {
		// Returns null until setInterface has installed an implementation.
		return (mInterface != null) ? mInterface.getAijiuDataUrl(serverUrl) : null;
	}

	/**
	 * 设置WebInfoService接口
	 * @param ifi
	 */
	public static void setInterface(Interface ifi) {
		mInterface = ifi;
	}


	/**
	 * 判断服务器端是否有新消息
	 * @param currId
	 * @return
	 * @throws UnknownHostException
	 */
	public static boolean ifHasNews(int currId)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder();
		sb.append(NewsServerUrlPath);
		sb.append("info/").append("ifHasNews.php");
		sb.append("?currId=").append(currId);
		// Any non-empty 2xx body counts as having news, whatever its content; an empty body or a
		// non-2xx status gives false.
		String res = getRemoteRequest(sb.toString());
		if (!TextUtils.isEmpty(res)) {
			return true;
		}
		return false;
	}
	
	public static List<NewsEntry> readInfoPage(Context ctx, String cacheKey, int page)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder();
		sb.append(NewsServerUrlPath);
		sb.append("info/").append("readPageList.php");
		sb.append("?page=").append(page);
		String response = getRemoteRequest(sb.toString());
		if (page == 0) {
			// Only page 0 is cached, and the raw response is stored before parsing, so it is kept
			// even if it later fails to parse.
			WebDatasCache.getInstance(ctx).setCacheData(cacheKey, response);
		}
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray array = new JSONArray(response);
				int N = array.length();
				List<NewsEntry> l = new LinkedList<NewsEntry>();
				for (int i = 0; i < N; i++ ) {
					l.add(NewsEntry.build(array.getJSONObject(i)));
				}
				if (page == 0 && N > 0) {
					// Tracks the highest entry id on the first page; for example, ids 12, 40 and 7
					// store 40 under max_news_no. Starting at 0 means negative ids never raise it.
					int curMaxNo = 0;
					for (NewsEntry n : l) {
						if (n.getId() > curMaxNo) {
							curMaxNo = n.getId();
						}
					}
					WebDatasCache.getInstance(ctx).setCacheDataInt("max_news_no", curMaxNo);
				}
				return l;
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		// Malformed JSON and an empty or failed response both end here with null rather than an
		// empty list.
		return null;
	}

	public static List<NewsEntry> readTopNews(Context ctx, String cacheKey)
			throws UnknownHostException {
		StringBuilder sb = new StringBuilder();
		sb.append(NewsServerUrlPath);
		sb.append("info/").append("v2_news_read_top.php");
		String response = getRemoteRequest(sb.toString());
		// Unlike readInfoPage, this caches the response on every call.
		WebDatasCache.getInstance(ctx).setCacheData(cacheKey, response);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray array = new JSONArray(response);
				int N = array.length();
				List<NewsEntry> l = new LinkedList<NewsEntry>();
				for (int i = 0; i < N; i++ ) {
					l.add(NewsEntry.build(array.getJSONObject(i)));
				}
				return l;
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 取得当前栏目剩余未读消息的数量
	 * @param currId
	 * @param channel
	 * @return
	 */
	public static String countOfNews(int currId,String channel) {
		String res = null;
		StringBuilder sb = new StringBuilder();
		// Built from its own base rather than NewsServerUrlPath, so setMobileServerUrl does not
		// change this URL.
		sb.append(com.welnenix.yangsheng.service.ServerBase.url("http://www.news-server.example/"));
		sb.append("php/news/").append("newsCount.php");
		sb.append("?currId=").append(currId);
		sb.append("&channel=").append(channel);
		try {
			// Network failures are caught here, so callers get null both for errors and for
			// non-2xx responses.
			res = getRemoteRequest(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	public static boolean connShowTopInfo(int id,String channel) {
		StringBuilder sb = new StringBuilder();
		sb.append(NewsServerUrlPath);
		sb.append("info/").append("showTopInfo.php");
		sb.append("?id=").append(id);
		sb.append("&channel=").append(channel);
		
		try {
			// The response is only printed; the method returns true whether or not the request
			// succeeds.
			String response = getRemoteRequest(sb.toString());
			System.out.println(response);
			return true;
		} catch(UnknownHostException ex) {
		}
		return true;
	}

	/**
	 * Last cookie value seen, shared by all requests in the process.
	 */
	private static String sCookie = null;

	private static void procCookie(HttpResponse response) {
		// Only the first header with this name is kept; a response without one leaves the previous
		// value.
		Header[] headers = response.getHeaders("SetNews-Cookie");
		if (headers.length > 0) {
			sCookie = headers[0].getValue();
		}
	}

	private static String getCookie() {
		return sCookie;
	}

	private static String getRemoteRequest(String uriString)
			throws UnknownHostException {
		
		// Creates a new client per request; the finally block shuts down its connection manager on
		// every path, including the early non-2xx return.
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(uriString);

		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// For example, a 404 or 301 status returns null without reading the body.
			if (status < 200 || status >= 300) {
				return null;
			}

			StringBuffer out = new StringBuffer();
			HttpEntity entity = response.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					entity.getContent()));

			String line;
			while ((line = br.readLine()) != null) {
				// Each line gets a trailing newline, so a non-empty body always ends in one.
				out.append(line).append("\n");
			}
			br.close();
			return out.toString();
		}catch (ConnectTimeoutException ex) {
			ex.printStackTrace();
			// Timeouts, like refused connections below, are rethrown as UnknownHostException so
			// callers can handle a single offline case.
			throw new UnknownHostException();
		}catch(UnknownHostException ex){
			ex.printStackTrace();
			throw ex;
		} catch(HttpHostConnectException ex) {
			ex.printStackTrace();
			throw new UnknownHostException();
		} catch (Exception ex) {
			// Other failures, such as read errors, fall through to return null.
			ex.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}
}
