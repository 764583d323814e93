package com.mirotec.fitnessbuilder.product.po.controller;

/**
 * Captures the activity and message now and passes them to ForgotPasswordActivity.resetPassword once
 * run is called.
 */
final class ForgotPasswordRunnable implements Runnable {
    private final ForgotPasswordActivity activity;
    private final String message;
    
    private ForgotPasswordRunnable(final ForgotPasswordActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }
    
    public static Runnable create(final ForgotPasswordActivity activity, final String message) {
        return new ForgotPasswordRunnable(activity, message);
    }
    
    @Override
    public void run() {
        this.activity.resetPassword(this.message);
    }
}
