/*
 * Records user actions as "time#name#action" strings in numbered SharedPreferences files and turns
 * them into a JSON upload payload. init stores the Context and picks the current file index, so it
 * must run before any other call, because every later method reads that static context, index and
 * file name. Entry writes and the file move done by clear hold the same lock. jsonData reads every
 * file below the current index, shortens names and actions through lookup tables and, once
 * syncTime has set an offset, rewrites timestamps; TreatInfo applies the same record, clear and
 * export steps to one fixed file.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为
 */
public class UserBehaviorManager {

    /**
     * Prefix of the numbered group files; with MAX_SHARE of 300 the appended index runs from 0 to
     * 299.
     */
    private static final String SHARE_SETTINGS = "UserBehavior";
    private static final String TREAT_SHARE = "TreatShare";

    private static final String BEHAVIOR = "behavior";
    /**
     * Key holding how many entries a file has; entry keys are BEHAVIOR plus a zero-based index
     * below this count.
     */
    private static final String BEHAVIOR_COUNT = "count";

    private static final int MAX_SHARE = 300;

    /**
     * Flag that findEmptyShare sets to true on every non-empty file it passes.
     */
    private static final String CAN_UPLOAD = "can_upload";

    private static Context sContext = null;

    /**
     * Lock guarding the read-count, write and increment sequence in add and the file move in
     * clear.
     */
    private static Object sSyncObject = new Object();

    /**
     * Index of the first file whose count was zero when reset ran; files below it are the ones
     * exported by jsonData and wiped by clear.
     */
    private static int sCurrentShareIndex = 0;
    private static String sCurrentShare = null;

    /**
     * Stores the Context used by every preferences lookup, then scans for the current file.
     */
    public static void init(Context context) {
        sContext = context;
        reset();
    }

    public static void reset() {
        sCurrentShareIndex = findEmptyShare();
        sCurrentShare = SHARE_SETTINGS + sCurrentShareIndex;
    }

    /**
     * Walks files in index order and returns the first whose count is zero or less, flagging each
     * earlier file as uploadable; if all 300 hold entries it returns 299. Example: files 0 and 1
     * hold entries and file 2 is empty, so 0 and 1 get can_upload and the result is 2.
     */
    private static int findEmptyShare() {
        int oldestShareIndex = MAX_SHARE - 1;
        for (int i = 0; i < MAX_SHARE; i++) {
            String share = SHARE_SETTINGS + i;
            int count = getCount(share);
            if (count <= 0) {
                oldestShareIndex = i;
                break;
            }

            getEditor(share).putBoolean(CAN_UPLOAD, true).commit();
        }

        return oldestShareIndex;
    }

    private static SharedPreferences getPreferences(String share) {
        return sContext.getSharedPreferences(share, Context.MODE_PRIVATE);
    }

    private static Editor getEditor(String share) {
        return getPreferences(share).edit();
    }

    private static int getCount(String share) {
        return getPreferences(share).getInt(BEHAVIOR_COUNT, 0);
    }

    private static SharedPreferences getCurrentPreferences() {
        return getPreferences(sCurrentShare);
    }

    private static Editor getCurrentEditor() {
        return getCurrentPreferences().edit();
    }

    private static int getCount() {
        return getCurrentPreferences().getInt(BEHAVIOR_COUNT, 0);
    }


    /**
     * Logs under the caller's fully qualified class name; a null object or empty action is dropped
     * before anything is written.
     */
    public static void add(Object obj, String action) {
        if (obj == null || TextUtils.isEmpty(action))
            return;

        String name = obj.getClass().getName();
        add(name, action);
    }

    public static void add(String name, String action) {
        add(sCurrentShare, name, action);
    }

