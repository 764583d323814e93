/*
 * Binds the group header's title and delete button, and routes taps on the delete button to the
 * holder's onDeleteClick.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'tvTitle'"), R.id.title, "field 'tvTitle'");
    // The delete button is looked up once and used both to fill ivDelete and as the click target.
    view = finder.findRequiredView(source, R.id.delete_button, "field 'ivDelete' and method 'onDeleteClick'");
    target.ivDelete = finder.castView(view, R.id.delete_button, "field 'ivDelete'");
    // Debounced, so a quick double tap on delete reaches onDeleteClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  /**
   * Clears both fields; the click listener on the delete button stays attached.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivDelete = null;
  }
}
