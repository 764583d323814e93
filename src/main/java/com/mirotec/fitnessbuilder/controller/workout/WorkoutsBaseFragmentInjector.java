/*
 * Static setter that stores a ContentTask in WorkoutsBaseFragment's executor field.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class WorkoutsBaseFragmentInjector {

  public static void setPresenter(WorkoutsBaseFragment injectable, ContentTask _presenter) {
    injectable.executor = _presenter;
  }
}
