/*
 * Shows a long-press menu for a thread. The menu can copy the title to the clipboard and, only
 * when the logged-in user is the thread's author, delete it. Deletion runs WebJyqService.delThread
 * in an AsyncTask and then calls the listener's onSuccess or onFail on the main thread. A static
 * flag lets only one deletion run at a time across all callers.
 */
package com.welnenix.yangsheng.jiuyou.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;

import java.net.UnknownHostException;

public class ThreadLongItemClickUtil {

    /**
     * Set in onPreExecute and cleared in onPostExecute. A deleteItem call made while it is true
     * does nothing and never calls the listener.
     */
    private static boolean isDeleteing = false;

    /**
     * Items are copy (0), then delete (1) for the author only, then cancel. For other users
     * position 1 is cancel, so onClick repeats the author check before treating 1 as delete.
     * Always returns true.
     */
    public static boolean hanlderLongClick(final ThreadItem threadItem, final Activity mContext, final OnDeleteListener listener) {
        String[] strs;
        // Compares the current user's mUsername with the thread's username field, which
        // ThreadItem.build fills from created_userid.
        if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())) {
            strs = new String[] {
                    mContext.getResources().getString(R.string.copy),
                    mContext.getResources().getString(R.string.delete),
                    mContext.getResources().getString(R.string.cancel)
            };
        } else {
            strs = new String[] {
                    mContext.getResources().getString(R.string.copy),
                    mContext.getResources().getString(R.string.cancel)
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.setItems(strs, new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (0 == position) {
                    // Copies the title and shows a toast with the copy-success text followed by
                    // the title.
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(threadItem.getTitle());
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.copy_success) + threadItem.getTitle(), Toast.LENGTH_SHORT).show();
                } else if (1 == position) {
                    if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())) {
                        deleteItem(threadItem.getId(), threadItem.getFid(), listener);
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }).create();
        dialog.show();
        return true;
    }

    /**
     * Sends the thread id and forum id with the current user's name. The request is skipped while
     * another deletion is still running.
     */
    public static void deleteItem(final int id, final int fId, final OnDeleteListener listener) {

        if (!isDeleteing) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    isDeleteing = true;
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    boolean result = false;
                    try {
                        // An UnknownHostException leaves result false, so the listener gets
                        // onFail.
                        result = WebJyqService.delThread(id, fId, MyApp.sUserInfo.mUsername);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    isDeleteing = false;
                    if (result) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                }
            }.execute();

        }

    }


}
