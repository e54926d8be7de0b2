/*
 * Builds a title-bar row in code. It stacks a full-width background image, a back button on the
 * left, a title text, and close, minimize and help buttons that chain leftward from the right
 * edge. Each button gets a descending id from mAddViewId so RelativeLayout rules can anchor one
 * view to another. mParamView tracks the leftmost right-side view. AddView places callers' views
 * to its left, and DisableView removes buttons and re-anchors the remaining ones. Close and back
 * clicks go to optional listeners, and close falls back to finishing the hosting Activity.
 */
package com.other.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.acupointEx.R;

public class AcuTitleBar extends RelativeLayout {
	public static final int THELP =2;  //帮助的定义
	public static final int TMIN = 4;  //最小化的定义
	public static final int TCLOSE = 8; //关闭的定义
	public static final int TTITLE = 1; //标题的定义
	/**
	 * Left margin, in pixels, applied to the back button.
	 */
	public static final int MARGIN =0;		
	
	/**
	 * Next id to hand out; each created or added view takes the current value and decrements it,
	 * so ids are distinct within this bar.
	 */
	private int mAddViewId = 99999;
	/**
	 * Bit set of the parts still shown, built from TTITLE, THELP, TMIN and TCLOSE.
	 */
	private int mFlags;
	private TextView mTitle;
	private ImageButton mHelp;
	private ImageButton mMin, mClose;
	/**
	 * Views passed to AddView are placed left of this view, and the new view then becomes the
	 * anchor.
	 */
	private View mParamView;// 新加入视图的定位参照
	/**
	 * Scratch layout params, reassigned for each child that is positioned.
	 */
	private RelativeLayout.LayoutParams lp;
	/**
	 * Static, so every construction overwrites it with the same dimension value, and other classes
	 * can read the bar height.
	 */
	public static int TITLEBARHEI;
	private Context mCtx;
	
	private OnCloseListener mCloseListener = null;
	private OnReturnListener mReturnListener = null;
	
	public interface OnCloseListener{
		/**
		 * Called when a view has been clicked.
		 * 
		 * @param v
		 *            The view that was clicked.
		 */
		void onClickClose(View v);
	}
	
	public interface OnReturnListener{
		void onClickReturn(View v);
	}
	
	public AcuTitleBar(Context context) {
		this(context, null);
	}