    private static void add(String share, String name, String action) {
        // 只记录非 UserBehavior 分组的日志
        if (share.startsWith(SHARE_SETTINGS)) {
            return;
        }

        // The activity prefix is checked first because it also starts with the general prefix; the
        // extra +1 drops the dot after the prefix, so prefix plus ".MainActivity" becomes
        // "MainActivity".
        if (name.startsWith(ActivityPackagePrefix)) {
            name = name.substring(ActivityPackagePrefix.length() + 1);
        } else if (name.startsWith(PackagePrefix)) {
            name = name.substring(PackagePrefix.length() + 1);
        }

        // Count read, put and increment run under the lock so two callers cannot take the same
        // index and overwrite one entry.
        synchronized (sSyncObject) {
            final long currTime = System.currentTimeMillis();
            String time = "" + currTime;
            StringBuilder sb = new StringBuilder();
            sb.append(time).append("#").append(name).append("#").append(action);

            int count = getCount(share);
            // The entry goes under the current count and the count then grows by one, e.g. count 3
            // writes behavior3 and stores 4.
            String key = BEHAVIOR + count;
            String value = sb.toString();

            Editor editor = getEditor(share);
            editor.putString(key, value);
            editor.putInt(BEHAVIOR_COUNT, ++count);
            // commit writes synchronously, so the new count is on disk before the lock is
            // released.
            editor.commit();
        }
    }

    /**
     * Wipes every file below the current index, then moves the current file into slot 0 so entries
     * collected there are kept and the group restarts at index 0.
     */
    public static void clear() {
        for (int i = 0; i < sCurrentShareIndex; i++) {
            String share = SHARE_SETTINGS + i;
            getEditor(share).clear().commit();
        }

        synchronized (sSyncObject) {
            moveShare(sCurrentShareIndex, 0);
            sCurrentShareIndex = 0;
            sCurrentShare = SHARE_SETTINGS + sCurrentShareIndex;
        }
    }

    /**
     * Copies only Boolean, Integer and String values from src to dest, then empties src; values of
     * other types are dropped. Equal indexes return at once, so clearing at index 0 does not erase
     * the current file.
     */
    private static void moveShare(int src, int dest) {
        if (src == dest)
            return;

        SharedPreferences spSrc = getPreferences(SHARE_SETTINGS + src);
        Editor edDst = getEditor(SHARE_SETTINGS + dest);

        Map<String, ?> all = spSrc.getAll();
        Iterator<String> iter = all.keySet().iterator();
        String key;
        Object value;
        while (iter.hasNext()) {
            key = iter.next();
            value = all.get(key);

            if (value instanceof Boolean) {
                edDst.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                edDst.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                edDst.putString(key, (String) value);
            }
        }

        edDst.commit();

        spSrc.edit().clear().commit();
    }


