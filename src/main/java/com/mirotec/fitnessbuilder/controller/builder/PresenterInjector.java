package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class PresenterInjector {
  /**
   * Writes the presenter field directly, replacing any presenter already set.
   */
  public static void injectPresenter(BuilderFragment fragment, ContentTask presenter) {
    fragment.presenter = presenter;
  }
}
