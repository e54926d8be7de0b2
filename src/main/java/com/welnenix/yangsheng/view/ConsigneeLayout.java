/*
 * Lists delivery addresses as single-choice rows with edit and delete buttons, followed by an
 * add-address button. The checked flag lives on each ConsigneeInfo. Each change, whether a
 * selection, add, update or remove, first alters the list and then rebuilds all rows through
 * updateData. Row and footer buttons carry a Tag holding an operation type and a position, and
 * onClick turns that Tag into the matching ActionListener call.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.util.Formatter;

import java.util.ArrayList;

public class ConsigneeLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private static enum OperationType {
		UPDATE, DELETE, CREATE
	}
	
	/**
	 * Attached to the edit, delete and add buttons so that one onClick can tell which operation
	 * and which row was pressed.
	 */
	private class Tag {
		OperationType type;
		int position;
		
		public Tag(OperationType type, int position) {
			this.type = type;
			this.position = position;
		}
	}
	
	private class ViewHolder {
		RadioButton mRadioButton;
		TextView mConsigneeView;
		Button mDeleteButton;
		Button mEditButton;
	}
	
	public static interface ActionListener {
		/**
		 * create a new consignee info
		 */
		public void doAdd();
		/**
		 * update the consignee on the {@code position}
		 * @param position
		 */
		public void doUpdate(int position);
		/**
		 * delete the consignee on the {@code position}
		 * @param position
		 */
		public void doDelete(int position);
	}
	
	private ActionListener mActionListener;
	
	private String mDefaultConsigneeId;
	
	private ArrayList<ConsigneeInfo> mConsigneeList;
	private Button mAddConsigneeBtn;
	
	/**
	 * True while rows are being bound, so setChecked calls made by bindData do not re-enter
	 * onCheckedChanged and rebuild the layout mid-loop.
	 */
	private boolean isRefreshing = true;
	
	public ConsigneeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDefaultConsigneeId(String defaultConsigneeId) {
		mDefaultConsigneeId = defaultConsigneeId;
	}

	/**
	 * Checks the item whose id equals the default id; if none matches, the first item is checked
	 * instead. With a null or empty list, neither step changes anything.
	 */
	public void initWithData(ArrayList<ConsigneeInfo> consigneeList) {
		mConsigneeList = consigneeList;
		
		if (!checkItem(mDefaultConsigneeId)) {
			checkItem(0);
		}
		
		updateData(mConsigneeList);
	}
	
	/**
	 * Returns the id of the first checked item, or an empty string when the list is empty or
	 * nothing is checked.
	 */
	public String getSelectedId() {
		if (mConsigneeList == null || mConsigneeList.isEmpty()) {
			return "";
		}
		for (ConsigneeInfo consignee : mConsigneeList) {
			if (consignee.isChecked()) {
				return consignee.getId();
			}
		}
		return "";
	}

	public void updateData(ArrayList<ConsigneeInfo> items) {
		removeAllViews();
		
		// The add button is still shown when there are no addresses.
		if (items == null || items.isEmpty()) {
			addFooter();
			return;
		}
		
		mConsigneeList = items;
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int size = items.size();
		isRefreshing = true;
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams lp = createLayoutParams();
			
			ConsigneeInfo data = items.get(i);
			View itemView = createItemView(inflater);
			bindData(itemView, i, data);
			
			addView(itemView, lp);
		}
		isRefreshing = false;
		addFooter();
	}
	
	public void updateItem(ConsigneeInfo newConsignee) {
		if (mConsigneeList == null || mConsigneeList.isEmpty()) {
			return;
		}
		
		boolean result = false;
		
		// Only the first item for which equals returns true is overwritten through copyFrom; if
		// none matches, nothing is redrawn.
		for (ConsigneeInfo consignee : mConsigneeList) {
			if (consignee.equals(newConsignee)) {
				consignee.copyFrom(newConsignee);
				result = true;
				break;
			}
		}
		
		if (result) {
			updateData(mConsigneeList);
		}
	}
	
	public void addItem(ConsigneeInfo consignee) {
		if (mConsigneeList == null) {
			mConsigneeList = new ArrayList<ConsigneeInfo>();
		}
		mConsigneeList.add(consignee);
		// The new item becomes the only checked one.
		checkItem(mConsigneeList.size() - 1);
		updateData(mConsigneeList);
	}
	
	public void removeItem(int position) {
		if (mConsigneeList == null || mConsigneeList.isEmpty()) {
			return;
		}
		
		// Every row's tags are reassigned from the new indices on rebuild, so rows after the
		// removed one shift down by one position.
		mConsigneeList.remove(position);
		updateData(mConsigneeList);
	}
	
	private boolean checkItem(String consigneeId) {
		if (mConsigneeList == null || mConsigneeList.isEmpty()) {
			return false;
		}
		
		// Sets the checked flag on each matching item and clears it on all others, returning
		// whether any item matched.
		boolean result = false;
		for (ConsigneeInfo consignee : mConsigneeList) {
			if (consignee.getId().equals(consigneeId)) {
				consignee.setChecked(true);
				result = true;
			} else {
				consignee.setChecked(false);
			}
		}
		
		return result;
	}
	
	private void checkItem(int position) {
		if (mConsigneeList == null || mConsigneeList.isEmpty()) {
			return;
		}
		
		int len = mConsigneeList.size();
		for (int i = 0; i < len; i++) {
			ConsigneeInfo consignee = mConsigneeList.get(i);
			if (i == position) {
				consignee.setChecked(true);
			} else {
				consignee.setChecked(false);
			}
		}
	}
	
	private LinearLayout.LayoutParams createLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	private void addFooter() {
		mAddConsigneeBtn = new Button(getContext());
		mAddConsigneeBtn.setText("添加新地址");
		mAddConsigneeBtn.setTextColor(Color.BLACK);
		mAddConsigneeBtn.setBackgroundResource(R.drawable.spinner_selector);
		mAddConsigneeBtn.setOnClickListener(this);
		// The position is not used for CREATE, because onClick reads only the type.
		mAddConsigneeBtn.setTag(new Tag(OperationType.CREATE, 0));
		mAddConsigneeBtn.setLayoutParams(createLayoutParams());
		addView(mAddConsigneeBtn);
	}
	
	private void bindData(View itemView, int position, ConsigneeInfo consignee) {
		CharSequence info = Formatter.getStyledText(
				getContext().getResources(), R.string.consignee_info_format, consignee.getName(), 
				consignee.getContactInfo(), consignee.getAddress().toString());
		ViewHolder holder = (ViewHolder) itemView.getTag();
		// Rows are freshly inflated, so setChecked runs only when the item's flag differs from the
		// inflated default.
		if (consignee.isChecked() != holder.mRadioButton.isChecked()) {
			holder.mRadioButton.setChecked(consignee.isChecked());
		}
		holder.mRadioButton.setTag(position);
		holder.mConsigneeView.setText(info);
		holder.mEditButton.setTag(new Tag(OperationType.UPDATE, position));
		holder.mDeleteButton.setTag(new Tag(OperationType.DELETE, position));
	}
	
	private View createItemView(LayoutInflater inflater) {
		ViewHolder holder = new ViewHolder();
		
		View item  = inflater.inflate(R.layout.consignee_list_item, null);
		holder.mRadioButton = (RadioButton) item.findViewById(R.id.btn_single_choice);
		holder.mConsigneeView = (TextView) item.findViewById(R.id.consignee);
		holder.mEditButton = (Button) item.findViewById(R.id.edit);
		holder.mDeleteButton = (Button) item.findViewById(R.id.delete);
		
		holder.mEditButton.setOnClickListener(this);
		holder.mDeleteButton.setOnClickListener(this);
		holder.mRadioButton.setOnCheckedChangeListener(this);
		
		item.setTag(holder);
		
		return item;
	}
	
	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}
	
	public ConsigneeInfo getItem(int position) {
		return mConsigneeList != null && !mConsigneeList.isEmpty() ? mConsigneeList.get(position) : null;
	}

	@Override
	public void onClick(View v) {
		Tag tag = (Tag) v.getTag();
		switch (tag.type) {
		case UPDATE:
			Log.d("DEBUG", "Edit pos:" + tag.position);
			if (mActionListener != null) {
				mActionListener.doUpdate(tag.position);
			}
			break;
		case DELETE:
			Log.d("DEBUG", "DELETE pos:" + tag.position);
			if (mActionListener != null) {
				mActionListener.doDelete(tag.position);
			}
			break;
		case CREATE:
			if (mActionListener != null) {
				mActionListener.doAdd();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isRefreshing) {
			int position = (Integer) buttonView.getTag();
			checkItem(position);
			updateData(mConsigneeList);
		}
	}
}
