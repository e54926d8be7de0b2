/*
 * Lets the user submit the courier company and tracking number for an after-sales case, identified
 * by the afterSalesSN intent extra. Without that extra the activity closes at once; otherwise it
 * shows the case number and sends both fields through the shop module's shared request queue when
 * submit is pressed.
 */
package com.welnenix.yangsheng.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.SubmitExpressRequest;
import com.welnenix.yangsheng.util.UiUtils;

public class SubmitExpressActivity extends Base2Activity {
	private String mAfterSalesSN;
	private TextView mAfterSalesSNLabel;
	private EditText mExpressCompany;
	private EditText mExpressSN;
	private Button mSubmitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		mAfterSalesSN = getIntent().getStringExtra("afterSalesSN");
		// finish happens before setContentView2, so no views or listeners are bound when the extra
		// is missing or empty.
		if(TextUtils.isEmpty(mAfterSalesSN))finish();
		else{
			setContentView2(R.layout.shop_activity_submit_express);
			
			mAfterSalesSNLabel = (TextView)findViewById2(R.id.after_sales_sn);
			mExpressCompany = (EditText)findViewById2(R.id.express_company);
			mExpressSN = (EditText)findViewById2(R.id.express_sn);
			mSubmitButton = (Button)findViewById2(R.id.submit);
			mSubmitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitExpressInfo();
				}
			});
			mAfterSalesSNLabel.setText(mAfterSalesSN);
		}
	}
	
	/**
	 * The company is checked before the tracking number; whichever is empty first gets its own
	 * toast and nothing is sent. Only when both are non-empty is the request queued.
	 */
	private void submitExpressInfo() {
		String expressCompany = mExpressCompany.getText().toString();
		String expressSN = mExpressSN.getText().toString();
		if(TextUtils.isEmpty(expressCompany)){
			UiUtils.showToast(SubmitExpressActivity.this, "请填写快递公司");
		}else if(TextUtils.isEmpty(expressSN)){
			UiUtils.showToast(SubmitExpressActivity.this, "请填写快递单号");
		}else{
			SubmitExpressRequest req = new SubmitExpressRequest(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) { 
				}
			}, new Response.Listener<BaseResult>() {
				@Override
				public void onResponse(BaseResult response) {
					// Only an ok result produces a toast; the screen stays open either way.
					if(response.isResultOk()){
						UiUtils.showToast(SubmitExpressActivity.this, "提交成功");
					}
				} 
			});
			req.setAfterSalesSN(mAfterSalesSN);
			req.setExpressCompany(expressCompany);
			req.setExpressSN(expressSN);
			
			ShopModule.getInstance().getRequestQueue().add(req);
		} 
	}
}
