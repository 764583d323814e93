/*
 * ButterKnife binder for ScreensAdapter.ViewHolder. bind finds the image, title and lock views in
 * the item view and sends lock taps to onLockImageClick through a debouncing listener; unbind
 * releases the three view references.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class WorkoutActivity$ScreensAdapter$ViewHolder$$ViewBinder<T extends WorkoutActivity.ScreensAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.image_lock, "field 'ivLock' and method 'onLockImageClick'");
    // The click listener goes on the same view that was cast into ivLock, so the field and the tap
    // target are one view.
    target.ivLock = finder.castView(view, R.id.image_lock, "field 'ivLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLockImageClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleTextView = null;
    target.ivLock = null;
  }
}
