package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for IconTextView: sets its theme before the view reads it.
 */
public final class IconTextViewInjector {

    public static void setInjector(IconTextView instance, ColorTheme colorMapper) {
        instance.colorMapper = colorMapper;
    }
}
