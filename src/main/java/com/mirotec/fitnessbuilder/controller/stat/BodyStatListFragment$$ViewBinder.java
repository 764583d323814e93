/*
 * Binds the fragment's layout to its fields and wires the add button. bind looks up each view by
 * id in the source, casts it to the field's type and stores it; the add button also gets a click
 * listener that calls setAddStatButtonClick. unbind nulls all three fields so the fragment keeps
 * no view references.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class BodyStatListFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.body_stat_recycler, "field 'bodyStatRecycler'");
    target.bodyStatRecycler = finder.castView(view, R.id.body_stat_recycler, "field 'bodyStatRecycler'");
    view = finder.findRequiredView(source, R.id.add_stat_button, "field 'addStatButton' and method 'setAddStatButtonClick'");
    target.addStatButton = finder.castView(view, R.id.add_stat_button, "field 'addStatButton'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap calls
    // setAddStatButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAddStatButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_no_stats, "field 'layoutNoStats'");
    target.layoutNoStats = view;
  }

  @Override public void unbind(T target) {
    target.bodyStatRecycler = null;
    target.addStatButton = null;
    target.layoutNoStats = null;
  }
}
