/*
 * Looks up the name, workout-count and image views of a program row and stores them on its holder.
 * Every lookup is required, so the holder fails at construction if the row layout lacks any of the
 * three ids. Unbind sets all three back to null. bindProgram then writes the program's name, its
 * plural workout count and its splash image into them.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderProgram$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderProgram> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.workouts_text, "field 'workoutsTextView'");
    target.workoutsTextView = finder.castView(view, R.id.workouts_text, "field 'workoutsTextView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.workoutsTextView = null;
    target.imageView = null;
  }
}
