/*
 * Sets WelcomeActivity's dependencies by direct field assignment: injectNavigator stores the
 * ToggleTask in toggleTask, and injectLoginManager stores the AuthManager in navigator.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class WelcomeInjector
{
    public static void injectNavigator(final WelcomeActivity welcomeActivity, final ToggleTask loginManager) {
        welcomeActivity.toggleTask = loginManager;
    }
    
    public static void injectLoginManager(final WelcomeActivity welcomeActivity, final AuthManager navigator) {
        welcomeActivity.navigator = navigator;
    }
}
