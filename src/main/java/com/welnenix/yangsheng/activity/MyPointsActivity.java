/*
 * Shows the user's avatar, points score and a web page, and refreshes the score in onCreate and on
 * every onRestart. For a logged-in user, loadPoints runs refreshUserInfo. That task shows a wait
 * dialog the user cannot dismiss, passes MyApp.sUserInfo to WebService.getUserInfo, and on result
 * 0 shows the score read from item. A user who is not logged in sees 0 without any request being
 * made.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.net.UnknownHostException;

/**
 * 我的积分界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyPointsActivity extends Base2Activity {
    private RemoteImageView2 headicon;
    private TextView mScore;
    private WebView webView;
    private String webURL = com.welnenix.yangsheng.service.ServerBase.url("http://www.app-host.example/web/yangs/sign.html");
    /**
     * onPostExecute reads the score from this object, the same one that loadPoints passes to the
     * task.
     */
    private UserItem item = MyApp.sUserInfo;
    private MyWaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_mypoints);
        initUI();
        loadPoints();
    }

    private void loadPoints() {
        if (MyApp.isLoginOK()) {
            new refreshUserInfo().execute(MyApp.sUserInfo);
        } else {
            mScore.setText("0");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadPoints();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        super.setCaption(R.string.my_points);

        headicon = (RemoteImageView2) findViewById2(R.id.image_headicon_mypoints);

        // Logged-in users get a default image while the remote avatar loads; otherwise the
        // drawable from item is used.
        if (MyApp.isLoginOK()) {
            headicon.setDefaultImage(R.drawable.login_icon_2, true);
            headicon.setImageUrl(item.getHeadIconUrl());
        } else {
            headicon.setImageDrawable(item.getDefautHeadIcon());
        }

        mScore = (TextView) findViewById2(R.id.text_show_point_mypoints);

        webView = (WebView) findViewById2(R.id.webview_jifen_gz_mypoints);

        webView.getSettings().setJavaScriptEnabled(true);

        // With a WebViewClient set, links open inside this WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webURL);
    }

    class refreshUserInfo extends AsyncTask<UserItem, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and reused on later refreshes. It cannot be cancelled, so
            // the user waits for the result.
            if (mWaitDialog == null) {
                mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(UserItem... params) {
            UserItem userItem = params[0];
            // If the host lookup throws, ret keeps this value, which is not 0, so onPostExecute
            // shows the failure toast.
            int ret = 10086;
            try {
                ret = WebService.getUserInfo(userItem.getJiuDFname(), userItem);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // Any result other than 0 shows the failure toast and leaves the score as it is.
            if (result == 0) {
                if (mScore != null) {
                    mScore.setText(item.getScore() + "");
                }
            } else {
                showToast("灸币获取失败,请稍后再试!");
            }
        }
    }
}
