/*
 * Static setters that put an ApiCommands client into an EmailLogFragment's emailApi and a
 * ToggleTask into its taskExecutor by direct field assignment.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class EmailLogFragmentFields {
  public static void setApiClient(EmailLogFragment instance, ApiCommands apiClient) {
    instance.emailApi = apiClient;
  }

  public static void setDataStore(EmailLogFragment instance, ToggleTask dataStore) {
    instance.taskExecutor = dataStore;
  }
}
