package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for CircleIndicator: sets its theme before the view reads it.
 */
public final class CircleIndicatorInjector {

    public static void setInjector(CircleIndicator instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
