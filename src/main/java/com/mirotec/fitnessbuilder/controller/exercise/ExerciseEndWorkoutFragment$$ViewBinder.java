/*
 * Looks up the end-of-workout views in the source, stores them in the fragment's fields and wires
 * the back and save buttons to backPressed and onButtonSaveClick. unbind nulls the same four
 * fields so the fragment stops holding the views after teardown.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseEndWorkoutFragment$$ViewBinder<T extends ExerciseEndWorkoutFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout; the quoted text names the
        // field and method for that failure message.
        view = finder.findRequiredView(source, R.id.button_back, "field 'iconBack' and method 'backPressed'");
        target.iconBack = finder.castView(view, R.id.button_back, "field 'iconBack'");
        // DebouncingOnClickListener ignores a click landing right after another, so a quick double
        // tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backPressed();
            }
        });
        view = finder.findRequiredView(source, R.id.button_save, "field 'iconSave' and method 'onButtonSaveClick'");
        target.iconSave = finder.castView(view, R.id.button_save, "field 'iconSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonSaveClick();
            }
        });
        view = finder.findRequiredView(source, R.id.workout_time, "field 'workoutTime'");
        target.workoutTime = finder.castView(view, R.id.workout_time, "field 'workoutTime'");
        view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
        target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
    }

    @Override
    public void unbind(T target) {
        target.iconBack = null;
        target.iconSave = null;
        target.workoutTime = null;
        target.chronometer = null;
    }
}
