/*
 * Menu screen that starts one of two registration screens, by mobile number or by device, and when
 * either reports success passes its username and password back to this screen's caller and closes.
 * Both paths go through startActivityForResult on mActivity and return here in onActivityResult,
 * told apart by their request codes.
 */
package com.welnenix.yangsheng.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnenix.bluetooth.XBluetoothService;
import com.welnenix.yangsheng.R;

public class RegisterActivity extends Base2Activity implements View.OnClickListener{

	
	/**
	 * Distinct codes that tell the two registration screens' results apart.
	 */
	private static final int REQUEST_REGISTER_BYMOBILE     = 100;
	private static final int REQUEST_REGISTER_BYJDFDEVICE  = 101;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView2(R.layout.activity_register);
		
		initView();
	}
	
	
	private void initView()
	{
		this.setCaption(R.string.register_user);
		this.findViewById2(R.id.register_bymobile_button).setOnClickListener(this);
		this.findViewById2(R.id.register_bymachine_button).setOnClickListener(this);
	}
	

	@Override 
	public void onClick(View v) {
		
		if(v.getId() == R.id.register_bymobile_button)
		{
			RegisterActivity.setCaller(mActivity);
			Intent intent = new Intent(mActivity,RegisterByMobileActivity.class);
		    mActivity.startActivityForResult(intent,REQUEST_REGISTER_BYMOBILE);
		}
		else if (v.getId() == R.id.register_bymachine_button)
		{
			// Registration by device needs Bluetooth, so the device screen opens only after both
			// checks pass; either failure shows a toast and stays on this menu.
			XBluetoothService.setCurrService();
			
			//检测设备是否支持蓝牙 
			if(XBluetoothService.deviceSupport(mContext) == false)
			{
			    showToast(R.string.mobile_no_support_ble);
			    return;
			}
			
			//检测蓝牙接口是否支持
			BluetoothAdapter bleAdapter = XBluetoothService.bluetoothSupport(mContext);
			if(bleAdapter == null)
			{
				showToast(R.string.bluetooth_no_support_ble);
				return;
			}
			
			RegisterActivity.setCaller(mActivity);
			Intent intent = new Intent(mActivity,RegisterByJDFMachineActivity.class);
		    mActivity.startActivityForResult(intent,REQUEST_REGISTER_BYJDFDEVICE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,final Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		
		// Both branches copy the same two extras, "username" and "passwd", into a fresh Intent so
		// the caller gets the new account with RESULT_OK; a cancelled sub-screen leaves this menu
		// open.
		if(requestCode==REQUEST_REGISTER_BYMOBILE)
		{
			if(resultCode==RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				String username  = (String)bundle.get("username");
				String passwd    = (String)bundle.get("passwd");
				
				//返回上层
				Intent inext = new Intent();
				inext.putExtra("username",username);
				inext.putExtra("passwd" ,passwd);
				RegisterActivity.this.setResult(RESULT_OK, inext);      
				RegisterActivity.this.finish();
			}
			
		}
		else if(requestCode==REQUEST_REGISTER_BYJDFDEVICE)
		{
			if(resultCode==RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				String username  = (String)bundle.get("username");
				String passwd    = (String)bundle.get("passwd");
				
				//返回上层
				Intent inext = new Intent();
				inext.putExtra("username",username);
				inext.putExtra("passwd" ,passwd);
				RegisterActivity.this.setResult(RESULT_OK, inext);      
				RegisterActivity.this.finish();
			}
		}
	}
}
