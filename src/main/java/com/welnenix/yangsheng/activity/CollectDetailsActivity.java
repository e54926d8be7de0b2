/*
 * Shows the user's collection details, where tapping the image switches between the text input
 * layout and a voice button. The flag field records which of the two is showing.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.R;

public class CollectDetailsActivity extends Base2Activity implements
		View.OnClickListener {

	private ImageView img;
	private LinearLayout mLayout;
	private Button vince;
	/**
	 * false means the next tap on the image hides layout_ed and shows the voice button.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView2(R.layout.activity_collectdetails);
		initUI();
	}

	private void initUI() {
		setCaption(R.string.my_collect);
		img = (ImageView) findViewById2(R.id.image_voicetext);
		img.setOnClickListener(this);
		mLayout = (LinearLayout) findViewById2(R.id.layout_ed);
		mLayout.setOnClickListener(this);
		vince = (Button) findViewById2(R.id.btn_clickvince);
		vince.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_voicetext: {
			// Each tap swaps the mode: the first hides the layout, shows the button and sets the
			// cai image; the next restores the layout and the ding image.
			if (!flag) {
				flag = true;
				mLayout.setVisibility(View.GONE);
				vince.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.cai);
			} else {
				flag = false;
				mLayout.setVisibility(View.VISIBLE);
				vince.setVisibility(View.GONE);
				img.setBackgroundResource(R.drawable.ding);

			}

			break;
		}

		default:
			break;
		}

	}
}
