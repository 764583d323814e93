package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for BrandedSwitch: sets its theme before the view reads it.
 */
public final class BrandedSwitchInjector {

    public static void setInjector(BrandedSwitch instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
