/*
 * Binds the description text view of the program list footer by id from source, failing if it is
 * missing, and sets the field back to null in unbind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SingleLevelProductFragment$ProgramsAdapter$ViewHolderFooter$$ViewBinder<T extends SingleLevelProductFragment.ProgramsAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description_text, "field 'descriptionTextView'");
    // The footer fills this view with the product description, so its layout must contain
    // description_text.
    target.descriptionTextView = finder.castView(view, R.id.description_text, "field 'descriptionTextView'");
  }

  @Override public void unbind(T target) {
    target.descriptionTextView = null;
  }
}
