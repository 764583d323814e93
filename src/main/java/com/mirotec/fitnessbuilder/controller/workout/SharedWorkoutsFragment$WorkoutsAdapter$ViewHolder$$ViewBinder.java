/*
 * Binds the seven views of one workout row to the fields of
 * SharedWorkoutsFragment.WorkoutsAdapter.ViewHolder, casting each view to its field's type, and
 * nulls them again in unbind. The ViewHolder constructor calls ButterKnife.bind with its root
 * view. Every row holder therefore has all seven fields set before the adapter binds data into it.
 * A row layout that lacks any of these ids fails when the holder is created.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SharedWorkoutsFragment$WorkoutsAdapter$ViewHolder$$ViewBinder<T extends SharedWorkoutsFragment.WorkoutsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.sender_text, "field 'senderTextView'");
        target.senderTextView = finder.castView(view, R.id.sender_text, "field 'senderTextView'");
        view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
        target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
        view = finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'");
        target.senderImageView = finder.castView(view, R.id.sender_image, "field 'senderImageView'");
        view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgressView'");
        target.downloadProgressView = finder.castView(view, R.id.download_progress, "field 'downloadProgressView'");
        view = finder.findRequiredView(source, R.id.img_favorite, "field 'imgFavorite'");
        target.imgFavorite = finder.castView(view, R.id.img_favorite, "field 'imgFavorite'");
    }

    /**
     * Nulls each of the seven fields that bind set.
     */
    @Override
    public void unbind(T target) {
        target.nameTextView = null;
        target.senderTextView = null;
        target.imageView = null;
        target.ratingView = null;
        target.senderImageView = null;
        target.downloadProgressView = null;
        target.imgFavorite = null;
    }
}
