/*
 * Binds the program list header's image by id from source, casting it to the holder's
 * FrescoImageView field, and sets that field back to null in unbind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SingleLevelProductFragment$ProgramsAdapter$ViewHolderHeader$$ViewBinder<T extends SingleLevelProductFragment.ProgramsAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
