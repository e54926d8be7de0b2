package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumItem implements Serializable {

    private static final long serialVersionUID = 8567044334548348839L;

    /**
     * 热门发帖
     */
    public static final int HOT_THREAD = 0;

    /**
     * 我参与的
     */
    public static final int MY_JOIN_THREAD = 1;


    /**
     * 我的帖子
     */
    public static final int MY_THREAD = 2;


    /**
     * -1 means not yet set, as does the -1 in mIfDef.
     */
    private int mId = -1;//版块ID
    /**
     * build never reads hits or replies, so these stay 0 unless a setter is called.
     */
    private int mHits = 0;
    private int mDayHits = 0;
    private int mReplies = 0;
    private int mUserNum = 0;
    private int mMyJoin = 0;
    private int mIfDef = -1;
    private String mIcon = null;
    private String mName = null;
    private String mDesc = null;
    private String mImageCachePath = null;

    public String getImageCachePath() {
        return mImageCachePath;
    }

    public void setImageCachePath(String imageCachePath) {
        this.mImageCachePath = imageCachePath;
    }

    public int getIfDef() {
        return mIfDef;
    }

    public void setIfDef(int mIfDef) {
        this.mIfDef = mIfDef;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getMyJoin() {
        return mMyJoin;
    }

    public void setMyJoin(int myJoin) {
        this.mMyJoin = myJoin;
    }

    public int getUserNum() {
        return mUserNum;
    }

    public void setUserNum(int attentnums) {
        this.mUserNum = attentnums;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public int getDayHits() {
        return mDayHits;
    }

    public void setDayHits(int dayHits) {
        this.mDayHits = dayHits;
    }

    public int getHits() {
        return mHits;
    }

    public void setHits(int hitsnum) {
        this.mHits = hitsnum;
    }

    public int getReplies() {
        return mReplies;
    }

    public void setReplies(int replies) {
        this.mReplies = replies;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    /**
     * Reads eight required keys. Any failure, whether a missing key, a wrong type or a non-numeric
     * ifDefault in parseInt, is caught, logged and rethrown as a JSONException carrying the
     * original message, so callers only need to handle JSONException. "ifDefault":"1" gives 1.
     */
    public static ForumItem build(JSONObject obj) throws JSONException {
        ForumItem item = new ForumItem();
        try {
            item.setId(obj.getInt("fid"));
            item.setDayHits(obj.getInt("todayposts"));
            item.setDesc(obj.getString("descrip"));
            item.setIcon(obj.getString("icon"));
            item.setName(obj.getString("name"));
            item.setUserNum(obj.getInt("attentions"));
            item.setMyJoin(obj.getInt("myJoin"));
            item.setIfDef(Integer.parseInt(obj.getString("ifDefault")));
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }

        return item;
    }

}
