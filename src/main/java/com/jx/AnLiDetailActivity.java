/*
 * Shows a full-screen detail page with a title and body text taken from the launching intent's
 * "name" and "content" extras. Other screens start it through actionStart, which launches nothing
 * unless both strings are non-empty. The back button just finishes the activity.
 */
package com.jx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class AnLiDetailActivity extends Activity {

    private static final String TAG = "AnLiDetailActivity";

    private TextView mTitleTextView = null;
    private TextView mContenTextView = null;
    private Button mButtonBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(com.other.jx.R.layout.activity_anli);

        Intent intent = getIntent();

        String name = intent.getStringExtra("name");
        String content = intent.getStringExtra("content");

        mButtonBack = (Button) findViewById(com.other.jx.R.id.back);
        mContenTextView = (TextView) findViewById(com.other.jx.R.id.content);
        mTitleTextView = (TextView) findViewById(com.other.jx.R.id.title);

        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTextView.setText(name);
        mContenTextView.setText(content);
    }

    public static void actionStart(Context context, String name, String content) {

        // If either string is null or empty, nothing is started. Only the first missing one is
        // logged, name before content, so when both are empty only the name error is logged.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)
                ) {

            if (TextUtils.isEmpty(name)) {
                Log.e(TAG, "name is empty !");
            } else if (TextUtils.isEmpty(content)) {
                Log.e(TAG, "content is empty !");
            }

            return;
        }

        // The extras use the same keys that onCreate reads back.
        Intent  intent = new Intent(context, AnLiDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("content", content);

        context.startActivity(intent);
    }
}
