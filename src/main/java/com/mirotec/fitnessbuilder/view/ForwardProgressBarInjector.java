package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for ForwardProgressBar: sets its theme before the view reads it.
 */
public final class ForwardProgressBarInjector {

    public static void setInjector(ForwardProgressBar instance, ColorTheme colorProvider) {
        instance.colorProvider = colorProvider;
    }
}
