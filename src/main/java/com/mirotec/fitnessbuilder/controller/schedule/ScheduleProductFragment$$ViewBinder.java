/*
 * Binds the required list and title views of the product scheduling fragment to its fields and
 * clears both fields on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleProductFragment$$ViewBinder<T extends ScheduleProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description if the id is missing from the
    // fragment's layout.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields on unbind stops the fragment holding on to views it no longer shows.
    target.recyclerView = null;
    target.title = null;
  }
}
