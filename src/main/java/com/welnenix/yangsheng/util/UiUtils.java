/*
 * Gathers UI helpers: jumping back to MallActivity, short toasts, and progress dialogs styled with
 * R.style.ProgresDialog. createProgressDialog returns a dialog the caller must show itself, which
 * neither the back key nor a touch outside can close. showProgressDialog shows its dialog at once,
 * and the back key can cancel it. Either kind should be closed through dismissDialog.
 */
package com.welnenix.yangsheng.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MallActivity;

public class UiUtils {
	public static void jumpToShopIndex(Context context) {
        Intent indexIntent = new Intent();
        indexIntent.setClass(context, MallActivity.class);
        // If MallActivity is already in the task, activities above it are finished and the
        // existing instance receives the intent through onNewIntent instead of being created
        // again.
        indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(indexIntent);
    }
	
	public static void showToast(Context context, int msgId) {
    	Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }
	
	public static void showToast(Context context, String msg) {
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
	
	public static Dialog showProgressDialog(Context context, int msgId) {
        // A null listener keeps the dialog cancelable by the back key but with no callback.
        return showProgressDialog(context, msgId, null);
    }
	
	public static Dialog createProgressDialog(Context context, int msgId) {
        ProgressDialog proDialog = new ProgressDialog(context, R.style.ProgresDialog);
        // Only code can close this dialog, so the caller must dismiss it on every path.
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
        Resources res = context.getResources();
        proDialog.setMessage(res.getString(msgId));
        return proDialog;
    }
	
    public static Dialog showProgressDialog(Context context, int msgId, DialogInterface.OnCancelListener listener) {
        ProgressDialog proDialog = new ProgressDialog(context, R.style.ProgresDialog);
        // The back key cancels this dialog and fires the listener; touches outside are still
        // ignored.
        proDialog.setCancelable(true);
        proDialog.setCanceledOnTouchOutside(false);
        if (listener != null) {
            proDialog.setOnCancelListener(listener);
        }
        Resources res = context.getResources();
        proDialog.setMessage(res.getString(msgId));
        proDialog.show();
        return proDialog;
    }
    
    /**
     * Does nothing for a null dialog or one that is no longer showing, so it can be called more
     * than once.
     */
    public static void 	dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
