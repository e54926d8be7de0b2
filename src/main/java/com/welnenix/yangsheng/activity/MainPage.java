package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class MainPage extends FrameLayout {

	// ---------------------------------- 数据声明 -------------------------
	protected Activity mActivity = null;
	protected Context mContext = null;
	protected BaseActivity.MenuItemClink mItemClink=null;//页面回调
	/**
	 * 名 称：MainPage
	 * 功 能：构造,加载页面布局
	 * 返 回：未定义
	 * 描 述：
	 */
	public MainPage(Context context, int resId) {
		super(context);

		mContext = context;

		// mActivity stays null when the context is not an Activity. Subclasses that start
		// activities need an Activity context.
		if(context instanceof Activity){
			mActivity = (Activity)context;
		}

		// A resId of 0 skips inflation and leaves an empty frame.
		if(resId != 0) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			inflater.inflate(resId, this);
		}

		// onCreate runs inside this constructor, before subclass field initializers run. Any
		// values a subclass sets there are overwritten by those initializers afterwards.
		onCreate();
	}

	public MainPage(Context context){
		this(context, 0);
	}

	public Activity getActivity(){
		return mActivity;
	}

	public void onCreate(){

	}

	/**
 * 名	称：onStart
 * 功	能：页面启动
 * 输	入：未定义
 * 返	回：未定义
 * 描	述：
 */
	public void onStart(){
		
	}

	/**
	 * 名	称：onResume
	 * 功	能：页面显示到前台
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onResume(){
		
	}

	
	/**
	 * 名	称：onPause
	 * 功	能：页面切到后台
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onPause(){
		
	}

	/**
	 * 名	称：onStop
	 * 功	能：页面关闭处理
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onStop(){
		
	}

	/**
	 * 名	称：onDestroy
	 * 功	能：销毁
	 * 输	入：未定义
	 * 返	回：未定义
	 * 描	述：
	 */
	public void onDestroy(){
		
	}

	public void  onActivityResult(int requestCode, int resultCode, Intent data){}


	public BaseActivity.MenuItemClink getmItemClink() {
		return mItemClink;
	}

	public void setmItemClink(BaseActivity.MenuItemClink mItemClink) {
		this.mItemClink = mItemClink;
	}
}
