/*
 * Builds and immediately shows a dialog with a message, an optional title and two buttons, using
 * the inflated messagebox_view layout inside a Dialog rather than the PopupWindow it extends. Each
 * button dismisses the dialog first and then calls its listener if one was given, and the Back key
 * can also take the negative path. setPositive and setNegative only relabel buttons the
 * constructor has already created.
 */
package com.welnenix.yangsheng.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class MessageBox extends PopupWindow{
	private Activity mCtx;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMsg;
	private Button mPositive;
	private Button mNegative;
	private PositiveListener mPositiveListener;
	private NegativeListener mNegativeListener;
	
	public MessageBox(Activity ctx,String title,String msgStr, PositiveListener positive,NegativeListener negative){
		super(ctx);
		this.mCtx=ctx;
		this.mPositiveListener=positive;
		this.mNegativeListener=negative;
		
		LayoutInflater inflater=(LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popwinview=inflater.inflate(R.layout.messagebox_view, null,false);
		// When title is null, mTitle stays null and the layout's own title text is left untouched.
		if(title!=null){
			mTitle=(TextView)popwinview.findViewById(R.id.title);
			mTitle.setText(title);
		}
		
		mMsg=(TextView)popwinview.findViewById(R.id.msg_text);
		mMsg.setText(msgStr);
		
		mPositive=(Button)popwinview.findViewById(R.id.btn_positive);
		mPositive.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(mPositiveListener!=null){
					mPositiveListener.clickPositive();
				}
			}	
		});
		
		mNegative=(Button)popwinview.findViewById(R.id.btn_negative);
		mNegative.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(mNegativeListener!=null){
					mNegativeListener.clickNegative();
				}
			}
		});
		
		// The dialog is created after the click handlers are attached, which works because the
		// handlers read mDialog only when clicked, after it has been set.
		mDialog=new Dialog(ctx,R.style.messagebox_border);
		mDialog.setContentView(popwinview);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		
		// dialog animation
		Window window=mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_popup_anim);
		// Alpha 0.7 makes the whole dialog window partly transparent; the changed attributes take
		// effect only once written back through setAttributes.
		WindowManager.LayoutParams lp=window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.alpha=0.7f;
		window.setAttributes(lp);
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			// i counts every key event of any key that reaches the dialog. Only the second event
			// is acted on, and only if it is a Back event. A Back press sends a down and then an
			// up, so a first Back press dismisses on its up event and calls the negative listener.
			// From the third event on nothing matches and false is returned.
			private int i = 0;
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				i++;
	            if (i == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
	            	mDialog.dismiss();
	            	if(mNegativeListener!=null){
						mNegativeListener.clickNegative();
					}
	            	flag = true;
	            }
	            return flag;
			}
			
		});
	}
	
	public interface PositiveListener{
		public void clickPositive();
	}
	public interface NegativeListener{
		public void clickNegative();
	}
	
	
	public void setPositive(String title){
		mPositive.setText(title);
	}
	
	public void setNegative(String title){
		mNegative.setText(title);
	}
}
