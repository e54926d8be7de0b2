/*
 * Holds one doctor's profile as parsed from server JSON. build fills an item from a single JSON
 * object. getDoctorInfoCacheData pulls a cached response through DataCacheManager, checks its
 * error code and builds one item per element of its data array. isMaster derives master status
 * from the rank.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor datum item.
 *
 *
 */
public class DoctorDatumItem {
    // Master rank
    private static final int MASTER_RANK = 9;

    /**
     * Defaults of -1 and null mark fields that build has not yet filled; build sets each of them
     * from JSON.
     */
    private int mId = -1;
    private String mUserName = null;
    private String mBegoodat = null;
    private String mIntroduction = null;
    private String mProduction = null;

    private int mRank = -1;
    private int mLimited_number = -1;
    private boolean isReceiverQuestion = true;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmBegoodat() {
        return mBegoodat;
    }

    public void setmBegoodat(String mBegoodat) {
        this.mBegoodat = mBegoodat;
    }

    public String getmIntroduction() {
        return mIntroduction;
    }

    public void setmIntroduction(String mIntroduction) {
        this.mIntroduction = mIntroduction;
    }

    public String getmProduction() {
        return mProduction;
    }

    public void setmProduction(String mProduction) {
        this.mProduction = mProduction;
    }

    public int getmRank() {
        return mRank;
    }

    public void setmRank(int mRank) {
        this.mRank = mRank;
    }

    public int getmLimited_number() {
        return mLimited_number;
    }

    public void setmLimited_number(int mLimited_number) {
        this.mLimited_number = mLimited_number;
    }

    /**
     * Every key except in_service is required. A missing key, or one that cannot be read as the
     * needed type, throws JSONException and no item is returned.
     */
    public static DoctorDatumItem build(JSONObject object) throws JSONException {
        DoctorDatumItem item = new DoctorDatumItem();
        item.setmId(object.getInt("id"));
        item.setmUserName(object.getString("username"));
        item.setmBegoodat(object.getString("begoodat"));
        item.setmRank(object.getInt("rank"));
        item.setmIntroduction(object.getString("introduction"));
        item.setmProduction(object.getString("production"));
        item.setmLimited_number(object.getInt("limited_number"));

        // in_service defaults to 1 when absent, so only an explicit value other than 1, such as 0,
        // marks the doctor as not receiving questions.
        int inService = object.optInt("in_service", 1);
        if (inService == 1) {
            item.setReceiverQuestion(true);
        } else {
            item.setReceiverQuestion(false);
        }
        return item;
    }

    public static ArrayList<DoctorDatumItem> getDoctorInfoCacheData(Context mContext, String createUrl) {

        String result = DataCacheManager.getInstance(mContext).getCacheData(createUrl);
        try {
            JSONObject jsret = new JSONObject(result);
            int ret = jsret.getInt("error");

            if (ret == 0) {
                // data is read as a string and parsed again, which works whether the server sent
                // an array or a string holding one.
                String data = jsret.getString("data");
                JSONArray array = new JSONArray(data);
                int len = array.length();
                ArrayList<DoctorDatumItem> itemList = new ArrayList<DoctorDatumItem>();
                for (int i = 0; i < len; i++) {
                    itemList.add(build(array.getJSONObject(i)));
                }
                // An empty data array yields an empty list, not null.
                return itemList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means a nonzero error code or an exception while parsing. One malformed element
        // discards the whole list.
        return null;
    }

    public boolean isMaster() {
        // A rank of 9 or more counts as master: 9 gives true, 8 gives false, and the unset -1
        // gives false.
        return mRank >= MASTER_RANK;
    }

    public boolean isReceiverQuestion() {
        return isReceiverQuestion;
    }

    public void setReceiverQuestion(boolean isReceiverQuestion) {
        this.isReceiverQuestion = isReceiverQuestion;
    }
}
