package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Members injector the component uses for CalendarDayTextView: sets its theme before the view reads it.
 */
public final class CalendarDayTextViewInjector {

    public static void setInjector(CalendarDayTextView instance, ColorTheme theme) {
        instance.theme = theme;
    }
}
