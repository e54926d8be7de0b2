/*
 * Shows a news item's page in a full-screen WebView. onCreate reads a NewsEntry from the launching
 * intent, sets the WebView up for JavaScript and cache-first loading, and loads the entry's link
 * URL. The back key and the return button both step back through the WebView history before they
 * close the activity. Package-archive downloads go to DownloadFileUtils, and every other download
 * goes to a VIEW intent. The "show more" button passes the entry to a listener held in a static
 * field, which setOnClickNewsCenterListen sets for every instance.
 */
package com.other.acupointEx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.other.news.NewsEntry;
import com.other.utils.DownloadFileUtils;

public class WebViewActivity extends Activity
     implements View.OnClickListener
{
    

    private WebView browser;
    private NewsEntry news;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, otherwise Android throws
        // when the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
       
        setContentView(R.layout.weblayout);
        
        Intent intent = getIntent();
        if ( intent != null ) {
            // The extra is keyed by the package name, so the caller must store the NewsEntry under
            // that same key.
            news = (NewsEntry) intent.getSerializableExtra(getPackageName());
        }
        
        //cancel
        Button ibReturn = (Button)  findViewById(R.id.id_btn_return);
        ibReturn.setOnClickListener(this);
        
        Button showMore = (Button)  findViewById(R.id.id_btn_show_more);
        showMore.setOnClickListener(this);
        
        
        browser = (WebView) findViewById(R.id.news_webkit);
        WebSettings set = browser.getSettings();
        
        set.setJavaScriptEnabled(true);
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when stale, and the network is
        // used only on a cache miss.
        set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //优先使用缓存
        // Wide viewport together with overview mode zooms the page out so its full width fits the
        // screen.
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        
        browser.setWebViewClient(new WebViewClient(){
            // Returning false keeps followed links inside this WebView, so they enter the history
            // that the back key and return button walk through.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                //返回false时由当前WebView继续加载该链接
                return false;
            }
            
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
               //开始载入页面 调用 
            }
            
            @Override
            public void onPageFinished(WebView view, String url){
               //页面载入完毕 调用
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl){
           //当WebView得到一个错误通知调用.这里提示加载失败
                Toast.makeText(getBaseContext(), "对不起，网页加载失败！" ,Toast.LENGTH_SHORT ).show();
            }
            
        });
        
        browser.loadUrl(news.getLinkUrl());
        //监听下载功能，当用户点击下载的时候，监听自动调用DownloadListener  
        browser.setDownloadListener(new DownloadListener() {  
            @Override  
            public void onDownloadStart(String url, String userAgent,  
                    String contentDisposition, String mimetype,  
                    long contentLength) {  
                 // Only an exact match on the package-archive MIME type goes to the in-app
                 // downloader, and a null mimetype falls through to the viewer branch.
                 if(mimetype != null && mimetype.equals("application/vnd.android.package-archive")){  
                     DownloadFileUtils utils = new DownloadFileUtils(WebViewActivity.this, url);  
                     utils.downLoad();  
                 }else{  
                     // Any other type is handed to whatever app can view the URL; if none exists
                     // the exception is caught and the click has no visible effect.
                     Uri uri = Uri.parse(url);  
                     Intent intent = new Intent();  
                     intent.setAction("android.intent.action.VIEW");  
                     intent.setData(uri);  
                     try {
                         startActivity(intent);  
                     } catch (ActivityNotFoundException e) {
                     }
                 }
              }
           }); 
      
        
    }

  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The key is consumed only when the WebView has history to go back to; otherwise the
        // default handling runs and can leave the activity.
        if ( keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack() ){
            browser.goBack();
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    @Override
    public void  onClick(View v) {
        switch( v.getId() ){
        case R.id.id_btn_return: 
            // Same order as the back key: earlier pages first, finish only when there is no
            // history left.
            if ( browser.canGoBack() ){
                browser.goBack();
            }else{
                finish();
            }
            break;

        case R.id.id_btn_show_more:
            // listen is static, so the listener set most recently gets the click, and with none
            // set the button does nothing.
            if ( listen != null ){
                listen.onClickMore(v, news);
            }
            break;
        }
    }
    
    public static interface ClickNewsCenterListen{
        void onClickMore(View clickView, NewsEntry news);
    };
        
    /**
     * Static, so it outlives any single activity and must be set before the button is pressed for
     * the click to be delivered.
     */
    private static ClickNewsCenterListen listen = null;
    public static void setOnClickNewsCenterListen(ClickNewsCenterListen l){
        listen = l;
    }
}
