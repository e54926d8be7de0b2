/*
 * Shows a read-only preview of profile fields passed in the launching intent and, on commit, sends
 * them to the server. initView copies the global user into a working copy and binds the views.
 * load then fills each text view with a label-plus-value string whose value part is colored.
 * validateInput reads those strings back, cuts off each label by a fixed character count and
 * writes the values into the copy, which UserInfoTask posts; on success the global user is updated
 * and the activity finishes with RESULT_OK.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class UserInfoPreviewActivity extends Base2Activity implements View.OnClickListener {

	private ImageView mHeadIconView = null;
	private TextView mQQTextView = null;
	private TextView mWeiXinTextView = null;
	private TextView mNicknameTextView = null;
	private TextView mSexTextView = null;
	/**
	 * Sex code read from the bundle in load and written back unchanged in validateInput, because
	 * the sex view shows only a localized word, not the code.
	 */
	private char mSex;
	private TextView mBirthdayTextView = null;
	private TextView mTelephoneView = null;
	private TextView mSignTextView = null;
	/**
	 * Working copy seeded from MyApp.sUserInfo and sent by UserInfoTask; fields whose view text is
	 * empty keep their copied values.
	 */
	private UserItem mPreviewUser = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_detail_info_preview);
        initView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
	
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    private void initView() {
    	setCaption(R.string.preiew_user_info);
    	// A separate UserItem takes the edits so MyApp.sUserInfo is touched only in onPostExecute
    	// after a zero result.
    	mPreviewUser = new UserItem();
    	mPreviewUser.copyFull(MyApp.sUserInfo);
    	mHeadIconView = (ImageView)findViewById2(R.id.preview_head_icon);
    	findViewById2(R.id.preview_commit_button).setOnClickListener(this);
    	findViewById2(R.id.preview_refill_button).setOnClickListener(this);
    	mHeadIconView.setOnClickListener(this);
    	mQQTextView = (TextView)findViewById2(R.id.text_qq);
    	mWeiXinTextView = (TextView)findViewById2(R.id.text_weixin);
    	mNicknameTextView = (TextView)findViewById2(R.id.text_nickname);
    	mSexTextView = (TextView)findViewById2(R.id.text_sex);
    	mBirthdayTextView = (TextView)findViewById2(R.id.text_birthday);
    	mTelephoneView = (TextView)findViewById2(R.id.text_telephone);
    	mSignTextView = (TextView)findViewById2(R.id.text_sign);
    	// load writes into every view field assigned above, so it has to run last.
    	load();
    }
    
    public void load() {
    	// Field values come from a Bundle nested under "userinfo" in the intent extras; only the
    	// head icon comes from MyApp.sUserInfo.
    	Bundle bundle = getIntent().getExtras().getBundle("userinfo");
    	mHeadIconView.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
    	
    	String text = String.format(getResources().getString(R.string.preview_info_qq), bundle.getString("qq"));
    	SpannableStringBuilder qqStyle = new SpannableStringBuilder(text);
    	// The span starts at character 3 to leave the label uncolored, and validateInput strips
    	// the value with substring(3), so label length, this offset and that substring must stay
    	// in step: for a 3-character label followed by 12345, characters 3 to 8 are colored and
    	// 12345 is read back.
    	qqStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mQQTextView.setText(qqStyle);
    	
    	text = String.format(getResources().getString(R.string.preview_info_weixin), bundle.getString("weixin"));
    	SpannableStringBuilder weixinStyle = new SpannableStringBuilder(text);
    	weixinStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mWeiXinTextView.setText(weixinStyle);
    	
    	text = String.format(getResources().getString(R.string.preview_info_nickname), bundle.getString("nickname"));
    	SpannableStringBuilder nicknameStyle = new SpannableStringBuilder(text);
    	nicknameStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mNicknameTextView.setText(nicknameStyle);
    	
    	// Bundle.getChar yields 0 when the key is absent; that falls to the sex_none branch along
    	// with any code other than 'M' or 'W'.
    	mSex = bundle.getChar("sex");
    	if(mSex == 'M')
    		text = String.format(getResources().getString(R.string.preview_info_sex), getResources().getString(R.string.sex_man));
    	else if(mSex == 'W')
    		text = String.format(getResources().getString(R.string.preview_info_sex), getResources().getString(R.string.sex_woman));
    	else
    		text = String.format(getResources().getString(R.string.preview_info_sex), getResources().getString(R.string.sex_none));
    	SpannableStringBuilder sexStyle = new SpannableStringBuilder(text);
    	sexStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mSexTextView.setText(sexStyle);
    	
    	text = String.format(getResources().getString(R.string.preview_info_birthday), bundle.getString("birthday"));
    	SpannableStringBuilder birthdayStyle = new SpannableStringBuilder(text);
    	birthdayStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mBirthdayTextView.setText(birthdayStyle);
    	
    	text = String.format(getResources().getString(R.string.preview_info_telephone), bundle.getString("telephone"));
    	SpannableStringBuilder telStyle = new SpannableStringBuilder(text);
    	// The telephone label takes 5 characters, matching substring(5) in validateInput.
    	telStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mTelephoneView.setText(telStyle);
    	
    	// The signature has no label, so the whole string is colored from 0 and read back without
    	// stripping.
    	text = bundle.getString("sign");
    	SpannableStringBuilder signStyle = new SpannableStringBuilder(text);
    	signStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.near_blue)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mSignTextView.setText(signStyle);
    	
    }
    
    @Override
    public void onClick(View v) {
    	// Commit validates and uploads; refill finishes without setting a result, so the caller
    	// gets the default RESULT_CANCELED.
    	if(v.getId() == R.id.preview_commit_button)
    		commit();
    	else if(v.getId() == R.id.preview_refill_button) {
    		finish();
    	}
    }
    
    private void commit() {
    	// validateInput returns true on every path, so every click starts a new task.
    	if(validateInput()) {
    		new UserInfoTask().execute(mPreviewUser);
    	}
    }
    
    /**
     * Reads values back from the displayed text rather than the bundle, cutting each label by the
     * offsets load used for its span; an empty view leaves the value copied from the global user.
     */
    private boolean validateInput() {
    	String text = mQQTextView.getText().toString();
    	if(!TextUtils.isEmpty(text)) {
    		mPreviewUser.setQQ(text.substring(3));
    	}
    	
    	text = mWeiXinTextView.getText().toString();
    	if(!TextUtils.isEmpty(text)) {
    		mPreviewUser.setWeiXin(text.substring(3));
    	}
    	
    	text = mNicknameTextView.getText().toString();
    	if(!TextUtils.isEmpty(text)) {
    		mPreviewUser.setNickname(text.substring(3));
    	}
    	
    	mPreviewUser.setSex(mSex);
    	
    	text = mBirthdayTextView.getText().toString();
    	if(!TextUtils.isEmpty(text)) {
    		mPreviewUser.setBirthday(text.substring(3));
    	}
    	
    	text = mTelephoneView.getText().toString();
    	if(!TextUtils.isEmpty(text)) {
    		mPreviewUser.setTelephone(text.substring(5));
    	}
    	
    	text = mSignTextView.getText().toString();
    	// The signature is set whole, even when it is empty.
    	mPreviewUser.setSignature(text);
    	return true;
    }
    
    /**
     * Runs modifyUserInfo off the UI thread between a modal wait dialog and a result handler; its
     * single parameter is the UserItem to send.
     */
    private class UserInfoTask extends AsyncTask<UserItem, Void, Integer> {
    	private MyWaitDialog mWaitDialog = null;
    	private UserItem mUserInfo = null;
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The dialog is built once per task and ignores back and outside touches, holding the
    		// screen until the request returns.
    		if(mWaitDialog == null) {
    			mWaitDialog = new MyWaitDialog(mContext, 0,
    					R.string.wait_processing);
    			mWaitDialog.setCancelable(false);
    			mWaitDialog.setCanceledOnTouchOutside(false);
    		}
    		
    		mWaitDialog.show();
    	}

    	@Override
    	protected Integer doInBackground(UserItem... params) {
    		// Kept in a field so onPostExecute can copy the sent values into the global user.
    		mUserInfo = params[0];
    		int result = -1;
			try {
				result = WebService.modifyUserInfo(mUserInfo);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes -102, so the failure goes through the same getErrorString
				// path as server codes.
				result = -102;
			}
    		return Integer.valueOf(result);
    	}
    	
    	@Override
        protected void onPostExecute(Integer result) {
    		if(mWaitDialog != null && mWaitDialog.isShowing()) {
    			mWaitDialog.dismiss();
    		}   		
    		// 0 is success; any other code, from the server or -102, shows its error text and
    		// keeps the screen open for another try.
    		if(result == 0) {
    			showToast(R.string.commit_ok);
    			// update
    			MyApp.sUserInfo.copyExtra(mUserInfo);
    			setResult(Activity.RESULT_OK);
    			finish();
    		} else {
				String msg = WebService.getErrorString(mContext,
						result.intValue());
				showToast(msg);	
    		}
    		
    		super.onPostExecute(result);
    	}
    }
}
