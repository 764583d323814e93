/*
 * Fills a filter row's ViewHolder with its checkbox and name text from the inflated item view,
 * failing if either id is missing, and nulls both fields on unbind.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderFilterFragment$FilterListAdapter$ViewHolder$$ViewBinder<T extends BuilderFilterFragment.FilterListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in the ViewHolder constructor, once for each inflated row.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
