package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

/**
 * Writes straight into ShareWorkoutFragment fields, so those fields must stay visible to this
 * package and be set before the fragment reads them.
 */
public final class ShareWorkoutFragmentInjector {

  public static void setRequestQueue(ShareWorkoutFragment injectable, ToggleTask _requestQueue) {
    injectable.requestQueue = _requestQueue;
  }

  public static void setWorkoutApi(ShareWorkoutFragment injectable, ApiCommands _workoutApi) {
    injectable.workoutApi = _workoutApi;
  }

  public static void setWorkoutHelper(ShareWorkoutFragment injectable, UserPreferences _workoutHelper) {
    injectable.workoutHelper = _workoutHelper;
  }
}
