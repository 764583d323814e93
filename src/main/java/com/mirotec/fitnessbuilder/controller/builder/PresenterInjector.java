package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class PresenterInjector {
  /**
   * Writes the contentTask field directly, replacing any task already set.
   */
  public static void injectPresenter(BuilderFragment fragment, ContentTask presenter) {
    fragment.contentTask = presenter;
  }
}
