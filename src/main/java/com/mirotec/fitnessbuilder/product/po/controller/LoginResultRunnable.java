package com.mirotec.fitnessbuilder.product.po.controller;

import com.facebook.login.LoginResult;

/**
 * Captures the activity and result now and passes them to FacebookLoginActivity.loginWithFacebook when
 * run is called.
 */
final class LoginResultRunnable implements Runnable {
    private final FacebookLoginActivity activity;
    private final LoginResult result;
    
    private LoginResultRunnable(final FacebookLoginActivity activity, final LoginResult result) {
        this.activity = activity;
        this.result = result;
    }
    
    /**
     * Returns the plain Runnable type, so callers can only run it.
     */
    public static Runnable create(final FacebookLoginActivity activity, final LoginResult result) {
        return new LoginResultRunnable(activity, result);
    }
    
    @Override
    public void run() {
        this.activity.loginWithFacebook(this.result);
    }
}
