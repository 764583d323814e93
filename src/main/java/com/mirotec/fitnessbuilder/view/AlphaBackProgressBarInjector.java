package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for AlphaBackProgressBar: sets its theme before the view reads it.
 */
public final class AlphaBackProgressBarInjector {

    public static void setInjector(AlphaBackProgressBar instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
