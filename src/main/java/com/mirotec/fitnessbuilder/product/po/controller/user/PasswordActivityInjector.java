/*
 * Assigns the two @Inject fields of ChangePasswordActivity directly instead of through component
 * injection; both must be set before save is pressed.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class PasswordActivityInjector {
    public static void injectApi(ChangePasswordActivity activity, ApiCommands object) {
        activity.api = object;
    }

    public static void injectDbAccess(ChangePasswordActivity activity, ToggleTask object) {
        activity.executor = object;
    }

}
