/*
 * Fills the group header holder's titleTextView from the title_text view in source and clears it
 * on unbind. findRequiredView fails with a message naming the field when the layout lacks that id,
 * rather than leaving the field null.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
