/*
 * Progress dialog that cannot be cancelled, showing a message and an optional title with
 * R.style.dialog_progress_theme. All four constructors turn resource ids into strings and then
 * call init. init fills R.layout.window_progress_dialog and hides the title area when no title is
 * given.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class MyWaitDialog extends Dialog {
    public MyWaitDialog(Context context, int title, int message) {
        super(context, R.style.dialog_progress_theme);
        // A title id of 0 means no title: titleText stays null and init hides the title bar. The
        // message id has no such case and must name an existing string.
        String titleText = null;
        if(title != 0)
            titleText = context.getString(title);
        this.init(context, titleText, context.getString(message));
    }

    public MyWaitDialog(Context context, int title, String message) {
        super(context, R.style.dialog_progress_theme);
        String titleText = null;
        if(title != 0)
            titleText = context.getString(title);
        this.init(context, titleText, message);
    }

    public MyWaitDialog(Context context, String title, int message) {
        super(context, R.style.dialog_progress_theme);
        this.init(context, title, context.getString(message));
    }

    public MyWaitDialog(Context context, String title, String message) {
        super(context, R.style.dialog_progress_theme);
        this.init(context, title, message);
    }

    private void init(Context context, String title, String message) {
		this.setContentView(R.layout.window_progress_dialog);
        // The back key does not close it, so the code that shows it must call dismiss.
        this.setCancelable(false);
        View titleLayout = this.findViewById(R.id.title_layout);
        TextView titleView = (TextView)this.findViewById(R.id.title);
        TextView messageView = (TextView)this.findViewById(R.id.message);
        if(title == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        messageView.setText(message);
    }
}
