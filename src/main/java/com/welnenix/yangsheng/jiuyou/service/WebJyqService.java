/*
 * Static helpers that build request URLs on the JIUYOU_URL and URL_MOBILE_SERVER bases inherited
 * from WebService and send them through getRemoteRequest or postRemoteRequest. Most replies are
 * parsed as JSON and turned into ThreadItem, ForumItem or Banner lists, booleans, counts or
 * strings. The usual path is to append query parameters, fetch, skip an empty reply, parse an
 * object, and read a named field only when the status code is 0. The JIUYOU_URL thread endpoints
 * report that code as "errcode" and the mobile-server endpoints as "error". Parse failures are
 * printed and become null, false or 0, while the declared UnknownHostException is left to the
 * caller. No state is kept between calls beyond the login data read from MyApp.
 */
package com.welnenix.yangsheng.jiuyou.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.util.Banner;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.PubFunc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJyqService extends WebService {
	/**
	 * get hot threads of a forum
	 */
	public static ArrayList<ThreadItem> getHotThreadItem(int fid) throws UnknownHostException {
		// For fid 3 this builds JIUYOU_URL + "/index.php?m=mobile&c=thread&a=hotList&fid=3".
		StringBuilder result = new StringBuilder(JIUYOU_URL);
		result.append("/index.php?m=mobile&c=thread&a=hotList");
		result.append("&fid="+fid);
		String res = getRemoteRequest(result.toString());
		// A null or empty reply skips parsing and ends in null, the same result as a nonzero
		// errcode or a parse failure.
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("errcode");
				if (error == 0) {
					// getString throws JSONException when "hotThreads" is absent, and that
					// exception is caught below and turned into null.
					String item_str = json.getString("hotThreads");
					JSONArray array = new JSONArray(item_str);
					int array_len = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < array_len; i++) {
						// Each element must be a JSON object; one bad element throws and discards
						// the whole list rather than skipping that entry.
						list.add(ThreadItem.build(array.getJSONObject(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * get new threads
	 */
	public static ArrayList<ThreadItem> getNewThreadItem(int page) throws UnknownHostException {
		StringBuilder result = new StringBuilder(JIUYOU_URL);
		// The page number is appended as given, so paging starts wherever the server expects.
		result.append("/index.php?m=mobile&c=thread&a=newList");
		result.append("&page="+page);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("errcode");
				if (error == 0) {
					// optString yields "" for a missing key, and new JSONArray("") throws, so a
					// missing "newThreads" still ends in null.
					String item_str = json.optString("newThreads");
					JSONArray array = new JSONArray(item_str);
					int array_len = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < array_len; i++) {
						list.add(ThreadItem.build(array.getJSONObject(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static ArrayList<ForumItem> getForumItem(String uid,int fid) throws UnknownHostException {
		// This endpoint lives on the mobile server and reports its status as "error" rather than
		// "errcode".
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/getForumByUid.php?uid="+uid);
		result.append("&fid="+fid);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					String item_str = json.getString("forumList");
					JSONArray array = new JSONArray(item_str);
					int array_len = array.length();
					ArrayList<ForumItem> list = new ArrayList<ForumItem>();
					for (int i = 0; i < array_len; i++) {
						list.add(ForumItem.build(array.getJSONObject(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ArrayList<ThreadItem> getThreadItemByFid(int fid,int page,boolean flag) throws UnknownHostException {
		StringBuilder result = new StringBuilder(JIUYOU_URL);
		// For fid 5, page 2 and flag true the query ends "&fid=5&page=2&tab=digest"; with flag
		// false the tab parameter is left off.
		result.append("/index.php?m=mobile&c=thread&a=ajax&fid="+fid);
		result.append("&page="+page);
		if (flag) {
			result.append("&tab=digest");
		}
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("errcode");
				if (error == 0) {
					// This endpoint returns its list under "threads_list", unlike the hot and new
					// lists.
					String item_str = json.getString("threads_list");
					JSONArray array = new JSONArray(item_str);
					int array_len = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < array_len; i++) {
						list.add(ThreadItem.build(array.getJSONObject(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the raw reply text unparsed, which may be null or empty; the caller does all JSON
	 * handling.
	 */
	public static String getThreadDataByTid(int tid,int page,int desc,String onlyuid) throws UnknownHostException {
		StringBuilder sb = new StringBuilder(JIUYOU_URL);
		sb.append("/index.php?m=mobile&c=read&a=ajax&tid="+tid+"&page="+page);
		// Credentials are added only for a logged-in user, and the password is sent as the digest
		// from PubFunc.toMd5 rather than in plain form.
		if (MyApp.isLoginOK()) {
			sb.append("&uid="+MyApp.sUserInfo.mUsername);
			sb.append("&pwd="+PubFunc.toMd5(MyApp.sUserInfo.mPasswd));
			sb.append("&open_id="+MyApp.sUserInfo.getOpenId());
		}
		// A desc of -1 means the parameter is omitted and the server default applies.
		if(desc != -1)
		{
			sb.append("&desc="+desc);
		}
		// A null onlyuid omits the filter, while any other value, even an empty one, is sent.
		if(onlyuid != null)
		{
			sb.append("&onlyuid=" +onlyuid);
		}
		return getRemoteRequest(sb.toString());
	}
	
	public static boolean submitReport(int tid,int pid,String uid,String reason) throws UnknownHostException, UnsupportedEncodingException{
		StringBuilder result = new StringBuilder();
		int type;
		int typeid;
		// A pid of 0 reports the thread itself: tid 10 with pid 0 gives typeid 10 and type 1,
		// while pid 7 gives typeid 7 and type 2.
		if (pid == 0) {
			//1  帖子
			type = 1;
			typeid = tid;
		}
		else{
			//2帖子回复
			type = 2;
			typeid = pid;
		}
		result.append(URL_MOBILE_SERVER+"/jiuyou/report.php?u="+uid);
		result.append("&typeid=" + typeid);
		result.append("&type=" + type);
		// Only the free-text reason is URL-encoded as UTF-8; the ids and uid are appended as they
		// are.
		String content = URLEncoder.encode(reason, "UTF-8");
		result.append("&reason=" + content);
		String res = getRemoteRequest(result.toString());
		if (TextUtils.isEmpty(res)) {
			return false;
		}
		try {
			JSONObject json;
			json = new JSONObject(res);
			int error = json.getInt("error");
			if (error == 0) {
				return true;
			}
			json.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @throws UnknownHostException 
	 */
	public static boolean addForum(String uid,int type,int fid,String fname) throws UnknownHostException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/addForumByUid.php?u="+uid);
		result.append("&fid="+fid);
		try {
			// If UTF-8 encoding is unsupported, the raw forum name is appended instead, so the
			// request is still sent.
			result.append("&fname="+URLEncoder.encode(fname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			result.append("&fname="+fname);
		}
		result.append("&type="+type);
		String res = getRemoteRequest(result.toString());
		try {
			// The empty check sits inside the try, so a null reply and a malformed one both fall
			// through to false.
			if (!TextUtils.isEmpty(res)) {
				JSONObject json;
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @throws UnsupportedEncodingException 
	 * @throws UnknownHostException 
	 */
	public static String sendThread(int fid,String uid,String nickName,String title,String content,String picIds)
			throws UnknownHostException, UnsupportedEncodingException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		// Sends a new thread by GET; nickname, title and content are URL-encoded, while uid, fid
		// and picIds are appended as given.
		result.append("jiuyou/sandThreadByUid.php?u="+uid);
		result.append("&fid="+fid);
		result.append("&nickname="+URLEncoder.encode(nickName, "UTF-8"));
		result.append("&title=" + URLEncoder.encode(title,"UTF-8"));
		content=URLEncoder.encode(content, "UTF-8");
		result.append("&content="+content);
		result.append("&aids="+picIds);
		// The raw reply is returned without checking its status, so the caller decides success.
		return getRemoteRequest(result.toString());
	}
	 /**
	  * 以POST形式发送帖子
	  * @throws UnknownHostException
	  * @throws UnsupportedEncodingException
	  */
	public static String sendPostThread(int fid,String uid,String nickName,String title,String content,String picIds)
			throws UnknownHostException, UnsupportedEncodingException {
	    // Targets the same endpoint and fields as sendThread but sends them as form pairs through
	    // postRemoteRequest, with no URLEncoder calls on the values.
	    String uri = URL_MOBILE_SERVER + "jiuyou/sandThreadByUid.php";
	    
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u",uid));
		params.add(new BasicNameValuePair("fid",String.valueOf(fid)));
		params.add(new BasicNameValuePair("nickname",nickName));
		params.add(new BasicNameValuePair("title",title));
		params.add(new BasicNameValuePair("content",content));
		params.add(new BasicNameValuePair("aids",picIds));
				
		return postRemoteRequest(uri,params);
	}
	/**
	 * @throws UnsupportedEncodingException 
	 * @throws UnknownHostException 
	 */
	public static String sendPost(int fid,int tid,int pid,String uid,String nickName,String content,String picIds)
			throws UnknownHostException, UnsupportedEncodingException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		// Sends a reply to thread tid by GET; pid is appended last along with the encoded nickname
		// and content.
		result.append("jiuyou/sandPostByUid.php?u="+uid);
		result.append("&fid="+fid);
		result.append("&nickname="+URLEncoder.encode(nickName, "UTF-8"));
		result.append("&tid="+tid);
		content=URLEncoder.encode(content, "UTF-8");
		result.append("&content="+content);
		result.append("&aids="+picIds);
		result.append("&pid="+pid);
		return getRemoteRequest(result.toString());
	}
	
	public static String sendPostByPost(int fid,int tid,int pid,String uid,String nickName,String content,String picIds)
			throws UnknownHostException, UnsupportedEncodingException{
		// This is the form-post counterpart of sendPost, with the same endpoint and fields and the
		// numbers converted through String.valueOf.
		String uri = URL_MOBILE_SERVER + "jiuyou/sandPostByUid.php";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u",uid));
		params.add(new BasicNameValuePair("fid",String.valueOf(fid)));
		params.add(new BasicNameValuePair("nickname",nickName));
		params.add(new BasicNameValuePair("tid",String.valueOf(tid)));
		params.add(new BasicNameValuePair("content",content));
		params.add(new BasicNameValuePair("aids",picIds));
		params.add(new BasicNameValuePair("pid",String.valueOf(pid)));
		return postRemoteRequest(uri,params);
	}
	
	public static ArrayList<ThreadItem> getThreadItem(String uid,int type,int page) throws UnknownHostException {
		// Fetches a user's threads by uid, type and page from the mobile server, and the list is
		// read from the "threads" field.
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/getThreadByUid.php");
		result.append("?uid="+uid);
		result.append("&type="+type);
		result.append("&page="+page);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					String item_str = json.getString("threads");
					if(item_str == null){
						return null;
					}
					JSONArray array = new JSONArray(item_str);
					int array_len = array.length();
					ArrayList<ThreadItem> list = new ArrayList<ThreadItem>();
					for (int i = 0; i < array_len; i++) {
						// Each array element is converted by ThreadItem.build in order, so the
						// list keeps the server's ordering.
						list.add(ThreadItem.build(array.getJSONObject(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * @throws UnknownHostException 
	 */
	public static boolean delThread(int tid,int fid,String uid) throws UnknownHostException {
		// Returns true only when the server answers with error 0; a nonzero code, an empty reply
		// or a parse failure gives false.
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/delThread.php");
		result.append("?u="+uid);
		result.append("&fid="+fid);
		result.append("&tid="+tid);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * @throws UnknownHostException 
	 */
	public static boolean delPost(int tid,int pid,String uid) throws UnknownHostException {
		// This follows the same contract as delThread but identifies the reply by pid and tid
		// instead of fid and tid.
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/delPost.php");
		result.append("?u="+uid);
		result.append("&pid="+pid);
		result.append("&tid="+tid);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * @throws UnknownHostException 
	 */
	public static ArrayList<Banner> getBanner() throws UnknownHostException {
		StringBuilder result = new StringBuilder(JIUYOU_URL);
		result.append("/index.php?m=mobile&c=index&a=getBan");
		String res = getRemoteRequest(result.toString());
		// The reply is expected to be a bare JSON array with no status field; an object reply
		// throws and is caught, giving null.
		if (!TextUtils.isEmpty(res)) {
			JSONArray json;
			try {
				json = new JSONArray(res);
				int array_len = json.length();
				ArrayList<Banner> list = new ArrayList<Banner>();
				for (int i = 0; i < array_len; i++) {
					list.add(Banner.build(json.getJSONObject(i)));
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static int getUnReadByUid(String uid,int fid) throws UnknownHostException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		// The fid argument is sent under the "type" parameter name.
		result.append("jiuyou/getUnReadByUid.php?u="+uid);
		result.append("&type="+fid);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					return json.getInt("unread");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A result of 0 also covers failure, so callers cannot tell "no unread items" from an
		// error.
		return 0;
	}
	
	public static String getShareUrl(int fid,int tid) throws UnknownHostException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/getShareUrl.php?fid="+fid);
		result.append("&tid="+tid);
		String res = getRemoteRequest(result.toString());
		// The full request URL is logged under the "csl" tag after the request has completed.
		MyLog.logd("csl", "getShareUrl="+result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					return json.getString("url");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The ids arrive as strings and are appended unchanged.
	 */
	public static String collectThread(String uid,String fid,String tid) throws UnknownHostException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/addCollect.php?u="+uid);
		result.append("&fid="+fid);
		result.append("&tid="+tid);
		String res = getRemoteRequest(result.toString());
		MyLog.logd("csl", "collectThreadUrl="+result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					// Success returns the string "0"; a server error returns its "msg" (or "" when
					// absent); an empty reply or a parse failure returns null.
					return String.valueOf(0);
				}
				else {
					return json.optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * This has the same return contract as collectThread: "0" on success, the server message on
	 * error, and null on failure.
	 */
	public static String cancelCollectThread(String uid,String tid) throws UnknownHostException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/delCollect.php?u="+uid);
		result.append("&tid="+tid);
		String res = getRemoteRequest(result.toString());
		MyLog.logd("csl", "collectThreadUrl="+result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					return String.valueOf(0);
				}
				else {
					return json.optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static String getCollectionThreadList(String uid,int page) throws UnknownHostException {
		StringBuilder result = new StringBuilder(URL_MOBILE_SERVER);
		result.append("jiuyou/getCollectionThread.php?u=" + uid);
		result.append("&page=" + page);
		String res = getRemoteRequest(result.toString());
		if (!TextUtils.isEmpty(res)) {
			JSONObject json;
			try {
				json = new JSONObject(res);
				int error = json.getInt("error");
				if (error == 0) {
					// On success this returns the raw "threadList" JSON text ("" if absent), but
					// on error it returns the message in the same string, so callers must check
					// which one they received.
					return json.optString("threadList", "");
				} else {
					return json.optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
