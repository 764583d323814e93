/*
 * Looks up the page title, the initial-letter text view and the photo drawee in the source by
 * resource id and stores them in the activity's fields. findRequiredView fails when a view is
 * missing, and castView casts each view to its field's type; unbind clears the same three fields.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class AddWorkoutActivity$$ViewBinder<T extends AddWorkoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_title, "field 'pageTitle'");
    target.pageTitle = finder.castView(view, R.id.page_title, "field 'pageTitle'");
    view = finder.findRequiredView(source, R.id.userPhotoTextView, "field 'textViewPhoto'");
    target.textViewPhoto = finder.castView(view, R.id.userPhotoTextView, "field 'textViewPhoto'");
    view = finder.findRequiredView(source, R.id.user_photo_drawee, "field 'photoDrawee'");
    target.photoDrawee = finder.castView(view, R.id.user_photo_drawee, "field 'photoDrawee'");
  }

  /**
   * Nulling the fields drops the activity's references to its views once they are gone.
   */
  @Override
  public void unbind(T target) {
    target.pageTitle = null;
    target.textViewPhoto = null;
    target.photoDrawee = null;
  }
}
