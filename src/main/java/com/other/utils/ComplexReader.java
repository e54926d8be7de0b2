/*
 * A collapsible panel: the constructor builds a clickable title bar with a "+"/"-" marker on the
 * right and two one-pixel divider lines under it. setComplexReader then adds the title text and a
 * ScrollView that holds an optional image and text, both loaded from an AboutJxData item.
 * Expanding and collapsing only switch the ScrollView height between WRAP_CONTENT and 0, and
 * mStretchMode records which state is current. A click on the bar toggles the state and then sends
 * the view's tag as the message code to AboutActivity's handler. setComplexReader must run before
 * any toggle, because mSV is created there.
 */
package com.other.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.other.acupointEx.AboutActivity;
import com.other.acupointEx.R;

public class ComplexReader extends RelativeLayout{
	private int mStretchMode;
	private Bitmap picBitmap;
	private View mTitleBg;
	private TextView mTitle;
	private View mLine1;
	private View mLine2;
	private ImageView mImView;
	private TextView mDesStr;
	private TextView mAddOrSub;
	private ScrollView mSV;
	private Context mCtx;
	private RelativeLayout.LayoutParams mLparams;
	/**
	 * Pixel height of the title bar, read again from the dimension resource by every constructor
	 * and shared by all instances; it stays 0 until the first panel is built.
	 */
	public static int COMPLEXREADERTITLEHEI;
	public ComplexReader(Context context) {
		this(context, null);
	}

	public ComplexReader(Context context, AttributeSet attrs) {
		// Passes windowTitleStyle through as the default style attribute for the three-argument
		// constructor.
		this(context,attrs,android.R.attr.windowTitleStyle);
	}
	
