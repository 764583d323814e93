/*
 * Static helpers that write a UserPreferences and a ProductDefinition straight into
 * NavigationFragment's fields, so those fields must be reachable from this package.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.product.ProductDefinition;

public final class NavigationFragmentSetters {

    public static void setNavigator(NavigationFragment navigationFragment, UserPreferences userManager) {
        navigationFragment.preferences = userManager;
    }

    public static void setProductCallback(NavigationFragment navigationFragment, ProductDefinition partnerManager) {
        navigationFragment.partnerManager = partnerManager;
    }

}
