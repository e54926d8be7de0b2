/*
 * Static wrappers for the app's server endpoints, covering the treasure box, lectures and their
 * comments and favorites, questions and their comments, doctor complaints, info items, shop orders
 * and several raw-text fetches. Each method builds a GET URL from URL_MOBILE_SERVER (or
 * ShopModule.BASE_URL for orders) plus a path and query parameters, fetches the body with
 * getRemoteRequest, and then returns it raw, passes it to parseErrorCode, or parses it into item
 * lists through each item type's build method. Paged list methods hand the raw page-0 body to
 * DataCacheManager before parsing, so error or malformed bodies are cached too. JSON failures are
 * mostly logged and turned into null or a default, while UnknownHostException is declared for the
 * caller to handle.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.net.OrderListResult;
import com.welnenix.yangsheng.util.BoxAppItem;
import com.welnenix.yangsheng.util.HasDelException;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResService extends WebService {
	/**
	 * Returns the apps for one page, or null when the body is empty or any element fails to parse;
	 * a body of "[]" gives an empty list rather than null.
	 */
	public static ArrayList<BoxAppItem> getTreasureBoxAppList(int page)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("res/getTreasureBoxAppList.php");
		url.append("?page=").append(page);
		String data = getRemoteRequest(url.toString());

		// Only the first page is cached, under a fixed key instead of a caller-supplied mode, and
		// this happens before parsing, so an empty or malformed body is stored as well.
		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					"mainPageTreasureBox", data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				// This endpoint returns a bare JSON array with no "error" envelope, unlike the
				// lecture and question lists below.
				JSONArray json = new JSONArray(data);
				int len = json.length();
				ArrayList<BoxAppItem> list = new ArrayList<BoxAppItem>();
				for (int i = 0; i < len; i++) {
					JSONObject sJson = json.getJSONObject(i);
					BoxAppItem item = BoxAppItem.build(sJson);
					list.add(item);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * mode is used only as the cache key for page 0; type is forwarded to the server unchanged.
	 * Returns null when the body is empty, when "error" is not ERROR_SUCCESS, or on any parse
	 * failure, so callers cannot tell these cases apart.
	 */
	public static ArrayList<LectureItem> getLectureList(String mode,
			int page, int type) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/getLectureList.php");
		url.append("?page=").append(page);
		url.append("&type=").append(type);
		String data = getRemoteRequest(url.toString());

		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					mode, data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					// getString yields the JSON text of "data" whether it holds a nested array or
					// a string containing one, and JSONArray then parses that text.
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<LectureItem> list = new ArrayList<LectureItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						// If build throws JSONException for any single element, the catch below
						// discards the whole page and null is returned.
						LectureItem item = LectureItem.build(sJson);
						list.add(item);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Comment pages are never cached, because there is no mode key. The response has the same
	 * envelope shape as getLectureList.
	 */
	public static ArrayList<LectureCommentItem> getLectureCommentList(
			String lectureid, int page) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/getLectureCommentList.php");
		url.append("?lecture_id=").append(lectureid);
		url.append("&page=").append(page);
		String data = getRemoteRequest(url.toString());

		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<LectureCommentItem> list = new ArrayList<LectureCommentItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						LectureCommentItem item = LectureCommentItem
								.build(sJson);
						list.add(item);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only content is URL-encoded (UTF-8), so spaces, '&' and non-ASCII text survive in the query
	 * string; the other values are appended as given.
	 */
	public static LectureCommentItem addLectureComment(String lecture_id,
			String username, String content, int haspicture, int hasrecord)
			throws UnknownHostException, UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/addLectureComment.php");
		url.append("?lecture_id=").append(lecture_id);
		url.append("&username=").append(username);
		url.append("&content=").append(
				URLEncoder.encode(content, HTTP.UTF_8));
		url.append("&haspicture=").append(haspicture);
		url.append("&hasrecord=").append(hasrecord);
		String data = getRemoteRequest(url.toString());
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				int error = jsonObject.getInt("error");
				if (error == ERROR_SUCCESS) {
					// The new comment is built from the top-level response object itself, not from
					// a "data" field.
					return LectureCommentItem.build(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static int deleteLectureComment(String commentid)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/deleteLectureComment.php");
		url.append("?commentid=").append(commentid);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	/**
	 * Same page-0 caching and envelope parsing as getLectureList, with the user's name as a query
	 * filter.
	 */
	public static ArrayList<LectureFavoriteItem> getLectureFavoriteList(
			String mode, int page, String username)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/getLectureFavoriteList.php");
		url.append("?page=").append(page);
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());

		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					mode, data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<LectureFavoriteItem> list = new ArrayList<LectureFavoriteItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						LectureFavoriteItem item = LectureFavoriteItem.build(sJson);
						list.add(item);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ArrayList<LectureFavoriteItem> getLectureFavoriteAllList(
			String username) throws UnknownHostException {
		// Page -1 never equals 0, so nothing is cached and the null mode is never used as a cache
		// key; whether -1 means every page is left to the server.
		return getLectureFavoriteList(null, -1, username);
	}

	public static int addLectureFavorite(String lectureid, String username)
			throws UnknownHostException {

		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/addLectureFavorite.php");
		url.append("?lecture_id=").append(lectureid);
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);

	}

	public static int deleteLectureFavorite(String lectureid, String username)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/deleteLectureFavorite.php");
		url.append("?lecture_id=").append(lectureid);
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	/**
	 * Replaces or merges the user's server-side favorites with the lecture ids in favList, sent as
	 * a POST form field while username stays in the query string. A null favList throws
	 * NullPointerException in the loop; an empty one sends "[]".
	 */
	public static int syncLectureFavoriteList(String username,
			ArrayList<LectureFavoriteItem> favList)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/syncLectureFavoriteList.php");
		url.append("?username=").append(username);

		JSONArray array = new JSONArray();

		for (LectureFavoriteItem lectureyFavoriteItem : favList) {
			String lectureid = lectureyFavoriteItem.getmLectureId();
			JSONObject json = new JSONObject();
			try {
				// Only the lecture id of each item is sent; for ids "12" and "40" the field
				// becomes [{"lecture_id":"12"},{"lecture_id":"40"}].
				json.put("lecture_id", lectureid);
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String lectureids = array.toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("data", lectureids));

		String data = postRemoteRequest(url.toString(), nameValuePairs);

		return parseErrorCode(data);
	}

	/**
	 * Three outcomes: a built QuestionItem on success, a bare QuestionItem carrying only the
	 * server's "msg" on any other error code, or null for an empty or unparseable body. Callers
	 * must check the error message to tell the first two apart.
	 */
	public static QuestionItem addQuestion(String username, String content,
			int haspicture, int hasrecord, String doctorid, int vision)
			throws UnknownHostException, UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/addQuestion.php");
		url.append("?username=").append(username);
		url.append("&content=")
				.append(URLEncoder.encode(content, HTTP.UTF_8));
		url.append("&haspicture=").append(haspicture);
		url.append("&hasrecord=").append(hasrecord);
		url.append("&doctorid=").append(doctorid);
		url.append("&vision=").append(vision);
		String data = getRemoteRequest(url.toString());
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				int error = jsonObject.getInt("error");
				if (error == ERROR_SUCCESS) {
					return QuestionItem.build(jsonObject);
				} else {
					// If "msg" is missing, getString throws and the catch turns the result into
					// null instead of this placeholder item.
					QuestionItem questionItem = new QuestionItem();
					questionItem.setErrorMsg(jsonObject.getString("msg"));
					return questionItem;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static int deleteQuestion(String questionid)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/deleteQuestion.php");
		url.append("?questionid=").append(questionid);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	/**
	 * Sends only the question id; the overload below hits the same endpoint and adds a
	 * cancleDoctor flag.
	 */
	public static int cancleQuestionMark(String questionid)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/cancleNoticeHasNewComment.php");
		url.append("?questionid=").append(questionid);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	public static int cancleQuestionMark(String questionid, int cancledoctor)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/cancleNoticeHasNewComment.php");
		url.append("?questionid=").append(questionid);
		url.append("&cancleDoctor=").append(cancledoctor);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	public static int setQuestionVision(String questionid, int vision)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/setVision.php");
		url.append("?questionid=").append(questionid);
		url.append("&vision=").append(vision);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	/**
	 * Returns the ids of questions that have new comments for this user, or null on an empty body,
	 * a non-success code or a parse error.
	 */
	public static ArrayList<String> checkHasQuestionNewComment(String username)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/checkHasNewComment.php");
		url.append("?username=").append(username);
		String data = getRemoteRequest(url.toString());
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						// The key is read exactly as spelled here; if any element lacks it,
						// getString throws and the whole result becomes null.
						String item = sJson.getString("quesitonid");
						list.add(item);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same page-0 caching by mode and the same envelope parsing as the other question lists; type
	 * and username go to the server as filters.
	 */
	public static ArrayList<QuestionItem> getQuestionList(String mode, int page,
			int type, String username) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/getQuestionList.php");
		url.append("?page=").append(page);
		url.append("&type=").append(type);
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());

		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					mode, data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						QuestionItem questionItem = QuestionItem.build(sJson);
						list.add(questionItem);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike the other add methods, JSON errors are not caught here: a malformed body throws
	 * JSONException to the caller. A deleted question surfaces as HasDelException, and any other
	 * non-success code returns null.
	 */
	public static QuestionCommentItem addQuestionComment(int question_id,
			String askerid, String username, String content, int haspicture,
			int hasrecord) throws UnknownHostException,
			UnsupportedEncodingException, JSONException, HasDelException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/addQuestionComment.php");
		url.append("?question_id=").append(question_id);
		url.append("&askerid=").append(askerid);
		url.append("&username=").append(username);
		url.append("&content=")
				.append(URLEncoder.encode(content, HTTP.UTF_8));
		url.append("&haspicture=").append(haspicture);
		url.append("&hasrecord=").append(hasrecord);
		String data = getRemoteRequest(url.toString());
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObject = new JSONObject(data);
			int error = jsonObject.getInt("error");
			if (error == ERROR_SUCCESS) {
				return QuestionCommentItem.build(jsonObject);
			}else if(error==ERROR_HAS_DEL){
				// the question has been deleted
				String message=jsonObject.getString("msg");
				throw new HasDelException(message);
			}
		}
		return null;
	}

	public static int deleteQuestionComment(String commentid)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/deleteQuestionComment.php");
		url.append("?commentid=").append(commentid);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	public static ArrayList<QuestionCommentItem> getQuestionCommentList(
			int page, int question_id) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/getQuestionCommentList.php");
		url.append("?page=").append(page);
		url.append("&question_id=").append(question_id);
		String data = getRemoteRequest(url.toString());

		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<QuestionCommentItem> list = new ArrayList<QuestionCommentItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						QuestionCommentItem item = QuestionCommentItem
								.build(sJson);
						list.add(item);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int pointQuesitonPraise(int questionid)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/pointQuesitonPraise.php");
		url.append("?questionid=").append(questionid);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	/**
	 * Same caching and parsing as getQuestionList, filtered to the doctor's side by endpoint and
	 * username.
	 */
	public static ArrayList<QuestionItem> getQuestionForDoctor(String mode,
			int page, String username) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/getQuestionForDoctor.php");
		url.append("?page=").append(page);
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());

		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					mode, data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						QuestionItem questionItem = QuestionItem.build(sJson);
						list.add(questionItem);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Mirrors getQuestionForDoctor against the answered-questions endpoint, including page-0
	 * caching by mode.
	 */
	public static ArrayList<QuestionItem> getAnsweredQuestion(String mode,
			int page, String username) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/getAnsweredQuestion.php");
		url.append("?page=").append(page);
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());

		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					mode, data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						QuestionItem questionItem = QuestionItem.build(sJson);
						list.add(questionItem);
					}
					return list;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like getTreasureBoxAppList this endpoint returns a bare array, but it is cached under the
	 * caller's mode rather than a fixed key.
	 */
	public static ArrayList<InfoItem> getInfoList(String mode, int page)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("res/getInfoList.php");
		url.append("?page=").append(page);
		String data = getRemoteRequest(url.toString());

		if (page == 0) {
			DataCacheManager.getInstance(null).setCacheData(
					mode, data);
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONArray json = new JSONArray(data);
				int len = json.length();
				ArrayList<InfoItem> list = new ArrayList<InfoItem>();
				for (int i = 0; i < len; i++) {
					JSONObject sJson = json.getJSONObject(i);
					InfoItem item = InfoItem.build(sJson);
					list.add(item);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	
	/**
	 * Both counters below report only the parsed error code; the updated count is not returned.
	 */
	public static int addInfoClickNum(String id)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("res/addInfoClickNum.php");
		url.append("?id=").append(id);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}

	public static int addlecturePointNum(String Lectureid)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/addLecturePoint.php");
		url.append("?lecture_id=").append(Lectureid);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}
	
	
	
	/**
	 * Uses the shop module's base URL instead of URL_MOBILE_SERVER. Returns null when
	 * OrderListResult cannot be built or reports failure; a malformed body throws JSONException
	 * from new JSONObject and is not caught, matching the broad throws clause.
	 */
	public static ArrayList<Order> getOrders(String userId, Order.PayStatus payStatus)
		throws Exception {
		
		StringBuilder sbuf = new StringBuilder(ShopModule.BASE_URL + "mobile/index.php?"
				+ "m=custom&c=order&a=order_list");
		
		// userId is encoded as UTF-8; a null userId makes URLEncoder.encode throw.
		sbuf.append("&user_id=" + URLEncoder.encode(userId, "UTF-8"));
		// A null payStatus adds no pay_status parameter, so orders are not filtered by payment
		// state.
		if (payStatus != null) {
			sbuf.append("&pay_status=" + payStatus.toInt());
		}
		
		String json = getRemoteRequest(sbuf.toString());
		JSONObject jsonObj = new JSONObject(json);
		OrderListResult result = OrderListResult.creatFrom(jsonObj);
		
		if (result == null || !result.isResultOk()) {
			return null;
		}
		
		return result.getOrders();
	}

	/**
	 * enterTime is URL-encoded because it may contain spaces or ':'; lecture id and username are
	 * appended as given.
	 */
	public static int addlectureBrowseRecord(String Lectureid, String username,String enterTime)
			throws UnknownHostException, UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("lecture/addLectureBrowseRecord.php");
		url.append("?lecture_id=").append(Lectureid);
		url.append("&enter_time=").append(URLEncoder.encode(enterTime, HTTP.UTF_8));
		url.append("&username=").append(username);
		String data = getRemoteRequest(url.toString());
		return parseErrorCode(data);
	}
	
	/**
	 * Like getQuestionList with an extra doctorid filter, but nothing is cached because there is
	 * no mode parameter.
	 */
	public static ArrayList<QuestionItem> getDesignatedDoctorQuestionList(int page, int type,
			String username, String doctorId) throws UnknownHostException {
		
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/getDesignatedDoctorQuestionList.php");
		
		url.append("?page=").append(page);
		url.append("&type=").append(type);
		url.append("&username=").append(username);
		
		url.append("&doctorid=").append(doctorId);
		String data = getRemoteRequest(url.toString());

		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				
				if (errorCode == ERROR_SUCCESS) {
					String resList = sObj.getString("data");
					JSONArray json = new JSONArray(resList);
					int len = json.length();
					
					ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
					for (int i = 0; i < len; i++) {
						JSONObject sJson = json.getJSONObject(i);
						QuestionItem questionItem = QuestionItem.build(sJson);
						list.add(questionItem);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the server's raw "error" value, or -1 when the body is empty or has no parseable
	 * "error"; callers compare it against the error constants themselves.
	 */
	public static int recordAskTime(String username, String doctorId)
			throws UnknownHostException {
		int errorCode = -1;
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/recordAskTime.php");
		
		url.append("?username=").append(username);
		url.append("&doctorid=").append(doctorId);
		
		String data = getRemoteRequest(url.toString());

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject sObj = new JSONObject(data);
				errorCode = sObj.getInt("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return errorCode;
	}
	
	/**
	 * On success returns exactly two values in fixed order: index 0 is "limit_num", index 1 is
	 * "hasAsk". Returns null on an empty body, a non-success code, or if either key is missing.
	 */
	public static ArrayList<Integer> judgeWhetherToAsk(String username, String doctorId)
			throws UnknownHostException {
		
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/judgeWhetherToAsk.php");
		
		url.append("?username=").append(username);
		
		url.append("&doctorid=").append(doctorId);
		
		String data = getRemoteRequest(url.toString());

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				
				if (errorCode == ERROR_SUCCESS) {
					ArrayList<Integer> array = new ArrayList<Integer>();
					array.add(sObj.getInt("limit_num"));
					array.add(sObj.getInt("hasAsk"));
					return array;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * The free-text reason is URL-encoded as UTF-8. The return value follows recordAskTime: the
	 * server's error code, or -1 when the body cannot be read.
	 */
	public static int addDoctorComplaint(String reason, String username,int questionid)
			throws UnknownHostException, UnsupportedEncodingException {
		
		int errorCode = -1;
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("doctor/addComplaint.php");
		
		url.append("?username=").append(username);
		
		url.append("&reason=").append(URLEncoder.encode(reason, HTTP.UTF_8));
		
		url.append("&questionid=").append(questionid);
		
		String data = getRemoteRequest(url.toString());

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject sObj = new JSONObject(data);
				errorCode = sObj.getInt("error");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return errorCode;
	}
	
	/**
	 * Returns the server's "msg" only when the code equals ERROR_USER_COMPLAINT; success, other
	 * codes and parse failures all give "", so an empty result does not prove the request
	 * succeeded.
	 */
	public static String checkComplaint(String username)
			throws UnknownHostException {
		
		String messge = "";
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("doctor/checkComplaint.php");
		
		url.append("?username=").append(username);
		
		String data = getRemoteRequest(url.toString());

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject sObj = new JSONObject(data);
				int errorCode = sObj.getInt("error");
				
				if (errorCode == ERROR_USER_COMPLAINT) {
					messge = sObj.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return messge;
	}
	
	public static int deleteComplaint(String username)
			throws UnknownHostException {
		
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("doctor/deleteComplaint.php");
		
		url.append("?username=").append(username);
		
		String data = getRemoteRequest(url.toString());
		
		return parseErrorCode(data);
	}
	
	// 锦囊配置文件最新更新信息
	public static String getJingLuoDataUpdateInfo()
			throws UnknownHostException {
		// Returns the raw response unparsed; the caller interprets it.
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("jingluo/getFileListETag.php?type=jm");

		return getRemoteRequest(url.toString());
	}

	// 得到锦囊配置数据
	public static String getJingLuoDataConfigue(String url)
			throws UnknownHostException {
		String data = "";
		// A null or empty url falls back to the fixed file-list endpoint; any other value is
		// fetched verbatim as a complete URL, not a path under URL_MOBILE_SERVER.
		if (TextUtils.isEmpty(url)) {
			StringBuilder jurl = new StringBuilder(URL_MOBILE_SERVER);
			jurl.append("jingluo/getFileListInfo.php?type=jm");

			data = getRemoteRequest(jurl.toString());
		} else {
			data = getRemoteRequest(url);
		}

		return data;
	}

	/**
	 * widthAndHeight is sent as the s parameter and the version is fixed at v3; the channel comes
	 * from the app-wide MyApp.sAppChannel. The body is returned raw.
	 */
	public static String getAppStartupAd(String widthAndHeight)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("jingluo/getStartupAd.php");
		url.append("?channel=").append(MyApp.sAppChannel);
		url.append("&v=v3");
		url.append("&s=").append(widthAndHeight);
		return getRemoteRequest(url.toString());
	}

	/**
	 * bindNumber is sent unencoded as "referref", and the raw body is returned for the caller to
	 * parse.
	 */
	public static String getBindRecommender(String bindNumber)
			throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("fenxiao/getReferrer.php");
		url.append("?referref=").append(bindNumber);
		return getRemoteRequest(url.toString());
	}

	/**
	 * The one-argument URLEncoder.encode uses the platform default charset. firstTime is added
	 * only when non-empty, so the first request leaves it out and later pages can pass back the
	 * value the caller received.
	 */
	public static String getQuestionSearchResult(String keyWord, int page,
			String firstTime) throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("question/getColloctSearch.php");
		url.append("?keyWord=").append(URLEncoder.encode(keyWord));
		url.append("&page=").append(page);
		if (!TextUtils.isEmpty(firstTime)) {
			url.append("&firstTime=").append(URLEncoder.encode(firstTime));
		}
		// The full request URL, including the encoded keyword, is printed to standard output on
		// every call.
		System.out.println("getQuestionSearchResult-->url:" + url.toString());
		return getRemoteRequest(url.toString());
	}
	
	/**
	 * Fetches a fixed endpoint with no parameters and returns the raw body after printing the URL.
	 */
	public static String getAjzbbFileInfo() throws UnknownHostException {
		StringBuilder url = new StringBuilder(URL_MOBILE_SERVER);
		url.append("jingluo/getAjzbbFileInfo.php");
		System.out.println("getAjzbbFileInfo-->url:" + url.toString());
		return getRemoteRequest(url.toString());
	}
}
