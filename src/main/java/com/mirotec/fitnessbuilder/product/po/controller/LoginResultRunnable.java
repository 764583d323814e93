package com.mirotec.fitnessbuilder.product.po.controller;

import com.facebook.login.LoginResult;

/**
 * Captures the activity and result now and passes them to FacebookLoginActivity$1.access$2000 when
 * run is called.
 */
final class LoginResultRunnable implements Runnable {
    private final FacebookLoginActivity$1 activity;
    private final LoginResult result;
    
    private LoginResultRunnable(final FacebookLoginActivity$1 activity, final LoginResult result) {
        this.activity = activity;
        this.result = result;
    }
    
    /**
     * Returns the plain Runnable type, so callers can only run it.
     */
    public static Runnable create(final FacebookLoginActivity$1 activity, final LoginResult result) {
        return new LoginResultRunnable(activity, result);
    }
    
    @Override
    public void run() {
        FacebookLoginActivity$1.access$2000(this.activity, this.result);
    }
}
