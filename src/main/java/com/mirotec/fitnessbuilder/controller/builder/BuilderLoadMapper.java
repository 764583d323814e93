package com.mirotec.fitnessbuilder.controller.builder;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.TrainingGoal;

/**
 * Stateless, so one shared instance serves all callers; any input that is not a TrainingGoal fails the
 * cast.
 */
final class BuilderLoadMapper implements Function {

  private static final BuilderLoadMapper INSTANCE = new BuilderLoadMapper();

  private BuilderLoadMapper() {

  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object apply(Object input) {
    TrainingGoal source = (TrainingGoal) input;

    return BuilderSaveActivity.loadGoal(source);
  }
}
