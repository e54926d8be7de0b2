/*
 * Holds one comment on a question, filled from a server JSON object by build and read back through
 * getters and setters. Setting the picture URL also derives a local cache path, so mImageCachePath
 * follows the last picture URL set unless setmImageCachePath is called afterwards.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCommentItem {
	/**
	 * Numeric fields start at -1 and strings at null, so a value never filled by build or a setter
	 * can be told apart from a parsed one.
	 */
	private int mId = -1;
	private int mQuestionid = -1;
	private String mUsername =null;
	private String mContent = null;
	private int mHasPicture = -1;
	private int mHasRecord = -1;
	private String mPictureUrl = null;
	private String mRecordUrl = null;
	private String mCreatTime = null;
	private String mImageCachePath = null;
	private int mFloorNumber = -1;
	public String getmImageCachePath() {
		return mImageCachePath;
	}

	public void setmImageCachePath(String mImageCachePath) {
		this.mImageCachePath = mImageCachePath;
	}
	
	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmQuestionid() {
		return mQuestionid;
	}

	public void setmQuestionid(int mQuestionid) {
		this.mQuestionid = mQuestionid;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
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

	public String getmPictureUrl() {
		return mPictureUrl;
	}

	public void setmPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;
		// Builds the cache path from the last two slash-separated segments of the URL under
		// /question/, for example pics/a/b.jpg gives /question/a/b.jpg, while a URL with no slash
		// such as b.jpg gives /question/b.jpg; the URL must not be null since it is split
		// directly.
		StringBuilder imagePath = new StringBuilder("");
		String[] pathes = this.mPictureUrl.split("/");
		imagePath.append("/question/");
		if(pathes.length >= 2) {
			imagePath.append(pathes[pathes.length-2]).append("/").append(pathes[pathes.length-1]);
		} else {
			imagePath.append(pathes[pathes.length-1]);
		}

		mImageCachePath = imagePath.toString();
	}

	public String getmRecordUrl() {
		return mRecordUrl;
	}

	public void setmRecordUrl(String mRecordUrl) {
		this.mRecordUrl = mRecordUrl;
	}

	public String getmCreatTime() {
		return mCreatTime;
	}

	public void setmCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}

	public int getmFloorNumber() {
		return mFloorNumber;
	}

	public void setmFloorNumber(int mFloorNumber) {
		this.mFloorNumber = mFloorNumber;
	}

	/**
	 * Every key is read with getInt or getString, so a missing or mistyped key throws
	 * JSONException and no partial item is returned.
	 */
	public static QuestionCommentItem build(JSONObject ob) throws JSONException {
		QuestionCommentItem item = new QuestionCommentItem();
		item.setmId(ob.getInt("id"));
		item.setmQuestionid(ob.getInt("question_id"));
		item.setmUsername(ob.getString("username"));
		item.setmContent(ob.getString("content"));
		item.setmHasPicture(ob.getInt("haspicture"));
		item.setmHasRecord(ob.getInt("hasrecord"));
		item.setmPictureUrl(ob.getString("picture_url"));
		item.setmRecordUrl(ob.getString("record_url"));
		item.setmCreatTime(ob.getString("create_time"));
		item.setmFloorNumber(ob.getInt("floornumber"));
		return item;
	}

}
