package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for RatingView: sets its theme before the view reads it.
 */
public final class RatingViewInjector {

    public static void setInjector(RatingView instance, ColorTheme injector) {
        instance.colorTheme = injector;
    }
}
