/*
 * Binds the hints container to its field and routes taps on five hint views to the one handler
 * onBodyPartHintClick. The hint views are not stored in fields, so unbind only has the container
 * to clear. Each lookup is required, so a missing hint id fails at bind time.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HintsFragment$$ViewBinder<T extends HintsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hints_container, "field 'hintsContainer'");
    target.hintsContainer = finder.castView(view, R.id.hints_container, "field 'hintsContainer'");
    // The tapped view is passed on to the handler, which works out which hint was chosen from that
    // view's position in the container.
    view = finder.findRequiredView(source, R.id.body_part_hint, "method 'onBodyPartHintClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBodyPartHintClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.equipment_hint, "method 'onBodyPartHintClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBodyPartHintClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.category_hint, "method 'onBodyPartHintClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBodyPartHintClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search_hint, "method 'onBodyPartHintClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBodyPartHintClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gender_hint, "method 'onBodyPartHintClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBodyPartHintClick(v);
      }
    });
  }

  /**
   * The five hint views were never stored, so hintsContainer is the only field to null.
   */
  @Override public void unbind(T target) {
    target.hintsContainer = null;
  }
}
