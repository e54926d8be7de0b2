/*
 * Lets the user in MyApp.sUserInfo change their password. Pressing the modify button checks the
 * three fields and, only if all pass, runs ModifyTask. The task calls the web service with the
 * stored username and the values captured during the check, shows a blocking wait dialog
 * meanwhile, and reports an integer result code. On success the new password is saved locally and
 * the screen closes.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class ModifyPasswdActivity extends Base2Activity implements View.OnClickListener {
    private EditText mOldPasswdEditText = null;
    private EditText mNewPasswdEditText = null;
    private EditText mNewPasswdEditTextCopy = null;
    /**
     * Set by validatePasswd and read by ModifyTask in the background, so validation must run
     * before the task starts.
     */
    private String   mOldPasswd = null;
    private String   mNewPasswd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_modify_passwd);
        initView();
    }

    private void initView() {
        initMainView();
    }

    private void initMainView() {
        setCaption(R.string.modify_passwd);
        mOldPasswdEditText = (EditText)findViewById2(R.id.old_passwd_text);
        mNewPasswdEditText = (EditText)findViewById2(R.id.new_password_text);
        mNewPasswdEditTextCopy = (EditText)findViewById2(R.id.copy_password_text);
        findViewById2(R.id.modify_button).setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, shaking that field with
     * its message. The order is: old password empty, new password empty, too short, too long, then
     * confirmation mismatch. Returns true only when every check passes.
     */
    private boolean validatePasswd() {
        mOldPasswd = mOldPasswdEditText.getText().toString();
        mNewPasswd = mNewPasswdEditText.getText().toString();

        if( TextUtils.isEmpty(mOldPasswd) ) {
            shakeMessage(R.string.modify_input_old_passwd, mOldPasswdEditText);
        }
        else if( TextUtils.isEmpty(mNewPasswd) ) {
            shakeMessage(R.string.modify_input_password, mNewPasswdEditText);
        }
        else if( LoginUtil.isTooShort(mNewPasswd) ) {
            shakeMessage(R.string.login_passwd_short, mNewPasswdEditText);
        }
        else if( LoginUtil.isTooLong(mNewPasswd) ) {
            shakeMessage(R.string.login_passwd_long, mNewPasswdEditText);
        }
        else if( !mNewPasswdEditTextCopy.getText().toString().equals(mNewPasswdEditText.getText().toString()) ) {
            shakeMessage(R.string.copy_password_error, mNewPasswdEditTextCopy);
        }
        else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.modify_button ) {
            if( validatePasswd() ) {
                 // Hides the keyboard before the wait dialog appears.
                 hideInputMethod();
                 new ModifyTask().execute();
            }
        }
    }

    private class ModifyTask extends AsyncTask< Void, Void, Integer > {
        private MyWaitDialog mWaitDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if( mWaitDialog == null ) {
                mWaitDialog = new MyWaitDialog( mContext, 0, R.string.wait_processing);
                // The dialog can't be dismissed with back or by touching outside it, so the user
                // waits for the server's reply.
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result = 0;
            try{
                result = WebService.modifyPasswd(MyApp.sUserInfo.mUsername, mOldPasswd, mNewPasswd);
                // Keeps the saved credentials in step with the server, only when it returns 0.
                if( 0 == result ) {
                    MyApp.saveUserInfo(MyApp.sUserInfo.mUsername, mNewPasswd, null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any exception, from the network or elsewhere, becomes -102, which
                // showResultMessage turns into text through WebService.getErrorString.
                result = -102;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The isShowing check skips dismissing a dialog that is no longer shown.
            if( mWaitDialog!= null && mWaitDialog.isShowing() ) {
                mWaitDialog.dismiss();
            }
            showResultMessage(result);
            super.onPostExecute(result);
        }
    }

    /**
     * A result of 0 shows a success toast and closes the screen, and -3 flags the old password
     * field as wrong. Any other code, -102 included, is shown as the text from
     * WebService.getErrorString.
     */
    private void showResultMessage(int result) {
        if( 0 == result ) {
            showToast(R.string.modify_passwd_ok);
            finish();
        }
        else if( -3 == result ) {
            shakeMessage(R.string.modify_invalid_old_passwd, mOldPasswdEditText);
        }
        else {
            String mMsg = WebService.getErrorString(mContext, result);
            showToast( mMsg );
        }
    }
}
