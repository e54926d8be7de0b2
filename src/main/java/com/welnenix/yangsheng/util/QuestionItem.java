/*
 * Models one question from the server and rebuilds lists of them from cached JSON. build reads
 * required keys strictly and optional ones only when present, and derives the picture cache path
 * through setPictureUrl. As a side effect it registers the question with QuestionNewCommentManager
 * when the signed-in user from MyApp.sUserInfo has an unread comment on it, either as asker or as
 * the assigned doctor. getQuestionCacheData unwraps the cached response envelope and passes each
 * element to build.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionItem  implements Serializable{
	private static final long serialVersionUID = 4482849443492014629L;
	/**
	 * Counts and flags default to -1 to mark values not yet set; mCostPoints defaults to 0 and
	 * mDoctorId to "0", which is what build leaves when the optional score and doctor_id keys are
	 * absent.
	 */
	private int mId = -1;
	private String mUsername =null;
	private String mContent = null;
	private int mHasPicture = -1;
	private int mHasRecord = -1;
	private int mCommentNum = -1;
	private int mPraiseNum = -1;
	private int mVision =-1;
	private int mCollect = -1;
	private int mCostPoints = 0;
	private String mPictureUrl = null;
	private String mRecordUrl = null;
	private String mCreatTime = null;
	private int mHasNewComment = -1;
	private int mDoctorHasNewCommetn = -1;
	private String mImageCachePath = null;

    private String mFixedDoctor = null;
    private String mDoctorId = "0";

	private String mErrorMsg = null;

	public String getImageCachePath() {
		return mImageCachePath;
	}

	public void setImageCachePath(String mImageCachePath) {
		this.mImageCachePath = mImageCachePath;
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

	public void setUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public int getHasPicture() {
		return mHasPicture;
	}

	public void setHasPicture(int mHasPicture) {
		this.mHasPicture = mHasPicture;
	}

	public int getHasRecord() {
		return mHasRecord;
	}

	public void setHasRecord(int mHasRecord) {
		this.mHasRecord = mHasRecord;
	}

	public int getCommentNum() {
		return mCommentNum;
	}

	public void setCommentNum(int mCommentNum) {
		this.mCommentNum = mCommentNum;
	}

	public int getPraiseNum() {
		return mPraiseNum;
	}

	public void setPraiseNum(int mPraiseNum) {
		this.mPraiseNum = mPraiseNum;
	}

	public static final int ALL_QUESTION = 0;
	public static final int MY_QUESTION = 1;
	public static final int WELCOME_QUESTION = 2;
	public static final int LOGINED_WELCOME_QUESTION = 3;
	public static final int DOCTOR_ANSWER = 4;
	public static final int DOCTOR_UNANSWERED = 5; // 医生端未回复的问过我的

	public String getPictureUrl() {
		return mPictureUrl;
	}

	public String getRecordUrl() {
		return mRecordUrl;
	}

	public void setRecordUrl(String mRecordUrl) {
		this.mRecordUrl = mRecordUrl;
	}

	public void setPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;

		// Maps the URL's last two slash-separated segments under /question/, so pics/a/b.jpg
		// becomes /question/a/b.jpg and a single segment b.jpg becomes /question/b.jpg; this
		// overwrites any path set earlier through setImageCachePath, and a null URL fails on
		// split.
		StringBuilder imagePath = new StringBuilder("");
		String[] pathes = this.mPictureUrl.split("/");
		imagePath.append("/question/");
		if(pathes.length >=2) {
			imagePath.append(pathes[pathes.length-2]).append("/").append(pathes[pathes.length-1]);
		} else {
			imagePath.append(pathes[pathes.length-1]);
		}

		mImageCachePath = imagePath.toString();
	}

	public String getCreatTime() {
		return mCreatTime;
	}

	public void setCreatTime(String mCreatTime) {
		this.mCreatTime = mCreatTime;
	}

	public int getHasNewComment() {
		return mHasNewComment;
	}

	public void setHasNewComment(int mHasNewComment) {
		this.mHasNewComment = mHasNewComment;
	}
	public int getVision() {
		return mVision;
	}
	public void setVision(int mVision) {
		this.mVision = mVision;
	}
	public int getmCollect() {
		return mCollect;
	}
	public void setmCollect(int mCollect) {
		this.mCollect = mCollect;
	}

    public String getFixedDoctor() {
        return mFixedDoctor;
    }

    public void setFixedDoctor(String mFixedDoctor) {
        this.mFixedDoctor = mFixedDoctor;
    }

    public String getDoctorId() {
        return mDoctorId;
    }

    public void setDoctorId(String mDoctorId) {
        this.mDoctorId = mDoctorId;
    }

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public void setErrorMsg(String mErrorMsg) {
		this.mErrorMsg = mErrorMsg;
	}

	public void setCostPoints(int mCostPoints) {
		this.mCostPoints = mCostPoints;
	}

	public int getCostPoints() {
		return mCostPoints;
	}

	public static QuestionItem build(JSONObject ob) throws JSONException {
		QuestionItem item = new QuestionItem();
		// These keys are required: getInt and getString throw JSONException when one is missing,
		// which aborts the whole item.
		item.setId(ob.getInt("id"));
		item.setUsername(ob.getString("username"));
		item.setContent(ob.getString("content"));
		item.setHasPicture(ob.getInt("haspicture"));
		item.setHasRecord(ob.getInt("hasrecord"));
		item.setCommentNum(ob.getInt("comment_num"));
		item.setPraiseNum(ob.getInt("praise_num"));
		item.setPictureUrl(ob.getString("picture_url"));
		item.setRecordUrl(ob.getString("record_url"));
		item.setCreatTime(ob.getString("create_time"));
		item.setHasNewComment(ob.getInt("hasnewcomment"));
		// doctorHasNewComment, vision, fixed_doctor and doctor_id are optional, so each is read
		// only after has(); score uses optInt and falls back to 0.
		if(ob.has("doctorHasNewComment")) {
			item.setmDoctorHasNewCommetn(ob.getInt("doctorHasNewComment"));
		}
		item.setCostPoints(ob.optInt("score", 0));
		if(ob.has("vision")){
			item.setVision(ob.getInt("vision"));
		}

        if(ob.has("fixed_doctor")) {
            item.setFixedDoctor(ob.getString("fixed_doctor"));
        }
        if (ob.has("doctor_id")) {
            item.setDoctorId(ob.getString("doctor_id"));
        }

		// MyApp.sUserInfo must be set before build runs, since its username is dereferenced here;
		// a question whose username equals the signed-in user and whose hasnewcomment is 1 has its
		// id, as a string, added to the new-comment manager.
		if(item.getUsername().equals(MyApp.sUserInfo.mUsername) && item.getHasNewComment() == 1) {
			QuestionNewCommentManager.getInstance().addQuestion(item.getId()+"");
		}

		// Same registration from the doctor's side: doctor_id must equal the signed-in username
		// and doctorHasNewComment must be 1; when doctor_id is absent the default "0" is compared
		// instead.
		if(item.getDoctorId().equals(MyApp.sUserInfo.mUsername) && item.getmDoctorHasNewCommetn() == 1) {
			QuestionNewCommentManager.getInstance().addQuestion(item.getId()+"");
		}

		return item;
	}

	/**
	 * Expects the cache to hold an envelope with an error code and a data array; a non-zero error,
	 * a parse failure or any exception in build yields null rather than a partial list.
	 */
	public static ArrayList<QuestionItem> getQuestionCacheData(Context mContext, String mode)
	{
		String cache = DataCacheManager.getInstance(mContext).getCacheData(mode);
		try {
            JSONObject obj = new JSONObject(cache);
            int error = obj.getInt("error");
            if(error == 0) {
                // The data value is fetched as a string and reparsed as a JSONArray, giving one
                // QuestionItem per element in order.
                String data = obj.getString("data");
                JSONArray arryData = new JSONArray(data);
                int arrySize = arryData.length();
                ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>();
                for( int i =0; i< arrySize; i++)
                {
                    questions.add(QuestionItem.build(arryData.getJSONObject(i)));
                }
                return questions;
            }

		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getmDoctorHasNewCommetn() {
		return mDoctorHasNewCommetn;
	}

	public void setmDoctorHasNewCommetn(int mDoctorHasNewCommetn) {
		this.mDoctorHasNewCommetn = mDoctorHasNewCommetn;
	}
}
