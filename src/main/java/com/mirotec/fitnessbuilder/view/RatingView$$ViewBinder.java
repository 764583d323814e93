/*
 * Fills RatingView's durationAnimation field from an integer resource when bound; unbind is empty
 * because no views or other fields are set here.
 */
package com.mirotec.fitnessbuilder.view;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class RatingView$$ViewBinder<T extends RatingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.durationAnimation = finder.getContext(source).getResources().getInteger(R.integer.rating_animation_duration);
  }

  @Override public void unbind(T target) {
  }
}
