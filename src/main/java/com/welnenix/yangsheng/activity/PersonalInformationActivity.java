/*
 * Shows the signed-in user's profile and lets each field be edited and sent to the server one at a
 * time. loadUserInfo copies the shared UserItem from MyApp.sUserInfo into the text views and sex
 * radio group; it runs on create, on resume and after every save. changenInfo opens a text dialog
 * or date wheel, and a confirmed value goes through commitOneInfo. That call copies all views back
 * into userinfo and starts postUserInfo, which posts the one key/value pair, re-reads the whole
 * profile and repaints the screen. A new head icon comes back from PreviewHeadIconActivity, is
 * saved to the user's temp path and is uploaded by AsyncUploadHeadIcon.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.dialog.ScreenInfo;
import com.welnenix.yangsheng.dialog.WheelMain;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.AsyncUploadHeadIcon;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.net.UnknownHostException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人资料页
 */

public class PersonalInformationActivity extends Base2Activity implements RadioGroup.OnCheckedChangeListener {
    private TextView mTelephoneView, mBirthdayTextView, mSignTextView, mQQTextView, mWeChatTextView, mNicknameTextView;
    private TextView registerTime;
    private RemoteImageView2 user_icon;
    private String content;
    /**
     * Points at MyApp.sUserInfo after each loadUserInfo, so edits made through it change the
     * app-wide user object.
     */
    private static UserItem userinfo;
    private RadioGroup rg;
    private EditText edText;

    /**
     * Type codes that showmDialog switches on to pick the input type, key filter and hint.
     */
    private final int NICKNAME = 10, SIGN = 11, QQ = 12, WECHAT = 13, TELEPHONE = 14;
    /**
     * Maximum characters per field, applied both as an InputFilter.LengthFilter and as the cut-off
     * for the pre-filled text.
     */
    private final int NICKNAME_LENGTH = 8, SIGN_LENGTH = 60, QQ_LENGTH = 11, WECHAT_LENGTH = 30,
            TELEPHONE_LENGTH = 13;
    /**
     * Field keys passed as the first argument of WebUserService.modifyOneUserInfo when a single
     * field is saved.
     */
    private final String mNICKNAME = "nickname", mSEX = "sex", mBIRTHDAY = "birthday", mQQ = "qq",
            mWECHAT = "weixin", mMOBILE = "telephone", mSIG = "sig";
    private final String DEFAULTBIRTHDAY = "0000-00-00";

