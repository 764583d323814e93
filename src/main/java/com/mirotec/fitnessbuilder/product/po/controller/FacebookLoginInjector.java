package com.mirotec.fitnessbuilder.product.po.controller;

import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.task.ToggleTask;

/**
 * Assigns fields directly: injectNavigator fills featureToggles and injectLoginManager fills
 * authService. Both must run before the activity uses them.
 */
public final class FacebookLoginInjector
{
    public static void injectNavigator(final FacebookLoginActivity facebookLoginActivity, final ToggleTask featureToggles) {
        facebookLoginActivity.featureToggles = featureToggles;
    }
    
    public static void injectLoginManager(final FacebookLoginActivity facebookLoginActivity, final AuthManager authService) {
        facebookLoginActivity.authService = authService;
    }
}
