/*
 * Carries one EmailRequest to the API: run reads the activity's api field, so the activity must
 * already be injected when the executor runs it.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import com.mirotec.fitnessbuilder.model.EmailRequest;

final class ChangeEmailTask implements Runnable {
    private final ChangeEmailActivity activity;
    private final EmailRequest request;

    private ChangeEmailTask(ChangeEmailActivity loginActivity, EmailRequest request) {
        this.activity = loginActivity;
        this.request = request;
    }

    public static Runnable create(ChangeEmailActivity loginActivity, EmailRequest request) {
        return new ChangeEmailTask(loginActivity, request);
    }

    /**
     * Nothing is returned; the activity learns the outcome only through its event handlers.
     */
    @Override
    public void run() {
        activity.api.changeEmail(request);
    }
}
