/*
 * Lets the user enter or change a consignee's name, contact and address, sends it to the server
 * and returns the saved record to the caller. onCreate reads an optional "consignee" extra. When
 * it is present, the form is prefilled, confirming writes the fields back into that same object
 * and an edit request is sent. Otherwise a new object is built and sent as an add request. The
 * region comes back from AddressChooserActivity through onActivityResult into mAddress, and
 * hasReturn records whether that happened. On a success reply the activity finishes with RESULT_OK
 * and a "consigneeInfo" extra.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.AddConsigneeRequest;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.EditConsigneeRequest;
import com.welnenix.yangsheng.shop.net.EditConsigneeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeEditActivity extends Base2Activity implements View.OnClickListener{
	
	//模式
	public final static int MODE_ADD=1;//添加地址模式
	public final static int MODE_MODIFY=2;
	/**
	 * Passed to startActivityForResult and checked in onActivityResult, so only the chooser's
	 * reply replaces mAddress.
	 */
	private final static int CHOOSE_ADDR_REQUESTCODE=1;
	
	//标记地址
	public final static int TYPE_PROVINCE=1;//省
	public final static int TYPE_CITY=2;
	public final static int TYPE_DISTRICT=3;//城区
	
	
	private LinearLayout mChoose;
	private EditText mName;
	private EditText mContactInfo;
	private TextView mAddrMain;
	private EditText mAddrEdit;
	private Button mConfirmButton;
	
	/**
	 * Holds the address to be sent: replaced whole by the chooser result, or in edit mode by
	 * mInfo's stored address when no chooser result came back.
	 */
	private Address mAddress;
	
	/**
	 * Record passed in as "consignee"; null means add mode, non-null means the edit path changes
	 * and sends this same object.
	 */
	private ConsigneeInfo mInfo;
	
	/**
	 * Set only on a RESULT_OK from the chooser; while false, an edit keeps the region already
	 * stored in mInfo.
	 */
	private boolean hasReturn=false;//判断是否选择区域
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCaption(R.string.edit_addr);
		setContentView2(R.layout.shop_consignee_edit_copy);
		
		initView();
		mInfo=(ConsigneeInfo)getIntent().getSerializableExtra("consignee");
		if(mInfo!=null)
		{
			initShowView(mInfo);
		}
		// Assigned after the prefill, which reads the region from mInfo rather than from this
		// object.
		mAddress=new Address();
		
	}
	
	
	private void initShowView(ConsigneeInfo info) {
		if(info!=null)
		{
			mName.setText(info.getName());
			mContactInfo.setText(info.getContactInfo());
			Address address=info.getAddress();
			// Requires the passed record to have province, city and district set; shown joined
			// with commas, e.g. "A,B,C".
			mAddrMain.setText(address.getProvince().getName()+","+address.getCity().getName()+","+address.getDistrict().getName());
			mAddrEdit.setText(address.getDetailAddr());
		}
		
	}
	protected void initView() {
		mName=(EditText)findViewById2(R.id.et_name);
		mContactInfo=(EditText)findViewById2(R.id.et_contact);
		mAddrMain=(TextView)findViewById2(R.id.et_addr_main);
		mAddrEdit=(EditText)findViewById2(R.id.et_addr);
		mConfirmButton=(Button)findViewById2(R.id.btn_confirm);
		mChoose=(LinearLayout)findViewById2(R.id.choose_addr);
		mConfirmButton.setOnClickListener(this);
		mChoose.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends with RESULT_CANCELED and no extra, so the caller receives no record.
			setResult(RESULT_CANCELED);
			finish();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_confirm)
		{
			addConsigneeInfo();
		}
		if(v.getId()==R.id.choose_addr)
		{
			ChooseAddr();		
		}
	}
	
	
	private void ChooseAddr() {
		Intent intent=new Intent(this, AddressChooserActivity.class);
		startActivityForResult(intent, CHOOSE_ADDR_REQUESTCODE);
	}
	private void addConsigneeInfo() {
		final ConsigneeInfo form=buildConsigneeForm();
		// Fails on an empty name or contact, any missing region part, or empty detail text, and
		// then only a toast is shown.
		if(!checkConsigeeForm(form))
		{
			Toast.makeText(this, R.string.consignee_info_less, Toast.LENGTH_LONG).show();
		}else 
		{
			if(mInfo!=null)
			{
				System.out.println("edit");
				EditConsigneeRequest request=new EditConsigneeRequest(new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object=new JSONObject(response);
							String status=object.getString("status");
							// The status is compared as a string: "200" returns the updated mInfo,
							// "400" shows a toast, and any other value leaves the screen open.
							if(status.equals("200"))
							{
								System.out.println("edit success!");	
								Intent intent=new Intent();
								intent.putExtra("consigneeInfo",mInfo);
								ConsigneeEditActivity.this.setResult(RESULT_OK, intent);
								ConsigneeEditActivity.this.finish();
							}else if(status.equals("400"))
							{
								Toast.makeText(ConsigneeEditActivity.this, R.string.edit_failer, Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				}, mInfo.getId());
				
				// The body sent is mInfo, which buildConsigneeForm has already filled from the
				// fields.
				request.setConsignee(mInfo);
				RequestQueue queue=ShopModule.getInstance().getRequestQueue();
				queue.add(request);
			
			}
			else 
			{
				System.out.println("new");
				AddConsigneeRequest addConsignee=new AddConsigneeRequest(new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}, new Response.Listener<EditConsigneeResult>() {

					/** 操作成功，则使用请求的form，将consigneeId设置为返回的consigneeId
					   */
					@Override
					public void onResponse(EditConsigneeResult response) {
						// On success the form built before sending is reused, with the server's
						// consigneeId as its id, so the caller gets the new record's id.
						if(response.getStatusCode()==BaseResult.SUCCESS)
						{
						   System.out.println("new success!");
							Intent intent=new Intent();
							form.setId(response.getConsigneeId());
							intent.putExtra("consigneeInfo",form);
							ConsigneeEditActivity.this.setResult(RESULT_OK,intent);
							ConsigneeEditActivity.this.finish();
						}
						
					}
				});
				addConsignee.setConsignee(form);
				RequestQueue queue=ShopModule.getInstance().getRequestQueue();
				queue.add(addConsignee);
			
			}
		}
		
		
	}

    private ConsigneeInfo buildConsigneeForm() {
    	ConsigneeInfo consignee=null;
    	if(mInfo!=null)
    	{
    		mInfo.setName(mName.getText().toString());
			mInfo.setContactInfo(mContactInfo.getText().toString());
			// Without a chooser result, mAddress becomes mInfo's own address, so only its detail
			// text changes.
			if(!hasReturn)
			{
				mAddress=mInfo.getAddress();
			}
			mAddress.setDetailAddr(mAddrEdit.getText().toString());
			mInfo.setAddress(mAddress);
			consignee=mInfo;
    	}
    	else 
    	{
    		consignee = new ConsigneeInfo();
    		consignee.setName(mName.getText().toString());
    		consignee.setContactInfo(mContactInfo.getText().toString());
    		mAddress.setDetailAddr(mAddrEdit.getText().toString());
    		consignee.setAddress(mAddress);	
		}
		return consignee;
	}

	private boolean checkConsigeeForm(ConsigneeInfo consigneeForm) {
		return consigneeForm != null
				&& !TextUtils.isEmpty(consigneeForm.getName())
				&& !TextUtils.isEmpty(consigneeForm.getContactInfo())
				&& checkAddress(consigneeForm.getAddress());
	}

	private boolean checkAddress(Address address) {
		boolean ret = false;
		if (address != null) {
			AddressPart province = address.getProvince();
			AddressPart city = address.getCity();
			AddressPart district = address.getDistrict();
			if (province != null && city != null && district != null) {
				// Reads the detail field directly; buildConsigneeForm has just copied this same
				// text into the address.
				String addrDetail = mAddrEdit.getText().toString();
				ret = !TextUtils.isEmpty(addrDetail);
			}
		}
		return ret;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==CHOOSE_ADDR_REQUESTCODE&&resultCode==RESULT_OK)
		{
			hasReturn=true;
			 // Expects the chooser to return an Address with all three parts under "addr"; the
			 // label is rebuilt from it.
			 mAddress=(Address)data.getSerializableExtra("addr");
			 mAddrMain.setText(mAddress.getProvince().getName()+","+mAddress.getCity().getName()+","+mAddress.getDistrict().getName());
		}
	}
	

}
