/*
 * A labelled text field with a clear button that empties it, configured from the android-namespace
 * attributes text, enabled, hint, inputType and maxLength. Those attributes are read the same way
 * as in the drop-list variant. The constructor inflates the layout and binds the views before
 * readAttrs applies the attributes. setEnabled switches the field and the clear button together.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class LabelEditView extends LinearLayout implements View.OnClickListener {
	
	private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";
	
	private TextView mTextView = null;
	private EditText mEditText = null;
	
	public LabelEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		readAttrs(attrs);
	}
	
	public LabelEditView(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Children are attached directly to this LinearLayout so that findViewById below can find
		// them.
		inflater.inflate(R.layout.view_label_edit, this, true);
		
		mTextView = (TextView) findViewById(R.id.text_view);
		mEditText = (EditText) findViewById(R.id.edit_text);
		
		findViewById(R.id.clear_button).setOnClickListener(this);
	}
	
	private void readAttrs(AttributeSet attrs) {
		if (attrs == null)
			return;
		
		// A reference arrives as "@" plus a decimal resource id and is resolved to its string. A
		// literal passes through unchanged, and an absent attribute sets the label to null.
		String value = attrs.getAttributeValue(NAMESPACE, "text");
		if (value != null) {
			if (value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
		}
		mTextView.setText(value);
		
		mEditText.setEnabled(attrs.getAttributeBooleanValue(NAMESPACE, "enabled", true));
		
		value = attrs.getAttributeValue(NAMESPACE, "hint");
		if (value != null) {
			if (value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
		}
		mEditText.setHint(value);
		
		value = attrs.getAttributeValue(NAMESPACE, "inputType");
		if (value != null) {
			if (value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
		}
		// Accepts decimal or "0x" hex, e.g. "0x10" is read with radix 16 as 16. Any other
		// non-numeric text makes Integer.valueOf throw NumberFormatException during inflation.
		if (value != null) {
			int radix = 10;
			if (value.startsWith("0x")) {
				value = value.substring(2);
				radix = 16;
			}
			int type = Integer.valueOf(value, radix);
			mEditText.setInputType(type);
		}
		
		value = attrs.getAttributeValue(NAMESPACE, "maxLength");
		if (value != null) {
			if (value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
		}
		if (value != null) {
			int radix = 10;
			if (value.startsWith("0x")) {
				value = value.substring(2);
				radix = 16;
			}
			int len = Integer.valueOf(value, radix);
			// This length filter replaces every filter already set on the field.
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.clear_button:
			// Setting null leaves the field empty, so the hint shows again.
			mEditText.setText(null);
			break;
		}
	}
	
    @Override
    public void setEnabled(boolean enabled) {
    	mEditText.setEnabled(enabled);
    	// super is not called, so the container's own enabled flag is untouched while the field
    	// and clear button change together.
    	findViewById(R.id.clear_button).setEnabled(enabled);
    }
    
    public void setText(String text) {
    	mEditText.setText(text);
    }
    
    public String getText() {
    	// An empty field yields "", not null.
    	return mEditText.getText().toString();
    }

    public EditText getEditText(){
    	return mEditText;
    }

	public void setEditBackground(int resourceId) {
		mEditText.setBackgroundResource(resourceId);
	}
}
