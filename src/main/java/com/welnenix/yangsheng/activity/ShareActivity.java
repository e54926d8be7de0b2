/*
 * Shows a share chooser as a white panel centred on a transparent page, with six targets in a
 * three-column grid, and passes the chosen content to ShareFunction. onCreate reads either a
 * serialized ShareItem or separate title, link and thumbnail extras. It then fills mAppMap, builds
 * the views and the animations, and slides the panel up. onItemClick matches the tapped label
 * against the mMode strings and calls the ShareFunction method for that target, in whichever input
 * form was received. finish is overridden so that back, an outside tap or copy-link first plays
 * the slide-down animation and only then really closes.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MyGridviewAdapter;
import com.welnenix.yangsheng.share.ShareItem;
import com.brimezo.demo.ShareFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Maps each share label, as resolved from mMode, to its icon drawable; it is static and
	 * public, and initMap replaces it with a new map on every onCreate.
	 */
	public static Map<String, Integer> mAppMap = null;

	private FrameLayout mFlPage = null;
	private LinearLayout mllPage = null;

	private Animation mAnimShow = null;
	private Animation mAimHide = null;

	private GridView mGridView = null;

	private ShareFunction mShareFunction = null;

	private String mShareTitle = null;
	private String mShareLink = null;
	private String mThumbPath = null;

	private ShareItem mShareItem = null;

	/**
	 * Order of the share targets. getStringData lists them in this order for the grid, initMap
	 * pairs the same indices with icons, and onItemClick compares against the same indices, so all
	 * three stay aligned only if entries are changed here.
	 */
	private int[] mMode = new int[]
	{ R.string.QQ, R.string.QQqzone, R.string.weixin, R.string.weixin_friend, R.string.sina_wb, R.string.copy_url };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mShareFunction = new ShareFunction(this);

		// A ShareItem extra takes precedence, and the three string extras are read only when it is
		// absent; onItemClick picks its branch by testing mShareItem for null.
		Serializable item = getIntent().getSerializableExtra("shareItem");

		if (item != null)
		{
			mShareItem = (ShareItem) item;
		}
		else
		{
			mShareTitle = getIntent().getStringExtra("share_title");
			mShareLink = getIntent().getStringExtra("share_url");
			mThumbPath = getIntent().getStringExtra("Img_local_path");
		}

		// initMap runs first, so mAppMap is filled before initView builds the grid adapter;
		// initAnim must run before the show animation below and before any finish call, which uses
		// mAimHide.
		initMap();
		initView();
		initAnim();

		setContentView(mFlPage);

		mllPage.clearAnimation();
		mllPage.startAnimation(mAnimShow);
	}

	@SuppressLint("ResourceAsColor")
	private void initView()
	{
		mFlPage = new FrameLayout(this);
		mFlPage.setBackgroundColor(Color.TRANSPARENT);

		mllPage = new LinearLayout(this);
		mllPage.setOrientation(LinearLayout.VERTICAL);
		mllPage.setBackgroundColor(getResources().getColor(R.color.white));

		int padding = getResources().getDimensionPixelSize(R.dimen.medium_margin);
		mllPage.setPadding(0, padding, 0, padding);

		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		int smallestWidth = Math.min(w, h);
		// The panel is 85% of the shorter screen side, so it has the same width in either
		// orientation; a 1080×1920 display gives min 1080 and a width of 918 pixels.
		int width = (int) (smallestWidth * 0.85f);

		FrameLayout.LayoutParams lpLl = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpLl.gravity = Gravity.CENTER;

		mllPage.setLayoutParams(lpLl);

		mFlPage.addView(mllPage);

		TextView title = new TextView(this);
		title.setText(R.string.title_share_to);
		title.setTextColor(getResources().getColor(R.color.light_blue));
		title.setTextSize(22);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleParams.bottomMargin = padding;

		title.setLayoutParams(titleParams);
		mllPage.addView(title);

		mGridView = new GridView(this);
		mGridView.setNumColumns(3);
		mGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.medium_margin));
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));

		MyGridviewAdapter mAdapter = new MyGridviewAdapter(this, getStringData());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		mllPage.addView(mGridView);
	}

	private void initMap()
	{
		mAppMap = new HashMap<String, Integer>();
		mAppMap.put(getResources().getString(mMode[0]), R.drawable.share_qq_selector);
		mAppMap.put(getResources().getString(mMode[1]), R.drawable.share_qzone_selector);
		mAppMap.put(getResources().getString(mMode[2]), R.drawable.share_weixin_selector);
		mAppMap.put(getResources().getString(mMode[3]), R.drawable.share_weixin_friends_selector);
		mAppMap.put(getResources().getString(mMode[4]), R.drawable.share_sina_selector);
		mAppMap.put(getResources().getString(mMode[5]), R.drawable.share_copy_url);
	}

	private void initAnim()
	{
		// RELATIVE_TO_SELF values are fractions of the panel's own size: the show animation moves
		// it from one full panel height below (Y 1) to its place (Y 0) in 300 ms, and the hide
		// animation does the reverse.
		mAnimShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		mAnimShow.setDuration(300);

		mAimHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		mAimHide.setDuration(300);
	}

	private ArrayList<String> getStringData()
	{
		ArrayList<String> mLists = new ArrayList<String>();
		for (int i = 0; i < mMode.length; i++)
		{
			mLists.add(getResources().getString(mMode[i]));
		}
		return mLists;
	}

	@Override
	public void finish()
	{
		// Instead of closing at once, this starts the slide-down, and the real Activity.finish
		// runs from the end callback; calling finish again before that restarts the hide animation
		// with a fresh listener.
		mAimHide.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mllPage.clearAnimation();
				mllPage.setVisibility(View.GONE);
				ShareActivity.super.finish();
			}
		});

		mllPage.clearAnimation();
		mllPage.startAnimation(mAimHide);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes through the animated finish and returns false; any other key falls through to
		// the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Rect rect = new Rect();
		// Only ACTION_UP is checked, and the panel's bounds are read fresh on each lift as a
		// global screen rectangle.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			mllPage.getGlobalVisibleRect(rect);
			int x = (int) event.getX();
			int y = (int) event.getY();

			// A tap outside the panel closes the share page
			if (!rect.contains(x, y)) finish();
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A result delivered to this activity as a new intent is passed to ShareFunction's Weibo
		// response handler.
		mShareFunction.handleWeiboResponse(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The target is found by the label text in the item's appName TextView, not by position,
		// so the label must equal one of the mMode strings exactly; an unmatched label does
		// nothing.
		TextView mTextView = (TextView) view.findViewById(R.id.appName);
		String str = mTextView.getText().toString();

		// Separate-extras form: each platform call gets the title, link and thumbnail path read in
		// onCreate, any of which is null if its extra was missing.
		if (mShareItem == null)
		{
			if (str.equals(getResources().getString(mMode[0])))
			{
				mShareFunction.shareQQfrien(mShareTitle, mShareLink, mThumbPath);
			}
			else if (str.equals(getResources().getString(mMode[1])))
			{
				mShareFunction.shareQQqzone(mShareTitle, mShareLink, mThumbPath);
			}
			else if (str.equals(getResources().getString(mMode[2])))
			{
				mShareFunction.ShareToWXFriend(mShareTitle, mShareLink, mThumbPath);
			}
			else if (str.equals(getResources().getString(mMode[3])))
			{
				mShareFunction.ShareToWXCircleofFriends(mShareTitle, mShareLink, mThumbPath);
			}
			else if (str.equals(getResources().getString(mMode[4])))
			{
				mShareFunction.ShareToSinaWB(mShareTitle, mShareLink, mThumbPath);
			}
			else if (str.equals(getResources().getString(mMode[5])))
			{
				// Copy link puts the URL on the clipboard, or shows an empty-link message when it
				// is null or empty; either way the page then closes, while the platform branches
				// leave it open.
				if (!TextUtils.isEmpty(mShareLink))
				{
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(mShareLink);
					Toast.makeText(this, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this, R.string.copy_url_empty, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
		else
		{
			if (str.equals(getResources().getString(mMode[0])))
			{
				mShareFunction.shareToQQBuddy(mShareItem);
			}
			else if (str.equals(getResources().getString(mMode[1])))
			{
				mShareFunction.shareToQQZone(mShareItem);
			}
			else if (str.equals(getResources().getString(mMode[2])))
			{
				mShareFunction.shareToWXBuddy(mShareItem);
			}
			else if (str.equals(getResources().getString(mMode[3])))
			{
				mShareFunction.shareToWXFriends(mShareItem);
			}
			else if (str.equals(getResources().getString(mMode[4])))
			{
				mShareFunction.shareToSinaWeibo(mShareItem);
			}
			else if (str.equals(getResources().getString(mMode[5])))
			{
				// Same copy-link rule as above, using the item's link URL.
				if (!TextUtils.isEmpty(mShareItem.getLinkUrl()))
				{
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(mShareItem.getLinkUrl());
					Toast.makeText(this, R.string.copy_url_success, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this, R.string.copy_url_empty, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	}
}
