package com.welnenix.yangsheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

/**
 * Confirmation dialog built step by step: new MyAlertDialog(ctx).builder(), then title, message
 * or a custom view, and up to two buttons, then show(). Parts that are not set stay hidden. A
 * button runs its listener and then closes the dialog. With two buttons the negative one is on
 * the left.
 */
public class MyAlertDialog {

	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mLayoutBg;
	private TextView mTitle;
	private TextView mMsg;
	private LinearLayout mGroup;
	private Button mNegButton;
	private Button mPosButton;
	private ImageView mLine;

	private boolean mShowPos = false;
	private boolean mShowNeg = false;

	public MyAlertDialog(Context context) {
		mContext = context;
	}

	/**
	 * Creates the dialog, 85% of the screen width. Must be called before the other methods.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.toast_view_alertdialog, null);
		mLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		mTitle = (TextView) view.findViewById(R.id.txt_title);
		mMsg = (TextView) view.findViewById(R.id.txt_msg);
		mGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		mNegButton = (Button) view.findViewById(R.id.btn_neg);
		mPosButton = (Button) view.findViewById(R.id.btn_pos);
		mLine = (ImageView) view.findViewById(R.id.img_line);

		mTitle.setVisibility(View.GONE);
		mMsg.setVisibility(View.GONE);
		mGroup.setVisibility(View.GONE);
		mNegButton.setVisibility(View.GONE);
		mPosButton.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);

		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		mMsg.setText(msg);
		mMsg.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Shows view (such as an input box or a picker) in the body, below the title.
	 */
	public MyAlertDialog setView(View view) {
		mGroup.removeAllViews();
		if (view != null) {
			mGroup.addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mGroup.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		mShowPos = true;
		mPosButton.setText(text);
		mPosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		mShowNeg = true;
		mNegButton.setText(text);
		mNegButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		if (mShowPos && mShowNeg) {
			mPosButton.setVisibility(View.VISIBLE);
			mPosButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			mNegButton.setVisibility(View.VISIBLE);
			mNegButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			mLine.setVisibility(View.VISIBLE);
		} else if (mShowPos) {
			mPosButton.setVisibility(View.VISIBLE);
			mPosButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		} else if (mShowNeg) {
			mNegButton.setVisibility(View.VISIBLE);
			mNegButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		mDialog.show();
	}
}
