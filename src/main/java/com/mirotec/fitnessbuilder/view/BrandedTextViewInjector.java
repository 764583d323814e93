package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for BrandedTextView: sets its theme before the view reads it.
 */
public final class BrandedTextViewInjector {

    public static void setInjector(BrandedTextView instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
