/*
 * Binds the three views of one item in the builder's screens list to a ScreensAdapter.ViewHolder
 * and routes taps on the lock image to its onImageLockClick. unbind clears the three fields but
 * leaves the click listener in place.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderFragment$ScreensAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderFragment.ScreensAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
    // The lock view is both stored as ivLock and made clickable, and the listener captures this
    // holder as target, so each holder handles taps on its own lock.
    view = finder.findRequiredView(source, R.id.image_lock, "field 'ivLock' and method 'onImageLockClick'");
    target.ivLock = finder.castView(view, R.id.image_lock, "field 'ivLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageLockClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.titleTextView = null;
    target.ivLock = null;
  }
}
