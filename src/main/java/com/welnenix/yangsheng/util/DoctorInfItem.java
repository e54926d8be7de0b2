/*
 * Holds one doctor record parsed from server JSON: an id, a username, creation and verification
 * times, a status, a reason and a rank. build fills every field from one JSON object.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfItem {
    /**
     * -1 and null mark fields not yet set; build overwrites all seven.
     */
    private int id = -1;
    private String mUsername = null;
    private String mCreateTime = null;
    private String mVerifyTime = null;
    private String reason = null;
    private int rank = -1;
    private int mStatus = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getmVerifyTime() {
        return mVerifyTime;
    }

    public void setmVerifyTime(String mVerifyTime) {
        this.mVerifyTime = mVerifyTime;
    }

    public static DoctorInfItem build(JSONObject object) throws JSONException {
        DoctorInfItem item = new DoctorInfItem();
        // All seven keys are required, and a missing key or wrong type throws JSONException before
        // any item is returned. A JSON null in a string field is read as the text "null", because
        // getString coerces it.
        item.setId(object.getInt("id"));
        item.setmUsername(object.getString("username"));
        item.setmCreateTime(object.getString("create_time"));
        item.setmVerifyTime(object.getString("verify_time"));
        item.setmStatus(object.getInt("status"));
        item.setReason(object.getString("reason"));
        item.setRank(object.getInt("rank"));

        return item;
    }
}
