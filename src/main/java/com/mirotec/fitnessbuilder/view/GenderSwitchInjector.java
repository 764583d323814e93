package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for GenderSwitch: sets its theme before the view reads it.
 */
public final class GenderSwitchInjector {

    public static void setInjector(GenderSwitch instance, ColorTheme colorTheme) {
        instance.colorTheme = colorTheme;
    }
}
