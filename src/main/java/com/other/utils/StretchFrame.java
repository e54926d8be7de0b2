/*
 * A collapsible section: a tappable title bar with a "+"/"-" marker sits over one hidden content
 * view (text, image or GIF) framed by divider lines, and tapping the bar animates the content in
 * or out. The constructor builds the bar, the marker and the top two dividers inside the inner
 * layout mRlayout, and one titled setter must then add the title, the content and the bottom
 * dividers, in that order. Each tap flips mStretchMode and sets mChange, and the pre-draw listener
 * then reports the content height to the StretchSizeListener, negative on collapse. The same
 * listener sizes an image or GIF once, the first time it is drawn visible.
 */
package com.other.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.other.acupointEx.R;

public class StretchFrame extends RelativeLayout{

	/**
	 * Source of child view ids, counting up from 1 for each instance; the RelativeLayout BELOW
	 * rules find their anchors by these ids, so every added child takes the next value.
	 */
	private int mViewId = 1;
	/**
	 * Static, so each new instance rewrites it with the same dimension value; it is the height of
	 * the title bar and of the title and marker texts.
	 */
	public static int STRETCHTITLEHEI;
	/**
	 * 1 means expanded and 0 means collapsed; the titled setters copy it from their mode argument,
	 * and the tap handler flips it.
	 */
	int mStretchMode;
	Context mCtx;
	/**
	 * Set by a tap and cleared by the pre-draw listener, so each tap yields at most one size
	 * callback.
	 */
	boolean mChange;
	RelativeLayout mRlayout;
	/**
	 * Scratch params, replaced before each addView, so the fields never share one params object
	 * across views.
	 */
	RelativeLayout.LayoutParams mLparams;
	TextView mMainTextView;
	ZoomImageView mMainImageView;
	GifView mGifView;
	View mLine3,mLine4;
	StretchSizeListener listener;
	View mTitleBg;
	TextView mAddOrSub;
	View mLine1,mLine2;
	TranslateAnimation mShowAction;
	TranslateAnimation mHiddenAction;
	Animation animation;
	
	private static final String ITEM_BG_COLOR = "#e2e2da";
	private static final String ITEM_DILEVER_COLOR = "#c9bc9c";
	
	/**
	 * Guards that keep the one-time resizing of the image and the GIF from running again on later
	 * frames.
	 */
	private boolean mHasDoneImageViewPreDraw = false;
	private boolean mHasDoneGifViewPreDraw = false;
	/**
	 * True after any image or GIF setter, and passed to ScrollLister.onClick on each expand.
	 */
	private boolean mHasPic = false;
	
	private OnDoubleClickListener onDoubleClickListener;
	private OnDrawExceptionListener onDrawExceptionListener;
	
	private ScrollLister mScrollLister;
	