    /**
     * Gathers entries from files 0 up to, but not including, the current index, so the current
     * file is left out; returns null when no entry was found.
     */
    public static String jsonData() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < sCurrentShareIndex; i++) {
            String share = SHARE_SETTINGS + i;
            jsonData(array, share);
        }

        return jsonData(array);
    }

    /**
     * Wraps the array in an object with u (user name), dev (device id) and d (entries); a put
     * failure is ignored and the object is still serialized. An empty array gives null.
     */
    private static String jsonData(JSONArray array) {
        String jsonData = null;

        if (array.length() == 0)
            return jsonData;

        JSONObject obj = new JSONObject();

        String userName = MyApp.sUserInfo.mUsername;
        String devID = MachineInfoUtil.getAndroidDeviceID(sContext);
        try {
            obj.put("u", userName).put("dev", devID).put("d", array);
        } catch (Exception e) {
        }

        jsonData = obj.toString();
        return jsonData;
    }

    /**
     * Reads behavior0 to behavior(count-1) from one file, skipping missing or empty values and
     * values with fewer than three #-separated parts; only the first three parts are used.
     */
    private static void jsonData(JSONArray array, String share) {
        int count = getCount(share);
        String name;
        String time;
        String action;

        SharedPreferences sp = getPreferences(share);
        for (int i = 0; i < count; i++) {
            JSONObject obj = new JSONObject();

            String key = BEHAVIOR + i;
            String value = sp.getString(key, null);
            if (TextUtils.isEmpty(value))
                continue;

            String[] s = value.split("#");
            if (s.length < 3)
                continue;

            time = s[0];
            name = getShortName(s[1]);
            action = getShortAction(s[2]);

            // With no offset the time stays the raw millisecond string; otherwise it becomes local
            // yyyyMMddHHmmss of the shifted time, and a parse failure keeps the raw string.
            if (sTimeOffset != 0) {
                try {
                    long t = Long.valueOf(time);
                    t = t + sTimeOffset;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(t);
                    time = formatter.format(curDate);
                } catch (Exception e) {
                }
            }


            try {
                // TreatInfo entries carry an empty name, so their objects hold only t and a.
                if (!TextUtils.isEmpty(name)) {
                    obj.put("n", name);
                }
                obj.put("t", time).put("a", action);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Server-minus-local offset in whole seconds, expressed in milliseconds; zero until syncTime
     * runs.
     */
    private static long sTimeOffset = 0;

    public static void syncTime(long serverTime) {
        long localTime = System.currentTimeMillis();
        // Both clocks are truncated to seconds before subtracting, e.g. server 10,500 ms and local
        // 8,900 ms give (10 - 8) * 1000 = 2000.
        long offset = (serverTime / 1000 - localTime / 1000) * 1000;
        MyLog.log("serverTime: " + serverTime + ", localTime: " + localTime + ", offset: " + offset);
        sTimeOffset = offset;
    }

    /**
     * Pairs of long text and replacement, read two at a time by getShortText.
     */
    private static final String[] ACTION_REPLACE_TABLE = new String[]{
            "onCreate", "onC",
            "onPause", "onP",
            "onStop", "onS",
            "onResume", "onR",
            "onDestroy", "onD",
            "onStart", "onSt",
            "onRestart", "onRs",
    };

    private static final String[] NAME_REPLACE_TABLE = new String[]{
            "MyApp", "App",

            "MainActivity", "MA",
            "MainHomePage", "MH",
            "MainQuestionPage", "MQ",
            "MainLectureRoomPage", "MLR",
            "MainRemedyPage", "MR",
            "MainHealthInfoPage", "MHI",
            "MainTreasureBoxPage", "MTB",
            "MainShoppingMallPage", "MSM",
            "MainServiceCentrePage", "MSC",

            "LectureDetailActivity", "LDA",

            "ProductDetailsActivity", "PDA",
    };


    private static final String PackagePrefix = "com.syrodex.acupoint";
    private static final String ActivityPackagePrefix = "com.syrodex.acupoint.activity";

    private static String getShortAction(String action) {
        return getShortText(ACTION_REPLACE_TABLE, action);
    }

    private static String getShortName(String name) {
        return getShortText(NAME_REPLACE_TABLE, name);
    }

    /**
     * Scans pairs in order and stops at the first long form found anywhere in text, replacing all
     * its occurrences, so earlier pairs win; with no match the text comes back unchanged, e.g.
     * "onCreate" gives "onC".
     */
    private static String getShortText(String[] table, String text) {
        String result = text;
        for (int i = 0; i < table.length; i += 2) {
            if (text.contains(table[i])) {
                result = text.replace(table[i], table[i + 1]);
                break;
            }
        }

        return result;
    }

    /**
     * Same record, clear and export steps applied to the single TreatShare file instead of the
     * numbered group.
     */
    public static class TreatInfo {
        public static void add(String action) {
            // Passes an empty name, so exported entries have no n field.
            UserBehaviorManager.add(TREAT_SHARE, "", action);
        }

        public static void clear() {
            synchronized (sSyncObject) {
                Editor editTreatShare = UserBehaviorManager.getEditor(TREAT_SHARE);
                editTreatShare.clear().commit();
            }
        }

        public static String jsonData() {
            JSONArray array = new JSONArray();
            UserBehaviorManager.jsonData(array, TREAT_SHARE);

            return UserBehaviorManager.jsonData(array);
        }
    }
}