	public AcuTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.windowTitleStyle);
	}

	public AcuTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		// The dimension is converted to whole pixels by truncation.
		TITLEBARHEI = (int)getResources().getDimension(R.dimen.title_bar_hei);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.top);
		
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, TITLEBARHEI);
		this.addView(iv, lp);

		Button bt = new Button(context);
		bt.setBackgroundResource(R.drawable.icon_back_selector);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReturnListener != null) {
					mReturnListener.onClickReturn(v);
				}
			}
		});
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(MARGIN, 1, 0, 0);
		this.addView(bt, lp);
		
		mTitle = new TextView(context);
		mTitle.setText("");
		mTitle.setTextSize(24);
		mTitle.setPadding(16, 2, 0, 0);
		mTitle.setTextColor(Color.parseColor("#3e3a39"));
		this.addView(mTitle);
		
		// Close is created first so that minimize and help can reference its id in LEFT_OF rules.
		mClose = new ImageButton(this.getContext());
		// Close takes id 99999, minimize 99998 and help 99997.
		mClose.setId(mAddViewId--);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 0, 4,  0);
		mClose.setLayoutParams(lp);
		mClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Without a listener the context must be an Activity, or this cast throws.
				if (mCloseListener == null) {
					((Activity) mCtx).finish();
                } else {
                	mCloseListener.onClickClose(v);
                }
			}
			
		});
		this.addView(mClose);
		
		mMin = new ImageButton(this.getContext());
		mMin.setId(mAddViewId--);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.LEFT_OF, mClose.getId());
		lp.setMargins(0, 0, 0, 0);
		mMin.setLayoutParams(lp);
		mMin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Minimize sends the user to the home screen without finishing the activity.
				Intent home = new Intent (Intent.ACTION_MAIN);  
				home.addCategory (Intent.CATEGORY_HOME);  
				mCtx.startActivity (home);	
			}
		});
		this.addView(mMin);
		
		mHelp = new ImageButton(this.getContext());
		mHelp.setId(mAddViewId--);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.LEFT_OF, mMin.getId());
		lp.setMargins(0, 0, 0, 0);
		mHelp.setLayoutParams(lp);
		this.addView(mHelp);

		// Added views start out left of the help button.
		mParamView = mHelp;
		mFlags = TMIN | TCLOSE | THELP | TTITLE;

		// A local variable that shadows the lp field, used only to size the bar itself at 40
		// pixels high.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, 40);
		this.setLayoutParams(lp);
	}	

	/**
	 * Updates the existing title text. If DisableView(TTITLE) has removed the title, it builds a
	 * new full-width, centered one instead of the left-aligned, padded one the constructor
	 * creates.
	 */
	public void SetTitle(CharSequence title) {
		if (mTitle != null)
			mTitle.setText(title);
		else {
			mTitle = new TextView(mCtx);
			mTitle.setText(title);
			mTitle.setTextSize(24);
			mTitle.setTextColor(Color.parseColor("#3e3a39"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, TITLEBARHEI);
			mTitle.setGravity(Gravity.CENTER);
			this.addView(mTitle, lp);
		}
	}
	/**
	 * Always discards any current title and adds a fresh centered title spanning the bar's full
	 * width and height, whatever the title looked like before.
	 */
	public void SetTitleEx(CharSequence title) {
		if (mTitle != null) {
			this.removeView(mTitle);
			mTitle = null;

			mTitle = new TextView(mCtx);
			mTitle.setText(title);
			mTitle.setTextSize(24);
			mTitle.setTextColor(Color.parseColor("#3e3a39"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, TITLEBARHEI);
			mTitle.setGravity(Gravity.CENTER);
			this.addView(mTitle, lp);
		}
		else {
			mTitle = new TextView(mCtx);
			mTitle.setText(title);
			mTitle.setTextSize(24);
			mTitle.setTextColor(Color.parseColor("#3e3a39"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, TITLEBARHEI);
			mTitle.setGravity(Gravity.CENTER);
			this.addView(mTitle, lp);
		}
	}
	public void SetHelp(CharSequence help){
		
	}	
	
	public void setOnCloseClickListener(OnCloseListener CloseListener) {
		if (!this.isClickable()) {
			setClickable(true);
		}
		// Passing null restores the default close behavior, which finishes the Activity.
		mCloseListener = CloseListener;
	}

	public void setOnReturnClickListener(OnReturnListener ReturnListener){
		if (!this.isClickable()) {
			setClickable(true);
		}
		mReturnListener = ReturnListener;
	}
	
	/**
	 * XOR clears each requested bit while it is still set, and the matching field is nulled so
	 * GetView returns null for it. After removal, the visible buttons are re-anchored based on
	 * which bits remain with TTITLE masked out. For example, DisableView(THELP) leaves
	 * TCLOSE|TMIN, so added views anchor to mMin. DisableView(THELP|TMIN) leaves only TCLOSE, so
	 * they anchor to mClose. Call this before AddView, because views added earlier keep their old
	 * anchors.
	 */
	public void DisableView(int flags){
		if ((flags & TTITLE) != 0) {
			mFlags ^= TTITLE;
			this.removeView(mTitle);
			mTitle  = null;
			ModifyTrayLen();
		}
		if ((flags & THELP) != 0) {
			mFlags ^= THELP;
			this.removeView(mHelp);
			mHelp  = null;
			ModifyTrayLen();
		}
		if ((flags & TMIN) != 0) {
			mFlags ^= TMIN;
			this.removeView(mMin);
			mMin  = null;
			ModifyTrayLen();
		}
		if ((flags & TCLOSE) != 0) {
			mFlags ^= TCLOSE;
			this.removeView(mClose);
			mClose = null;
		}

		if ((mFlags&~TTITLE) == TCLOSE) {//关闭 是  最后一个
			mParamView = mClose;
		} else if ((mFlags&~TTITLE) == (TCLOSE | TMIN)) {
			mParamView = mMin;
		} else if ((mFlags&~TTITLE) == (TCLOSE | THELP)) {//关闭 和 帮助
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.LEFT_OF, mClose.getId());
			lp.addRule(RelativeLayout.ALIGN_TOP, mClose.getId());
			lp.setMargins(0, 0, 0, 0);
			mHelp.setPadding(0, 0, 0, 0);
			mHelp.setLayoutParams(lp);
			mParamView = mHelp;
		} 
		else if ((mFlags&~TTITLE) == THELP) {//无关闭
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, 0, 0, 0);
			mHelp.setPadding(0, 0, 0, 0);
			mHelp.setLayoutParams(lp);
			mParamView = mHelp;
		} else if((mFlags&~TTITLE) == TMIN){
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, 0, 0, 0);
			mMin.setPadding(0, 0, 0, 0);
			mMin.setLayoutParams(lp);
			mParamView = mMin;
		}
	}

	private void ModifyTrayLen() {
	}

	
	/**
	 * Each call puts v immediately left of the previous anchor, so successive views line up right
	 * to left. A null argument is ignored.
	 */
	public void AddView(View v ) {
		if (v != null) {
			v.setId(mAddViewId--);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 40);
			lp.addRule(RelativeLayout.LEFT_OF, mParamView.getId());
			lp.addRule(RelativeLayout.ALIGN_TOP, mParamView.getId());
			lp.setMargins(0, 1, 0, 0);
			v.setLayoutParams(lp);
			this.addView(v);
			mParamView = v;
		}
	}

	/**
	 * Matches only a single flag value exactly; combined flags such as TMIN|TCLOSE yield null.
	 */
	public View GetView(int flag) {
		return (flag == TTITLE) ? mTitle : (flag == THELP) ? mHelp : (flag == TMIN) ? mMin : (flag == TCLOSE) ? mClose
				: null;
	}
}
