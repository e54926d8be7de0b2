/*
 * Alert dialog holding a NumberPicker from R.layout.number_picker_dialog, given its range and
 * start value at construction. Callers read the chosen number with getCurrent. Touching outside
 * does not close it, and show fixes the window width at 138 dip.
 */
package com.welnenix.yangsheng.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.PubFunc;

public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final NumberPicker mNumberPicker;

    public NumberPickerDialog(Context context, int min, int max, int value) {
        // A theme of 0 lets AlertDialog use the context's default alert dialog theme.
        this(context, 0, min, max, value);
    }

    public NumberPickerDialog(Context context, int theme, int min, int max, int value) {
        super(context, theme);
        this.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.number_picker_dialog, null);
        this.setView(view);
        mNumberPicker = (NumberPicker)view.findViewById(R.id.number);
        mNumberPicker.setRange(min, max);
        mNumberPicker.setCurrent(value);
    }

    @Override
    public void show() {
        // The width is applied after super.show so it overrides the window size set when the
        // dialog is first shown.
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = PubFunc.dipToPixels(this.getContext(), 138);
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    public int getCurrent() {
        return mNumberPicker.getCurrent();
    }

}
