/*
 * Assigns the list fragment's contentTask and exerciseApi fields directly, one static method per
 * dependency, so an injector can fill them without setters.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ContentTask;

public final class MyExercisesListFragmentInjector {
  public static void injectPresenter(MyExercisesListFragment instance, ContentTask component) {
    instance.contentTask = component;
  }

  public static void injectApi(MyExercisesListFragment instance, ApiCommands component) {
    instance.exerciseApi = component;
  }
}
