/*
 * Static setters that store a RestTimer in the given ExerciseScreenActivity's navigator field and
 * a ContentTask in its taskRunner field.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.RestTimer;

public final class ExerciseScreenFields {

  public static void setSessionHolder(ExerciseScreenActivity instance, RestTimer value) {
    instance.navigator = value;
  }

  public static void setTimerHolder(ExerciseScreenActivity instance, ContentTask value) {
    instance.taskRunner = value;
  }
}
