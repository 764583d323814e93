/*
 * Fills the header holder's image view from the header row's view and nulls it on unbind. The
 * holder's constructor runs bind, and bindHeaderViewHolder later loads the product icon into it or
 * hides it.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderHeader$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