	public ComplexReader(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		mCtx = context;
		// getDimension returns pixels as a float; the int cast truncates any fraction.
		COMPLEXREADERTITLEHEI = (int)getResources().getDimension(R.dimen.complex_reader_hei);
		mLparams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				COMPLEXREADERTITLEHEI);
		mTitleBg = new View(context);
		// Fixed ids 1 to 7 are set on the child views so that RelativeLayout BELOW rules can refer
		// to them; they only need to be distinct within this layout.
		mTitleBg.setId(1);
		mTitleBg.setBackgroundResource(R.drawable.item_bg);
		mTitleBg.setClickable(true);
		addView(mTitleBg,mLparams);
		mTitleBg.setClickable(true);
		// Returning false leaves the event unconsumed, so the click listener below still receives
		// the tap.
		mTitleBg.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mTitleBg.setBackgroundResource(R.drawable.item_bg);
					break;
				case MotionEvent.ACTION_CANCEL:	
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
				default:
					mTitleBg.setBackgroundResource(R.drawable.item_bg);
					break;
				}
				return false;
			}
		});
		
		mTitleBg.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The state before the click decides the direction: collapsed expands, and any
				// other value collapses.
				if( mStretchMode == ShareConstants.STRECTIN ){
					StrectOutComplexReader();
				}
				else {
					StrectInComplexReader();
				}
				// The tag must be an Integer set by the owner before the first click; the unboxed
				// value becomes the message's what code, so the handler knows which panel changed.
				AboutActivity.mComplexReaderHandler.sendEmptyMessage((Integer)getTag());
			}
		});
		
		mAddOrSub = new TextView(context);
		mAddOrSub.setId(2);
		// The trailing spaces keep the marker off the right edge; the toggle methods swap the text
		// between "+  " and "-  ".
		mAddOrSub.setText("+  ");
		mAddOrSub.setTextColor(0xffffffff);
		mAddOrSub.setShadowLayer(1.5f, 1.2f, 1.2f, 0xff000000);
		mAddOrSub.setTextSize(16);
		mAddOrSub.setGravity(Gravity.CENTER_VERTICAL);
		// Giving the marker the bar's height and CENTER_VERTICAL gravity centres it vertically
		// over the bar.
		mLparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,COMPLEXREADERTITLEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP );

		addView(mAddOrSub,mLparams);
		
		// A white line directly under the bar and a black line under that one together form the
		// separator; the ScrollView is anchored below mLine2.
		mLine1 = new View(mCtx);
		mLine1.setId(3);
		mLine1.setBackgroundColor(0xffffffff);
		mLparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,1);
		mLparams.addRule(RelativeLayout.BELOW, mTitleBg.getId());
		addView(mLine1,mLparams);
		
		mLine2 = new View(mCtx);
		mLine2.setId(4);
		mLine2.setBackgroundColor(0xff000000);
		mLparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,1);
		mLparams.addRule(RelativeLayout.BELOW, mLine1.getId());
		addView(mLine2,mLparams);
	}
	
	
	/**
	 * wid is the available width in pixels and is used only to scale the image height; mode sets
	 * the initial state, and only STRECTOUT opens the panel here.
	 */
	public void setComplexReader(int wid,AboutJxData.AboutDataItem di , int mode){
		String title = di.mTitle;
		mStretchMode = mode;
		String text = AboutJxData.loadText(mCtx, di);
		picBitmap = AboutJxData.loadBitmap(mCtx, di);
		
		mTitle = new TextView(mCtx);
		mTitle.setId(5);
		// The leading spaces indent the title from the left edge, mirroring the marker's trailing
		// spaces.
		mTitle.setText("  " + title );
		mTitle.setTextSize(16);
		mTitle.setTextColor(0xffffffff);
		mTitle.setShadowLayer(1.5f, 1.2f, 1.2f, 0xff000000);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mLparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,COMPLEXREADERTITLEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mTitle,mLparams);

		mSV = new ScrollView(mCtx);
		// A height of 0 makes the panel start collapsed; the toggle methods later change only this
		// height.
		mLparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,0);
		mLparams.addRule(RelativeLayout.BELOW, mLine2.getId());
		addView(mSV,mLparams);
		
		
		LinearLayout llayout = new LinearLayout(mCtx);
		llayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		llayout.setLayoutParams(params);
		llayout.setBackgroundResource(R.drawable.tilebg2);
		if( picBitmap != null ){
			mImView = new ImageView( mCtx);
			mImView.setId(6);
			mImView.setImageBitmap(picBitmap);
			mImView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Keeps the image's aspect ratio at full width, for example a 400x300 bitmap with wid
			// 800 gives 300*800/400 = 600 pixels.
			int hei = (int)(((float)(picBitmap.getHeight()*wid))/picBitmap.getWidth());		
			mLparams = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT,hei);
			llayout.addView(mImView,mLparams);
		}
		if( text != null ){
			mDesStr = new TextView(mCtx);
			mDesStr.setId(7);
			mDesStr.setText(text);
			mDesStr.setTextSize(16);
			mDesStr.setTextColor(Color.rgb(50, 0, 0));
			mLparams = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			llayout.addView(mDesStr,mLparams);
		}
		mSV.addView(llayout);
		
		// Opens the panel immediately without the scale animation that StrectOutComplexReader
		// plays.
		if( mode == ShareConstants.STRECTOUT ){//伸展状态
			mStretchMode = ShareConstants.STRECTOUT;
			mAddOrSub.setText("-  ");
			RelativeLayout.LayoutParams xparams;
			xparams = (RelativeLayout.LayoutParams)mSV.getLayoutParams();
			xparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			mSV.setLayoutParams( xparams);
		}
	}
	
	/**
	 * Collapses by setting the ScrollView height back to 0; no animation plays.
	 */
	public void StrectInComplexReader(){
		mStretchMode = ShareConstants.STRECTIN;
		mAddOrSub.setText("+  ");
		RelativeLayout.LayoutParams params;
		params = (RelativeLayout.LayoutParams)mSV.getLayoutParams();
		params.height = 0;
		mSV.setLayoutParams( params);
	}
	
	/**
	 * Expands to WRAP_CONTENT and attaches the scale animation, which setAnimation lets start with
	 * the next draw of the ScrollView.
	 */
	public void StrectOutComplexReader(){
		mStretchMode = ShareConstants.STRECTOUT;
		mAddOrSub.setText("-  ");
		RelativeLayout.LayoutParams params;
		params = (RelativeLayout.LayoutParams)mSV.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		mSV.setLayoutParams( params);
		Animation scale = AnimationUtils.loadAnimation( mCtx, R.anim.animscale);	
		mSV.setAnimation( scale );
	}
	
	/**
	 * Returns the last mode set, either the mode passed to setComplexReader or the one set by a
	 * toggle.
	 */
	public int GetStrectState(){
		return mStretchMode;
	}
	
	
	/**
	 * After recycle the bitmap can no longer be drawn, so this should run only once the panel is
	 * no longer shown.
	 */
	public void Release(){
		if( picBitmap != null ){
			picBitmap.recycle();
		}
	}
}
