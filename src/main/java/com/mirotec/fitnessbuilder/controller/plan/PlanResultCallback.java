/*
 * Consumer that sets the user's current plan to the fragment's product server id, and sets the
 * plan's start date to the current local time.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import com.mirotec.fitnessbuilder.callback.Consumer;
import com.mirotec.fitnessbuilder.model.User;

import org.joda.time.LocalDateTime;

final class PlanResultCallback implements Consumer {

    private final SelectPlanFragment fragment;

    private PlanResultCallback(SelectPlanFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer of(SelectPlanFragment fragment) {
        return new PlanResultCallback(fragment);
    }

    /**
     * Reads the fragment's product when this runs, not when created, so it must be set by then;
     * the argument must be a User.UserBuilder.
     */
    @Override
    public void accept(Object argument) {
        ((User.UserBuilder) argument).setCurrentPlanId(fragment.product.serverId).setCurrentPlanStartDate(new LocalDateTime(System.currentTimeMillis()));
    }
}
