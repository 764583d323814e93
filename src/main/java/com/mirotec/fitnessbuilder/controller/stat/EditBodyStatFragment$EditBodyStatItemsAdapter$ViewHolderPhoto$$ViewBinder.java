/*
 * Binds the photo row's image and container views, and routes taps on the container to the
 * holder's onContainerClick.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderPhoto$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderPhoto> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.image = finder.castView(finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    // The container is looked up once and used both to fill the field and as the click target.
    view = finder.findRequiredView(source, R.id.container, "field 'container' and method 'onContainerClick'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    // Debounced, so quick repeated taps on the container reach onContainerClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onContainerClick();
      }
    });
  }

  /**
   * Clears both fields; the click listener on the container stays attached.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.container = null;
  }
}
