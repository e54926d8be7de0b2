/*
 * Client calls for the server's user account endpoints: registration, the several login modes,
 * passwords, phone binding, profile data, suggestions, reports and behaviour uploads. Passwords go
 * through PubFunc.toMd5 before they are sent. Login-style and suggestion calls append device and
 * app details through addLoginInfo, which starts with '&' and so must follow a query that already
 * opened with '?'. Results come back in three forms: an int from parseErrorCode; a two-slot String
 * array holding the error text and an optional message, with "-103" when the reply will not parse;
 * or the raw reply string. Several calls read the current user from MyApp.sUserInfo.
 */
package com.welnenix.yangsheng.service;

import android.os.Build;
import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.UriUtil;
import com.welnenix.yangsheng.util.UserItem;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUserService extends WebService {



    /**
     * On success, puts the server's "id" into outUserId[0], so outUserId must be a non-null array
     * with at least one slot. A parse failure is only logged, and the success code is still
     * returned.
     */
    public static int register(String account, String password, String[] outUserId)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/register.php");

        path.append("?account=").append(account);
        // Only the MD5 digest of the password goes on the wire; the login, modifyPasswd and
        // setPasswd calls hash the same way.
        path.append("&p=").append(PubFunc.toMd5(password));

        String result = getRemoteRequest(path.toString());

        int error = parseErrorCode(result);
        if (error == ERROR_SUCCESS) {
            try {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    outUserId[0] = json.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return error;
    }



    /**
     * Appends device id, phone model, Android release, app version and app channel as dev, model,
     * sv, av and ac. Every part starts with '&', so the caller must have appended a '?' parameter
     * first. Of these, only the model is URL-encoded.
     */
    private static void addLoginInfo(StringBuilder path) {
        String deviceId = MyApp.getAndroidDeviceID();
        String mobileType = Build.MODEL;
        String androidVer = Build.VERSION.RELEASE;
        String appVer = MyApp.getVersionName();

        HashMap<String, String> info = new HashMap<String, String>();
        info.put("device", deviceId);
        info.put("model", mobileType);
        info.put("sys_version", androidVer);
        info.put("app_version", appVer);
        info.put("app_channel", MyApp.sAppChannel);

        path.append("&dev=").append(info.get("device"));
        // Build.MODEL is free text that can contain spaces, which is why it is the one device
        // value passed through UriUtil.encode.
        path.append("&model=").append(UriUtil.encode(info.get("model")));
        path.append("&sv=").append(info.get("sys_version"));
        path.append("&av=").append(info.get("app_version"));
        path.append("&ac=").append(info.get("app_channel"));
    }


    /**
     * Returns only the error code; unlike the other login calls, it takes out no user id.
     */
    public static int login(String userName, String password)
            throws UnknownHostException {
        String pwMd5 = PubFunc.toMd5(password);
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/login.php");

        path.append("?u=").append(UriUtil.encode(userName));
        path.append("&p=").append(pwMd5);

        addLoginInfo(path);

        String result = getRemoteRequest(path.toString());

        return parseErrorCode(result);
    }



    public static int logout() throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/logout.php");

        String result = getRemoteRequest(path.toString());

        return parseErrorCode(result);
    }



    /**
     * outUserId may be null when the caller does not need the id. The username parameter is sent
     * only when intputUserName is non-empty.
     */
    public static int loginByOpenId(String type, String openId, String[] outUserId, String intputUserName)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/loginByOpenId.php");

        path.append("?type=").append(type);
        path.append("&openId=").append(UriUtil.encode(openId));
        if(!TextUtils.isEmpty(intputUserName)){
            path.append("&username=").append(UriUtil.encode(intputUserName));
        }

        addLoginInfo(path);

        String result = getRemoteRequest(path.toString());

        int error = parseErrorCode(result);
        if (error == ERROR_SUCCESS && outUserId != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    outUserId[0] = json.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return error;
    }



    /**
     * bAuto is sent as "1" or "0"; outUserId is filled with the reply's "id" on success when it is
     * non-null.
     */
    public static int loginByVerifyCode(String phone, String verifyCode, boolean bAuto, String[] outUserId)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/loginByVerifyCode.php");

        path.append("?mobile=").append(phone);
        path.append("&code=").append(verifyCode);
        path.append("&auto=").append(bAuto ? "1" : "0");

        addLoginInfo(path);

        String result = getRemoteRequest(path.toString());

        int error = parseErrorCode(result);
        if (error == ERROR_SUCCESS && outUserId != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    outUserId[0] = json.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return error;
    }



 /**
  * 用户修改信息
  */
    public static int modifyUserInfo(UserItem userItem) throws UnknownHostException {
        // The whole user item is serialized to JSON and URL-encoded into one "info" parameter. A
        // JSONException returns ERROR_JSON before any request is made.
        String jsonStr;
        try {
            jsonStr = UriUtil.encode(userItem.getJSONInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            return ERROR_JSON;
        }

        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/ModifyUserInfo.php");

        path.append("?info=").append(jsonStr);

        String result = getRemoteRequest(path.toString());

        return parseErrorCode(result);
    }



    /**
     * 上传用户头像
     * */
    public static int uploadHeadIcon(UserItem userItem)
            throws UnknownHostException {
        // Returns 0 after a successful upload and ERROR_FILE_UPLOAD otherwise. The upload is named
        // after the logged-in user in MyApp.sUserInfo, not after the userItem argument.
        int result = 0;
        String userName = MyApp.sUserInfo.mUsername;
        String tempUserHeadPath = userItem.getUserHeadTempPath();
        /**上传*/
        boolean upResult = UploadFile.uploadHeadIcon(tempUserHeadPath, userName);
        // The local file changes only after the upload succeeds: the old head image is deleted,
        // then the temp file is renamed onto its path, so on failure both files stay as they were.
        if (upResult) {
            /**删除原来的头像文件*/
            String localHeadPath = userItem.getUserHeadPath();
            File temFile = new File(tempUserHeadPath);
            File reFile = new File(localHeadPath);
            if (reFile.exists()) {
                reFile.delete();
            }
            /**将临时文件重命名*/
            temFile.renameTo(reFile);
        } else
            return ERROR_FILE_UPLOAD;
        return result;
    }



    /**
     * Both the old and the new password are sent as MD5 digests, so the server can check the old
     * one against what it stores.
     */
    public static int modifyPasswd(String userName, String oldPasswd,
                                   String newPasswd) throws UnknownHostException {
        String oldMd5 = PubFunc.toMd5(oldPasswd);
        String newMd5 = PubFunc.toMd5(newPasswd);

        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/ModifyPasswd.php");

        path.append("?u=").append(userName);
        path.append("&oldp=").append(oldMd5);
        path.append("&p=").append(newMd5);

        String result = getRemoteRequest(path.toString());

        return parseErrorCode(result);
    }



    /**
     * Sets a password with no old-password check; it is sent hashed as the "password" parameter.
     */
    public static int setPasswd(String userName, String password) throws UnknownHostException {
        String pwdMd5 = PubFunc.toMd5(password);

        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/setPasswd.php");

        path.append("?u=").append(userName);
        path.append("&password=").append(pwdMd5);

        String result = getRemoteRequest(path.toString());

        return parseErrorCode(result);
    }



    /**
     * @param  mobile 手机号 ， yzm  验证码， newpwd 新密码
     * @return String[] 返回结果
     */
     public static String[] modifyPasswdByMobile( String mobile, String yzm, String newpwd) throws UnknownHostException {
        String newMd5 = PubFunc.toMd5(newpwd);

        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/ModifyPasswdByMobile.php");

        path.append("?mobile=").append(mobile);
        path.append("&code=").append(yzm);
        path.append("&p=").append(newMd5);

        String result = getRemoteRequest(path.toString());
         // Slot 0 holds the server's "error" as text and slot 1 holds "msg" or stays null. For
         // example, {"error":0} gives ["0", null]. Any parse failure, including a null reply, sets
         // slot 0 to "-103".
         String[] sRet = new String[2];
         try {
             JSONObject obj = new JSONObject(result);
             sRet[0] = obj.getString("error");
             if(obj.has("msg")){
                 sRet[1] = obj.getString("msg");
             }
         } catch (Exception e) {
             sRet[0] = "-103";
         }
        return sRet;

    }

    /**获取手机验证码*/
    public static String[] makeVerifyCode(String mobile, String type) throws UnknownHostException {

        // Same reply handling as modifyPasswdByMobile. The type parameter tells the server which
        // kind of code to make, and getRebindVerifyCode uses "change".
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/MakeVerifyCode.php");

        path.append("?mobile=").append(mobile);
        path.append("&type=").append(type);

        String result = getRemoteRequest(path.toString());
        String[] sRet = new String[2];
        try {
            JSONObject obj = new JSONObject(result);
            sRet[0] = obj.getString("error");
            if(obj.has("msg")){
                sRet[1] = obj.getString("msg");
            }
        }catch (Exception e){
            sRet[0] = "-103";
        }
        return sRet;
    }


    /**
     * @param  mobile 手机号 ， yzm  验证码
     * @return String[] 返回结果
     */
    public static String[] bindMobile(String mobile, String yzm) throws UnknownHostException {

        // Returns the same two-slot error/message array; "-103" in slot 0 means the reply could
        // not be parsed.
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/bindMobile.php");

        path.append("?mobile=").append(mobile);
        path.append("&code=").append(yzm);

        String result = getRemoteRequest(path.toString());
        String[] sRet = new String[2];
        try {
            JSONObject obj = new JSONObject(result);
            sRet[0] = obj.getString("error");
            if(obj.has("msg")){
                sRet[1] = obj.getString("msg");
            }
        } catch (Exception e) {
            sRet[0] = "-103";
        }
        return sRet;

    }





    /**
     * Falls back to returning the account unchanged when the lookup fails or the reply lacks
     * "username". The result is therefore non-null whenever account is non-null.
     */
    public static String getUsernameByAccount(String account)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/GetUsernameByAccount.php");
        path.append("?account=").append(account);

        String strContent = getRemoteRequest(path.toString());

        int error = parseErrorCode(strContent);
        if (error == ERROR_SUCCESS) {
            try {
                JSONObject json = new JSONObject(strContent);
                return json.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return account;
    }



    public static int getUserInfo(String userName, UserItem outUserInfo)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/GetUserInfo.php");
        path.append("?u=").append(userName);
        // Sends the logged-in user's name as visitor alongside the profile being requested.
        path.append("&visitor=").append(MyApp.sUserInfo.mUsername);

        String strContent = getRemoteRequest(path.toString());

        int error = parseErrorCode(strContent);
        if (error == ERROR_SUCCESS) {
            try {
                JSONObject json = new JSONObject(strContent);
                // fill updates outUserInfo in place. For a doctor, a second request through
                // getDoctorDatum adds the doctor details.
                outUserInfo.fill(json);
                if (outUserInfo.isDoctor()) {
                    DoctorDatumItem doctorItem = getDoctorDatum(userName);
                    outUserInfo.setDoctorInfo(doctorItem);
                }

                // The head icon is downloaded only for the user's own profile, or when nobody is
                // logged in and the current username is empty.
                if (outUserInfo.mUsername.equals(MyApp.sUserInfo.mUsername)
                        || MyApp.sUserInfo.mUsername.length() == 0) {
                    outUserInfo.downloadUserHeadIcon();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure here turns a success reply into ERROR_JSON, though outUserInfo
                // may already be partly filled.
                error = ERROR_JSON;
            }
        }
        return error;
    }



    /**
     * Only the content (URL-encoded) and type are sent, and strTitle does not appear in the
     * request. The login info is appended so the server also receives the device and app details.
     */
    public static int suggest(String strTitle, String strContent,
                              String strType) throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/suggest.php");

        String encodeContent = UriUtil.encode(strContent);

        path.append("?content=").append(encodeContent);
        path.append("&type=").append(strType);

        addLoginInfo(path);

        String strResult = getRemoteRequest(path.toString());
        return parseErrorCode(strResult);
    }



    public static ArrayList<JSONObject> getSuggestionList(String startTime,
                                                          String pathLocal, String message_type)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/GetSuggestionList.php");
        path.append("?type=").append(message_type);
        // start_time is added only when given; without it the request carries just the type.
        if(!TextUtils.isEmpty(startTime)){
            path.append("&start_time=").append(startTime);
        }


        String strContent = getRemoteRequest(path.toString());

        // Unlike most calls, this reply is a bare JSON array with no error field, so a null reply
        // returns null directly.
        if (strContent == null){
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(strContent);
            // The raw reply is saved to pathLocal only after it parses as an array, so a malformed
            // reply never overwrites the stored copy.
            saveLocalRequest(pathLocal, strContent);
            if (jsonArray != null) {

                int len = jsonArray.length();
                ArrayList<JSONObject> results = new ArrayList<JSONObject>();
                for (int i = 0; i < len; ++i) {
                    results.add(jsonArray.getJSONObject(i));
                }
                return results;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * This endpoint sits at the server root rather than under user/. Only content is URL-encoded;
     * other is appended as given.
     */
    public static int report(String other, String content)
            throws UnknownHostException {
        String userName = MyApp.sUserInfo.mUsername;

        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("report.php");

        path.append("?other=").append(other);
        path.append("&content=").append(UriUtil.encode(content));
        String strContent = getRemoteRequest(path.toString());

        return parseErrorCode(strContent);
    }





    /**
     * 解析用户列表数据
     */
    private static ArrayList<UserItem> parseUserList(String strContent) {
        // Returns null for an empty or null string and for malformed JSON; otherwise it builds one
        // UserItem per array element.
        if (!TextUtils.isEmpty(strContent)) {
            try {
                JSONArray jsonArray = new JSONArray(strContent);
                final int len = jsonArray.length();
                ArrayList<UserItem> result = new ArrayList<UserItem>();
                for (int i = 0; i < len; ++i) {
                    result.add(UserItem.build(jsonArray.getJSONObject(i)));
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static int uploadBehaviorData(String type, String jsonData)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/uploadBehaviorData.php");
        // type is optional. The '?' is added only with it, and the data always travels in the POST
        // body.
        if (!TextUtils.isEmpty(type)) {
            path.append("?type=").append(type);
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", jsonData));

        String result = postRemoteRequest(path.toString(), nameValuePairs);
        if (result != null) {
            /** 过滤因服务器输出错误导致有多余的数据 */
            int pos = result.indexOf("{");
            if (pos > 0) {
                result = result.substring(pos);
            }
        }

        return parseErrorCode(result);
    }

    /*
     * 请求签到信息
     */
    public static String getCheckin() throws UnknownHostException {
        // The raw check-in reply is returned unparsed, so interpreting errors is left to the
        // caller.
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/signDay.php");
        return getRemoteRequest(path.toString());
    }



/* 单独修改某个用户信息*/
    public static String modifyOneUserInfo(String fileName, String value) throws UnknownHostException {
        // Changes one profile field: the field name goes in "words" as given and the value,
        // URL-encoded, in "values". The raw reply is returned.
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/ModifyUserInfoExe.php");

        String encodeContent = UriUtil.encode(value);

        path.append("?words=").append(fileName);
        path.append("&values=").append(encodeContent);

        String result = getRemoteRequest(path.toString());

        return result;

    }

    public static String modifyPhone(String str_uid, String str_pwd_or_openid, String str_mobile, String str_code)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/ModifyMobile.php");

        // The current user's open id decides the credential: with none, the third argument is
        // treated as a password and sent hashed as "pwd"; otherwise it is sent unchanged as
        // "open_id".
        String weixinCode = MyApp.sUserInfo.getOpenId();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", str_uid));
        nameValuePairs.add(new BasicNameValuePair("mobile", str_mobile));
        if (weixinCode == null || weixinCode.length() == 0) {
            str_pwd_or_openid = PubFunc.toMd5(str_pwd_or_openid);
            nameValuePairs.add(new BasicNameValuePair("pwd", str_pwd_or_openid));
        } else {
            nameValuePairs.add(new BasicNameValuePair("open_id", str_pwd_or_openid));
        }
        nameValuePairs.add(new BasicNameValuePair("code", str_code));
        String strResult = postRemoteRequest(path.toString(), nameValuePairs);
        // String.valueOf lets a null reply be logged as "null"; the raw reply, possibly null, is
        // returned.
        MyLog.logi("TAG", String.valueOf(strResult));
        return strResult;
    }

    /*
     * 获取重置手机号码的验证码
     */
    public static String getRebindVerifyCode(String str_mobile) throws UnknownHostException {
        // Calls the same endpoint as makeVerifyCode with type fixed to "change", and returns the
        // raw reply instead of the two-slot array.
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("user/MakeVerifyCode.php");
        path.append("?mobile=").append(str_mobile);
        path.append("&type=").append("change");

        String result = getRemoteRequest(path.toString());
        MyLog.logi("TAG", result);

        return result;
    }

}
