/*
 * Wraps the server's treat/ endpoints for patients, treatment records and machine use. Each
 * network method appends a path and query to URL_MOBILE_SERVER, sends it through the inherited
 * getRemoteRequest or postRemoteRequest, and reads the reply's "error" field. The result is a
 * boolean, an int from parseErrorCode, or, for getPatientList, a list of TreatItem or null.
 * getPatientList also stores the raw first-page reply in DataCacheManager under the caller's
 * module key. addTreatInf makes no request; it serializes one record into
 * UserBehaviorManager.TreatInfo.
 */
package com.welnenix.yangsheng.service;

import android.net.Uri;
import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.model.UserBehaviorManager;
import com.welnenix.yangsheng.util.TreatItem;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebTreatService extends WebService {


    /**
     * Returns true only when the reply is non-empty, parses as JSON and has "error" equal to
     * ERROR_SUCCESS. An empty reply, malformed JSON or a missing "error" key all give false, while
     * UnknownHostException still reaches the caller.
     */
    public static boolean addPatient(String username, String patientId,
                                     String relation) throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/addPatient.php");

        // Uri.encode percent-escapes each value, so a space or '&' in a name or relation cannot
        // split the query into extra parameters.
        path.append("?username=").append(Uri.encode(username));
        path.append("&patientid=").append(Uri.encode(patientId));
        path.append("&relation=").append(Uri.encode(relation));

        String jsonData = getRemoteRequest(path.toString());

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                int error = jsonObj.getInt("error");
                if (error == ERROR_SUCCESS)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The module argument is never sent to the server; it is used only as the cache key for the
     * first page.
     */
    public static ArrayList<TreatItem> getPatientList(String module,
                                                       String username, int page) throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/getPatientList.php");

        path.append("?username=").append(Uri.encode(username));
        path.append("&page=").append(page);

        String jsonData = getRemoteRequest(path.toString());

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                int error = jsonObj.getInt("error");
                if (error == ERROR_SUCCESS) {
                    // Only page 0 is cached, and the whole raw reply is stored, so later pages
                    // never overwrite the cached first screen.
                    if (page == 0) {
                        DataCacheManager.getInstance(null).setCacheData(module, jsonData);
                    }
                    // Reading "data" as a string and then parsing it again works whether the
                    // server sends a nested array or a string that holds array text.
                    String data = jsonObj.getString("data");
                    JSONArray array = new JSONArray(data);

                    final int len = array.length();
                    ArrayList<TreatItem> list = new ArrayList<TreatItem>();
                    for (int i = 0; i < len; i++) {
                        // Each element is turned into one TreatItem. A non-object element throws
                        // JSONException, so the whole call falls through to null rather than
                        // returning a partial list.
                        list.add(TreatItem.build(array.getJSONObject(i)));
                    }
                    return list;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null, not an empty list, signals an empty reply, a server error or a parse failure; a
        // successful empty page returns an empty list.
        return null;
    }

    /**
     * Queues a treatment record locally and never contacts the server. It returns false only if
     * building or adding the record throws.
     */
    public static boolean addTreatInf(String patientId, String symptom,
                                      String machine, String help) throws UnknownHostException {
        // A null, empty or literal "null" patient id or symptom becomes "", so the record always
        // carries "pid" and "s"; for example, patientId "null" is stored as "pid":"".
        if (TextUtils.isEmpty(patientId) || patientId.equals("null"))
            patientId = "";
        if (TextUtils.isEmpty(symptom) || symptom.equals("null"))
            symptom = "";
        try {
            JSONObject item = new JSONObject();
            item.put("pid", patientId);
            item.put("s", symptom);
            // machine and help are not normalized. With org.json, putting a null value removes the
            // key, so a null machine leaves "m" out of the record.
            item.put("m", machine);
            item.put("i", help);
            String str = item.toString();
            UserBehaviorManager.TreatInfo.add(str);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same success rule as addPatient: true only when "error" equals ERROR_SUCCESS.
     */
    public static boolean deletePatient(String patientId) throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/deletePatient.php");

        path.append("?id=").append(patientId);

        String jsonData = getRemoteRequest(path.toString());

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                int error = jsonObj.getInt("error");
                if (error == ERROR_SUCCESS)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends every item as one JSON array and returns parseErrorCode of the reply. An empty list
     * sends "[]".
     */
    public static int syncPatient(String userName, ArrayList<TreatItem> list)
            throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/syncPatient.php");

        path.append("?username=").append(userName);

        JSONArray array = new JSONArray();
        for (TreatItem item : list) {
            JSONObject obj = new JSONObject();
            // If any put throws, array.put is never reached for that item, so it is skipped and
            // the remaining items are still sent.
            try {
                obj.put("username", item.getmUserName());
                obj.put("patientid", item.getmPatientid());
                obj.put("relation", item.getmRelation());
                obj.put("create_time", item.getmCreateTime());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String data = array.toString();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", data));

        // The array goes in the POST body as the "data" form field, while username stays in the
        // query string.
        String jsonData = postRemoteRequest(path.toString(), nameValuePairs);

        return parseErrorCode(jsonData);
    }

    /**
     * Reports which machine is in use; the name is URI-encoded, and the result is parseErrorCode
     * of the reply.
     */
    public static int setUseMachine(String machine) throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/setUseMachine.php");

        path.append("?machine=").append(Uri.encode(machine));

        String jsonData = getRemoteRequest(path.toString());

        return parseErrorCode(jsonData);
    }

    /**
     * The info string is posted unchanged as the "info" form field.
     */
    public static int startAiJiu(String info) throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/startAiJiu.php");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("info", info));

        String jsonData = postRemoteRequest(path.toString(), nameValuePairs);

        return parseErrorCode(jsonData);
    }

    /**
     * Sends no parameters, so the server has to identify the user from the request itself.
     */
    public static int shareAiJiuTaste() throws UnknownHostException {
        StringBuilder path = new StringBuilder(URL_MOBILE_SERVER);
        path.append("treat/shareTaste.php");


        String jsonData = getRemoteRequest(path.toString());

        return parseErrorCode(jsonData);
    }


}
