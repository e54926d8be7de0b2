/*
 * Lets the user file a text report about another user. A caller hands over the target through the
 * static setUser before starting the activity; onCreate takes it and keeps only its username,
 * which survives recreation through the saved state. The inner UserReportEditor page holds one
 * text box; on save, non-empty text goes to WebService.report in a ReportTask, and a zero result
 * shows a toast and closes the activity.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyWaitDialog;

import java.net.UnknownHostException;

public class UserReportEditorActivity extends Base2Activity {
	/**
	 * Static handoff slot that must be set before the activity starts; onCreate clears it so each
	 * handed-over user is taken once.
	 */
	private static UserItem sUser = null;
	private UserReportEditor mMainPage = null;
	private boolean mIsFirst = true;
	private UserItem mUser = null;
	private static final String KEY_REPORT_USERNAME = "report_username";
	private String mReportUsername = null;
	
	public static void setUser(UserItem user) {
		sUser = user;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the slot is cleared here, a recreated activity finds null and must get the
		// username from the saved state instead.
		mUser = sUser;
		sUser = null;
		// Saved state takes precedence over mUser; when neither is present the username stays null
		// and is sent that way.
		if (savedInstanceState != null) {
			mReportUsername = savedInstanceState.getString(KEY_REPORT_USERNAME);
		} else if (mUser != null) {
			mReportUsername = mUser.mUsername;
		}
		mMainPage = new UserReportEditor(this);
		setContentView2(mMainPage);
		super.setTitleVisibility(View.GONE);
	}
		
	@Override
	protected void onResume() {
        super.onResume();
        mMainPage.onResume();
        // The text box is cleared only on the first resume, so typed text survives the activity
        // returning from the background.
        if (mIsFirst) {
        	mIsFirst = false;
        	mMainPage.load();
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_REPORT_USERNAME, mReportUsername);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mMainPage.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMainPage.onDestroy();
	}
	
	private class UserReportEditor extends MainPopupPage
    									implements View.OnClickListener {
		private EditText mContentEdit = null;
		
		public UserReportEditor(Activity activity) {
	        super(activity, R.layout.detail_report_edit);
	        initView();
	        setCaption(R.string.detail_report_it);
	        setSaveButtonClickListener(this);
	        setSaveButtonText(R.string.detail_report_it);
	    } 
		
		private void initView() {
			findViewById(R.id.report_save_button).setOnClickListener(this);
			findViewById(R.id.report_close_button).setOnClickListener(this);
			mContentEdit = (EditText)findViewById(R.id.report_content);
		}
		
		public void load() {
			mContentEdit.setText("");
		}
		
	    @Override
	    public void onClick(View v) {
	    	int id = v.getId();
	    	// Both the layout's own save button and the popup page's save button, wired in the
	    	// constructor, submit the report.
	    	if (id == R.id.report_save_button || id == R.id.button_save) {
	    		commit();
	    	} else if (id == R.id.report_close_button) {
	    		closeEditor(false);
	    	}
	    }
	    
	    private void commit() {
	    	String content = mContentEdit.getText().toString();
	    	// Empty text shakes the hint at the box and sends nothing.
	    	if (TextUtils.isEmpty(content)) {
	    		shakeMessage(R.string.report_content_hint, mContentEdit);
	    		return;
	    	}
	    	ReportTask reportTask = new ReportTask(); 
	    	reportTask.execute(new String[]{content});
	    }
	    
	    private void closeEditor(boolean keepData) {
	    	finish();
	    }
	    
	    private class ReportTask extends AsyncTask<String, Void, Integer> {
	    	private MyWaitDialog mWaitDialog = null;
	    	
	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
	            // This wait dialog can be dismissed by the user while the request runs;
	            // onPostExecute dismisses it only if it is still showing.
	            mWaitDialog.setCancelable(true);
	            mWaitDialog.show();
	    	}

	    	@Override
	    	protected Integer doInBackground(String... params) {
	    		String content = params[0];
	    		Integer resultCode;
				try {
					// The report names its target only by the username taken from mUser.
					resultCode = WebService.report(mReportUsername, content);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					resultCode = -102;
				}
	    		return resultCode;
	    	}
	    	
	    	@Override
	        protected void onPostExecute(Integer result) {
	    		if (mWaitDialog != null && mWaitDialog.isShowing()) {
	    			mWaitDialog.dismiss();
	    		}   		
	    		// 0 means the report was accepted and the activity closes; any other code shows
	    		// its error and keeps the typed text for a resend.
	    		if (result.intValue() == 0) {
	    			showToast(R.string.report_ok);
	    			closeEditor(false);
	    		} else {
					String msg = WebService.getErrorString(mContext,
							result.intValue());
					showToast(msg);	
	    		}
	    		
	    		super.onPostExecute(result);
	    	}
	    }
	}
}
