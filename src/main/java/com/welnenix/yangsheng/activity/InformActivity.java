/*
 * Lets the user write and send a complaint about the question item that a caller stored with
 * setQuestionItem. The save button rejects empty text and otherwise starts an AsyncTask that posts
 * the text, the item's username and the item's id. A result of 0 starts a separate thread that
 * calls setQuestionVision for the item, then shows a success toast, clears the field and closes
 * the screen. A result of -4 shows the inform_yet message, and any other result is turned into a
 * message by WebService.getErrorString.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

public class InformActivity extends Base2Activity implements View.OnClickListener {
	
	private final static int COMPLAINT_OK = 0;
	private final static int COMPLAINT_FAILD = 1;
	/**
	 * Static, so one value is shared by all instances; it must be set through setQuestionItem
	 * before the user sends, because the send reads its username and id without a null check.
	 */
	private static QuestionItem mQuestionItem = null;
	private EditText mContentEdit = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLAINT_OK:
				ToastUtil.showMessage(mContext, R.string.suggestion_ok);
				mContentEdit.setText(null);
				finish();
				break;
			case COMPLAINT_FAILD:
				ToastUtil.showMessage(mContext, R.string.check_network);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_inform);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		setCaption(R.string.inform);
		mContentEdit = (EditText) findViewById2(R.id.inform_body);
		
		setSaveButtonClickListener(this);
		setSaveButtonText(R.string.suggestion_send);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_save: {
			String content = mContentEdit.getText().toString();
			// Only an exactly empty string shows the hint; text made only of spaces is still sent.
			if (content.equals("")) {
				Toast.makeText(mContext,mContext.getResources().getString(R.string.content_hint),Toast.LENGTH_SHORT).show();
			} else{
				addDoctorInformComplaint();
			}	
			return;
		}
		default:break;
		}
	}
	
	public static void setQuestionItem(QuestionItem item){
		mQuestionItem = item;
	}
	
	private void addDoctorInformComplaint(){
		
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... arg0) {

				try {
					
					// A return of 0 becomes COMPLAINT_OK and -4 is passed through unchanged. Any
					// other code, or either caught exception, falls through to -102, which
					// onPostExecute turns into a message.
					int ret = WebResService.addDoctorComplaint(
							mContentEdit.getText().toString(),
							mQuestionItem.getUsername(),
							mQuestionItem.getId() 
							);
					if (ret == 0) {
						return COMPLAINT_OK;
					} else if (ret == -4) {
						return -4;
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 

				return -102;
			}

			protected void onPostExecute(Integer result) {

				if (result == COMPLAINT_OK) {
					// This call is not awaited, so the toast and finish() below run whatever the
					// thread's outcome.
					uploadQuestionComment();
					ToastUtil.showMessage(mContext,R.string.suggestion_ok);
					mContentEdit.setText(null);
					finish();
				}else if (result == -4) {
					ToastUtil.showMessage(mContext, R.string.inform_yet); 
				}
				else {
					String msg = WebService.getErrorString(mContext, result);
					ToastUtil.showMessage(mContext, msg); 
				}
			}

		}.execute();

	}
	
	private void uploadQuestionComment(){
		
		// The thread sends the item id as a string with 0; an UnknownHostException is only
		// printed, so the user sees no failure here.
		new Thread() {

			@Override
			public void run() {
				try {			
						WebResService.setQuestionVision(Integer.toString(mQuestionItem.getId()),0);
						} catch (UnknownHostException e) {
							e.printStackTrace();
				}
			}
		}.start();
	}
}
