/*
 * Binds the edit button row's frame and title, and routes taps on the frame to the holder's
 * onEditFrameClick.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderEditButton$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderEditButton> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view fills frameEdit and receives the click listener, so both refer to one layout
    // element.
    view = finder.findRequiredView(source, R.id.frame_edit, "field 'frameEdit' and method 'onEditFrameClick'");
    target.frameEdit = finder.castView(view, R.id.frame_edit, "field 'frameEdit'");
    // Debounced, so quick repeated taps on the frame reach onEditFrameClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEditFrameClick();
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'tvTitle'"), R.id.title, "field 'tvTitle'");
  }

  /**
   * Clears both fields; the click listener on the frame stays attached.
   */
  @Override public void unbind(T target) {
    target.frameEdit = null;
    target.tvTitle = null;
  }
}
