/*
 * A vertical stepper built in code: a "+" button, a read-only text field and a "-" button. value,
 * minValue and maxValue are the shared state. Each setter adjusts that state and then redraws the
 * field through updateText. A button click moves value by one within the range and, only when it
 * moves, tells the listener.
 */
package com.dorrivex.baihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数字选择器：上面"+"、中间显示当前值、下面"-"。
 * 有setDisplayedValues时显示对应的文字，否则用Formatter格式化数字。
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	private Button bt_add;
	private Button bt_sub;
	private EditText et_value;

	/**
	 * All three start at 0, so until setMaxValue raises the top both buttons are refused.
	 */
	private int minValue;
	private int maxValue;
	private int value;
	private String[] displayedValues;
	private Formatter formatter;
	private OnValueChangeListener listener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		bt_add = new Button(context);
		bt_add.setText("+");
		bt_add.setOnClickListener(this);
		et_value = new EditText(context);
		// Not focusable and with no cursor, so only the buttons can change the shown value.
		et_value.setFocusable(false);
		et_value.setCursorVisible(false);
		et_value.setSingleLine(true);
		et_value.setGravity(Gravity.CENTER);
		bt_sub = new Button(context);
		bt_sub.setText("-");
		bt_sub.setOnClickListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(bt_add, params);
		addView(et_value, params);
		addView(bt_sub, params);
		// Shows "0" at first, because value and minValue are 0 and no labels or formatter are set.
		updateText();
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons use this listener, so any view other than bt_add is the minus
		// button.
		int newVal = v == bt_add ? value + 1 : value - 1;
		// Steps outside the range are dropped without a callback. At value 5 with a maximum of 5,
		// "+" does nothing.
		if (newVal < minValue || newVal > maxValue) {
			return;
		}
		int oldVal = value;
		value = newVal;
		updateText();
		if (listener != null) {
			// The listener gets the field after its text is updated, so it can read or replace
			// what is shown.
			listener.onValueChange(this, oldVal, newVal, et_value);
		}
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		updateText();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/** 每个值对应的文字，下标 = 值 - 最小值 **/
	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		updateText();
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Raising the minimum pulls value up to it. Lowering the minimum leaves value unchanged.
		if (value < minValue) {
			value = minValue;
		}
		updateText();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (value > maxValue) {
			value = maxValue;
		}
		updateText();
	}

	/** 设置当前值（超出范围取边界），不回调监听 **/
	public void setValue(int value) {
		// Clamps into the range. With 1..10, setValue(15) gives 10 and setValue(-3) gives 1.
		this.value = Math.max(minValue, Math.min(maxValue, value));
		updateText();
	}

	private void updateText() {
		// With min 1 and labels {"A","B"}, value 2 shows "B". Value 3 falls outside the array and
		// uses the formatter, or plain digits if none is set.
		int index = value - minValue;
		if (displayedValues != null && index >= 0 && index < displayedValues.length) {
			et_value.setText(displayedValues[index]);
		} else if (formatter != null) {
			et_value.setText(formatter.format(value));
		} else {
			et_value.setText(String.valueOf(value));
		}
	}

	public interface Formatter {
		String format(int value);
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}
}
