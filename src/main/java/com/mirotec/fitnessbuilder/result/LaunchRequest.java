/*
 * Groups a user with the activity making the request and an optional intent array. The
 * two-argument constructor leaves intents null, so readers must handle null as well as an empty
 * array.
 */
package com.mirotec.fitnessbuilder.result;

import android.content.Intent;

import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.model.User;

/**
 * Carries a user, the requesting activity and optional intents to launch.
 */
public class LaunchRequest {
    public final User target;
    public final BaseActivity controller;
    public final Intent[] intents;

    public LaunchRequest(User target, BaseActivity controller) {
        this(target, controller, null);
    }

    public LaunchRequest(User target, BaseActivity controller, Intent[] intents) {
        this.target = target;
        this.controller = controller;
        this.intents = intents;
    }
}
