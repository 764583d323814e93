/*
 * Connects SelectContactAddressGroupFragment to its layout: recyclerView gets the list, and the
 * clear-all and select-all buttons call their handlers through debouncing listeners. Row taps are
 * not bound here, because each ViewHolder sets its own row listener. findRequiredView throws if an
 * id is missing from the layout.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SelectContactAddressGroupFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.SelectContactAddressGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClearAllButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.select_all_button, "method 'onSelectAllButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onSelectAllButtonClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only recyclerView is nulled; the button listeners stay attached to their views.
    target.recyclerView = null;
  }
}
