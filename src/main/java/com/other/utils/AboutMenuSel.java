/*
 * A horizontal row of equally wide text tabs that reports the touched tab's index to
 * AboutActivity's handler. SetMenuList builds one TextView per title, places each to the right of
 * the previous one, and marks the first tab as selected. The touch listeners then move the
 * highlighted background from mPrevTv to the newly touched tab.
 */
package com.other.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.acupointEx.AboutActivity;
import com.other.acupointEx.R;

import java.util.List;

public class AboutMenuSel extends RelativeLayout{
    private Context mCtx;
    private TextView mTv;
    private int mWid;
    /**
     * Tab height in pixels, read from a dimension resource; it is static, so every constructed
     * view overwrites it.
     */
    public static int ABOUTMENUHEI ;
    private TextView mPrevTv;
    public AboutMenuSel(Context context) {
        this(context,null);
    }
    public AboutMenuSel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.windowTitleStyle);
    }

    public AboutMenuSel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        mPrevTv = null;
        ABOUTMENUHEI = (int)getResources().getDimension(R.dimen.about_menu_hei);
    }
    
    public void SetMenuList(List<String> list,int wid) {
        mWid = wid;
        int sum = list.size();
        if( 0 == sum ) return;
        // Each tab gets wid/sum pixels by integer division; for example, 720 across 3 titles gives
        // 240 each, while 100 across 3 gives 33 and leaves 1 pixel unused. An empty list has
        // already returned, avoiding division by zero.
        LayoutParams params=new LayoutParams(mWid/sum,ABOUTMENUHEI);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        for (int i = 0; i < sum; i++) {            
            mTv = new TextView(mCtx);
            // Ids and tags start at 1. RIGHT_OF relies on the id, and the tag minus 1 is the
            // zero-based index sent to the handler.
            mTv.setId(i+1);
            mTv.setTag (i+1);
            mTv.setText (list.get(i));
            mTv.setTextSize (14);
            mTv.setTextColor (Color.BLACK);
            mTv.setGravity (Gravity.CENTER);
            mTv.setBackgroundDrawable (getResources().getDrawable(R.drawable.btn_menu_normal));
            addView (mTv,params);
            mTv.setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if( null != mPrevTv ){
                            mPrevTv.setBackgroundDrawable (getResources().getDrawable(R.drawable.btn_menu_normal));
                        }
                        v.setBackgroundDrawable (getResources().getDrawable(R.drawable.btn_menu_click));
                        mPrevTv = (TextView) v;
                        // Sent on every DOWN and MOVE event, so a drag repeats the message.
                        // Returning false leaves the event to the view's own touch handling.
                        AboutActivity.mMenuSelHandler.sendEmptyMessage ((Integer)v.getTag ()-1);
                        break;                
                    default:
                        break;
                    }
                    return false;
                }
            });
            // These parameters place the next tab to the right of the one just added.
            params=new LayoutParams(mWid/sum,ABOUTMENUHEI);
            params.addRule (RelativeLayout.RIGHT_OF,mTv.getId());
            params.addRule (ALIGN_PARENT_TOP);
            
        }
        // Highlights the tab tagged 1, which holds the first title, as the initial selection and
        // records it as mPrevTv.
        for (int j = 0; j < getChildCount (); j++) {
            View v = getChildAt (j);
            if( v instanceof TextView
                       && (Integer)v.getTag () == 1){
               v.setBackgroundDrawable (getResources().getDrawable(R.drawable.btn_menu_click));
               mPrevTv = (TextView) v;
               break;
            }
        }
    }
}
