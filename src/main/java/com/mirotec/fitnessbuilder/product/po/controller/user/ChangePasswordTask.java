/*
 * Sends one PasswordChangeRequest to the API when run by the executor, reaching the API through
 * the activity's api field, which must be injected beforehand.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import com.mirotec.fitnessbuilder.model.PasswordChangeRequest;

final class ChangePasswordTask implements Runnable {
    private final ChangePasswordActivity activity;
    private final PasswordChangeRequest request;

    private ChangePasswordTask(ChangePasswordActivity loginActivity, PasswordChangeRequest request) {
        this.activity = loginActivity;
        this.request = request;
    }

    public static Runnable create(ChangePasswordActivity loginActivity, PasswordChangeRequest request) {
        return new ChangePasswordTask(loginActivity, request);
    }

    /**
     * The call's outcome is not handled here; the activity reacts to it only through its
     * PasswordChanged, ApiError and NetworkError handlers.
     */
    @Override
    public void run() {
        activity.api.changePassword(request);
    }
}
