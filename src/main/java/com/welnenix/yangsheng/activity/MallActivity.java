/*
 * Embeds a NewShopPage in the mall_main_content frame and passes its own create, start, resume,
 * pause and destroy callbacks through to that page. Resume and pause are also reported to
 * JDFStatService, and the back button closes the activity.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.JDFStatService;

/**
 * 保健商城
 *
 */
public class MallActivity extends Activity implements View.OnClickListener {

   private Button back;
   private FrameLayout content;
   private MainPage mMainPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);

        back=(Button)findViewById(R.id.mall_back);
        content=(FrameLayout)findViewById(R.id.mall_main_content);
        back.setOnClickListener(this);
        // The page is added to the frame before its onCreate is called.
        mMainPage = new NewShopPage(this);
        content.addView(mMainPage);

        mMainPage.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMainPage.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainPage.onResume();
        JDFStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMainPage.onPause();
        JDFStatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainPage.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()){
            case R.id.mall_back:
                this.finish();
        }
    }
}
