/*
 * Looks up the header row's image, title, day and exercise-count views and stores each in
 * ViewHolderHeader's fields, cast to the field's type. The header has no click handlers, so bind
 * does lookups only.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$EmailAdapter$ViewHolderHeader$$ViewBinder<T extends ShareWorkoutFragment.EmailAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.image, "field \'productImageView\'");
        target.productImageView = finder.castView(view, R.id.image, "field \'productImageView\'");
        view = (View)finder.findRequiredView(source, R.id.workout_title, "field \'textViewTitle\'");
        target.textViewTitle = finder.castView(view, R.id.workout_title, "field \'textViewTitle\'");
        view = (View)finder.findRequiredView(source, R.id.workout_day, "field \'textViewWorkoutDay\'");
        target.textViewWorkoutDay = finder.castView(view, R.id.workout_day, "field \'textViewWorkoutDay\'");
        view = (View)finder.findRequiredView(source, R.id.workout_exercises, "field \'textViewExercises\'");
        target.textViewExercises = finder.castView(view, R.id.workout_exercises, "field \'textViewExercises\'");
    }

    /**
     * Clearing the four references lets the header views be released; the holder must be bound
     * again before bindHeader can use them.
     */
    @Override
    public void unbind(T target) {
        target.productImageView = null;
        target.textViewTitle = null;
        target.textViewWorkoutDay = null;
        target.textViewExercises = null;
    }
}
