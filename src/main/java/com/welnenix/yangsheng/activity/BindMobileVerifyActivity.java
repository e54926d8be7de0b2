/*
 * Binds a mobile number to the signed-in account through an SMS verification code. One button
 * fills the number from the device, one requests a code and one confirms the bind. verifyMobile
 * and verifyCode copy the fields into mMobile and mCode, which the tasks read on their background
 * threads, so a task starts only after validation passes. Each task shows a wait dialog that can't
 * be cancelled, calls WebService and returns a code where 0 means success. After a successful bind
 * the user info is reloaded and the activity finishes.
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
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class BindMobileVerifyActivity extends Base2Activity implements
        View.OnClickListener {

    private EditText mMobileText = null;
    private EditText mVerifyCode = null;
    /**
     * Set by verifyMobile and read later by both tasks in doInBackground.
     */
    private String mMobile = null;
    private String mCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView2(R.layout.activity_bind_mobile);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setCaption(R.string.user_detail_info);
        mMobileText = (EditText) findViewById2(R.id.mobile_text);
        mVerifyCode = (EditText) findViewById2(R.id.code_text);

        findViewById2(R.id.local_mobile_button).setOnClickListener(this);
        findViewById2(R.id.make_verify_code).setOnClickListener(this);
        findViewById2(R.id.confirm_button).setOnClickListener(this);

    }

    /**
     * An empty number and a badly formed one both shake the field with the same prompt.
     */
    private boolean verifyMobile() {
        boolean valid = true;
        mMobile = mMobileText.getText().toString();
        if (TextUtils.isEmpty(mMobile)) {
            valid = false;
            shakeMessage(R.string.bind_input_mobile, mMobileText);
        } else {
            valid = LoginUtil.isMobile(mMobile);
            if (!valid) {
                shakeMessage(R.string.bind_input_mobile, mMobileText);
            }
        }

        return valid;
    }

    private boolean verifyCode() {
        boolean valid = true;
        mCode = mVerifyCode.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            valid = false;
            shakeMessage(R.string.input_verify_code, mVerifyCode);
        }

        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_mobile_button: {
                // When the device gives no number, a toast appears and focus moves to the field
                // for typing it in.
                String mobile = MachineInfoUtil.getMobileNum(mActivity);
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.cannot_get_local_mobile_numer);
                    mMobileText.requestFocus();
                } else {
                    mMobileText.setText(mobile);
                }
            }
            break;
            case R.id.make_verify_code: {
                if (verifyMobile()) {
                    hideInputMethod();
                    MakeBindVerifyCodeTask task = new MakeBindVerifyCodeTask();
                    task.execute();
                }
            }
            break;
            case R.id.confirm_button: {
                // Short-circuit evaluation checks the code only if the number is valid, so at most
                // one field shakes per tap.
                if (verifyMobile() && verifyCode()) {
                    hideInputMethod();
                    BindMobileTask task = new BindMobileTask();
                    task.execute();
                }
            }
            break;
            default:
                break;
        }

    }


    /**
     * Code 0 shows nothing. The server's message wins over the generic text for the code; for
     * example, -102 with a null message shows getErrorString's text.
     */
    private void showResultMessage(int errorCode, String errorMsg) {
        if (errorCode != 0) {
            String msg;
            if (TextUtils.isEmpty(errorMsg)) {
                msg = WebService.getErrorString(mContext, errorCode);
            } else {
                msg = errorMsg;
            }
            showToast(msg);
        }
    }

    private class BindMobileTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Each task instance builds its own dialog in onPreExecute.
         */
        private MyWaitDialog mWaitDialog = null;
        private String mErrorMsg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWaitDialog == null) {
                mWaitDialog = new MyWaitDialog(mContext,
                        0, R.string.wait_processing);
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;
            try {

                String[] reply = WebService.bindMobile(mMobile, mCode);
                // reply[0] holds the numeric code and reply[1] a message; a non-numeric code
                // throws and lands in the catch as -102.
                result = Integer.valueOf(reply[0]);
                mErrorMsg = reply[1];
                if (result == 0) {
                    // On success the message is dropped and MyApp.sUserInfo is refreshed; an
                    // exception from that refresh also goes to the catch and returns -102.
                    mErrorMsg = null;
                    WebService.getUserInfo(MyApp.sUserInfo.getJiuDFname(), MyApp.sUserInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = -102;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }

            if (result == 0) {
                showToast(R.string.bind_mobile_success);
                // Only success closes the screen; on failure the form stays open for another try.
                BindMobileVerifyActivity.this.finish();
            } else {
                showResultMessage(result, mErrorMsg);
            }

            super.onPostExecute(result);
        }
    }

    private class MakeBindVerifyCodeTask extends AsyncTask<Void, Void, Integer> {

        private MyWaitDialog mWaitDialog = null;
        private String mErrorMsg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWaitDialog == null) {
                mWaitDialog = new MyWaitDialog(mContext,
                        0, R.string.wait_processing);
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;
            try {
                String[] reply = WebService.makeBindVerifyCode(mMobile);
                result = Integer.valueOf(reply[0]);
                mErrorMsg = reply[1];
            } catch (Exception e) {
                e.printStackTrace();
                result = -102;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }

            if (result == 0) {
                // The screen stays open so the user can type the code that was sent.
                showToast(R.string.make_verify_code_ok);
            } else {
                showResultMessage(result, mErrorMsg);
            }
            super.onPostExecute(result);
        }
    }

}
