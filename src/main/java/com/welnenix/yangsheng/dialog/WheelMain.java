package com.welnenix.yangsheng.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.welnenix.yangsheng.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date picker made of three wheels (the platform NumberPicker) for year, month and day, found in
 * the given view (layout timepicker) by the ids year, month and day. The day wheel follows the
 * month's length, e.g. 29 days for February 2016.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;

	/**
	 * The screen height in pixels, set by the caller before initDateTimePicker; it sizes the
	 * wheel text (3% of it) where the platform allows that.
	 */
	public int screenheight;

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;

	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	public WheelMain(View view) {
		mYearPicker = (NumberPicker) view.findViewById(R.id.year);
		mMonthPicker = (NumberPicker) view.findViewById(R.id.month);
		mDayPicker = (NumberPicker) view.findViewById(R.id.day);
	}

	/**
	 * Shows the given date; month is 0-based as in Calendar. Years run from 1900 to this year
	 * (or to the given year if later).
	 */
	@SuppressLint("NewApi")
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);

		mYearPicker.setMinValue(START_YEAR);
		mYearPicker.setMaxValue(endYear);
		mYearPicker.setWrapSelectorWheel(false);
		mYearPicker.setValue(year);

		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setFormatter(TWO_DIGITS);
		mMonthPicker.setValue(month + 1);

		mDayPicker.setMinValue(1);
		mDayPicker.setFormatter(TWO_DIGITS);
		updateDayRange();
		mDayPicker.setValue(day);

		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		mYearPicker.setOnValueChangedListener(listener);
		mMonthPicker.setOnValueChangedListener(listener);

		NumberPicker[] pickers = { mYearPicker, mMonthPicker, mDayPicker };
		for (NumberPicker picker : pickers) {
			// keeps the soft keyboard from opening on a tap
			picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			if (screenheight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				picker.setTextSize(screenheight * 3 / 100f);
			}
		}
	}

	/**
	 * The chosen date as "yyyy-MM-dd", e.g. "1990-05-21".
	 */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", mYearPicker.getValue(),
				mMonthPicker.getValue(), mDayPicker.getValue());
	}

	private void updateDayRange() {
		Calendar cal = new GregorianCalendar(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// NumberPicker clamps the shown day into the new range itself
		mDayPicker.setMaxValue(days);
	}
}
