/*
 * Fills the footer holder's description text view from the footer row's view, and nulls it on
 * unbind so the holder stops referencing the view. The holder's constructor runs bind, after which
 * bindFooterViewHolder puts the product description into it.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderFooter$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description_text, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.description_text, "field 'descriptionTextView'");
  }

  @Override public void unbind(T target) {
    target.descriptionTextView = null;
  }
}
