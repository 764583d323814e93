/*
 * Copies the given UserPreferences into the fragment's settings field; nothing else is injected.
 */
package com.mirotec.fitnessbuilder.controller.home;

import com.mirotec.fitnessbuilder.UserPreferences;

public final class HomeTabFragmentInjector {
    public static void injectUser(HomeTabFragment homeTabFragment, UserPreferences userPreferences) {
        homeTabFragment.settings = userPreferences;
    }
}
