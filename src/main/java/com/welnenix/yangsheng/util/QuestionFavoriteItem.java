/*
 * Represents a favourited question: build copies the favourite's own id, question id and creation
 * time and parses the nested detail object into a QuestionItem, and getCacheData rebuilds a list
 * of these from a cached JSON array string.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFavoriteItem extends FavoritItem {
	private static final long serialVersionUID = 4891504661666973630L;
	private String mQuestionId = null;
	private QuestionItem mQuestion = null;
	
	public String getQuestionId() {
		return mQuestionId;
	}

	public void setQuestionId(String mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public QuestionItem getQuestion() {
		return mQuestion;
	}

	public void setQuestion(QuestionItem question) {
		this.mQuestion = question;
	}
	
	/**
	 * mId and mCreateTime belong to the parent FavoritItem; all four keys are required and a
	 * missing one throws JSONException.
	 */
	public static QuestionFavoriteItem build(JSONObject ob) throws JSONException {
		QuestionFavoriteItem item =new QuestionFavoriteItem();
		item.mId = ob.getString("id");
		item.mQuestionId = ob.getString("question_id");
		item.mCreateTime = ob.getString("create_time");
		JSONObject qJSONObj = ob.getJSONObject("detail");
		if(qJSONObj != null)
		{
			item.mQuestion = QuestionItem.build(qJSONObj);
		}
		return item;
	}	
	
	/**
	 * Returns null instead of a partial list when the cached text fails to parse as an array or
	 * any element fails in build, since every exception is caught here.
	 */
	public static ArrayList<QuestionFavoriteItem> getCacheData(Context mContext, String moudle)
	{
		String cache = DataCacheManager.getInstance(mContext).getCacheData(moudle);
		try {
			JSONArray arryData = new JSONArray(cache);
			int arrySize = arryData.length();
			ArrayList<QuestionFavoriteItem> favorites = new ArrayList<QuestionFavoriteItem>();
			for( int i =0; i< arrySize; i++)
			{
				favorites.add(QuestionFavoriteItem.build(arryData.getJSONObject(i)));
			}
			return favorites;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
