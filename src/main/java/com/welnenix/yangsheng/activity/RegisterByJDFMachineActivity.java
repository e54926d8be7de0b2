/*
 * Registers an account tied to a nearby device: a Bluetooth scan fills a drop list of device
 * serials, the user sets a password, and the serial and password are sent for registration; on
 * success the account is saved app-wide and returned to the caller. The scanner is created on the
 * first resume, then started, stopped and released with the activity's lifecycle, and it reports
 * back through findDevice, scanStart, scanOver and noBlueTooth. validatePasswd stores mSerial and
 * mPassword, which the registration callback later reads.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.AsyncRegister;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.LabelDropListView;

public class RegisterByJDFMachineActivity extends Base2Activity implements View.OnClickListener,
OScanJDFMachineSerial.scanJDFListener
{
	private LabelDropListView mMachineSerial = null;
	private EditText  mSetPassWord    = null;
	private CheckBox  mShowPassWord   = null;
	
	private String    mUsername       = null;
	private String    mSerial         = null;
	private String	  mPassword       = null;
	
	/**
	 * True until the first onResume; it tells that call to create the scanner rather than restart
	 * it.
	 */
	private boolean   mIsFirstin      = true ; 
	
	private  ProgressBar       mScanProgress = null;
	private  OScanJDFMachineSerial  mScanJDF  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_register_by_jdf_machine);
		
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The first resume only constructs the scanner and does not call start(); later resumes
		// restart the scan that onPause stopped.
		if(this.mIsFirstin)
		{
			this.mIsFirstin = false;
			this.mScanJDF = new OScanJDFMachineSerial(mContext,this);
		}
		else
		{
			if(this.mScanJDF != null)
			{
				this.mScanJDF.start();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Stopped on both pause and stop; the next resume starts it again.
		if(this.mScanJDF != null)
		{
			this.mScanJDF.stop();
		}
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if(this.mScanJDF != null)
		{
			this.mScanJDF.stop();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(this.mScanJDF != null)
		{
			this.mScanJDF.release();
		}
	}
	
	
	private void initView()
	{
		setCaption(R.string.register_user);
		
		//设备序号
		this.mMachineSerial = (LabelDropListView) this.findViewById2(R.id.edittext_machine_serial);
		// The serial field is read-only, so a serial can only come from the scan; validatePasswd
		// also rejects any text not in the drop list, such as the scanning message set in
		// scanStart.
		mMachineSerial.getEditText().setEnabled(false);
		//设置密码
		this.mSetPassWord  = (EditText)this.findViewById2(R.id.edittext_set_password);
		this.mShowPassWord = (CheckBox)this.findViewById2(R.id.show_password_cb);
		
		this.mSetPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Checking the box shows the password as plain text, unchecking masks it again;
		// postInvalidate redraws the field.
		this.mShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                if(isChecked)
                {
                	mSetPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                	mSetPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                
                mSetPassWord.postInvalidate();
            }
        });
		
		
        
        findViewById2(R.id.howto_get_button).setOnClickListener(this);
        findViewById2(R.id.alloc_randompassword_button).setOnClickListener(this);
        findViewById2(R.id.register_commit_button).setOnClickListener(this);
        
        this.mScanProgress = (ProgressBar)findViewById2(R.id.scan_progress);
	}
	
	/**
	 * 验证密码的合法性
	 */
	private boolean validatePasswd()
	{
		boolean isvalidate = false;
		
		// Besides checking, this copies the serial and password into fields the registration
		// callback reads later, so it must run before AsyncRegister. Checks stop at the first
		// failure: serial not among the scan results, then password empty, too short, too long.
		this.mSerial       = this.mMachineSerial.getText().toString();
		this.mPassword     = this.mSetPassWord.getText().toString();
		
		if(!this.mMachineSerial.getDropList().contains(this.mSerial))
		{
			shakeMessage(R.string.scanning_jdf_machine,this.mMachineSerial.getEditText());
		}
		//验证密码合法性
		else if(TextUtils.isEmpty(this.mPassword))
		{
			shakeMessage(R.string.login_input_password,this.mSetPassWord);
		}
		else if(LoginUtil.isTooShort(this.mPassword))
		{
			shakeMessage(R.string.login_passwd_short,this.mSetPassWord);
		}
		else if(LoginUtil.isTooLong(this.mPassword))
		{
			shakeMessage(R.string.login_passwd_long,this.mSetPassWord);
		}
		else
		{
			isvalidate = true;
		}
		
		return isvalidate;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id==R.id.howto_get_button)
		{
			RegisterActivity.setCaller(mActivity);
			Intent intent = new Intent(mActivity,HowGetJDFSerialActivity.class);
		    mActivity.startActivityForResult(intent,0);
		}
		else if(id==R.id.alloc_randompassword_button)
		{
			// An empty random password leaves the field unchanged.
			String randomPassWord = PubFunc.makeRandomPasswd();
			if(!TextUtils.isEmpty(randomPassWord))
			{
				this.mSetPassWord.setText(randomPassWord);
			}
		}
		else if(id==R.id.register_commit_button)
		{
			if(this.validatePasswd())
			{
				//隐藏输入法
				this.hideInputMethod();
				
				//异步请求注册
				new AsyncRegister(mContext, this.mSerial, this.mPassword, this.regCallBack);
			}
		}
	}
	
	
	/**
	 * Runs when registration answers: result 0 is success, any other value is turned into a
	 * message by WebService.getErrorString and the screen stays open.
	 */
	AsyncRegister.RegisterResultCallBack regCallBack = new AsyncRegister.RegisterResultCallBack() {
		
		public void notifyUIThread(int result, String username) {
			if( result == 0 ) {
				//注册成功
				mScanJDF.stop();
				mUsername = username;
				
				// 存入登录信息
				UserItem user = new UserItem();
				user.mUsername = mUsername;
				user.mPasswd   = mPassword;
				// The serial from validatePasswd becomes the user's machine ID, and the password
				// stored is the one validated before the request, not re-read from the field.
				user.setMachineID(mSerial);
				
				//将最后登陆用户信息保存到全局变量，便于应用程序范围快速访问
				MyApp.saveUserInfo(mUsername, mPassword, user);
				
				//提示用户注册成功，并自动返回页面
				String msg = mContext.getString(R.string.register_ok) + mUsername;
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				
				//带回登录用户信息
				Intent data = new Intent();
		        
                //把返回数据存入Intent
				data.putExtra("username", mUsername);
				data.putExtra("passwd", mPassword);
				
				//设置返回数据
				RegisterByJDFMachineActivity.this.setResult(RESULT_OK, data);
				
				//关闭Activity
				finish();
				
			} else {
				//注册失败
				String msg = WebService.getErrorString(mContext,result);
				showToast(msg);
			}
		}
	};

	@Override
	public void findDevice(String name)
	{
		// Repeated reports of the same serial are ignored; only the first serial found is copied
		// into the text field, later ones just extend the drop list.
		if(!this.mMachineSerial.getDropList().contains(name))
		{
			this.mMachineSerial.dropListAdd(name);
			if(this.mMachineSerial.getDropList().size() == 1)
			{
				this.mMachineSerial.getEditText().setText(name);
			}
		}
	}

	@Override
	public void scanOver()
	{
		// An empty list after a scan means nothing was found, so scanning restarts; otherwise the
		// progress bar is hidden and the listed serials stay.
		if(this.mMachineSerial.getDropList().size() == 0)
		{
			this.mScanJDF.start();
		}
		else
		{
			this.mScanProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void scanStart() 
	{
		// Posted so the view changes run on the UI thread whatever thread the scanner calls from;
		// it clears old results and shows the scanning message and progress bar.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				mMachineSerial.clearList();
				mScanProgress.setVisibility(View.VISIBLE);
				mMachineSerial.getEditText().setText(RegisterByJDFMachineActivity.this.getResources().getString(R.string.scanning_jdf_machine));
			}
		});
	}

	@Override
	public void noBlueTooth() 
	{
		Toast.makeText(this, this.getResources().getString(R.string.no_bluetooth_func), Toast.LENGTH_SHORT).show();
	}
}
