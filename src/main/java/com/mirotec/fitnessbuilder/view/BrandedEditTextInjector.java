package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for BrandedEditText: sets its theme before the view reads it.
 */
public final class BrandedEditTextInjector {

    public static void setInjector(BrandedEditText instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
