/*
 * Assigns the two @Inject fields of ChangeEmailActivity directly instead of through component
 * injection; both must be set before save is pressed.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class ChangeEmailInjector {
    public static void injectApi(ChangeEmailActivity activity, ApiCommands object) {
        activity.api = object;
    }

    public static void injectDbAccess(ChangeEmailActivity activity, ToggleTask object) {
        activity.executor = object;
    }

}
