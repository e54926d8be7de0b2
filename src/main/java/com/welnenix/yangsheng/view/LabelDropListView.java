/*
 * A labelled text field with a drop button that opens a popup list of caller-supplied strings
 * under the field; picking one writes it into the field and closes the popup. Construction
 * inflates the layout first and then applies the android-namespace attributes text, enabled, hint,
 * inputType and maxLength from XML, so initView must run before readAttrs. The strings live in
 * mDropList, filled through dropListAdd and emptied by clearList. They are copied into
 * mDropTempList each time the popup opens, so the list shown is a snapshot taken at that moment.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

import java.util.ArrayList;
import java.util.List;

public class LabelDropListView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Android's own attribute namespace, so the view reads standard attributes such as
	 * android:text rather than custom ones.
	 */
	private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";
	
	private TextView mTextView = null;
	private EditText mEditText = null;
	private PopupWindow mListPopWin = null;
    private ListView mListView = null;
    private List<String> mDropList = new ArrayList<String>();
    /**
     * Backs the popup adapter, and item clicks index into it, so a clicked position matches the
     * list that was shown even if mDropList changes while the popup is open.
     */
    private List<String> mDropTempList = new ArrayList<String>();
	
	public LabelDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		readAttrs(attrs);
	}
	
	public LabelDropListView(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children sit directly inside this LinearLayout,
		// which the findViewById calls below rely on.
		inflater.inflate(R.layout.view_label_drop, this, true);
		
		mTextView = (TextView) findViewById(R.id.text_view);
		mEditText = (EditText) findViewById(R.id.edit_text);
		
		findViewById(R.id.drop_button).setOnClickListener(this);
	}
	
	private void readAttrs(AttributeSet attrs) {
		if (attrs == null)
			return;
		
		// In compiled XML a string reference comes back as "@" followed by a decimal resource id,
		// which is parsed and resolved here. A literal string passes through unchanged, and a
		// missing attribute leaves null, which clears the label.
		String value = attrs.getAttributeValue(NAMESPACE, "text");
		if (value != null) {
			if (value.startsWith("@")) {
				int id = Integer.valueOf(value.substring(1));
				value = getContext().getString(id);
			}
		}
		mTextView.setText(value);
		
		// Only the edit field is disabled here; the drop button stays clickable.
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
		// Numeric values may be decimal or "0x" hex; for example "0x21" has its prefix cut and is
		// parsed with radix 16 as 33. Any other non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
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
			// Replaces any filters already on the field with a single length cap.
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.drop_button:
			// The copy is rebuilt on every open, so strings added since the last open show up.
			mDropTempList.clear();
    		for (String dev : mDropList){
    			mDropTempList.add(dev);
    		}
			// A new content view, adapter and popup are built on every click rather than reused.
			View popwinview = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.drop_listview, null, false);
    		mListView =(ListView) popwinview.findViewById(R.id.listview);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item, mDropTempList); 
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					mEditText.setText(mDropTempList.get(position));
					mListPopWin.dismiss();
				}
			});
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			mListView.setLayoutParams(params);
			mListView.setItemsCanFocus(false);
			// The popup width is taken from the field's current width, so it only lines up once
			// layout has run; focusable true lets the list take touches.
			mListPopWin = new PopupWindow(popwinview, mEditText.getWidth(), LayoutParams.WRAP_CONTENT, true);
			mListPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_box));
			int [] location =  new int[2];
			mEditText.getLocationOnScreen(location);
			// Places the popup just below the field: x is the field's left edge on screen and y is
			// its top plus its height, e.g. top 400 px plus height 48 px gives 448.
			mListPopWin.showAtLocation(mEditText, Gravity.NO_GRAVITY, location[0], location[1]
					+ mEditText.getHeight());
			mListPopWin.setFocusable(false);
			break;
		}
	}
	
    @Override
    public void setEnabled(boolean enabled) {
    	// Overrides without calling super, so the container keeps its own enabled state and only
    	// the text field changes.
    	mEditText.setEnabled(enabled);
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

	public void  dropListAdd(String value){
		mDropList.add(value);
	}
	
	public void clearList(){
		mDropList.clear();
	}
	public List<String> getDropList(){
		// Returns the live list, so changes made by the caller appear in the next popup.
		return mDropList;
	}
}
