/*
 * Holds one row of a settings list: a display type (arrow or checkbox), text given either as a
 * literal string or as a string resource id, an optional icon, a checked flag and a callback.
 * Callers pick a constructor, adjust fields through setters and read them back when drawing the
 * row. Nothing here calls the listener; whoever does passes the entry itself to doAction, so a
 * handler can read or flip its checked state.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SettingEntry {

	public interface Type {					// 数据每项的类型
		static final int ARROW 		= 0;
		static final int CHECKBOX 	= 1;
	}

	/**
	 * Kept alongside mDrawable only as a record of which resource it was loaded from; getDrawable
	 * never reads it.
	 */
	private int mDrawableId = 0;
	private Drawable mDrawable = null;
	private String mText = null;
	private int mTextId = 0;
	private SettingsListener mListener = null;
	/**
	 * The default 0 equals Type.ARROW, so constructors that take no type build arrow entries.
	 */
	private int mType = 0;				// 此项类型
	private boolean mChecked = false;	// 此项状态：是否被选择

	public SettingEntry(int type, int textId, SettingsListener listener) {
		mType = type;
		mTextId = textId;
		mListener = listener;
	}

	public SettingEntry(int type, int textId) {
		mType = type;
		mTextId = textId;
	}

	public SettingEntry(int type) {
		mType = type;
	}

	/**
	 * No type argument, so the entry stays Type.ARROW.
	 */
	public SettingEntry(int textId, SettingsListener listener) {
		mTextId = textId;
		mListener = listener;
	}
	
	public SettingEntry(int type, String text, SettingsListener listener) {
		mType = type;
		mText = text;
		mListener = listener;
	}

	public SettingEntry(int type, String text) {
		mType = type;
		mText = text;
	}

	public SettingEntry(String text, SettingsListener listener) {
		mText = text;
		mListener = listener;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	public boolean getChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	/**
	 * Loads the resource through Resources.getDrawable and stores both the id and the resolved
	 * Drawable.
	 */
	public void setDrawable(Context context, int drawable) {
		mDrawableId = drawable;
		Resources res = context.getResources();
		this.setDrawable(res.getDrawable(drawable));
	}

	/**
	 * Setting a Drawable directly leaves mDrawableId unchanged.
	 */
	public void setDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}
	
	public int getTextId() {
		return mTextId;
	}

	public void setTextId(int textId) {
		this.mTextId = textId;
	}

	public SettingsListener getListener() {
		return mListener;
	}

	public void setListener(SettingsListener listener) {
		this.mListener = listener;
	}

	public interface SettingsListener {
		void doAction(SettingEntry entry);
	}

}
