/*
 * Switch that injects the ColorTheme on construction and replaces the thumb and track tints with
 * state lists the theme builds from grey and dark grey bases.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import javax.inject.Inject;

public class BrandedSwitch extends SwitchCompat {

    @Inject
    ColorTheme theme;

    public BrandedSwitch(Context context) {
        super(context);
        init(context);
    }

    public BrandedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrandedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both tints are set after super has read the layout attributes, so they win over any thumb or
     * track tint given there.
     */
    private void init(Context context) {
        App.getAppComponent(context).inject(this);
        setThumbTintList(theme.buildColorStateList(R.color.grey));
        setTrackTintList(theme.buildFadedColorStateList(R.color.dark_grey));
    }
}
