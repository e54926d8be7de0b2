/*
 * Wraps an EditText with an icon image and a clear button, all inflated from one layout. The
 * standard android enabled, hint, inputType and maxLength attributes on the XML tag are copied
 * onto the inner EditText. A value written as @ followed by a numeric id is resolved to a string
 * first. inputType and maxLength also accept hex with a 0x prefix. The clear button empties the
 * field, and the public setters forward to the inner views.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.R;

public class LabelBgEditView extends LinearLayout implements View.OnClickListener {

	/**
	 * Attributes are read from the standard android namespace, so layouts set them as android:hint
	 * and so on, not as custom attributes.
	 */
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	private EditText mEditText = null;
	private ImageView clearView, mImage;

	public LabelBgEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run first, because readAttrs writes to mEditText.
		initView();
		readAttrs(attrs);
	}

	public LabelBgEditView(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bglab_edit, this, true);
		mEditText = (EditText) this.findViewById(R.id.edit_text);
		mImage = (ImageView) findViewById(R.id.image_view);
		clearView = (ImageView) findViewById(R.id.clear_button);
		clearView.setOnClickListener(this);
	}

	private void readAttrs(AttributeSet attrs) {
		if (attrs != null) {
			mEditText.setEnabled(attrs.getAttributeBooleanValue(NAMESPACE, "enabled", true));
			String value = attrs.getAttributeValue(NAMESPACE, "hint");
			// A reference arrives as @ plus the decimal resource id. For example, "@123" is looked
			// up as string resource 123. A value with no @ is used as written.
			if (value != null && value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
			mEditText.setHint(value);

			value = attrs.getAttributeValue(NAMESPACE, "inputType");
			if (value != null && value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
			if (value != null) {
				int base = 10;
				if (value.startsWith("0x")) {
					value = value.substring(2);
					base = 16;
				}
				// For example, "0x81" becomes "81" read in base 16, which is 129, while "129" is
				// read in base 10 and gives the same value.
				int type = Integer.valueOf(value, base);
				mEditText.setInputType(type);
			}

             value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "maxLength");
			if (value != null && value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
			if (value != null) {
				int base = 10;
				if (value.startsWith("0x")) {
					value = value.substring(2);
					base = 16;
				}
				int len = Integer.valueOf(value, base);

				// This replaces any existing filters with a single length limit.
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_button) {
			mEditText.setText(null);
		}
	}

	/**
	 * super.setEnabled is not called, so only the inner field and the clear button change state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mEditText.setEnabled(enabled);
		findViewById(R.id.clear_button).setEnabled(enabled);
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	public void setImagePadding(int left, int top, int right, int bottom) {
		mImage.setPadding(left, top, right, bottom);
	}

	public void setImageBackgroundResource(int resid) {
		mImage.setBackgroundResource(resid);
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Set EditText background
	 * 
	 * @param resId
	 *            Resource ID of Drawable
	 */
	public void setEditBackground(int resId) {
		mEditText.setBackgroundResource(resId);
	}

	public void setEditTextPaddingLeft(int left) {
		// Top, right and bottom padding are reset to zero.
		mEditText.setPadding(left, 0, 0, 0);
	}

	public void setHasClearView(boolean hasClearView) {
		if (hasClearView) {
			clearView.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the space the button took in the layout.
			clearView.setVisibility(View.GONE);
		}
	}
}
