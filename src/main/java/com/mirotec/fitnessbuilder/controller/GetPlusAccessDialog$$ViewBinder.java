/*
 * Binds the upgrade dialog's two text views into the target's fields and makes the whole root view
 * clickable. Debounced taps on the root are forwarded to the target's onClick. unbind nulls the
 * text view fields but leaves the root listener in place.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class GetPlusAccessDialog$$ViewBinder<T extends GetPlusAccessDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_get_plus_and_gain, "field 'tvGetPlusAndGain'");
    target.tvGetPlusAndGain = finder.castView(view, R.id.tv_get_plus_and_gain, "field 'tvGetPlusAndGain'");
    view = finder.findRequiredView(source, R.id.tv_get_plus_now, "field 'tvGetPlusNow'");
    target.tvGetPlusNow = finder.castView(view, R.id.tv_get_plus_now, "field 'tvGetPlusNow'");
    // The root is looked up only to attach the listener; it is not stored on the target.
    view = finder.findRequiredView(source, R.id.root, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvGetPlusAndGain = null;
    target.tvGetPlusNow = null;
  }
}
