/*
 * Connects SharedWorkoutsFragment's view fields to the views in its inflated layout and attaches
 * click handlers to the update and filter buttons. ButterKnife calls bind with the fragment as
 * target and its root view as source. Each id is looked up with findRequiredView, which raises an
 * error when the layout lacks it. castView then converts the view to the field's declared type.
 * unbind nulls each of the thirteen fields that bind sets. Bind must therefore run before the
 * fragment touches any of these views, and unbind only once it has stopped using them.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SharedWorkoutsFragment$$ViewBinder<T extends SharedWorkoutsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string only names the field in the error raised when this id is missing
        // from the layout.
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        // rootLayout, llNoWorkoutMatch and updateWorkoutsButton are plain View fields, so they are
        // assigned without castView.
        target.rootLayout = view;
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.refresh_layout_no_workouts, "field 'refreshLayoutNoWorkouts'");
        target.refreshLayoutNoWorkouts = finder.castView(view, R.id.refresh_layout_no_workouts, "field 'refreshLayoutNoWorkouts'");
        view = finder.findRequiredView(source, R.id.workouts_coordinator, "field 'workoutsCoordinatorLayout'");
        target.workoutsCoordinatorLayout = finder.castView(view, R.id.workouts_coordinator, "field 'workoutsCoordinatorLayout'");
        view = finder.findRequiredView(source, R.id.main_appbar, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.main_appbar, "field 'appBarLayout'");
        view = finder.findRequiredView(source, R.id.no_workouts_text, "field 'noWorkoutsTextView'");
        target.noWorkoutsTextView = finder.castView(view, R.id.no_workouts_text, "field 'noWorkoutsTextView'");
        view = finder.findRequiredView(source, R.id.no_workouts_image, "field 'noWorkoutsImageView'");
        target.noWorkoutsImageView = finder.castView(view, R.id.no_workouts_image, "field 'noWorkoutsImageView'");
        view = finder.findRequiredView(source, R.id.ll_no_workouts, "field 'llNoWorkoutMatch'");
        target.llNoWorkoutMatch = view;
        // The description names both the field and the click method because this one view feeds
        // both.
        view = finder.findRequiredView(source, R.id.update_workouts_button, "field 'updateWorkoutsButton' and method 'onUpdateWorkoutsButtonClick'");
        target.updateWorkoutsButton = view;
        // DebouncingOnClickListener ignores a click that follows an accepted one too closely, so a
        // double tap triggers one refresh.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateWorkoutsButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.workouts_recycler, "field 'workoutsRecyclerView'");
        target.workoutsRecyclerView = finder.castView(view, R.id.workouts_recycler, "field 'workoutsRecyclerView'");
        view = finder.findRequiredView(source, R.id.gender_switch, "field 'genderSwitch'");
        target.genderSwitch = finder.castView(view, R.id.gender_switch, "field 'genderSwitch'");
        view = finder.findRequiredView(source, R.id.filter, "field 'filterButton' and method 'onFilterClick'");
        target.filterButton = finder.castView(view, R.id.filter, "field 'filterButton'");
        // The listener goes on the uncast view, which is the same object just stored in
        // filterButton.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick();
            }
        });
        view = finder.findRequiredView(source, R.id.filter_search_view, "field 'filterSearchView'");
        target.filterSearchView = finder.castView(view, R.id.filter_search_view, "field 'filterSearchView'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listeners set in bind are left on the views.
        target.rootLayout = null;
        target.refreshLayout = null;
        target.refreshLayoutNoWorkouts = null;
        target.workoutsCoordinatorLayout = null;
        target.appBarLayout = null;
        target.noWorkoutsTextView = null;
        target.noWorkoutsImageView = null;
        target.llNoWorkoutMatch = null;
        target.updateWorkoutsButton = null;
        target.workoutsRecyclerView = null;
        target.genderSwitch = null;
        target.filterButton = null;
        target.filterSearchView = null;
    }
}
