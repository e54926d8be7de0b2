package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that takes faces: insertPhoto puts the face's key ("/01" ...) into the text at
 * the cursor and shows the face's picture over it. The text itself keeps the key, which is what
 * is sent, and SmileyParser shows it as the picture again.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inserts the face key at the cursor (replacing a selection), drawn as the picture with the
	 * given drawable id, about as high as the text. A null id inserts the key as plain text.
	 */
	public void insertPhoto(String faceKey, Integer drawableResId) {
		if (faceKey == null) {
			return;
		}
		SpannableString face = new SpannableString(faceKey);
		if (drawableResId != null) {
			Drawable drawable = getResources().getDrawable(drawableResId);
			int size = (int) (getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			face.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, faceKey.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Editable text = getEditableText();
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end), face);
		setSelection(Math.min(start, end) + face.length());
	}
}
