/*
 * Number picker that can shrink its text entry field through the cnp_smallText attribute and that
 * takes no part in saved instance state. Every constructor runs initAttributes, which reads the
 * flag and resizes the EditText children added so far; the addView overrides resize any children
 * added later.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.mirotec.fitnessbuilder.R;

public class CustomNumberPicker extends NumberPicker {

    private boolean smallText;

    public CustomNumberPicker(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With both save flags off, neither the picker nor its children save or restore their
        // value with the view hierarchy. After a configuration change the value is whatever the
        // owning code sets.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        // Without an attribute set, as from the one-argument constructor, smallText stays false
        // and no child is resized.
        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberPicker);
            smallText = ta.getBoolean(R.styleable.CustomNumberPicker_cnp_smallText, false);
            ta.recycle();
        }
        // The picker's own children were added by the super constructor, before the flag was read.
        for (int i = 0; i < getChildCount(); i++) {
            applySmallText(getChildAt(i));
        }
    }

    /**
     * Each addView overload resizes an EditText child if smallText is already true when the child
     * is added; initAttributes resizes those added before.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        applySmallText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applySmallText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applySmallText(child);
    }

    private void applySmallText(View child) {
        // setTextSize with a plain float takes scaled pixels, so the field shows 14sp. With the
        // flag off, the child keeps its original size.
        if (child instanceof EditText && smallText) {
            ((EditText) child).setTextSize(14);
        }
    }
}
