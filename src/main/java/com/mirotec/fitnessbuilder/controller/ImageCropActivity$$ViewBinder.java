/*
 * Binds the crop view and progress bar of an ImageCropActivity by id from the given source, and
 * casts each found view to its field's type. findRequiredView makes binding fail when either id is
 * absent from the layout. unbind sets both fields back to null so the activity no longer holds the
 * views.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropActivity$$ViewBinder<T extends ImageCropActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cropImageView, "field 'mCropImageView'");
    target.mCropImageView = finder.castView(view, R.id.cropImageView, "field 'mCropImageView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.progressBar, "field 'mProgressView'");
  }

  @Override
  public void unbind(T target) {
    target.mCropImageView = null;
    target.mProgressView = null;
  }
}
