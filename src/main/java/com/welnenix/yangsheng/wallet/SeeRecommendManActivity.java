/*
 * Shows the recommender number this user is bound to, read from the intent extra
 * "BindedRecommenderNumber". The number is prefixed with a string resource. When there are no
 * extras or the number is empty, the text view keeps its layout text.
 */
package com.welnenix.yangsheng.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.MyLog;

public class SeeRecommendManActivity extends WalletBaseActivity {

	private TextView tv_binded_recommend_number;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_recommend_man);
		setTitle(R.string.binder_recommender);
		// This must run before setBindedRecommenderNumber, which uses the text view it looks up.
		initView();
		Bundle bundle = getIntent().getExtras();
		MyLog.logi("csl", "bundle is null?"+bundle);
		if (bundle!=null)
		{
			// A missing key gives an empty string, which setBindedRecommenderNumber ignores.
			String number = bundle.getString("BindedRecommenderNumber", "");
			MyLog.logi("csl", "receiver:BindedRecommenderNumber="+number);
			setBindedRecommenderNumber(number);
		}

	}
	
	private void setBindedRecommenderNumber(String number) {
		if (null != number && !TextUtils.isEmpty(number)) {
			tv_binded_recommend_number
					.setText(getResources().getString(
							R.string.binded_recommendman)
							+ number);
		} 

	}

	private void initView() {
		tv_binded_recommend_number = (TextView) findViewById(R.id.tv_binded_recommend_number);
	}

}
