package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.PackageHelper;

/**
 * The presenter goes into the field dataManager, the PackageHelper into packageHelper.

 */
public final class LogSelectedActivityInjector {
  public static void setDataManager(LogSelectedActivity target, ContentTask presenter) {
    target.contentTask = presenter;
  }

  public static void setPackageHelper(LogSelectedActivity target,

      PackageHelper packageHelper) {
    target.packageHelper = packageHelper;
  }
}
