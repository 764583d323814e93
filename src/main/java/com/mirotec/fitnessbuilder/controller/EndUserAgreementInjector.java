package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.UserPreferences;

public final class EndUserAgreementInjector {
  /**
   * Assigns the fragment's preferences field; the field must stay visible within this package.
   */
  public static void setUserSettings(EndUserAgreementFragment instance, UserPreferences userManager) {
    instance.preferences = userManager;
  }
}
