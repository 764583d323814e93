/*
 * Text view built on ForegroundTextView whose text color comes from the injected ColorTheme: a
 * state list built from black when btv_overrideColor is true, otherwise the theme's secondary
 * color.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import javax.inject.Inject;

public class BrandedTextView extends ForegroundTextView {

    @Inject
    ColorTheme theme;

    /**
     * The shorter constructors chain down to the three-argument one with null attrs and a zero
     * default style.
     */
    public BrandedTextView(Context context) {
        this(context, null);
    }

    public BrandedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Injection happens here, after super.initForeground, so the theme field cannot be used before
     * this method has run. A missing attribute or null attrs keeps overrideColor false.
     */
    @Override
    protected void initForeground(Context context, AttributeSet attrs, int defStyleAttr){
        super.initForeground(context, attrs, defStyleAttr);

        App.getAppComponent(context).inject(this);

        boolean overrideColor = false;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrandedTextView, defStyleAttr, 0);
        if (typedArray != null) {
            overrideColor = typedArray.getBoolean(R.styleable.BrandedTextView_btv_overrideColor, false);
            typedArray.recycle();
        }

        if (overrideColor) {
            setTextColor(theme.buildColorStateList(R.color.black));
        } else {
            setTextColor(theme.getSecondaryColor());
        }
    }
}
