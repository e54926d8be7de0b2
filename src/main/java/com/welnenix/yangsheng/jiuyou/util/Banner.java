/*
 * Holds one banner record (id, display order, type, title, link and image URL) that build fills
 * from a JSON object; it is Serializable so a whole record can be written out with Java
 * serialization.
 */
package com.welnenix.yangsheng.jiuyou.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {

    private static final long serialVersionUID = 5185219264103836688L;

    /**
     * Stays 0 until build or setId assigns a real id.
     */
    private int mId = 0;
    private int mVieworder;
    private String mType;
    private String mTitle;
    private String mHref;
    private String mImg;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getVieworder() {
        return mVieworder;
    }

    public void setVieworder(int vieworder) {
        this.mVieworder = vieworder;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getHref() {
        return mHref;
    }

    public void setHref(String href) {
        this.mHref = href;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        this.mImg = img;
    }

    /**
     * Every one of the six keys is required, and a missing key throws JSONException. banner_id and
     * vieworder are read as strings and converted with Integer.parseInt, so "vieworder":"3" gives
     * 3. Non-numeric text there throws NumberFormatException rather than JSONException.
     */
    public static Banner build(JSONObject obj) throws JSONException {
        Banner item = new Banner();
        item.setId(Integer.parseInt(obj.getString("banner_id")));
        item.setVieworder(Integer.parseInt(obj.getString("vieworder")));
        item.setHref(obj.getString("href"));
        item.setTitle(obj.getString("title"));
        item.setType(obj.getString("type"));
        item.setImg(obj.getString("img"));
        return item;
    }

}
