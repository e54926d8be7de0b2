/*
 * Shows a static help page under the register-user caption, with a return button that only closes
 * the screen.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.view.View;

import com.welnenix.yangsheng.R;

public class HowGetJDFSerialActivity extends Base2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_howget_jdf_machine_serial);
		initView();
	}
	
	private void initView() {
		setCaption(R.string.register_user);
		findViewById2(R.id.howto_return_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HowGetJDFSerialActivity.this.finish();
					}
				});
		
	}
	
}
