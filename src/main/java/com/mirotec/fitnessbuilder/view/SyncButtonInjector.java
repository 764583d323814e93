package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for SyncButton: sets its theme before the view reads it.
 */
public final class SyncButtonInjector {

    public static void setInjector(SyncButton instance, ColorTheme injector) {
        instance.colorTheme = injector;
    }
}
