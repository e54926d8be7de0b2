/*
 * Shows a hint bubble without buttons at the top right of the window, pushed down by the anchor
 * view's height, and closes it when the user touches outside. The position is set in onCreate from
 * the anchor passed to the constructor.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.welnenix.yangsheng.R;

public class BindCardHintDialog extends CustomDialog {
    private View mAnchor;

    public BindCardHintDialog(Context context, View anchor) {
        super(context);

        mAnchor = anchor;
    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.wallet_hint_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);
        setBackground(R.drawable.wallet_bind_card_hint);

        int[] location = new int[2];
        mAnchor.getLocationInWindow(location);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With TOP|RIGHT gravity, y counts down from the top and x in from the right edge. For an
        // anchor 48 px tall, the bubble sits 53 px down and 5 px from the right. The anchor must
        // already be measured, or its height is 0 and y becomes 5.
        lp.y = mAnchor.getHeight() + 5;
        lp.x = 5;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = (Gravity.TOP | Gravity.RIGHT);

        getWindow().setAttributes(lp);
    }

    @Override
    protected boolean showCancelButton(Button cancelBtn) {
        return false;
    }

    /**
     * With both buttons hidden, touching outside is the shown way to close the hint.
     */
    @Override
    protected boolean showConfirmButton(Button confirmBtn) {
        return false;
    }
}
