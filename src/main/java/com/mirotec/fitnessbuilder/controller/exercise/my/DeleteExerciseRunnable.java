/*
 * Wraps deletion of one exercise through the fragment's exerciseApi as a Runnable, so the call can
 * be handed to ContentTask.execute instead of being made inline.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import com.mirotec.fitnessbuilder.model.Exercise;

final class DeleteExerciseRunnable implements Runnable {
  private final MyExercisesListFragment fragment;

  private final Exercise exercise;

  private DeleteExerciseRunnable(MyExercisesListFragment fragment, Exercise exercise) {
    this.fragment = fragment;
    this.exercise = exercise;
  }

  public static Runnable create(MyExercisesListFragment fragment, Exercise exercise) {
    return new DeleteExerciseRunnable(fragment, exercise);
  }

  @Override public void run() {
    // exerciseApi is read when run executes, not at creation, so the instance injected into the
    // fragment by then is used.
    fragment.exerciseApi.deleteScreen(exercise);
  }
}
