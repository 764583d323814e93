package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker with a range, a current number and a change listener, on the platform
 * picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

	/** Told when the user changes the number. */
	public interface OnNumberChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** start and end are both included. */
	public void setRange(int start, int end) {
		// in an order that never puts the minimum above the maximum
		if (start > getMaxValue()) {
			setMaxValue(end);
			setMinValue(start);
		} else {
			setMinValue(start);
			setMaxValue(end);
		}
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public int getCurrent() {
		return getValue();
	}

	public void setOnNumberChangeListener(final OnNumberChangedListener listener) {
		setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onChanged(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
