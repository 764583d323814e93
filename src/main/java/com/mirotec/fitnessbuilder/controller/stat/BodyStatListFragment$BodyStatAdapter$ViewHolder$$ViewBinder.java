/*
 * Binds a list row's date text and image views to the row holder's fields by id. bind fills both
 * fields from the source view, and unbind clears both so the holder no longer references them.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class BodyStatListFragment$BodyStatAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment.BodyStatAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stat_name, "field 'statName'");
    target.statName = finder.castView(view, R.id.stat_name, "field 'statName'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.statName = null;
    target.imageView = null;
  }
}
