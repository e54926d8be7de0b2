/*
 * Combines a minus view, a plus view and a value text, inflated from shop_controller, into one
 * control for an integer bounded by minValue and maxValue. Each click on minus or plus moves the
 * value by stepValue and clamps it to the bound. Only if the value changed does it update the text
 * and call the listener with this view, the new value and the old value.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

/**
 * 可增加减少目标值(仅限整型值)的一个组合式控件
 * 1、sub_controller view 为减少目标值的控件
 * 2、add_controller view 为增加目标值的控件
 * 3、value_view    为目标值显示控件（TextView）
 * 4、目允许维护目标值的最大、最小值、步长、以及当前值
 */
public class ValueController extends RelativeLayout implements View.OnClickListener{

	private int maxValue = Integer.MAX_VALUE;
	private int minValue = 1;
	private int stepValue = 1;
	private int currValue = 1;
	
	private View mSubController;
	private View mAddController;
	private TextView mValueView;
	
	private OnValueChangeListener mValueChangeListener;
	
	public interface OnValueChangeListener{
		void onValueChanged(View ctrlView,int newValue,int oldValue);
	}
	
	public ValueController(Context context) {
		super(context);
		init();
	}
	
	public ValueController(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public ValueController(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init();
	}

	private void init(){
		View controller = LayoutInflater.from(getContext()).inflate(R.layout.shop_controller, null);
		mSubController = controller.findViewById(R.id.sub_controller);
		mAddController = controller.findViewById(R.id.add_controller);
		mValueView = (TextView)controller.findViewById(R.id.value_view);
		mSubController.setOnClickListener(this);
		mAddController.setOnClickListener(this);
		addView(controller);
	}
	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setCurrValue(int currValue){
		// Out-of-range values are dropped silently, and this path updates the text without calling
		// the listener. Changing the bounds later does not reclamp currValue.
		if(currValue < minValue || currValue > maxValue){
			return ;
		}
		this.currValue = currValue;
		mValueView.setText(String.valueOf(this.currValue));
	}
	
	public int getCurrValue() {
		return currValue;
	}
	
	public int getStepValue() {
		return stepValue;
	}

	public void setStepValue(int stepValue) {
		this.stepValue = stepValue;
	}

	public void setOnValueChangeListener(OnValueChangeListener listener){
		this.mValueChangeListener = listener;
	}

	@Override
	public void onClick(View v){
		int oldValue = currValue;
		int id = v.getId();
		// Any other view id leaves the value unchanged, so nothing fires.
		if(id == R.id.sub_controller){
			currValue -= stepValue;
			// Clamps rather than rejects. With currValue 3, step 2 and min 1, one click gives 1.
			// The next gives max(-1, 1) = 1, which is no change, so there is no callback.
			currValue = Math.max(currValue, minValue);
		}else if(id == R.id.add_controller){
			currValue += stepValue;
			currValue = Math.min(currValue, maxValue);
		}
		if(oldValue != currValue){
			mValueView.setText(String.valueOf(currValue));
			if(mValueChangeListener != null){
				mValueChangeListener.onValueChanged(this,currValue,oldValue);
			}
		}
	}
}
