/*
 * Binds NoteActivity's two EditText fields to views found by id in the given source and clears
 * them again on unbind; ButterKnife.bind in NoteActivity.initialize drives the bind step.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class NoteActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.NoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, using the quoted field name in its message.
    view = finder.findRequiredView(source, R.id.note_edit_text, "field 'noteEditText'");
    target.noteEditText = (EditText) finder.castView(view, R.id.note_edit_text, "field 'noteEditText'");
    view = finder.findRequiredView(source, R.id.note_title_edit_text, "field 'subjectEditText'");
    target.subjectEditText = (EditText) finder.castView(view, R.id.note_title_edit_text, "field 'subjectEditText'");
  }

  @Override public void unbind(T target) {
    target.noteEditText = null;
    target.subjectEditText = null;
  }
}
