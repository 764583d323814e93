/*
 * Builds a ForegroundTextView whose background is a selector drawable created by the injected
 * ColorTheme. The injection and the background are both handled in the initForeground override,
 * after the superclass's foreground setup.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.util.ColorTheme;

public class SyncButton extends ForegroundTextView {

    @Inject
    ColorTheme colorTheme;

    public SyncButton(Context context) {
        this(context, null);
    }

    public SyncButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initForeground(Context context, AttributeSet attrs, int defStyle) {
        super.initForeground(context, attrs, defStyle);
        // colorTheme stays null until this injection, so it must come before the setBackground
        // call that uses it.
        App.getAppComponent(context).inject(this);

        setBackground(colorTheme.createSelectorDrawable());
    }
}
