/*
 * Binds the image and lock views of one workout screen item to a WorkoutScreensAdapter.ViewHolder
 * and forwards debounced taps on the lock to onLockImageClick; unbind sets both fields back to
 * null.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderFragment$WorkoutScreensAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderFragment.WorkoutScreensAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // The id is the same image_lock used by the screens item holder, but this holder calls
    // onLockImageClick rather than onImageLockClick.
    view = finder.findRequiredView(source, R.id.image_lock, "field 'imageLock' and method 'onLockImageClick'");
    target.imageLock = finder.castView(view, R.id.image_lock, "field 'imageLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockImageClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.imageLock = null;
  }
}
