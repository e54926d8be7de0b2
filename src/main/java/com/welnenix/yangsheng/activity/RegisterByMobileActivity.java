/*
 * Registers an account by mobile number: the user types the number or fills it from the phone,
 * sets or generates a password, and on commit the values are checked and sent for registration.
 * When the request answers, success saves the user app-wide, shows the new username and returns
 * username and password to the caller; failure shows the mapped error and keeps the screen open.
 * validatePasswd stores mMobile and mPassword, which the callback later reads.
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
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.AsyncRegister;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.PubFunc;
import com.welnenix.yangsheng.util.UserItem;

public class RegisterByMobileActivity extends Base2Activity implements View.OnClickListener
{
	private EditText mMobileNumber = null;
	private EditText mSetPassWord  = null;
	private CheckBox mShowPassWord = null;
	
	/**
	 * Set from the name the registration reports, which is what the caller receives, not the typed
	 * mobile number.
	 */
	private String mUsername   = null;
	private String mMobile     = null;
	private String mPassword   = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_register_by_mobile);
		initView();
	}
	
	
	private void initView()
	{
		setCaption(R.string.register_user);
		
		//手机号码
		this.mMobileNumber = (EditText) this.findViewById2(R.id.edittext_mobile_number);
		
		//设置密码
		this.mSetPassWord  = (EditText)this.findViewById2(R.id.edittext_set_password);
		this.mShowPassWord = (CheckBox)this.findViewById2(R.id.show_password_cb);
		
		this.mSetPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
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
		
		
        
        findViewById2(R.id.get_localmobile_button).setOnClickListener(this);
        findViewById2(R.id.alloc_randompassword_button).setOnClickListener(this);
        findViewById2(R.id.register_commit_button).setOnClickListener(this);
	}
	
	/**
	 * 验证用户名和密码的合法性
	 */
	private boolean validatePasswd()
	{
		boolean isvalidate = false;
		
		// Reading both fields before the checks stores them for the registration callback; the
		// checks stop at the first failure and shake the field at fault: mobile empty, mobile not
		// a valid number, then password empty, too short, too long.
		this.mMobile       = this.mMobileNumber.getText().toString();
		this.mPassword     = this.mSetPassWord.getText().toString();
		
		//验证手机号码是否合法
		if(TextUtils.isEmpty(this.mMobile))
		{
			shakeMessage(R.string.register_input_mobile,this.mMobileNumber);
		}
		//手机号码是否合法性判断
		else if(!PubFunc.isMobileNO(this.mMobile))
		{
			shakeMessage(R.string.error_mobile_numer,this.mMobileNumber);
		}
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
		
		if(id==R.id.get_localmobile_button)
		{
			// When the phone's own number cannot be read, a toast says so and focus moves to the
			// field so the user can type it.
			String mobile = MachineInfoUtil.getMobileNum(mActivity);
			if(!TextUtils.isEmpty(mobile))
			{
				this.mMobileNumber.setText(mobile);
			}
			else
			{
				this.showToast(R.string.cannot_get_local_mobile_numer);
				this.mMobileNumber.requestFocus();
			}
		}
		else if(id==R.id.alloc_randompassword_button)
		{
			// An empty random password leaves the field as it was.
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
				new AsyncRegister(mActivity, this.mMobile, this.mPassword, this.regCallBack);
			}
		}
	}
	
	
	/**
	 * Result 0 means success; any other value is shown through WebService.getErrorString and the
	 * screen stays for another try.
	 */
	AsyncRegister.RegisterResultCallBack regCallBack = new AsyncRegister.RegisterResultCallBack() {
		
		public void notifyUIThread(int result, String username) {
			if( result == 0 ) {
				//注册成功
				mUsername = username;
				
				// 存入登录信息
				UserItem user = new UserItem();
				user.mUsername = mUsername;
				user.mPasswd   = mPassword;
				// The typed mobile is kept on the user record, and the password saved is the one
				// validated before the request, not re-read from the field.
				user.setMobile(mMobile);
				
				//将最后登陆用户信息保存到全局变量，便于应用程序范围快速访问
				MyApp.saveUserInfo(mUsername, mPassword, user);
				
				// 提示用户注册成功，并自动返回页面
				String msg = mContext.getString(R.string.register_ok) + mUsername;
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				
				//带回登录用户信息
				Intent data = new Intent();
		        
                //把返回数据存入Intent
				data.putExtra("username", mUsername);
				// The caller reads these two extras; they are the same keys RegisterActivity
				// forwards to its own caller.
				data.putExtra("passwd", mPassword);
				
				//设置返回数据
				RegisterByMobileActivity.this.setResult(RESULT_OK, data);
				
				//关闭Activity
				finish();
				
			} else {
				//注册失败
				String msg = WebService.getErrorString(mContext,result);
				showToast(msg);
			}
		}
	};
}
