/*
 * Holds one reply within a thread, parsed by build from JSON. It covers ids, floor number, author,
 * content, creation time, a VIP flag and image URLs taken from an embedded attachment string. It
 * defines the same three thread-list constants as ForumItem.
 */
package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostItem implements Serializable {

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
     * -1 marks an unset value. build never sets mHasPicture, so it stays -1 unless setHasPicture
     * is called.
     */
    private int mId = -1;
    private int mTid = -1;
    private int mLou = -1;
    private int mHasPicture = -1;
    private String mUsername = null; //用户Id
    private String mNickname = null; //用户名
    private String mUserIcon = null; //用户头像
    private String mContent = null;
    private String mImageCachePath = null;
    private String mCreatTime = null;
    private boolean isVip = false;

    /**
     * This list object is never replaced. setImg copies into it, and getImg returns the list
     * itself, so a caller's edits change this item.
     */
    private ArrayList<String> mImgList = new ArrayList<String>();


    public ArrayList<String> getImg() {
        return mImgList;
    }

    /**
     * The argument must not be this item's own list: clear runs first and would empty it before
     * addAll.
     */
    public void setImg(ArrayList<String> imglist) {
        this.mImgList.clear();
        this.mImgList.addAll(imglist);
    }

    public String getImageCachePath() {
        return mImageCachePath;
    }

    public void setImageCachePath(String imageCachePath) {
        this.mImageCachePath = imageCachePath;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String createuserId) {
        this.mUsername = createuserId;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String createUser) {
        this.mNickname = createUser;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getHasPicture() {
        return mHasPicture;
    }

    public void setHasPicture(int hasPicture) {
        this.mHasPicture = hasPicture;
    }

    public int getTid() {
        return mTid;
    }

    public void setTid(int tid) {
        this.mTid = tid;
    }

    public int getLou() {
        return mLou;
    }

    public void setLou(int nfloor) {
        this.mLou = nfloor;
    }

    public String getCreatTime() {
        return mCreatTime;
    }

    public void setCreatTime(String CreatTime) {
        this.mCreatTime = CreatTime;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public void setUserIcon(String UserIcon) {
        this.mUserIcon = UserIcon;
    }


    /**
     * pid, tid, lou, created_userid, created_username, created_user_avatar, content and
     * created_time are required, and a missing one throws JSONException.
     */
    public static PostItem build(JSONObject obj) throws JSONException {
        PostItem item = new PostItem();
        item.setId(obj.getInt("pid"));
        item.setTid(obj.getInt("tid"));
        item.setLou(obj.getInt("lou"));
        item.setUsername(obj.getString("created_userid"));
        item.setNickname(obj.getString("created_username"));
        item.setUserIcon(obj.getString("created_user_avatar"));
        item.setContent(obj.getString("content"));
        // level only chooses the default for an absent "vip" key: level 10 with no vip gives true,
        // and any other level gives false. An explicit vip value always wins, so level 10 with
        // "vip":false gives false.
        int level = obj.optInt("level", -1);
        if (level == 10) {
            item.setVip(obj.optBoolean("vip", true));
        } else {
            item.setVip(obj.optBoolean("vip", false));
        }

        item.setCreatTime(obj.getString("created_time"));
        // Attachments are only parsed when the string is longer than 2 chars, which skips "", "[]"
        // and "{}". Any failure is logged and ignored, leaving the image list empty, so bad
        // attachment data never fails the whole reply.
        try {
            if (obj.has("attachs") && 2 < obj.getString("attachs").length()) {
                JSONObject objc = new JSONObject(obj.getString("attachs"));
                String imgString = objc.getString("img");
                if (imgString != null) {
                    JSONArray jaimg = new JSONArray(imgString);

                    ArrayList<String> templist = new ArrayList<String>();
                    int size = jaimg.length();
                    for (int i = 0; i < size; i++) {
                        // Each array element must be an object with a "url" key:
                        // [{"url":"a.jpg"},{"url":"b.jpg"}] gives ["a.jpg","b.jpg"].
                        templist.add(((JSONObject) jaimg.get(i)).getString("url"));
                    }
                    item.setImg(templist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

}
