package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for PerSetTimer: sets its theme before the view reads it.
 */
public final class PerSetTimerInjector {

    public static void setInjector(PerSetTimer instance, ColorTheme colorProvider) {
        instance.colorProvider = colorProvider;
    }
}
