package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of NumberPickerDialog: the platform picker under the range/current names
 * the dialog calls.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
		setMinValue(min);
		setMaxValue(max);
	}

	public void setCurrent(int value) {
		setValue(value);
	}

	public int getCurrent() {
		return getValue();
	}
}
