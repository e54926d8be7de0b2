/*
 * Informational dialog with a fixed title and a layout-defined body, where pressing any button
 * just dismisses it.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class BecomeVipDialog extends CustomDialog{

    public BecomeVipDialog(Context context) {
        super(context);
        // The button's which value is ignored; every press closes the dialog.
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected View onCreateTitleView() {
        TextView tv = new TextView(getContext());
        tv.setText(R.string.title_non_vip);
        tv.setSingleLine(true);
        // The same medium margin pads all four sides of the title.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.medium_margin);
        tv.setPadding(padding, padding, padding, padding);

        return tv;
    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.common_dialog_become_vip, null);
    }

    /**
     * Returning false keeps the cancel button hidden.
     */
    @Override
    protected boolean showCancelButton(Button cancelBtn) {
        return false;
    }
}
