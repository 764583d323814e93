package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for HeightWeightPickerView: sets its theme before the view reads it.
 */
public final class HeightWeightPickerViewInjector {

    public static void setInjector(HeightWeightPickerView instance, ColorTheme colors) {
        instance.colors = colors;
    }
}
