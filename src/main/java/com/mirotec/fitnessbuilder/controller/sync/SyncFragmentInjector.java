package com.mirotec.fitnessbuilder.controller.sync;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.UserPreferences;

/**
 * Sets the injected fields directly. They are package-private, so this class must stay in
 * SyncFragment's package.
 */
public final class SyncFragmentInjector {
  public static void setPreferences(
      SyncFragment instance, UserPreferences syncRepository) {
    instance.syncRepository = syncRepository;
  }

  public static void setImageDownloader(
      SyncFragment instance, ApiCommands imageDownloader) {
    instance.imageDownloader = imageDownloader;
  }

  public static void setSyncRepository(
      SyncFragment instance, ToggleTask preferences) {
    instance.preferences = preferences;
  }
}
