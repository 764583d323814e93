/*
 * Progress bar that, from any of its four constructors, injects the shared ColorTheme and tints
 * itself with the primary color, so no layout attribute is needed to brand it.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import javax.inject.Inject;

public class BrandedProgressBar extends ProgressBar {

    @Inject
    ColorTheme theme;

    public BrandedProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BrandedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrandedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BrandedProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Injection must precede the tint call because theme stays null until the component fills it.
     */
    private void init(Context context) {
        App.getAppComponent(context).inject(this);
        theme.tintProgressBar(this, theme.getPrimaryColor());
    }
}
