/*
 * Holds one thread summary parsed from JSON by build: id, hits, replies, author, title, top flag
 * and image URLs. It also reads optional forum id, name, icon and unread count when the JSON has
 * them. Collected state, page count and image cache path are never read by build and are set only
 * through setters. addReplies changes the reply count by a delta, for example after a new reply.
 */
package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadItem implements Serializable {

    private static final long serialVersionUID = 8567044334548348839L;

    /**
     * -1 marks unset for mId, mFid and mHasPicture. mHasPicture is filled from "aids" or from the
     * image count in the content.
     */
    private int mId = -1;//主题ID
    private int mFid = -1;
    private int mHits = 0;
    private int mReplies = 0;
    private int mHasPicture = -1;
    private String mUsername = null; //用户Id
    private String mNickname = null; //用户名
    private String mUserIcon = null; //用户头像
    private String mForumname = null; //版块名
    private String mForumicon = null; //版块图标
    private String mTitle = null; //标题
    private String mContent = null; //内容
    private String mImageCachePath = null;
    private String mCreatTime = null; //创建时间
    private int mUnRead = 0;

    /**
     * Defaults to 0 until setPageCount is called.
     */
    private int pageCount;

    /**
     * Never replaced. setImg copies into it, and getImg exposes this same list.
     */
    private ArrayList<String> mImgList = new ArrayList<>();

    private boolean isCollected = false;
    private boolean isTop = false;

    public int getUnRead() {
        return mUnRead;
    }

    public void setUnRead(int UnRead) {
        this.mUnRead = UnRead;
    }

    /**
     * Adds a delta to the stored count: 12 followed by addReplies(1) gives 13, and a negative
     * value lowers it.
     */
    public void addReplies(int replies) {
        mReplies += replies;
    }

    public ArrayList<String> getImg() {
        return mImgList;
    }

    /**
     * The argument must not be this item's own list, because clear runs before addAll.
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

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    public int getHasPicture() {
        return mHasPicture;
    }

    public void setHasPicture(int hasPicture) {
        this.mHasPicture = hasPicture;
    }

    public int getFid() {
        return mFid;
    }

    public void setFid(int fid) {
        this.mFid = fid;
    }

    public int getHits() {
        return mHits;
    }

    public void setHits(int hits) {
        this.mHits = hits;
    }

    public int getReplies() {
        return mReplies;
    }

    public void setReplies(int replies) {
        this.mReplies = replies;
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

    public String getForumname() {
        return mForumname;
    }

    public void setForumname(String forumname) {
        this.mForumname = forumname;
    }

    public String getForumicon() {
        return mForumicon;
    }

    public void setForumicon(String forumicon) {
        this.mForumicon = forumicon;
    }

    /**
     * tid, hits, replies, created_userid, created_username, created_usericon, created_time and
     * subject are required, and a missing one throws JSONException.
     */
    public static ThreadItem build(JSONObject obj) throws JSONException {
        ThreadItem item = new ThreadItem();
        item.setId(obj.getInt("tid"));
        item.setHits(obj.getInt("hits"));
        item.setReplies(obj.getInt("replies"));
        item.setUsername(obj.getString("created_userid"));
        item.setNickname(obj.getString("created_username"));
        item.setUserIcon(obj.getString("created_usericon"));
        item.setCreatTime(obj.getString("created_time"));
        item.setTitle(obj.getString("subject"));
        // Only a topped value of 1 marks the thread as top; an absent key (optInt default 0) or
        // any other value leaves it off.
        int topped = obj.optInt("topped", 0);
        if (topped == 1) {
            item.setTop(true);
        } else {
            item.setTop(false);
        }

        // These optional keys are read only when present, so JSON without them keeps the defaults:
        // -1 for fid and hasPicture, null for the forum strings and 0 for unread. A key that is
        // present but has the wrong type still throws.
        if (obj.has("aids")) {
            item.setHasPicture(obj.getInt("aids"));
        }

        if (obj.has("fid")) {
            item.setFid(obj.getInt("fid"));
        }

        if (obj.has("forum_name")) {
            item.setForumname(obj.getString("forum_name"));
        }

        if (obj.has("forum_icon")) {
            item.setForumicon(obj.getString("forum_icon"));
        }

        if (obj.has("unread")) {
            item.setUnRead(obj.getInt("unread"));
        }
        // "content" is itself JSON text and is decoded into an object. That decoding sits outside
        // the try, so invalid content makes build throw JSONException.
        if (obj.has("content")) {
            String content = obj.getString("content");

            JSONObject objc = new JSONObject(content);

            if (objc.has("imgs")) {
                String imgString = objc.getString("imgs");
                try {
                    // "[]", "" and "null" are skipped. Otherwise the array size overrides any
                    // hasPicture taken from aids: "[\"a.jpg\",\"b.jpg\"]" gives hasPicture 2 and
                    // two URLs. Elements go through toString, so plain strings are kept as they
                    // are.
                    if (!imgString.equals("[]") && !imgString.equals("") && !imgString.equals("null")) {
                        JSONArray jaimg = new JSONArray(imgString);
                        int size = jaimg.length();
                        item.setHasPicture(size);
                        ArrayList<String> templist = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            templist.add(jaimg.get(i).toString());
                        }
                        item.setImg(templist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return item;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
