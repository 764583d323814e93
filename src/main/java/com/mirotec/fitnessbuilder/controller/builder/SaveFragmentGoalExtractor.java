package com.mirotec.fitnessbuilder.controller.builder;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.TrainingGoal;

/**
 * Holds no state, so one shared instance serves every call. Input must be a TrainingGoal.
 */
final class SaveFragmentGoalExtractor implements Function {

  private static final SaveFragmentGoalExtractor INSTANCE = new SaveFragmentGoalExtractor();

  private SaveFragmentGoalExtractor() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object goal) {
    return BuilderSaveFragment.mapGoal((TrainingGoal) goal);
  }
}
