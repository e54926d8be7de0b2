/*
 * Shows a subscription page. A WebView loads a fixed page address taken from ServerBase.url, and a
 * tappable error view reloads it after a load failure. Two text views show coloured step-by-step
 * instructions built from HTML. The open button launches the messaging app through IWXAPI and,
 * only when that succeeds, copies the account name to the clipboard so the user can paste it as
 * the instructions describe. An intent extra "tag" equal to "ts" replaces the title text.
 */
package com.other.acupointEx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinActivity extends Activity {
    
    private WebView browser;
    /**
     * Resolved once when the activity is created, and used for both the first load and every retry
     * from the error view.
     */
    private String mUrl = com.welnenix.yangsheng.service.ServerBase.url("http://www.acupoint-app.example/web/yangs/weixin_subscribe.html");
    private TextView mTitle;
    private IWXAPI wxApi;
    
    private TextView mErrorPage;
    
    /**
     * Passed to createWXAPI on each tap of the open button.
     */
    private static final String wxAppId = "YOUR_WX_APP_ID";
    
    
    private TextView bookJDF, bookJDF1;
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /*Remove the title bar*/
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.weixin);
        
        // A missing tag or any value other than "ts" keeps the layout's own title, and in that
        // case mTitle stays null.
        String tag = getIntent().getStringExtra("tag");
        if ( tag != null ){
            if ( tag.equals("ts") ){
                mTitle = (TextView) findViewById(R.id.id_tv_discovery);
                mTitle.setText(R.string.dingyue);
            }
        }
        
        Button btnReturn = (Button) findViewById(R.id.id_btn_return);
        
        btnReturn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        Button btnOpenWeiXin = (Button) findViewById(R.id.id_open_weixin);
        btnOpenWeiXin.setOnClickListener(new OnClickListener(){

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // A new API object is created on every tap; when openWXApp returns false the app
                // could not be opened and a toast is shown instead.
                wxApi = WXAPIFactory.createWXAPI(WeiXinActivity.this, wxAppId, false);
                boolean ret = wxApi.openWXApp();
                if ( !ret ){
                    Toast toast = Toast.makeText(WeiXinActivity.this, getResources().getString(R.string.noinstall_weixin), 
                                                    Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    //复制
                    
                    ClipboardManager cmb = (ClipboardManager)  getApplication().getSystemService(getApplication().CLIPBOARD_SERVICE);
                    cmb.setText("acupoint_wx");   
                }
            }
            
        });
        
        
        bookJDF = (TextView) findViewById(R.id.tv1);
        // Html.fromHtml turns the font tags into coloured spans, so each phrase keeps its own
        // colour.
        bookJDF.setText(Html.fromHtml("<font color='black'>订阅</font><font color='red'>养生助手</font>"+
                                        "<font color='black'>微信账号</font>"));
        
        bookJDF1 = (TextView) findViewById(R.id.tv2);
        // The br tags put the three steps on separate lines, and the quoted account name is the
        // same text copied to the clipboard on a successful open.
        bookJDF1.setText(Html.fromHtml("<font color='#6a3906'>1.打开微信，点击右上角</font>"+
                                       "<font color='red'>“+”</font>"+"<br>"+
                                       "<font color='#6a3906'>2.选择</font>"+
                                       "<font color='red'>“添加朋友”</font>"+"<br>"+
                                       "<font color='#6a3906'>3.直接粘贴或输入</font>"+
                                       "<font color='red'>“acupoint_wx”</font>"+
                                       "<font color='#6a3906'>,猛戳</font>"+"<font color='red'>“关注”</font>"+
                                       "<font color='#6a3906'>即可</font>"
                ));
        
        mErrorPage = (TextView) findViewById(R.id.errorPage);
        // Tapping the error view reloads mUrl and hides the view; if the retry fails,
        // onReceivedError shows it again.
        mErrorPage.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                browser.loadUrl(mUrl);
                mErrorPage.setVisibility(View.GONE);
            }
        });
        
        // JavaScript is not enabled here, so the page runs with the WebView default.
        browser = (WebView) findViewById(R.id.webview);
        WebSettings set = browser.getSettings();
        
        set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //优先使用缓存
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        
        browser.setWebViewClient(new WebViewClient(){
            
            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl){
           //当WebView得到一个错误通知调用.这里显示错误页面
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error view is shown for every reported load error, and the failed content
                // stays behind it.
                mErrorPage.setVisibility(View.VISIBLE);
            }
            
        });
        
        
        browser.loadUrl(mUrl);
        
        
        
    }

}
