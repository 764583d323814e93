/*
 * Defers a sign-up attempt. create captures a SignUpActivity and the credentials, and running the
 * returned Runnable later calls SignUpActivity.signUp, so the work can be queued instead of run
 * inline.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

/**
 * Keeps the username and password until run hands them, in that order, to
 * SignUpActivity.signUp.
 */
final class SignUpRunnable implements Runnable {
    private final SignUpActivity activity;
    private final String username;
    private final String password;
    
    private SignUpRunnable(final SignUpActivity activity, final String username, final String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }
    
    /**
     * The constructor is private, so this is the only way to build one, and callers see only the
     * Runnable interface.
     */
    public static Runnable create(final SignUpActivity activity, final String username, final String password) {
        return new SignUpRunnable(activity, username, password);
    }
    
    @Override
    public void run() {
        this.activity.signUp(this.username, this.password);
    }
}
