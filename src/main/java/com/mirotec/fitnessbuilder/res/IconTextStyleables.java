package com.mirotec.fitnessbuilder.res;

import com.mirotec.fitnessbuilder.R;

/**
 * The attribute sets the custom views read from XML, from the declare-styleable entries in
 * res/values/attrs.xml. A view reads each value by its index in the set, which is the order the
 * attributes stand in there.
 */
public final class IconTextStyleables {

    public static final int[] BrandedEditText = R.styleable.BrandedEditText;
    public static final int[] BrandedTextView = R.styleable.BrandedTextView;
    public static final int[] CircleIndicator = R.styleable.CircleIndicator;
    public static final int[] CustomNumberPicker = R.styleable.CustomNumberPicker;
    public static final int[] DownloadProgressView = R.styleable.DownloadProgressView;
    public static final int[] FillImageView = R.styleable.FillImageView;
    public static final int[] ForegroundTextView = R.styleable.ForegroundTextView;
    public static final int[] FrescoImageView = R.styleable.FrescoImageView;
    public static final int[] HeightWeightPickerView = R.styleable.HeightWeightPickerView;
    public static final int[] IconFontView = R.styleable.IconFontView;
    public static final int[] IconTextView = R.styleable.IconTextView;
    public static final int[] NumericKeyboard = R.styleable.NumericKeyboard;
    public static final int[] OverScrollView = R.styleable.OverScrollView;
    public static final int[] RatingView = R.styleable.RatingView;
    public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;

    private IconTextStyleables() {
    }
}