    /**
     * Stays false until the first loadUserInfo has finished, so the rg.check calls made while
     * filling the screen do not post the sex back to the server.
     */
    private boolean sexLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_personal_information);
        initUI();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens to MyApp.sUserInfo show up
        // here.
        loadUserInfo();
    }

    private void initUI() {
        setCaption(R.string.personInfo);
        mNicknameTextView = (TextView) findViewById2(R.id.text_nickname_personalIfo);// 昵称
        rg = (RadioGroup)findViewById2(R.id.rg_sex_info);// 性别
        // Selecting a radio button, by the user or by loadUserInfo, ends up in onCheckedChanged.
        rg.setOnCheckedChangeListener(this);
        mBirthdayTextView = (TextView) findViewById2(R.id.text_birthday_personalIfo);// 生日
        mSignTextView = (TextView) findViewById2(R.id.text_signature_personalIfo);// 个性签名
        mQQTextView = (TextView) findViewById2(R.id.text_qq_personalIfo);// QQ
        mWeChatTextView = (TextView) findViewById2(R.id.text_wechat_personalIfo);// 微信
        mTelephoneView = (TextView) findViewById2(R.id.text_contectTel_personalIfo);// 手机号码

        registerTime = (TextView) findViewById2(R.id.text_register_time_personalIfo);// 注册时间
        user_icon = (RemoteImageView2) findViewById2(R.id.image_userIcon_personalifo);// 头像
    }

    @SuppressLint("InflateParams")
    public void changenInfo(View v) {
        switch (v.getId()) {
            case R.id.layout_nickname:// 昵称
                // Each dialog is pre-filled with the stored value, or with the no_write text when
                // the value is null.
                showmDialog("昵称", NICKNAME, mNicknameTextView, isNull(userinfo.getNickname()), mNICKNAME,
                        NICKNAME_LENGTH);
                break;
            case R.id.layout_birthday:// 生日
                setBirthday();
                break;
            case R.id.layout_signature:// 签名
                showmDialog("个性签名", SIGN, mSignTextView, isNull(userinfo.getSignature()), mSIG, SIGN_LENGTH);
                break;
            case R.id.layout_qq:// QQ
                showmDialog("输入QQ账号", QQ, mQQTextView, isNull(userinfo.getQQ()), mQQ, QQ_LENGTH);
                break;
            case R.id.layout_wechat:// 微信
                showmDialog("输入微信账号", WECHAT, mWeChatTextView, isNull(userinfo.getWeiXin()), mWECHAT,
                        WECHAT_LENGTH);
                break;
            case R.id.layout_contectTel: // 手机号码
                showmDialog("输入手机号码", TELEPHONE, mTelephoneView, isNull(userinfo.getTelephone()), mMOBILE,
                        TELEPHONE_LENGTH);
                break;
            case R.id.image_userIcon_personalifo:// 头像
                // The result comes back in onActivityResult under the same request code.
                Intent intent = new Intent(this, PreviewHeadIconActivity.class);
                mActivity.startActivityForResult(intent, REQUEST_PREVIEW_HEADICON);
                break;
            case R.id.preview_button:// 预览
                Bundle info = new Bundle();
                // The preview is built from what the text views show, so an unset field is passed
                // as the no_write text and not as null.
                info.putString("qq", getUserInfo(mQQTextView));
                info.putString("weixin", getUserInfo(mWeChatTextView));
                info.putString("nickname", getUserInfo(mNicknameTextView));
                info.putChar("sex", userinfo.getSex());
                info.putString("birthday", getUserInfo(mBirthdayTextView));
                info.putString("telephone", getUserInfo(mTelephoneView));
                info.putString("sign", getUserInfo(mSignTextView));
                startActivity(new Intent(this, UserInfoPreviewActivity.class).putExtra("userinfo", info));
                break;
        }
    }

    private boolean flag;
    /**
     * Date the birthday wheel opens on, with month zero-based as in Calendar.
     */
    private int mYear, month, day;
    private WheelMain wheelMain;

    private void setBirthday() {
        // Each opening re-reads the birthday from userinfo, which a save in this screen updates.
        if (!flag) {
            String mBirthday = userinfo.getBirthday();
            if (mBirthday != null && !mBirthday.equals(DEFAULTBIRTHDAY)
                    && !mBirthday.equals(getString(R.string.no_write))) {
                // Expects a yyyy-MM-dd string: "1990-05-17" gives mYear 1990, month 4 and day 17.
                mYear = Integer.parseInt(mBirthday.substring(0, 4));
                month = Integer.parseInt(mBirthday.substring(5, 7)) - 1;
                day = Integer.parseInt(mBirthday.substring(8));
            } else { // 生日为空
                // A missing, all-zero or no_write birthday opens the wheel on today's date.
                Calendar cal = Calendar.getInstance();
                mYear = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }
        }

        View timePickerView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timePickerView);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(mYear, month, day);

        MyAlertDialog dialog = new MyAlertDialog(this).builder().setView(timePickerView);
        dialog.setTitle("生日");
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date is shown at once and sent under the birthday key; the server's
                // copy then replaces it when postUserInfo reloads the screen.
                String days = wheelMain.getTime();
                mBirthdayTextView.setText(days);
                flag = false;

                commitOneInfo(mBIRTHDAY, days);
                // 保存
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        dialog.show();
    }

    private void showmDialog(String title, int type, final TextView mText, String edContent, final String modifyWhich,
                             int inputLength) {
        View view = getLayoutInflater().inflate(R.layout.layout_edittext, null);
        MyAlertDialog alertDialog = new MyAlertDialog(this).builder();// 自定义一个dialog
        alertDialog.setTitle(title);

        edText = (EditText) view.findViewById(R.id.edit_content);

        // Only the qq, wechat and telephone cases restrict which characters can be typed; nickname
        // and sign accept any text up to their length.
        switch (type) {
            case NICKNAME:

                setHintAndLength(inputLength, "1-8个字符");
                break;

            case SIGN:
                setHintAndLength(inputLength, "1-60个字符");
                break;

            case QQ:
                edText.setInputType(InputType.TYPE_CLASS_NUMBER);
                setHintAndLength(inputLength, "8-11个数字");
                break;

            case WECHAT:
                String digits = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-";
                edText.setKeyListener(DigitsKeyListener.getInstance(digits));
                setHintAndLength(inputLength, "6-30个字符");
                break;

            case TELEPHONE:
                edText.setInputType(InputType.TYPE_CLASS_PHONE);
                setHintAndLength(inputLength, "输入手机号码");
                break;
        }
        // The stored value is cut to the field's limit before setText, so that setSelection below
        // places the cursor at an index that exists; for example, a 10-character nickname is cut
        // to its first 8.
        if (edContent.length() > inputLength) {
            edContent = edContent.substring(0, inputLength);
        }
        edText.setText(edContent);
        edText.setSelection(edContent.length());
        alertDialog.setView(view);
        edText = (EditText) view.findViewById(R.id.edit_content);

        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads edText, the field set when this dialog was built; opening another dialog
                // reassigns it.
                content = edText.getText().toString();
                // Empty input is ignored, so a field cannot be cleared through this dialog and
                // nothing is sent.
                if (!TextUtils.isEmpty(content)) {
                    mText.setText(content);

                    commitOneInfo(modifyWhich, content);
                }
            }
        });
        alertDialog.show();
    }

    private void setHintAndLength(int length, String hint) {
        // Replaces any earlier filters on edText with one length filter.
        edText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)}); // 设置字符长度
        edText.setHint(hint);// 设置默认显示
    }

    /**
     * Label of the last checked radio button, or null before any is checked; read by
     * onCheckedChanged and validateInput.
     */
    private String mSex = null;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_man_sex_info) {
            setSex(R.string.man);
        }
        if (checkedId == R.id.rb_woman_sex_info) {
            setSex(R.string.women);
        }
        // Stays 'N' unless mSex equals the sex_man or sex_woman string; those are different
        // resources from the man and women strings used by setSex.
        char tempSex = 'N';
        if (!TextUtils.isEmpty(mSex)) {
            if (mSex.equals(getString(R.string.sex_man))) {
                tempSex = 'M';
            } else if (mSex.equals(getString(R.string.sex_woman))) {
                tempSex = 'W';
            }
        }

        // Only changes made after the first load are committed.
        if (sexLoaded)
            commitOneInfo(mSEX, String.valueOf(tempSex));
    }

    private void setSex(int StringId) {
        mSex = getString(StringId);
    }

    // 加载用户资料
    private void loadUserInfo() {
        // Both branches below read userinfo, so MyApp.sUserInfo must be set even when isLoginOK
        // returns false.
        userinfo = MyApp.sUserInfo;
        if (MyApp.isLoginOK()) {
            user_icon.setDefaultImage(R.drawable.login_icon_2, true);
            user_icon.setImageUrl(userinfo.getHeadIconUrl());
        } else {
            user_icon.setImageDrawable(userinfo.getDefautHeadIcon());
        }

        mNicknameTextView.setText(isNull(userinfo.getNickname())); // 昵称

        mSignTextView.setText(isNull(userinfo.getSignature()));// 个性签名
        mBirthdayTextView.setText(isNull(userinfo.getBirthday()));// 生日

        char sex = userinfo.getSex();

        if (sex == 'M') {

            rg.check(R.id.rb_man_sex_info);
        } else if (sex == 'W') {
            rg.check(R.id.rb_woman_sex_info);
        }
        // Set only after the rg.check calls above, which is what keeps the first load from
        // triggering a commit in onCheckedChanged.
        sexLoaded = true;

        mQQTextView.setText(isNull(userinfo.getQQ())); // QQ
        mWeChatTextView.setText(isNull(userinfo.getWeiXin())); // 微信

        registerTime.setText(isNull(userinfo.getCreateTime()));// 注册时间
        mTelephoneView.setText(isNull(userinfo.getTelephone()));// 联系电话

    }

    /**
     * Maps a null field to the no_write text for display; getEditedInfo undoes this on the way
     * back.
     */
    private String isNull(String str) {
        if (str == null) {
            str = getString(R.string.no_write);
        }
        return str;
    }

    private boolean validateInput() {
        // Every field is copied from its text view; an unset field showing the no_write text is
        // stored as null. Sex changes only when mSex is non-empty. The method always returns
        // true.
        userinfo.setQQ(getEditedInfo(mQQTextView));
        userinfo.setWeiXin(getEditedInfo(mWeChatTextView));
        userinfo.setNickname(getEditedInfo(mNicknameTextView));
        if (!TextUtils.isEmpty(mSex)) {
            if (mSex.equals(getString(R.string.sex_man))) {
                userinfo.setSex('M');
            } else if (mSex.equals(getString(R.string.sex_woman))) {
                userinfo.setSex('W');
            } else {
                userinfo.setSex('N');
            }
        }
        userinfo.setBirthday(getEditedInfo(mBirthdayTextView));
        userinfo.setTelephone(getEditedInfo(mTelephoneView));
        userinfo.setSignature(getEditedInfo(mSignTextView));
        return true;
    }

    /**
     * Turns a view's text into a stored value: the no_write text becomes null, and any other text,
     * including "", is kept as it is.
     */
    private String getEditedInfo(TextView tv) {
        String str = getUserInfo(tv);
        return str.equals(getString(R.string.no_write)) ? null : str;
    }

    /**
     * Never returns null; an empty view gives "".
     */
    private String getUserInfo(TextView tv) {
        String str = tv.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_PREVIEW_HEADICON && resultCode == Activity.RESULT_OK) {
            // The previous crop is recycled before it is replaced, because only one Bitmap is held
            // in mCropBmp.
            if (mCropBmp != null) {
                mCropBmp.recycle();
            }
            mImageFilePath = intent.getExtras().getString("cropFilePath");
            mCropBmp = BitmapFactory.decodeFile(mImageFilePath);

            // The cropped image is written to the user's temp path and the icon is rebuilt before
            // the upload starts; the uploader receives userinfo and reports back through
            // mUploadResult.
            String tempPath = userinfo.getUserHeadTempPath();
            ImageUtil.saveToFile(mCropBmp, tempPath);
            userinfo.buildHeadIcon(true);

            new AsyncUploadHeadIcon(mContext, userinfo, mUploadResult);
        }
    }

    private String mImageFilePath;
    private Bitmap mCropBmp = null;
    /**
     * Request code shared by startActivityForResult in changenInfo and the check in
     * onActivityResult.
     */
    private static final int REQUEST_PREVIEW_HEADICON = 400;
    AsyncUploadHeadIcon.UploadHeadIconResult mUploadResult = new AsyncUploadHeadIcon.UploadHeadIconResult() {

        @Override
        public void notifyUIThread(int result) {
            showResultMessage(result);
        }
    };

    private void showResultMessage(int errorCode) {
        // An errorCode of 0 is success; any other code is turned into a message by
        // WebService.getErrorString.
        if (errorCode == 0) {
            // upload success
            setHeadIcon();
            showToast(R.string.userinfo_upload_success);
        } else {
            String msg = WebService.getErrorString(mContext, errorCode);
            showToast(msg);
        }
    }

    private void setHeadIcon() {
        String tempPath = MyApp.sUserInfo.getUserHeadTempPath();
        // Writes mCropBmp to the temp path again and shows the rebuilt drawable from
        // MyApp.sUserInfo.
        ImageUtil.saveToFile(mCropBmp, tempPath);
        MyApp.sUserInfo.buildHeadIcon(true);
        user_icon.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
    }

    // ----------------------------------------------------------------------------------------------------------------

    private void commitOneInfo(String words, String values) {
        // Copies every view into userinfo before the single field is posted, so the shared object
        // matches the screen while the request runs.
        if (validateInput()) {
            new postUserInfo(words, values).execute();
        }
    }

    @Override
    protected void onDestroy() {// 退出时发送广播
        // The userinfo_change broadcast is sent on every exit, whether or not anything was saved.
        Intent intent = new Intent();
        intent.setAction("userinfo_change");
        sendBroadcast(intent);
        super.onDestroy();
    }

    private class UserInfoTask extends AsyncTask<UserItem, Void, Integer> {
        private MyWaitDialog mWaitDialog = null;
        private UserItem mUserInfo = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWaitDialog == null) {
                mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(UserItem... params) {
            mUserInfo = params[0];

            int result;
            try {
                result = WebService.modifyUserInfo(mUserInfo);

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

            switch (result) {
                case 0:
                    showToast(R.string.commit_ok);
                    MyApp.sUserInfo.copyExtra(mUserInfo);
                    setResult(Activity.RESULT_OK);
                    break;
                default:
                    String msg = WebService.getErrorString(mContext, result);
                    showToast(msg);
                    break;

            }

            super.onPostExecute(result);
        }

    }

    /**
     * Saves one field: a wait dialog that cannot be cancelled is shown, the key/value pair is
     * posted and the profile is re-read, all off the UI thread, then the screen is refreshed and
     * the reply is reported.
     */
    private class postUserInfo extends AsyncTask<Void, Void, String> {
        private String words, values;
        private MyWaitDialog mWaitDialog = null;

        public postUserInfo(String words, String values) {
            this.words = words;
            this.values = values;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWaitDialog == null) {
                mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Read on the background thread from MyApp.sUserInfo; it identifies whose profile is
            // fetched after the change.
            String uid = MyApp.sUserInfo.getJiuDFname();// 当前用户的账号
            String result = null;

            try {
                // The fetch runs only if the post did not throw, and it fills userinfo in place
                // with the server's copy.
                result = WebUserService.modifyOneUserInfo(words, values);
                WebService.getUserInfo(uid, userinfo);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Repaints the views from userinfo before the reply is checked, so the screen shows
            // the server's data whether or not the save succeeded.
            loadUserInfo();
            mWaitDialog.dismiss();
            // A null result means the post threw UnknownHostException and nothing came back.
            if (result == null) {
                // 网络异常，没有返回值
                showToast("资料提交失败，请稍后再试！");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server reply carries "error" as a string; "0" means success. Unparsable
                    // JSON is logged and reported as a failure.
                    int resultCode = Integer.parseInt(jsonObject.getString("error"));
                    if (resultCode == 0) {
                        showToast("修改成功");
                    } else {
                        showToast("资料提交失败，请稍后再试！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("资料提交失败，请稍后再试！");
                }
            }

            Log.i("TAG", "返回来的值为：" + result);
        }
    }
}
