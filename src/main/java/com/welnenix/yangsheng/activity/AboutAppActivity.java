package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;

public class AboutAppActivity extends Base2Activity {
	private TextView mLicenceTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2(R.layout.activity_about);
		initView();
	}

	private void initView() {
		initMainView();
		initTextView();
	}

	private void initMainView() {
		setCaption(R.string.about);
	}

	private void initTextView() {
		TextView tv = (TextView) findViewById2(R.id.about_text);

		String appName = "";

		// The display name depends on the package the build runs as; any unlisted package falls
		// back to app_name, the same as the first branch.
		if (getPackageName().equals("com.welnenix.yangsheng")) {
			appName = mContext.getString(R.string.app_name);
		} else if (getPackageName().equals("com.syrodex.acupoint")) {
			appName = mContext.getString(R.string.app_acupoint_name);
		} else if (getPackageName().equals("com.jx")) {
			appName = mContext.getString(R.string.app_ajzbb_name);
		} else {
			appName = mContext.getString(R.string.app_name);
		}
		
		String extra = "";

		// about_text is a format string with three arguments: the display name, the version name
		// and an empty extra part.
		String txt = mContext.getString(R.string.about_text, appName, 
				MyApp.getVersionName(), extra);
		tv.setText(txt);
		
		mLicenceTextView = (TextView) findViewById2(R.id.view_licence);
		
		String head = "";
		String link = mContext.getResources().getString(R.string.register_licence1);
		String tail = mContext.getResources().getString(R.string.copyright_text);
		
		SpannableString spStr= new SpannableString(link);
		ClickableSpan clickSpan = new NoLineClickSpan(mLicenceTextView);
		spStr.setSpan(clickSpan, 0, link.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mLicenceTextView.setText(head);
		mLicenceTextView.append(spStr);
		mLicenceTextView.append(tail);
		// Without LinkMovementMethod the ClickableSpan would never get the tap that reaches
		// onClick.
		mLicenceTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Draws the link in red without an underline, and opens LicenceActivity from the outer
	 * activity when tapped.
	 */
	private class NoLineClickSpan extends ClickableSpan {
		TextView mTextView;
		
		public NoLineClickSpan(TextView view) {
			mTextView=view;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.RED);
			ds.setUnderlineText(false);
			mTextView.invalidate();
		}

		@Override
		public void onClick(View widget) {
			
			mActivity.startActivity(new Intent(mActivity, LicenceActivity.class));
		}

	}
}
