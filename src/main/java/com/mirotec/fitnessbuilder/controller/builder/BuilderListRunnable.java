/*
 * Defers a call to BuilderFragment.setItems with the captured fragment and list, so the update can
 * be posted as a Runnable and run later by whatever executes it.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import java.util.ArrayList;

final class BuilderListRunnable implements Runnable {

  private final BuilderFragment fragment;
  private final ArrayList list;

  private BuilderListRunnable(BuilderFragment fragment, ArrayList list) {
    this.fragment = fragment;
    this.list = list;
  }

  public static Runnable create(BuilderFragment fragment, ArrayList list) {
    return new BuilderListRunnable(fragment, list);
  }

  @Override public void run() {
    BuilderFragment.setItems(fragment, list);
  }
}
