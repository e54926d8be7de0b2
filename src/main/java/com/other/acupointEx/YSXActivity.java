/*
 * Lists the acupoint names from the ysx_key string array, each as a YSXFrame with an icon, and
 * opens XueWeiScrollActivity when one is tapped. The full name list and the tapped name's position
 * travel in the intent, so the pager there can swipe through every name, starting from the chosen
 * one.
 */
package com.other.acupointEx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.other.utils.YSXFrame;

import java.util.ArrayList;

public class YSXActivity extends Activity {

	private ArrayList<String> mYSXList;

	/**
	 * Icons pair with names by position: entry i of ysx_key is shown with drawables[i].
	 */
	private int[] drawables = new int[] { R.drawable.sign_yx_01,
			R.drawable.sign_yx_02, R.drawable.sign_yx_03,
			R.drawable.sign_yx_04, R.drawable.sign_yx_05,
			R.drawable.sign_yx_06, R.drawable.sign_yx_07,
			R.drawable.sign_yx_08, R.drawable.sign_yx_09,
			R.drawable.sign_yx_10 };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ysx);

		Button btnReturn = (Button) findViewById(R.id.id_btn_return);

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout llayout = (LinearLayout) findViewById(R.id.id_llayout_ysx);

		String[] YSXList = getResources().getStringArray(R.array.ysx_key);

		// 存储所有名字
		mYSXList = new ArrayList<String>();
		// The list is filled before any frame exists, so every click listener sees all names.
		for (int i = 0; i < YSXList.length; i++) {
			mYSXList.add(YSXList[i]);
		}

		for (int i = 0; i < YSXList.length; i++) {

			YSXFrame frame = new YSXFrame(this);

			frame.SetYSXInfo(drawables[i], YSXList[i]);

			frame.SetOnClickYSXListener(new YSXFrame.OnClickYSXListener() {
				@Override
				public void onYSXClick(CharSequence ysxName) {

					Intent intent = new Intent();

					intent.setClass(YSXActivity.this,
							XueWeiScrollActivity.class);

					Bundle bundle = new Bundle();

					// 传递数据（点击穴位、穴位列表）
					bundle.putInt("clickPosition", getIndexInYSX(ysxName));
					// The whole list is sent, not just the tapped name, so the next screen can
					// page through all of them.
					bundle.putStringArrayList("post_xwArray", mYSXList);
					intent.putExtras(bundle);

					YSXActivity.this.startActivity(intent);

					YSXActivity.this.overridePendingTransition(
							R.anim.activity_tran_in, R.anim.activity_tran_out);
				}
			});

			llayout.addView(frame);

		}
	}

	/**
	 * Finds the name's position by linear search. It returns 0 when the list is empty or the name
	 * is absent, so the pager then opens on the first page.
	 */
	private int getIndexInYSX(CharSequence ysxName) {

		if (mYSXList == null || mYSXList.isEmpty()) {
			return 0;
		}

		for (int i = 0; i < mYSXList.size(); i++) {
			if (mYSXList.get(i).equals(ysxName)) {
				return i;
			}
		}

		return 0;

	}

}
