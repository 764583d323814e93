/*
 * Defers a view scaling step: create captures the view, scale and amount, and run hands them
 * unchanged to the static HomeActivityFragment.scaleView, so the runnable can be posted for later.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

final class DelayedViewRunnable implements Runnable {

  private final View /*synthetic*/ view;
  private final float /*synthetic*/ scale;
  private final int /*synthetic*/ amount;

  private DelayedViewRunnable(final View view, final float scale, final int amount) {
    this.view = view;
    this.scale = scale;
    this.amount = amount;
  }

  public static Runnable create(final View view, final float scale, final int amount) {
    return new DelayedViewRunnable(view, scale, amount);
  }

  @Override
  public void run() {
    HomeActivityFragment.scaleView(view, scale, amount);
  }
}
