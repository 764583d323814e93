package com.mirotec.fitnessbuilder.controller.builder;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

/**
 * Adapts BuilderExerciseActivity.runExerciseTask to TriConsumer. Arguments must arrive in order as
 * Context, ContentResolver and EventBus, or the casts throw.
 */
final class ExerciseCallback implements TriConsumer {

  private final String key;

  private ExerciseCallback(String key) {
    this.key = key;
  }

  public static TriConsumer create(String key) {
    return new ExerciseCallback(key);
  }

  @Override
  public void accept(Object context, Object resolver, Object eventBus) {
    BuilderExerciseActivity.runExerciseTask(key, (Context) context, (ContentResolver) resolver,
        (org.greenrobot.eventbus.EventBus) eventBus);
  }
}
