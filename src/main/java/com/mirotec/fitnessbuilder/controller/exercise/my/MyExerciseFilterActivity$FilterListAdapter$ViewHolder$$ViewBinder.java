/*
 * Binds a filter row's checkbox and name text into a FilterListAdapter.ViewHolder. The holder's
 * constructor runs this once for each inflated row, so newView and bindView can reach both views
 * without looking them up again, and unbind drops both references.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MyExerciseFilterActivity$FilterListAdapter$ViewHolder$$ViewBinder<T extends MyExerciseFilterActivity.FilterListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
