/*
 * Forwards focus changes of a view to EditBodyStatFragment.onEditBodyStatFocusChange, along with
 * the fragment captured at creation and the new focus state.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

final class EditBodyStatFocusChangeListener implements View.OnFocusChangeListener {
  private final EditBodyStatFragment fragment;

  private EditBodyStatFocusChangeListener(EditBodyStatFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnFocusChangeListener create(EditBodyStatFragment fragment) {
    return new EditBodyStatFocusChangeListener(fragment);
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    EditBodyStatFragment.onEditBodyStatFocusChange(fragment, view, hasFocus);
  }
}
