/*
 * Binds BodyStatFragment's recyclerView field to the view with id recycler found in source. unbind
 * sets it back to null so the fragment no longer holds that view.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatFragment$$ViewBinder<T extends BodyStatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
