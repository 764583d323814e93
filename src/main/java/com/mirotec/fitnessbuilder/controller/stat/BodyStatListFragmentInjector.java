/*
 * Writes the fragment's contentTask field directly, so a caller outside the fragment can supply
 * the ContentTask it uses.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class BodyStatListFragmentInjector {
  public static void setDataSource(BodyStatListFragment instance, ContentTask value) {
    instance.contentTask = value;
  }
}
