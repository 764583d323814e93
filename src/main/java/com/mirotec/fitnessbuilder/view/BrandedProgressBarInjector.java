package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for BrandedProgressBar: sets its theme before the view reads it.
 */
public final class BrandedProgressBarInjector {

    public static void setInjector(BrandedProgressBar instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
