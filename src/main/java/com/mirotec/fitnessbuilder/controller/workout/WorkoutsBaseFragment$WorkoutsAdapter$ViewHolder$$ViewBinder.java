/*
 * Binds the seven child views of one workout row into the fields of a row holder, casting each to
 * its field type, and unbind nulls the same seven. The holder's constructor triggers bind, so
 * every field is set before bindWorkout writes text, images and visibility into them.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class WorkoutsBaseFragment$WorkoutsAdapter$ViewHolder$$ViewBinder<T extends WorkoutsBaseFragment.WorkoutsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when an id is missing, so item_my_workout must contain all seven
        // ids.
        view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
        target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
        view = finder.findRequiredView(source, R.id.program_name, "field 'tvProgramName'");
        target.tvProgramName = finder.castView(view, R.id.program_name, "field 'tvProgramName'");
        view = finder.findRequiredView(source, R.id.workout_name, "field 'tvWorkoutName'");
        target.tvWorkoutName = finder.castView(view, R.id.workout_name, "field 'tvWorkoutName'");
        view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
        target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
        view = finder.findRequiredView(source, R.id.img_favorite, "field 'imgFavorite'");
        target.imgFavorite = finder.castView(view, R.id.img_favorite, "field 'imgFavorite'");
    }

    @Override
    public void unbind(T target) {
        // The holder keeps no other view references, so clearing these seven releases all of them.
        target.nameTextView = null;
        target.imageView = null;
        target.workoutDate = null;
        target.tvProgramName = null;
        target.tvWorkoutName = null;
        target.ratingView = null;
        target.imgFavorite = null;
    }
}
