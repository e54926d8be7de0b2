package com.welnenix.yangsheng.model;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.view.MyTabView;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Holds ids of the user's questions that have new comments and drives the unread red point.
 */
public class QuestionNewCommentManager {
	
	private ArrayList<String> mNewCommentQuestionlist = null;
	private MyTabView mQuestionTitle = null;
	private TextView redPoint;
	private static QuestionNewCommentManager sInstance = null;
	
	public static QuestionNewCommentManager getInstance() {
		if (sInstance == null ){
			sInstance = new QuestionNewCommentManager();
		}
		return sInstance;
	}
	
	/**
	 * Also drops the singleton, so the next getInstance starts with a null list.
	 */
	public void release(){
		if (mNewCommentQuestionlist != null) {
			mNewCommentQuestionlist.clear();
			mNewCommentQuestionlist = null;
		}
		sInstance = null;
	}
	
	public ArrayList<String> getmNewCommentQuestionlist() {
		return mNewCommentQuestionlist;
	}

	public void setmNewCommentQuestionlist(ArrayList<String> mNewCommentQuestionlist) {
		this.mNewCommentQuestionlist = mNewCommentQuestionlist;
	}

	public MyTabView getmQuestionTitle() {
		return mQuestionTitle;
	}

	public void setmQuestionTitle(MyTabView mQuestionTitle) {
		this.mQuestionTitle = mQuestionTitle;
	}

	public void setRedPointView(TextView view){
		redPoint = view;
	}
	/**
	 * 向列表中加入问题ID
	 * @param questionid
	 */
	public void addQuestion(String questionid){
		// Ignored while the list is null, that is before checkHasNewComment delivers a result or
		// after release or hideAllRedPoint.
		if (mNewCommentQuestionlist != null && !mNewCommentQuestionlist.contains(questionid)) {
			mNewCommentQuestionlist.add(questionid);
		}
	}
	
	/**
	 * 从列表中删除问题ID
	 * @param questionid
	 */
	public void deleteQuestion(String questionid){
		if (mNewCommentQuestionlist != null) {
			if (mNewCommentQuestionlist.contains(questionid)) {
				mNewCommentQuestionlist.remove(questionid);
			}
			
		}
		
	}
	
	/**
	 * 更新红点数量显示
	 */
	public void UpdataRedPoint(){
		if (mNewCommentQuestionlist != null ) {
			setNoReadNumber(mNewCommentQuestionlist.size());
		}
		
	}
	
	/**
	 * 设置红点数
	 * @param number
	 */
	private void setNoReadNumber(int number) {
		// Zero hides the badge and any other count is shown as text; setRedPointView must have
		// been called first.
		if (number == 0) {
			redPoint.setVisibility(View.GONE);
		}else {
			redPoint.setVisibility(View.VISIBLE);
			redPoint.setText(number +"");
		}
	}
	

	/**
	 * 检查当前最新问题是否有新的回复
	 */
	public void checkHasNewComment(){
		// The network call runs off the main thread. A null result, as after UnknownHostException,
		// replaces the list with null; the badge is only updated for a non-empty result.
		AsyncTask<Void, Void, ArrayList<String>> ae = new AsyncTask<Void, Void, ArrayList<String>>() {

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> list = null;
				
				try {
					list = WebResService.checkHasQuestionNewComment(MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				setmNewCommentQuestionlist(result);
				if (result != null && result.size() != 0 && redPoint != null) {
					setNoReadNumber(mNewCommentQuestionlist.size());
				}
					
			}
			
		};
		ae.execute();
	}

	/**
	 * 检查传入的问题ID是否有新的回复
	 * @return
	 */
	public boolean checkQuestionId(String qid) {
		return (mNewCommentQuestionlist!= null && mNewCommentQuestionlist.contains(qid));

	}

	/**
	 * 移除掉所有的回复数量，即显示已读
	 */
	public void hideAllRedPoint() {
		// The list must be non-null here. Clearing first makes UpdataRedPoint hide the badge with
		// a count of 0 before the list is dropped.
		mNewCommentQuestionlist.clear();
		UpdataRedPoint();
		mNewCommentQuestionlist = null;
	}
	
	
}
