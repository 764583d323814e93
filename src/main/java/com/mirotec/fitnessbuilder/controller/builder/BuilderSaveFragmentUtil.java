package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.task.ContentTask;

/**
 * Lets code outside the fragment replace its content task.
 */
public final class BuilderSaveFragmentUtil {

  public static void setPresenter(BuilderSaveFragment fragment, ContentTask presenter) {
    fragment.contentTask = presenter;
  }
}
