/*
 * Binds the header row's title text view to the header holder's only field, and clears that field
 * again in unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class BodyStatListFragment$BodyStatAdapter$ViewHolderGroupHeader$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment.BodyStatAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    // The cast targets the field's declared type, TextView.
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
