/*
 * Binds the activity's RecyclerView field to the R.id.recycler view when ButterKnife.bind runs,
 * and clears it on unbind. The description strings go into the error that findRequiredView raises
 * when the layout lacks that id.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class EditBodyStatFieldActivity$$ViewBinder<T extends EditBodyStatFieldActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Nulling the field on unbind stops the activity from keeping a reference to the view
    // afterwards.
    target.recyclerView = null;
  }
}
