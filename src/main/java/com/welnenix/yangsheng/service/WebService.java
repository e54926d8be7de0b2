/*
 * Base for the web service classes: it defines the server's numeric error codes and maps them to
 * localized messages, derives the server base URLs when the class loads, and carries the shared
 * HTTP and file helpers. getRemoteRequest and postRemoteRequest pass each URL through appendUrl to
 * add the current user's credentials and device id, send the cookie stored in the static sCookie,
 * and replace that cookie from each response's first Set-Cookie header, so all requests share one
 * session. GET connection failures surface as UnknownHostException, while other failures yield
 * null. The remaining static methods forward unchanged to the module service classes.
 */
package com.welnenix.yangsheng.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.BoxAppItem;
import com.welnenix.yangsheng.util.CheckFileItem;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.DoctorInfItem;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.util.UserItem;
import com.other.service.WebInfoService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	/**
	 * 错误码定义开始
	 */
	public static final int ERROR_SUCCESS = 0;
	/**
	 * Default result of parseErrorCode for a null reply, and entry 0 of ERROR_LIST, so its message
	 * is also the fallback for codes that getErrorString cannot find.
	 */
	public static final int ERROR_UNKNOW = -101;
	public static final int ERROR_JSON = -103;
	public static final int ERROR_INVALID_PARAM = -1;
	public static final int ERROR_INVALID_NAME = -2;
	public static final int ERROR_INVALID_PASSWD = -3;
	public static final int ERROR_NAME_EXISTED = -4;
	public static final int ERROR_DATABASE_QUERY = -5;
	public static final int ERROR_CANNOT_DOWNLOAD = -6;
	public static final int ERROR_MOBILE_EXISTED = -7;
	public static final int ERROR_MUL_LOGON = -8;
	public static final int ERROR_FILE_UPLOAD = -9;
	public static final int ERROR_MOBILE_MSG = -10;
	public static final int ERROR_USER_COMPLAINT = -13;
	public static final int ERROR_SAME_QUESTION = -14;
	public static final int ERROR_MACHINE_EXISTED = -11;
	public static final int ERROR_NOT_LOGON = -12;	// 没登录
	public static final int ERROR_NOT_VIP = -15;
	public static final int ERROR_HAS_CHECKIN = -16;	// 已经签到
	public static final int ERROR_UNDEFINED = -17;	// 服务器未定义
	/**
	 * Not in ERROR_LIST, so getErrorString returns the index-0 message for it. The same holds for
	 * ERROR_OTHER and ERROR_OVERSEAS_NUM.
	 */
	public static final int ERROR_SHARE_MAX = -20;	// 今天优惠已经使用完， 需要等待第二天

	public static final int ERROR_SECURITY_CODE = -18;	// 验证码有误

	public static final int ERROR_UNKNOW_HOST = -102;
	
	public static final int ERROR_OTHER = -100;
	
	public static final int ERROR_HAS_DEL = -19;
	
	public static final int ERROR_OVERSEAS_NUM = -24;

	/**
	 * 错误码定义结束
	 */
	

	public static final String MAIN_WEB_URL;
	public static final String JIUYOU_URL;
	public static final String JY_UP_IMG_URL;
	public static final String URL_MOBILE_SERVER;
	public static final String UNKNOWN_USER = "";
	
	private static final String MAIN_WEB_URL_REAL = "http://mobile.healthapp.example";
	private static final String MAIN_WEB_URL_TEST = "http://www.healthapp.example/mobile-sandbox";
	private static final String JIUYOU_URL_REAL = "http://you.healthapp.example";
	private static final String JIUYOU_URL_TEST = "http://www.healthapp.example/jiuyou-sandbox";

	/**
	 * Session cookie shared by every GET and POST in the process. It is null until a response
	 * carries Set-Cookie, then overwritten by each later response that carries one.
	 */
	private static String sCookie = null;
	
	static {
		// The order matters: URL_MOBILE_SERVER is built from MAIN_WEB_URL, and JY_UP_IMG_URL from
		// JIUYOU_URL. If ServerBase.url returned "B", URL_MOBILE_SERVER would be "B/mobile/".
		MAIN_WEB_URL = ServerBase.url(MAIN_WEB_URL_REAL);
		JIUYOU_URL = ServerBase.url(JIUYOU_URL_REAL);
		JY_UP_IMG_URL = JIUYOU_URL + "/uploadImg.php";
		URL_MOBILE_SERVER = MAIN_WEB_URL + "/mobile/";
		// Runs during class initialization, so WebInfoService has the mobile base before any
		// method of this class returns.
		WebInfoService.setMobileServerUrl(URL_MOBILE_SERVER);
	}
	
	/**
	 * 错误码 和字符串的对应， 顺序很重要，必须和字符串对应才能取错误信息
	 */
	private static final int[] ERROR_LIST = {
		ERROR_UNKNOW,
		ERROR_SUCCESS,
		ERROR_INVALID_PARAM,
		ERROR_INVALID_NAME,
		ERROR_INVALID_PASSWD,
		ERROR_NAME_EXISTED,
		ERROR_DATABASE_QUERY,
		ERROR_CANNOT_DOWNLOAD,
		ERROR_UNKNOW_HOST,
		ERROR_MOBILE_EXISTED,
		ERROR_MACHINE_EXISTED,
		ERROR_MUL_LOGON,
		ERROR_FILE_UPLOAD,
		ERROR_MOBILE_MSG,
		ERROR_JSON,
		ERROR_NOT_LOGON,
		ERROR_USER_COMPLAINT,
		ERROR_SAME_QUESTION,
		ERROR_NOT_VIP,
		ERROR_HAS_CHECKIN,
		ERROR_UNDEFINED,
		ERROR_SECURITY_CODE,
		ERROR_HAS_DEL,
	};
	
	/**
	 * Returns ERROR_UNKNOW for null input. Malformed JSON, a missing "error" key or a non-numeric
	 * value all throw JSONException and give ERROR_JSON. For example, {"error":-4} yields -4
	 * (ERROR_NAME_EXISTED).
	 */
	protected static int parseErrorCode(String result) {
		int error = ERROR_UNKNOW;
		
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json != null) {
					error = json.getInt("error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				error = ERROR_JSON;
			}
		}
		
		return error;
	}
	
    /**
     * Reads the file with the platform default charset and appends "\n" after every line,
     * including the last. A file holding "a" and "b" on two lines yields "a\nb\n", and an empty
     * file yields "". A missing or unreadable file yields null.
     */
    public static String getLocalRequest(String fname) {
    	
    	File file = new File(fname);
        
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String tempStr;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file))); 

            tempStr = reader.readLine();
            while (tempStr != null) {
            	sb.append(tempStr);
            	tempStr = reader.readLine();
                sb.append("\n");
            } 
        } catch (Exception e) {
        	// The finally block still runs after this return and closes the reader if it was
        	// opened.
        	return null;
        } finally {
        	if (reader != null) {
        		try {
					reader.close();
				} catch (IOException e) {
					// a failed close yields no result
					return null;
				}
        	}
        }
        return sb.toString();
        
    }	
    
    /**
     * Creates the parent folders, then overwrites the file with the text's bytes in the default
     * charset. With no parent path, getParentFile is null, so mkdirs throws a NullPointerException
     * that is printed, and the write is still tried. Every failure is only printed, so the caller
     * gets no signal.
     */
    public static void saveLocalRequest(String fname, String result) {
 	
    	File fileFolder = new File(fname);
    	File folder = fileFolder.getParentFile();
    	try {
    	folder.mkdirs();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
  		try {
 			FileOutputStream fos = new FileOutputStream(fileFolder);
 			fos.write(result.getBytes());
 			fos.flush();
 			fos.close();
 		} catch (Exception e) {
 			e.printStackTrace();
 		}    	

    }	
    
    /**
     * Adds user, password hash, open id and device id to a URL unless a matching key already
     * appears. For "x.php?a=1" the result is "x.php?a=1&u=NAME&passwd=HASH&dev=ID", plus
     * "&open_id=..." when an open id is set. The tests are plain substring checks, so any text
     * containing "p=", such as "step=", counts as a password key already present.
     */
    public static String appendUrl(String url) {
       	
    	// MyApp.sUserInfo is dereferenced directly here, so it must be non-null before any remote
    	// request.
    	String usrid = MyApp.sUserInfo.mUsername;
    	String strPass = PubFunc.toMd5(MyApp.sUserInfo.mPasswd);
    	String strDeviceId = MyApp.getAndroidDeviceID();
    	
    	StringBuilder builder = new StringBuilder(url);
    	if (!url.contains("u=") && !url.contains("account=")) {
    		// Only the first added key picks '?' or '&'. Later keys always use '&'.
    		if (url.contains("?")) {
    			builder.append("&u=").append(usrid);
    		} else {
    			builder.append("?u=").append(usrid);
    		}
    	}
    	if (!url.contains("passwd=") && !url.contains("p=")) {
    		builder.append("&passwd=").append(strPass);
    	}

    	if (!url.contains("open_id=")) {
    		String openId = MyApp.sUserInfo.getOpenId();
    		if (!TextUtils.isEmpty(openId)) {
    			builder.append("&open_id=").append(openId);
    		}
    	}

    	if (!url.contains("dev=") && !url.contains("device_id")) {
    		builder.append("&dev=").append(strDeviceId);
    	}
    	
    	return builder.toString();
    }
    
    /**
     * Keeps only the first Set-Cookie header. A response without one leaves the previous cookie in
     * place.
     */
    public static void procCookie(HttpResponse response) {
    	Header hd[] = response.getHeaders("Set-Cookie");
    	if (hd.length > 0) {
    		sCookie = hd[0].getValue();
    	}
    }
    
    public static String getCookie() {
    	return sCookie;
    }
    
    /**
     * Each call creates its own client and shuts it down in finally. The body is read line by line
     * in the default charset, with "\n" after each line, and the HTTP status is not checked, so an
     * error page body is returned as text. Connect timeouts and refused connections are rethrown
     * as UnknownHostException. Any other failure, such as a read error, returns null.
     */
    public static String getRemoteRequest(String urlt) 
    		throws UnknownHostException {
    	String url = appendUrl(urlt);
    	// log the url without the appended credentials
    	MyLog.log("url: " + urlt);
        HttpClient httpClient = new DefaultHttpClient();

        HttpGet get = new HttpGet(url);
        if (sCookie != null) {
        	get.addHeader("Cookie", sCookie);
        }
        String result = null;  
        
        try {
        	HttpResponse response = httpClient.execute(get);
        	// The cookie is stored before the body is read, so it is kept even if reading the body
        	// later fails.
        	procCookie(response);
        	
        	HttpEntity entity = response.getEntity();
        	BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));  
            StringBuffer sb = new StringBuffer("");  
            String line = "";  
            while ((line = in.readLine()) != null) {  
                sb.append(line + "\n");  
            }  
            in.close();  
            result = sb.toString();  
        } catch (ConnectTimeoutException e) {
        	e.printStackTrace();
			throw new UnknownHostException();
        } catch (UnknownHostException e) {
			e.printStackTrace();
			throw e;
        } catch (HttpHostConnectException e) {
        	e.printStackTrace();
        	// 统一返回UnknownHostException
			throw new UnknownHostException();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	// Shutdown comes after the body has been fully read, because closing the manager
        	// releases the connection.
        	httpClient.getConnectionManager().shutdown();
        }
    
        return result;           
    }

    /**
     * Sends params as a UTF-8 form body (none when params is null), with the same credential URL
     * and cookie handling as the GET. It returns the body only for status 200 and null otherwise.
     * Every exception, including connection failures, is swallowed here and becomes null, unlike
     * in getRemoteRequest.
     */
    public static String postRemoteRequest(String urlt, List<NameValuePair> params) {
    	String url = appendUrl(urlt);
        HttpClient httpclient = new DefaultHttpClient();  
        try {  
            HttpPost httppost = new HttpPost(url);  

            if (sCookie != null) {
            	httppost.addHeader("Cookie", sCookie);
            }

            if (params != null) {
                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
            }
            
        	HttpResponse response = httpclient.execute(httppost);
        	procCookie(response);
        	
            if (response.getStatusLine().getStatusCode() == 200) {  
                return EntityUtils.toString(response.getEntity());
            }  
        } catch (ClientProtocolException e) {  
        } catch (IOException e) {  
        } catch (Exception e) {  
        } finally {
            httpclient.getConnectionManager().shutdown();
        }  
    
        return null;
    }    

    /**
     * Finds the code's position in ERROR_LIST by linear search and uses it as the index into the
     * web_service_errors string array, so the two must stay in the same order. For example,
     * ERROR_NAME_EXISTED (-4) is at index 5 and gives errors[5]. An unlisted code keeps index 0,
     * and an index past the end of the string array also falls back to 0, with a warning.
     */
    public static String getErrorString(Context context, int error) {
    	
    	String[] errors = context.getResources().getStringArray(R.array.web_service_errors);
    	int num = 0;
    	for (int i = 0; i < ERROR_LIST.length; ++i) {
    		if (error == ERROR_LIST[i]) {
    			num = i;
    			break;
    		}
    	}
    	if (num >= errors.length) {
    		num = 0;
    		Log.w("TAG", "ERROR_LIST.lenth 大于本地数组大小，@WebService.getErrorString  line 362");
    	} 
    	return errors[num];
    }
    
    
	
	/**
	 * 文件验证相关
	 */
	
	public static ArrayList<CheckFileItem> getCheckFiles() throws UnknownHostException{
		// Every method from here down passes its arguments unchanged to a module service class and
		// returns that class's result, so the real request logic lives there.
		return WebCommonService.getCheckFiles();
	}
	
	
	/**
	 * 通用接口模块，有不知道分到什么类里面去的都可以放进这个模块里
	 */
	
	public static String getShopHomeUrl() throws UnknownHostException {
		return WebCommonService.getShopHomeUrl();
	}
	
	public static String getSystemCurrentTime() throws UnknownHostException{
		return WebCommonService.getSystemCurrentTime();
	}
	
	public static String getSystemCurrentTime(String type) throws UnknownHostException{
		return WebCommonService.getSystemCurrentTime(type);
	}
	
	
	/**
	 * 用户模块
	 */
	
	public static int register(String username, String passwd, String outID[]) throws UnknownHostException{
		return WebUserService.register(username,passwd,outID);
	}
	
	public static int modifyUserInfo(UserItem userInfo)throws UnknownHostException{
		return WebUserService.modifyUserInfo(userInfo);
	}
	
	public static int uploadHeadIcon(UserItem userInfo)throws UnknownHostException{
		return WebUserService.uploadHeadIcon(userInfo);
	}
	
	public static String getUsernameByAccount(String mobileNum)throws UnknownHostException{
		return WebUserService.getUsernameByAccount(mobileNum);
	}
	
	public static int getUserInfo(String username, UserItem userInfo)throws UnknownHostException{
		return WebUserService.getUserInfo(username, userInfo);
	}
	
	public static int modifyPasswd(String mobileNum, String oldPasswd, String newPasswd)throws UnknownHostException{
		return WebUserService.modifyPasswd(mobileNum,oldPasswd,newPasswd);
	}
	
	public static int setPasswd(String username,String newPasswd)throws UnknownHostException{
		return WebUserService.setPasswd(username, newPasswd);
	}
	
	public static String[] modifyPasswdByMobile(String mobileNum,String mobileMsg,String newPasswd)throws UnknownHostException{
		return WebUserService.modifyPasswdByMobile(mobileNum, mobileMsg, newPasswd);
	}
	
	public static String[] makeLoginVerifyCode(String mobileNum)throws UnknownHostException{
		// The three verify-code methods share one call and differ only in the purpose string
		// "login", "forgot" or "bind".
		return WebUserService.makeVerifyCode(mobileNum, "login");
	}
	
	public static String[] makeForgotVerifyCode(String mobileNum)throws UnknownHostException{
		return WebUserService.makeVerifyCode(mobileNum, "forgot");
	}
	
	public static String[] makeBindVerifyCode(String mobileNum)throws UnknownHostException{
		return WebUserService.makeVerifyCode(mobileNum, "bind");
	}
	
	public static String[] bindMobile(String mobileNum,String mobileMsg)throws UnknownHostException{
		return WebUserService.bindMobile(mobileNum, mobileMsg);
	}
	
	public static int login(String username, String password)throws UnknownHostException{
		return WebUserService.login(username, password);
	}
	
	public static int loginByVerifyCode(String mobileNum, String mobileMsg,boolean isMobileAccount, String outInf[])throws UnknownHostException{
		return WebUserService.loginByVerifyCode(mobileNum, mobileMsg, isMobileAccount, outInf);
	}
	
	public static int logout() throws UnknownHostException {
		return WebUserService.logout();
	}
	
	public static int loginByQQ(String qqID,String outInf[]) throws UnknownHostException {
		// QQ and WeiXin logins pass the provider name as the type, with a null username.
		return WebUserService.loginByOpenId("qq",qqID,outInf, null);
	}
	
	public static int loginByWeiXin(String weiXinID, String outInf[]) throws UnknownHostException {
		return WebUserService.loginByOpenId("weixin",weiXinID,outInf, null);
	}
	
	public static int loginByOpenId(String username, String openId, String openType) throws UnknownHostException {
		// The arguments are reordered for the callee: the type comes first, outInf is null and
		// username comes last.
		return WebUserService.loginByOpenId(openType, openId, null, username);
	}
	
	public static int suggest(String remark, String content, String mode) throws UnknownHostException {
		return WebUserService.suggest(remark, content, mode);
	}
		
	public static ArrayList<JSONObject> getSuggestionList(String lastUpdateTime, String pathLocal, String mode) 
			throws UnknownHostException {
		return WebUserService.getSuggestionList(lastUpdateTime,pathLocal, mode);
	}
	
	public static int report(String captionNum, String content) throws UnknownHostException  {
		return WebUserService.report(captionNum, content);
	}

	/**
	 * 理疗仪相关操作
	 */
	public static int setUseMachine(String serialNum) throws UnknownHostException{
		return WebTreatService.setUseMachine(serialNum);
	}
	
	public static int uploadBehaviorData(String mode, String data) throws UnknownHostException {
		// Grouped with the device calls, but routed to WebUserService.
		return WebUserService.uploadBehaviorData(mode,data);
	}

	
	/**
	 * 收藏模块操作
	 */
	public static ArrayList<InfoFavoriteItem> getInfoFavoriteList(String mode,int page)throws UnknownHostException{
		return WebFavoriteService.getInfoFavoriteList(mode, page);
	}

	public static int syncInfoFavoriteList(ArrayList<InfoFavoriteItem> favoriteList)throws UnknownHostException{
		return WebFavoriteService.syncInfoFavoriteList(favoriteList);
	}
	
	public static int addInfoFavorite(String id)throws UnknownHostException{
		return WebFavoriteService.addInfoFavorite(id);
	}
	
	public static int removeInfoFavorite(String id)throws UnknownHostException{
		return WebFavoriteService.removeInfoFavorite(id);
	}
	
	public static ArrayList<QuestionFavoriteItem> getQuestionFavoriteList(int page)throws UnknownHostException{
		return WebFavoriteService.getQuestionFavoriteList(page);
	}

	public static int syncQuestionFavoriteList(ArrayList<QuestionFavoriteItem> favoriteList)throws UnknownHostException{
		return WebFavoriteService.syncQuestionFavoriteList(favoriteList);
	}
	
	public static int addQuestionFavorite(String id)throws UnknownHostException{
		return WebFavoriteService.addQuestionFavorite(id);
	}
	
	public static int removeQuestionFavorite(String id)throws UnknownHostException{
		return WebFavoriteService.removeQuestionFavorite(id);
	}
	/**
	 * Unlike its neighbours, this method and the next declare no UnknownHostException and take the
	 * page number as a string.
	 */
	public static String getCircleCollectionList(String type,String mode,String page){
		return WebFavoriteService.getCircleCollectionList(type, mode, page);
	}
	public static String getQuestionCollectionList(String type,String mode,String page){
		return WebFavoriteService.getQuestionCollectionList(type, mode, page);
	}

	
	/**
	* 	模块化资源（百宝箱小程序）
	*/
	public static ArrayList<BoxAppItem> getTreasureBoxAppList(int page)throws UnknownHostException{
		return WebResService.getTreasureBoxAppList(page);
	}
	
	
	/**
	* 	信息模块（信息分享）
	*/
	public static ArrayList<InfoItem> getInfoList(String mode,int page)throws UnknownHostException{
		return WebResService.getInfoList(mode, page);
	}
	
	public static int addInfoClickNum(String id)throws UnknownHostException{
		return WebResService.addInfoClickNum(id);
	}
	

	/**
	*	经络数据
	*/
	public static String getJingLuoDataUpdateInfo()throws UnknownHostException{
		return WebResService.getJingLuoDataUpdateInfo();
	}
	public static String getJingLuoDataConfigue(String version)throws UnknownHostException{
		return WebResService.getJingLuoDataConfigue(version);
	}
	public static String getJingLuoStartupAd(String screenSize)throws UnknownHostException{
		// Forwards to WebResService.getAppStartupAd, under a different name.
		return WebResService.getAppStartupAd(screenSize);
	}
	
	/**
	* 	艾九医生相关模块
	*/
	public static int applyForDoctor()throws UnknownHostException{
		return WebDoctorService.applyForDoctor();
	}
	
	public static DoctorInfItem getDoctorInf(String id)throws UnknownHostException{
		return WebDoctorService.getDoctorInf(id);
	}
	
	public static DoctorDatumItem getDoctorDatum(String doctorID)throws UnknownHostException{
		return WebDoctorService.getDoctorDatum(doctorID);
	}
	
	public static int updateDoctorDatum(String mobileNo,String bewell)throws UnknownHostException{
		return WebDoctorService.updateDoctorDatum(mobileNo, bewell);
	}
	
	public static ArrayList<UserItem> getServiceDoctorList()throws UnknownHostException{
		return WebDoctorService.getServiceDoctorList();
	}
	
	public static int justCalledDoctor(String doctorID,int countNum)throws UnknownHostException{
		return WebDoctorService.justCalledDoctor(doctorID, countNum);
	}
	
	public static ArrayList<DoctorDatumItem> 
					getFamousTeacherInfList(int page, String id)
							throws UnknownHostException {
		return WebDoctorService.getFamousTeacherInfList(page, id);
	}

	/**
	 * The body is empty. Calling it still forces class initialization, which runs the static block
	 * that sets the base URLs.
	 */
	public static void nop() {
		
	}
	
	public static int shareAiJiuTaste() throws UnknownHostException {
		return WebTreatService.shareAiJiuTaste();
	}
	
}