	private ViewTreeObserver.OnPreDrawListener mPreDrawListener;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is added on attach and removed on detach, so it fires only while the frame
		// is in a window.
		getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
		super.onDetachedFromWindow();
	}
	
	public void setScrollListener(ScrollLister scrollLister){
		this.mScrollLister = scrollLister;
	}
	
	public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
		this.onDoubleClickListener = onDoubleClickListener;
	}

	public void setOnDrawExceptionListener(
			OnDrawExceptionListener onDrawExceptionListener) {
		this.onDrawExceptionListener = onDrawExceptionListener;
	}

	public StretchFrame(Context context){
		this(context,null);
	}
	
	public StretchFrame(Context context, AttributeSet attrs) {
		// With no style given, the platform windowTitleStyle attribute is used as the default
		// style.
		this(context, attrs,android.R.attr.windowTitleStyle);
	}
	
	public StretchFrame(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		mCtx = context;
		STRETCHTITLEHEI = (int) this.getResources().getDimension(R.dimen.stretch_title_hei);
		mChange = false;
		mRlayout = new RelativeLayout(mCtx);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, STRETCHTITLEHEI);
		
		mTitleBg = new View(mCtx);
		mTitleBg.setId(mViewId ++);
		mTitleBg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
		mTitleBg.setClickable(true);
		// It applies the same background for every action and returns false, so the click listener
		// below still gets the tap.
		mTitleBg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mTitleBg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
					break;

				default:
					mTitleBg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
					break;
				}
				return false;
			}
		});
		mTitleBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no content set there is nothing to toggle, so the exception listener gets
				// the title bar view instead.
				if (mainView()== null) {
					Log.e("StretchFrame", "mainView is null !");
					if(StretchFrame.this.onDrawExceptionListener != null){
						StretchFrame.this.onDrawExceptionListener.onDrawException(StretchFrame.this.mTitleBg);
					}
				}else{
					// The content and the bottom dividers are made visible first, so the expand
					// animation plays on views that are shown.
					if(mStretchMode == 0){//隐藏->显示
						mStretchMode = 1;
						mAddOrSub.setText("-  ");

						mainView().setVisibility(View.VISIBLE);
						mLine3.setVisibility(View.VISIBLE);
						mLine4.setVisibility(View.VISIBLE);
						
						//动画
						Animation animation1 = AnimationUtils.loadAnimation(mCtx, R.anim.animscale);
						// setAnimation only attaches the animation, which then starts on the next
						// draw; the three views share one instance, so they move together.
						mainView().setAnimation(animation1);
						mLine3.setAnimation(animation1);
						mLine4.setAnimation(animation1);
						// This is called only on expand, not on collapse.
						if(mScrollLister != null){
							mScrollLister.onClick(mHasPic);
						}
					}else{//显示->隐藏
						mStretchMode = 0;
						mAddOrSub.setText("+  ");
						
						//动画
						Animation animation2 = AnimationUtils.loadAnimation(mCtx, R.anim.animscales);
						// The views stay visible until the collapse animation ends, and only then
						// become GONE, so the animation can be seen.
						animation2.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								mainView().setVisibility(View.GONE);
								mLine3.setVisibility(View.GONE);
								mLine4.setVisibility(View.GONE);
							}
						});
						mainView().setAnimation(animation2);
						mLine3.setAnimation(animation2);
						mLine4.setAnimation(animation2);
					}
					// The next pre-draw pass reads this and calls the size listener once.
					mChange = true;
				}
			}
		});
		
		// Runs before every frame while attached. It returns true so the frame is always drawn.
		mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The height is read during the pass after the tap, while a collapsing view is
				// still visible, so it still holds the full content height.
				int dy = 0;
				if(mainView() != null){
					dy = mainView().getHeight();
				}
				
				if(listener != null && mChange){
					mChange = false;
					// For example, a content view 300 px tall gives -300 after a collapse tap and
					// +300 after an expand tap.
					listener.stretchSizeChange(mStretchMode == 0 ? -dy:dy);
				}
				// These run on every frame, but each one acts once at most, because of its flag
				// and its visibility check.
				doImageViewPreDraw();
				doGifViewPreDraw();
				return true;
			}
		};
		
		// The title background fills the full width at STRETCHTITLEHEI, and the title and marker
		// are laid over it.
		mRlayout.addView(mTitleBg,mLparams);
		mAddOrSub = new TextView(mCtx);
		mAddOrSub.setId(mViewId ++);
		mAddOrSub.setText("+  ");
		mAddOrSub.setTextSize(16);
		mAddOrSub.setTextColor(Color.parseColor(ITEM_BG_COLOR));
		mAddOrSub.setGravity(Gravity.CENTER_VERTICAL);
		mAddOrSub.setShadowLayer(1.5f, 1.2f, 1.2f, Color.BLACK);
		// The marker is pinned top-right at bar height, and its text is kept in step with
		// mStretchMode.
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, STRETCHTITLEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlayout.addView(mAddOrSub,mLparams);
		
		mLine1 = new View(mCtx);
		mLine1.setId(mViewId ++);
		mLine1.setBackgroundColor(Color.parseColor(ITEM_DILEVER_COLOR));
		// The two 1 px dividers sit under the bar, and the content is anchored below mLine2.
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(RelativeLayout.BELOW,mTitleBg.getId());
		mRlayout.addView(mLine1,mLparams);
		
		mLine2 = new View(mCtx);
		mLine2.setId(mViewId ++);
		mLine2.setBackgroundColor(Color.parseColor("#DBDBDB"));
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(RelativeLayout.BELOW,mLine1.getId());
		mRlayout.addView(mLine2,mLparams);
		
		addView(mRlayout);
	}

	//在图片显示完成之后进行截图的框体调整
	private void doImageViewPreDraw() {
		// This runs only after the image is visible, so it has a real measured width and height.
		if (mMainImageView != null && mMainImageView.getVisibility() == View.VISIBLE && !mHasDoneImageViewPreDraw) {
			mHasDoneImageViewPreDraw = true;
			int[] location = new int[2];
			mMainImageView.getLocationOnScreen(location);
			int xwid = mMainImageView.getWidth();
			int xheight = mMainImageView.getHeight();
			int h = 0;
			if (mCtx instanceof Activity) {
				DisplayMetrics mMetrics = new DisplayMetrics();  
				((Activity)mCtx).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
				// For example, a 1920 px tall screen gives 1920 * 3.5 / 5 = 1344 px; if the
				// context is not an Activity, h stays 0.
				h = (int) (mMetrics.heightPixels * 3.5 / 5);
			}
			// Floor of one fifth of the current height; when h is 0 and the view is 500 px tall, h
			// becomes 100.
			if (h < xheight / 5) {
				h = xheight / 5;
			}
			// The measured width and the new height go to the image view before its layout height
			// is changed to h.
			mMainImageView.setWidHei(xwid, h);
			ViewGroup.LayoutParams z_params = mMainImageView.getLayoutParams();
			z_params.height = h;
			mMainImageView.setLayoutParams(z_params);
			mMainImageView.setHeiCenter(z_params.height);
		}
	}
	
	//在图片显示完成之后进行截图的框体调整
	private void doGifViewPreDraw() {
		// The same one-time sizing as the image path, but here the GIF is also scaled to fit the
		// screen width and h.
		if (mGifView != null && mGifView.getVisibility() == View.VISIBLE && !mHasDoneGifViewPreDraw) {
			mHasDoneGifViewPreDraw = true;
			int[] location = new int[2];
			mGifView.getLocationOnScreen(location);
			int xwid = mGifView.getWidth();
			int xheight = mGifView.getHeight();
			int h = 0;
			int w = 0;
			if (mCtx instanceof Activity) {
				DisplayMetrics mMetrics = new DisplayMetrics();  
				((Activity)mCtx).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
				w = mMetrics.widthPixels;
				h = (int) (mMetrics.heightPixels * 3.5 / 5);
			}
			// The floor applies only to h; w stays 0 when the context is not an Activity.
			if (h < xheight / 5) {
				h = xheight / 5;
			}
			// This is called before the GIF's image size is read.
			mGifView.setLoopAnimation();
			int gifWidth = mGifView.getImageSize().x;
			int gifHeight = mGifView.getImageSize().y;
			if (gifWidth > 0 && gifHeight > 0) {
				// The smaller factor wins, so the whole frame fits both limits; for example, w
				// 1080, h 1344 and a 300x600 GIF give scaleX 3.6, scaleY 2.24, scale 2.24.
				float scaleX = (float) (w * 1.0 / gifWidth);
				float scaleY = (float) (h * 1.0 / gifHeight);
				float scale = scaleX < scaleY ? scaleX : scaleY;
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				// This centres by padding on the left only; with the example above and a view 1080
				// px wide, (1080 - 300 * 2.24) / 2 = 204 px.
				mGifView.setPadding((int)(xwid - gifWidth * scale)/2, 0, 0, 0);
				mGifView.setScaleType(ImageView.ScaleType.MATRIX);
				mGifView.setImageMatrix(matrix);
			}else {
				mGifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			
			ViewGroup.LayoutParams z_params = mGifView.getLayoutParams();
			z_params.height = h;
			mGifView.setLayoutParams(z_params);
		}
	}
	
	/**
	 * Priority is text, then image, then GIF; the untitled setters null the text view so that the
	 * new picture is picked up here.
	 */
	private View mainView(){
		View view = null;
		if (mMainTextView != null) {
			view = mMainTextView;
		}else if(mMainImageView != null){
			view = mMainImageView;
		}else if(mGifView != null){
			view = mGifView;
		}
		return view;
	}
	
	/**
	 * The title is pinned top-left on the bar, at bar height.
	 */
	private void addTitle(CharSequence title){
		TextView mTitle = new TextView(mCtx);
		mTitle.setId(mViewId ++);
		mTitle.setText(title);
		mTitle.setTextSize(16);
		mTitle.setTextColor(Color.parseColor("#57A424"));
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, STRETCHTITLEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlayout.addView(mTitle,mLparams);
	}
	
	/**
	 * Content starts GONE; only showHide, run or a tap makes it visible.
	 */
	private void addText(CharSequence c){
		mMainTextView = new TextView(mCtx);
		mMainTextView.setId(mViewId ++);
		mMainTextView.setBackgroundResource(R.drawable.bg_collapsing);
		mMainTextView.setTextColor(Color.parseColor("#636363"));
		mMainTextView.setText(c);
		mMainTextView.setTextSize(14);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLparams.addRule(RelativeLayout.BELOW,mLine2.getId());
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRlayout.addView(mMainTextView,mLparams);
		mMainTextView.setVisibility(GONE);
	}
	
	/**
	 * The image view's double-click and draw-error events are passed on to this frame's listeners,
	 * and the double-click is tagged DOUBLECLICK_TYPE_IMG.
	 */
	private void addImage(byte[] datas){
		mMainImageView = new ZoomImageView(mCtx);
		mMainImageView.setOnDoubleClickListener(new ZoomImageView.OnDoubleClickListener() {
			@Override
			public void onDoubleClick(View v) {
				if (onDoubleClickListener != null) {
					onDoubleClickListener.OnDoubleClick(v, StretchFrame.DOUBLECLICK_TYPE_IMG);
				}
			}
		});
		mMainImageView.setOnDrawExceptionListener(new ZoomImageView.OnDrawExceptionListener() {
			@Override
			public void onDrawException(View view) {
				if(StretchFrame.this.onDrawExceptionListener != null){
					StretchFrame.this.onDrawExceptionListener.onDrawException(view);
				}
			}
		});
		mMainImageView.setId(mViewId ++);
		mMainImageView.setImageData(datas);
		mMainImageView.setBackgroundResource(R.drawable.bg_collapsing);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLparams.addRule(RelativeLayout.BELOW,mLine2.getId());
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRlayout.addView(mMainImageView,mLparams);
		mMainImageView.setVisibility(GONE);
	}
	
	/**
	 * This loads the GIF from a resource id; the byte-array overload below is the same apart from
	 * its source.
	 */
	private void addGif(int res){
		mGifView = new GifView(mCtx);
		mGifView.setOnDoubleClickListener(new GifView.OnDoubleClickListener() {
			@Override
			public void onDoubleClick(View v) {
				if (onDoubleClickListener != null) {
					onDoubleClickListener.OnDoubleClick(v, DOUBLECLICK_TYPE_GIF);
				}
			}
		});
		mGifView.setOnDrawExceptionListener(new GifView.OnDrawExceptionListener() {
			@Override
			public void onDrawException(View view) {
				if(StretchFrame.this.onDrawExceptionListener != null){
					StretchFrame.this.onDrawExceptionListener.onDrawException(view);
				}
			}
		});
		mGifView.setId(mViewId ++);
		mGifView.setGifImage(res);
		mGifView.setBackgroundResource(R.drawable.bg_collapsing);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLparams.addRule(RelativeLayout.BELOW,mLine2.getId());
		mLparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRlayout.addView(mGifView,mLparams);
		mGifView.setVisibility(GONE);
	}
	
	private void addGif(byte[] datas){
		mGifView = new GifView(mCtx);
		mGifView.setOnDoubleClickListener(new GifView.OnDoubleClickListener() {
			@Override
			public void onDoubleClick(View v) {
				if (onDoubleClickListener != null) {
					onDoubleClickListener.OnDoubleClick(v, DOUBLECLICK_TYPE_GIF);
				}
			}
		});
		mGifView.setOnDrawExceptionListener(new GifView.OnDrawExceptionListener() {
			@Override
			public void onDrawException(View view) {
				if(StretchFrame.this.onDrawExceptionListener != null){
					StretchFrame.this.onDrawExceptionListener.onDrawException(view);
				}
			}
		});
		mGifView.setId(mViewId ++);
		mGifView.setGifImage(datas);
		mGifView.setBackgroundResource(R.drawable.bg_collapsing);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLparams.addRule(RelativeLayout.BELOW,mLine2.getId());
		mLparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRlayout.addView(mGifView,mLparams);
		mGifView.setVisibility(GONE);
	}
	
	
	/**
	 * mainView() must already return the new content, so this has to run after addText, addImage
	 * or addGif.
	 */
	private void addLine3(){
		mLine3 = new View(mCtx);
		mLine3.setId(mViewId ++);
		mLine3.setBackgroundColor(Color.parseColor(ITEM_DILEVER_COLOR));
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		int id = mainView().getId();
		mLparams.addRule(RelativeLayout.BELOW,id);
		mRlayout.addView(mLine3,mLparams);
		mLine3.setVisibility(GONE);
	}
	
	/**
	 * This depends on mLine3, so it must run after addLine3.
	 */
	private void addLine4(){
		mLine4 = new View(mCtx);
		mLine4.setId(mViewId ++);
		mLine4.setBackgroundColor(Color.parseColor(ITEM_DILEVER_COLOR));
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(RelativeLayout.BELOW,mLine3.getId());
		mRlayout.addView(mLine4,mLparams);
		mLine4.setVisibility(GONE);
	}
	
	/**
	 * This only expands; a mode of 0 leaves everything GONE as created, and no animation plays
	 * here.
	 */
	private void showHide(){
		if(mStretchMode == 1){
			mAddOrSub.setText("-  ");
			
			mainView().setVisibility(View.VISIBLE);
			mLine3.setVisibility(View.VISIBLE);
			mLine4.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * 设置显示的文本内容
	 * @param c 文本内容
	 * @param mode 显示状态,取值为1:显示状态,0:隐藏状态
	 */
	public void setText(CharSequence title,CharSequence c,int mode){
		// The mode is stored first so that showHide, after every view is added, can show the
		// content at once when mode is 1.
		mStretchMode = mode;
		addTitle(title);
		addText(c);
		addLine3();
		addLine4();
		showHide();
	}
	
	/**
	 * 设置显示的图片内容
	 * @param datas 图片内容
	 * @param mode 显示状态,取值为1:显示状态,0:隐藏状态
	 */
	public void setImage(CharSequence title,byte[] datas,int mode){
		mStretchMode = mode;
		addTitle(title);
		addImage(datas);
		addLine3();
		addLine4();
		showHide();
		mHasPic = true;
	}
	
	/**
	 * 设置显示的图片内容
	 * @param datas 图片内容
	 */
	public void setImage(byte[] datas){
		// This expects mLine3 and mLine4 from an earlier titled setter, since it adds no dividers
		// and showHide uses them when the mode is 1.
		addImage(datas);
		// This replaces text content; dropping the text view makes mainView() return the image,
		// and mLine3 is moved under it.
		if (mMainTextView != null) {
			mMainTextView.setVisibility(GONE);
			mMainTextView = null;
			RelativeLayout.LayoutParams line3Params = (RelativeLayout.LayoutParams) mLine3.getLayoutParams();
			line3Params.addRule(RelativeLayout.BELOW, mMainImageView.getId());
			mLine3.setLayoutParams(line3Params);
		}
		showHide();
		mHasPic = true;
	}
	
	/**
	 * 设置显示的Gif图片资源
	 * @param datas Gif图片资源
	 * @param mode 显示状态,取值为1:显示状态,0:隐藏状态
	 */
	public void setGif(CharSequence title,byte[] datas,int mode){
		mStretchMode = mode;
		addTitle(title);
		addGif(datas);
		addLine3();
		addLine4();
		showHide();
		mHasPic = true;
	}
	
	
	/**
	 * 设置显示的Gif图片资源
	 * @param datas Gif图片资源
	 */
	public void setGif(byte[] datas){
		// The GIF form of the untitled image setter, with the same reliance on the dividers of an
		// earlier titled setter.
		addGif(datas);
		if (mMainTextView != null) {
			mMainTextView.setVisibility(GONE);
			mMainTextView = null;
			RelativeLayout.LayoutParams line3Params = (RelativeLayout.LayoutParams) mLine3.getLayoutParams();
			line3Params.addRule(RelativeLayout.BELOW, mGifView.getId());
			mLine3.setLayoutParams(line3Params);
		}
		showHide();
		mHasPic = true;
	}
	
	/**
	 * 设置显示的Gif图片资源
	 * @param res Gif图片资源
	 * @param mode 显示状态,取值为1:显示状态,0:隐藏状态
	 */
	public void setGif(CharSequence title,int res,int mode){
		mStretchMode = mode;
		addTitle(title);
		addGif(res);
		addLine3();
		addLine4();
		showHide();
		mHasPic = true;
	}
	
	/**
	 * 设置自动控件延伸
	 */
	public void run(){
		// This forces the expanded state with the expand animation but leaves mChange unset, so no
		// StretchSizeListener callback follows.
		mStretchMode = 1;
		mAddOrSub.setText("-  ");
		
		mainView().setVisibility(View.VISIBLE);
		mLine3.setVisibility(View.VISIBLE);
		mLine4.setVisibility(View.VISIBLE);
		//动画
		Animation animation1 = AnimationUtils.loadAnimation(mCtx, R.anim.animscale);
		mainView().setAnimation(animation1);
		mLine3.setAnimation(animation1);
		mLine4.setAnimation(animation1);
	}
	
	/**
	 * 设置控件的变化监听
	 * @param listener 监听事件
	 */
	public void setStretchSizeListener(StretchSizeListener listener){
		this.listener = listener;
	}
	
	/**
	 * dy is the height of the content view in pixels, positive on expand and negative on collapse.
	 */
	public interface StretchSizeListener{
		public void stretchSizeChange(int dy);
	}
	
	/**
	 * 释放占用的资源
	 */
	public void release() {
		if (mMainImageView != null) {
			mMainImageView.bitMapRelease();
		}
		if (mGifView != null) {
			mGifView.destroy();
			mGifView = null;
		}
	}
	
	/**
	 * This is notified only when a tap expands the section; hasPic tells whether an image or GIF
	 * setter was used.
	 */
	public interface ScrollLister{
		public void onClick(boolean hasPic);
	}
	

	/** 双击按图片的类型 */
	public static final int DOUBLECLICK_TYPE_IMG = 0x0000;
	/** 双击按gif的类型 */
	public static final int DOUBLECLICK_TYPE_GIF = 0x0001;
	
	/**
	 * 双击的响应事件。
	 * @see com.other.utils.StretchFrame#DOUBLECLICK_TYPE_IMG
	 * @see com.other.utils.StretchFrame#DOUBLECLICK_TYPE_GIF
	 * 
	 * @param view <br/>当前双击的视图
	 * @param type <br/>当前双击的视图的类型
	 * */
	public interface OnDoubleClickListener {
		/**
		 * type is DOUBLECLICK_TYPE_IMG for the image view or DOUBLECLICK_TYPE_GIF for the GIF
		 * view, and view is the view tapped.
		 */
		void OnDoubleClick(View view, int type);
	}
	
	/**
	 * 画面显示异常监听，设置于 StretchFrame.mainView 获得-.-
	 * */
	public interface OnDrawExceptionListener{
		void onDrawException(View view);
	}
}
