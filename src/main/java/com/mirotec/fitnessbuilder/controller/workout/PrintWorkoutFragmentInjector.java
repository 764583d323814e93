package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

/**
 * Writes straight into PrintWorkoutFragment fields, so those fields must stay visible to this
 * package and be set before the fragment reads them.
 */
public final class PrintWorkoutFragmentInjector {

  public static void setJobExecutor(PrintWorkoutFragment injectable, ToggleTask _jobExecutor) {
    injectable.jobExecutor = _jobExecutor;
  }

  public static void setPrintApi(PrintWorkoutFragment injectable, ApiCommands _printApi) {
    injectable.printApi = _printApi;
  }
}
