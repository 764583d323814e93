package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.PackageHelper;

/**
 * The presenter goes into the field dataManager. The PackageHelper setter is named
 * injectPreferences.
 */
public final class LogSelectedActivityInjector {
  public static void injectPresenter(LogSelectedActivity target, ContentTask presenter) {
    target.dataManager = presenter;
  }

  public static void injectPreferences(LogSelectedActivity target,
      PackageHelper packageHelper) {
    target.packageHelper = packageHelper;
  }
}
