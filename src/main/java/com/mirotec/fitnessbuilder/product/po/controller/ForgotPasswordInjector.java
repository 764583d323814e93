package com.mirotec.fitnessbuilder.product.po.controller;

import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.task.ToggleTask;

/**
 * injectNavigator fills featureToggles and injectLoginManager fills authService. Both must be set
 * before the activity uses either field.
 */
public final class ForgotPasswordInjector
{
    public static void injectNavigator(final ForgotPasswordActivity forgotPasswordActivity, final ToggleTask featureToggles) {
        forgotPasswordActivity.toggleTask = featureToggles;
    }
    
    public static void injectLoginManager(final ForgotPasswordActivity forgotPasswordActivity, final AuthManager authService) {
        forgotPasswordActivity.authService = authService;
    }
}
