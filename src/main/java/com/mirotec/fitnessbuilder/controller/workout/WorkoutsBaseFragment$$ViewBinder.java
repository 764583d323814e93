/*
 * Looks up each view that the workouts fragment needs, by resource id in the given source, casts
 * it to the field's declared type and stores it on the target. The create-workout button and the
 * filter button also get click listeners that call the fragment's onCreateWorkoutButtonClick and
 * onFilterClick. unbind nulls the same ten fields. bind has to run before any of these fields is
 * read, and the fragment's onCreateView and onDestroyView call bind and unbind around the view's
 * lifetime.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class WorkoutsBaseFragment$$ViewBinder<T extends WorkoutsBaseFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the source, so fragment_my_workouts
        // must contain every id used here; the quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        // rootLayout and layoutNoWorkouts are plain View fields, so they are stored without a
        // castView step.
        target.rootLayout = view;
        view = finder.findRequiredView(source, R.id.no_workouts_text, "field 'noWorkoutsTextView'");
        target.noWorkoutsTextView = finder.castView(view, R.id.no_workouts_text, "field 'noWorkoutsTextView'");
        view = finder.findRequiredView(source, R.id.no_workouts_image, "field 'noWorkoutsImageView'");
        target.noWorkoutsImageView = finder.castView(view, R.id.no_workouts_image, "field 'noWorkoutsImageView'");
        // One lookup serves both the field and the click method, which is why the description
        // names both.
        view = finder.findRequiredView(source, R.id.create_workout_button, "field 'createWorkoutButton' and method 'onCreateWorkoutButtonClick'");
        target.createWorkoutButton = finder.castView(view, R.id.create_workout_button, "field 'createWorkoutButton'");
        // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onCreateWorkoutButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.my_workouts_recycler, "field 'myWorkoutsRecyclerView'");
        target.myWorkoutsRecyclerView = finder.castView(view, R.id.my_workouts_recycler, "field 'myWorkoutsRecyclerView'");
        view = finder.findRequiredView(source, R.id.gender_switch, "field 'genderSwitch'");
        target.genderSwitch = finder.castView(view, R.id.gender_switch, "field 'genderSwitch'");
        view = finder.findRequiredView(source, R.id.filter, "field 'filterButton' and method 'onFilterClick'");
        target.filterButton = finder.castView(view, R.id.filter, "field 'filterButton'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onFilterClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_no_workouts, "field 'layoutNoWorkouts'");
        target.layoutNoWorkouts = view;
        view = finder.findRequiredView(source, R.id.filter_search_view, "field 'filterSearchView'");
        target.filterSearchView = finder.castView(view, R.id.filter_search_view, "field 'filterSearchView'");
        view = finder.findRequiredView(source, R.id.main_appbar, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.main_appbar, "field 'appBarLayout'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views themselves.
        target.rootLayout = null;
        target.noWorkoutsTextView = null;
        target.noWorkoutsImageView = null;
        target.createWorkoutButton = null;
        target.myWorkoutsRecyclerView = null;
        target.genderSwitch = null;
        target.filterButton = null;
        target.layoutNoWorkouts = null;
        target.filterSearchView = null;
        target.appBarLayout = null;
    }
}
