/*
 * Shows a themed ProgressDialog at the top of the screen as soon as it is constructed, with its
 * window content replaced by window_progress_dialog. The setters fill in and reveal that layout's
 * title and message views. The dialog can be cancelled, and a listener given through
 * setOnCancelListener is passed straight to it.
 */
package com.welnenix.yangsheng.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class MyProgressDialog {

    private ProgressDialog mProgressDialog;

    private TextView mTitleView;
    private TextView mMessageView;

    private DialogInterface.OnCancelListener mCancelListener;

    public MyProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context, R.style.dialog_progress_theme);
        mProgressDialog.setInverseBackgroundForced(false);
        mProgressDialog.setCancelable(true);
        // mCancelListener is still null here, so there is no cancel callback until
        // setOnCancelListener is called.
        mProgressDialog.setOnCancelListener(mCancelListener);
        mProgressDialog.show();
        Window window = mProgressDialog.getWindow();
        // The content is swapped after show(), so the title and message lookups below search the
        // custom layout.
        window.setContentView(R.layout.window_progress_dialog);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialog_popdown_anim);
        window.setBackgroundDrawableResource(R.drawable.dialog_progress_bg);
        mTitleView = (TextView) window.findViewById(R.id.title);
        mMessageView = (TextView) window.findViewById(R.id.message);
    }

    public void setTitle(int stringId) {
        mTitleView.setText(stringId);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String str) {
        mTitleView.setText(str);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int stringId) {
        mMessageView.setText(stringId);
        mMessageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String str) {
        mMessageView.setText(str);
        mMessageView.setVisibility(View.VISIBLE);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
        mProgressDialog.setOnCancelListener(cancelListener);
    }

    public void dismiss() {
        mProgressDialog.dismiss();
    }

}
