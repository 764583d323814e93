/*
 * Forwards a click to HomeActivityFragment.onCardClick with a target view, scale and amount fixed
 * at creation, plus the view actually clicked, which need not be the captured one.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

final class FloatClickListener implements View.OnClickListener {

  private final HomeActivityFragment /*synthetic*/ fragment;
  private final View /*synthetic*/ view;
  private final float /*synthetic*/ scale;
  private final int /*synthetic*/ amount;

  private FloatClickListener(final HomeActivityFragment fragment, final View view, final float scale, final int amount) {
    this.fragment = fragment;
    this.view = view;
    this.scale = scale;
    this.amount = amount;
  }

  public static View.OnClickListener create(final HomeActivityFragment fragment, final View view, final float scale, final int amount) {
    return new FloatClickListener(fragment, view, scale, amount);
  }

  @Override
  public void onClick(final View clickedView) {
    // The captured view goes first and the clicked view last, in the order onCardClick takes them.
    fragment.onCardClick(view, scale, amount, clickedView);
  }
}
