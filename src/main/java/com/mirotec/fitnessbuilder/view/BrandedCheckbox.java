package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * CheckBox whose box takes the theme's primary colour when checked and grey otherwise.
 */
public class BrandedCheckbox extends AppCompatCheckBox {

    ColorTheme theme;

    public BrandedCheckbox(Context context) {
        super(context);
        init(context);
    }

    public BrandedCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrandedCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Injection first, since the tint list is built from theme.
        App.getAppComponent(context).inject(this);
        setSupportButtonTintList(theme.buildColorStateList(R.color.grey));
    }
}
