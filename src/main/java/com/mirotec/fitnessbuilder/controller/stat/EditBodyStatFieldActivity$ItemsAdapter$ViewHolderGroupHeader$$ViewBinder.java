/*
 * Fills the header holder's tvTitle from the R.id.title view inside the holder's item view, and
 * clears it on unbind. bind is reached through ButterKnife.bind(this, view) in the
 * ViewHolderGroupHeader constructor, so each header row gets its own lookup.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class EditBodyStatFieldActivity$ItemsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends EditBodyStatFieldActivity.ItemsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
  }
}
