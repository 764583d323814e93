package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for BrandedCheckbox: sets its theme before the view reads it.
 */
public final class BrandedCheckboxInjector {

    public static void setInjector(BrandedCheckbox instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
