/*
 * Static setters that assign SyncFragment's three injected fields directly, each overwriting its
 * field, so code in this package can supply preferences, apiCommands and toggleTask from outside.
 */
package com.mirotec.fitnessbuilder.controller.sync;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.UserPreferences;

public final class SyncFragmentInjector {
  public static void setPreferences(
      SyncFragment instance, UserPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void setApiCommands(
      SyncFragment instance, ApiCommands apiCommands) {
    instance.apiCommands = apiCommands;
  }

  public static void setToggleTask(
      SyncFragment instance, ToggleTask toggleTask) {
    instance.toggleTask = toggleTask;
  }
}
