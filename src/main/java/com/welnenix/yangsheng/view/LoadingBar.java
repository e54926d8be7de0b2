/*
 * A loading indicator with an animated image and a hint line, switched by show, showHintsOnly and
 * hide. The image's drawable is kept only if it is an AnimationDrawable, so a static image is
 * shown without animating. Each method starts or stops the animation so that it runs only while
 * the image is visible.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class LoadingBar extends FrameLayout {

	private TextView mHintView;
	private ImageView mLoopView;
	private AnimationDrawable mLoadingDrawable;

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflated without a parent, so the root's XML layout params are dropped and addView gives
		// it FrameLayout defaults.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.page_load_animation, null);
		mLoopView = (ImageView) root.findViewById(R.id.loop_view);
		mHintView = (TextView) root.findViewById(R.id.loop_hint);
		Drawable src = mLoopView.getDrawable();
		if (src != null && src instanceof AnimationDrawable) {
			mLoadingDrawable = (AnimationDrawable) src;
		}
		addView(root);
	}

	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		mLoopView.setVisibility(View.VISIBLE);
		
		// The isRunning check avoids restarting a frame animation that is already playing.
		if (mLoadingDrawable != null && !mLoadingDrawable.isRunning()) {
			mLoadingDrawable.start();
		}
	}
	
	public void showHintsOnly(int resid) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		
		// show() makes the image visible again after this.
		mLoopView.setVisibility(View.GONE);
		mHintView.setText(resid);
		
		if (mLoadingDrawable != null && mLoadingDrawable.isRunning()) {
			mLoadingDrawable.stop();
		}
	}
	
	public void hide() {
		if (getVisibility() != View.GONE) {
			setVisibility(View.GONE);
		}
		if (mLoadingDrawable != null && mLoadingDrawable.isRunning()) {
			mLoadingDrawable.stop();
		}
	}
	
	/**
	 * Changes only the text; the visibility of the bar and the image is left as it is.
	 */
	public void setText(String text) {
		mHintView.setText(text);
	}
}
