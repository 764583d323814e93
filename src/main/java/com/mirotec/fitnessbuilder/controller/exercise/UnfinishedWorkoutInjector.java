/*
 * Static setters that assign the dialog's two protected service fields from outside the dialog, as
 * an alternative to the injection done in its onCreate.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;

public final class UnfinishedWorkoutInjector {
    public static void setSettings(UnfinishedWorkoutDialog dialog, UserProfile settings) {
        dialog.userProfile = settings;
    }

    public static void setTracker(UnfinishedWorkoutDialog dialog, AnalyticsTracker tracker) {
        dialog.tracker = tracker;
    }
}
