/*
 * Defers a login attempt. create captures a LoginActivity and the credentials, and whoever later
 * runs the returned Runnable triggers LoginActivity.authenticate, so the call can be handed to
 * another runner instead of running inline.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

/**
 * Keeps the username and password until run hands them, in that order, to
 * LoginActivity.authenticate.
 */
final class LoginRunnable implements Runnable {
    private final LoginActivity activity;
    private final String username;
    private final String password;
    
    private LoginRunnable(final LoginActivity activity, final String username, final String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }
    
    /**
     * The constructor is private, so this is the only way to build one, and callers see only the
     * Runnable interface.
     */
    public static Runnable create(final LoginActivity activity, final String username, final String password) {
        return new LoginRunnable(activity, username, password);
    }
    
    @Override
    public void run() {
        this.activity.authenticate(this.username, this.password);
    }
}
