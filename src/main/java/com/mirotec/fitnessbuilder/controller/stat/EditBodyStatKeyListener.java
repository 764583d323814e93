/*
 * Forwards key events from a view to EditBodyStatFragment.onEditBodyStatKey, along with the
 * fragment captured at creation.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.KeyEvent;
import android.view.View;

final class EditBodyStatKeyListener implements View.OnKeyListener {
  private final EditBodyStatFragment fragment;

  private EditBodyStatKeyListener(EditBodyStatFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnKeyListener create(EditBodyStatFragment fragment) {
    return new EditBodyStatKeyListener(fragment);
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    // The handler's result is returned as is; true tells Android the key event was consumed, false
    // lets it pass on.
    return EditBodyStatFragment.onEditBodyStatKey(fragment, view, keyCode, event);
  }
}
