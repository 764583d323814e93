/*
 * Sets the activity's contentTask field directly, so an injector can supply it without a setter.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class MyExerciseActivityInjector {
  public static void setComponent(MyExerciseActivity instance, ContentTask component) {
    instance.contentTask = component;
  }
}
