/*
 * Holds one lecture comment parsed from a JSON object, plus a cache path for its picture derived
 * from the picture URL. Fields start at -1 or null until set. build fills every field through its
 * setter using strict getters, so any missing key throws JSONException. setmPictureUrl is the only
 * place that assigns mImageCachePath, so the path follows the last picture URL set.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class LectureCommentItem {

	private int mId = -1;
	private int mLectureid = -1;
	private String mUserName = null;
	private String mContent = null;
	/**
	 * Holds the raw integer from "haspicture"; -1 means it was never set.
	 */
	private int mHasPicture = -1;
	private int mHasRecord = -1;
	private String mCreatTime = null;
	private String mPictureUrl = null;
	private String mRecordUrl = null;
	/**
	 * Derived value with no setter of its own; it stays null until setmPictureUrl runs.
	 */
	private String mImageCachePath = null;
	private int mFloorNumber = -1;

	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public int getmLectureid() {
		return mLectureid;
	}
	public void setmLectureid(int mLectureid) {
		this.mLectureid = mLectureid;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public int getmHasPicture() {
		return mHasPicture;
	}
	public void setmHasPicture(int mHasPicture) {
		this.mHasPicture = mHasPicture;
	}
	public int getmHasRecord() {
		return mHasRecord;
	}
	public void setmHasRecord(int mHasRecord) {
		this.mHasRecord = mHasRecord;
	}
	public String getmCreatTime() {
		return mCreatTime;
	}
	public void setmCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}
	public String getmPictureUrl() {
		return mPictureUrl;
	}
	public void setmPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;
		
    	StringBuilder sb = new StringBuilder("");    	
    	String[] lst = mPictureUrl.split("/");
    	sb.append("/lecture/");
    	if(lst.length >= 2)
    		sb.append(lst[lst.length - 2]).append("/").append(lst[lst.length-1]);
    	else
    		sb.append(lst[lst.length-1]);
    	mImageCachePath = sb.toString();
	}
	
	public String getImageCachePath(){
		return mImageCachePath;
	}
	
	public String getmRecordUrl() {
		return mRecordUrl;
	}
	public void setmRecordUrl(String mRecordUrl) {
		this.mRecordUrl = mRecordUrl;
	}
	
	public int getmFloorNumber() {
		return mFloorNumber;
	}
	public void setmFloorNumber(int mFloorNumber) {
		this.mFloorNumber = mFloorNumber;
	}
	/**
	 * Keys follow the JSON spelling ("haspicture", "floornumber"). picture_url is read and turned
	 * into a cache path whatever haspicture holds, so the key must be present even on comments
	 * without a picture.
	 */
	public static LectureCommentItem build(JSONObject obj) throws JSONException {
		LectureCommentItem item = new LectureCommentItem();
		
		item.setmId(obj.getInt("id"));
		item.setmLectureid(obj.getInt("lecture_id"));
		item.setmContent(obj.getString("content"));
		item.setmUserName(obj.getString("username"));
		item.setmHasPicture(obj.getInt("haspicture"));
		item.setmHasRecord(obj.getInt("hasrecord"));
		item.setmCreatTime(obj.getString("create_time"));
		item.setmPictureUrl(obj.getString("picture_url"));
		item.setmRecordUrl(obj.getString("record_url"));
		item.setmFloorNumber(obj.getInt("floornumber"));
		
		return item;
	}
}
