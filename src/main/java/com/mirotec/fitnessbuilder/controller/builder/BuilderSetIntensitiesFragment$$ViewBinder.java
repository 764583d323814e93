/*
 * Connects the views of an inflated target intensities layout to the fields of a
 * BuilderSetIntensitiesFragment and disconnects them again. bind looks up each required view by id
 * through the Finder, casts it to the field's type and assigns it. It also adds debounced click
 * listeners on the description container and the manual-targets container that call back into the
 * fragment. unbind sets the same sixteen fields back to null, so it pairs with an earlier bind on
 * the same target.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.IntensityView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

/**
 * Generic in T so the binder also accepts subclasses of the fragment; onCreateView reaches it
 * through ButterKnife.bind with the freshly inflated view as source.
 */
public class BuilderSetIntensitiesFragment$$ViewBinder<T extends BuilderSetIntensitiesFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required: if an id is absent from the source, findRequiredView fails with
     * the quoted field description, and castView reports a wrong view type with the same
     * description.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.editRepsValue = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_reps_value, "field 'editRepsValue'"), R.id.edit_reps_value, "field 'editRepsValue'");
        target.editRepsLabel = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_reps_label, "field 'editRepsLabel'"), R.id.edit_reps_label, "field 'editRepsLabel'");
        target.editRepsSubLabel = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_reps_sub_label, "field 'editRepsSubLabel'"), R.id.edit_reps_sub_label, "field 'editRepsSubLabel'");
        target.editSetsValue = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_sets_value, "field 'editSetsValue'"), R.id.edit_sets_value, "field 'editSetsValue'");
        target.editSetsLabel = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_sets_label, "field 'editSetsLabel'"), R.id.edit_sets_label, "field 'editSetsLabel'");
        target.editSetsSubLabel = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_sets_sub_label, "field 'editSetsSubLabel'"), R.id.edit_sets_sub_label, "field 'editSetsSubLabel'");
        target.editRestValue = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_rest_value, "field 'editRestValue'"), R.id.edit_rest_value, "field 'editRestValue'");
        target.editRestLabel = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_rest_label, "field 'editRestLabel'"), R.id.edit_rest_label, "field 'editRestLabel'");
        target.editRestSubLabel = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.edit_rest_sub_label, "field 'editRestSubLabel'"), R.id.edit_rest_sub_label, "field 'editRestSubLabel'");
        // One lookup serves both the editDescription field and its click handler, which is why the
        // description names both; the same view object gets the cast and the listener.
        View view = (View)finder.findRequiredView(source, R.id.container_edit_text_description, "field 'editDescription' and method 'onEditDescriptionTextClick'");
        target.editDescription = (FrameLayout) finder.castView(view, R.id.container_edit_text_description, "field 'editDescription'");
        // The debouncing listener collapses rapid repeat taps into one call, so a double tap does
        // not start the note editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditDescriptionTextClick();
            }
        });
        target.tvDescription = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'"), R.id.tv_description, "field 'tvDescription'");
        target.intensityView = (IntensityView) finder.castView((View)finder.findRequiredView(source, R.id.intensity_view, "field 'intensityView'"), R.id.intensity_view, "field 'intensityView'");
        // The view variable is reused here; containerManuallyAddTargets is a plain View, so it is
        // stored without a cast.
        view = (View)finder.findRequiredView(source, R.id.container_manually_add_targets, "field 'containerManuallyAddTargets' and method 'onManuallyAddTargetsClick'");
        target.containerManuallyAddTargets = view;
        // Tapping the manual-targets container calls onManuallyAddTargetsClick, which opens the
        // manual targets screen with the fragment's current workout.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManuallyAddTargetsClick();
            }
        });
        target.containerMainChoiceText = (HorizontalScrollView) finder.castView((View)finder.findRequiredView(source, R.id.container_main_choice_text, "field 'containerMainChoiceText'"), R.id.container_main_choice_text, "field 'containerMainChoiceText'");
        target.containerChoiceText = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.container_choice_text, "field 'containerChoiceText'"), R.id.container_choice_text, "field 'containerChoiceText'");
        target.keyboard = (NumericKeyboard) finder.castView((View)finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'"), R.id.keyboard, "field 'keyboard'");
    }

    /**
     * Nulls exactly the sixteen fields that bind assigned; the click listeners stay attached to
     * the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.editRepsValue = null;
        target.editRepsLabel = null;
        target.editRepsSubLabel = null;
        target.editSetsValue = null;
        target.editSetsLabel = null;
        target.editSetsSubLabel = null;
        target.editRestValue = null;
        target.editRestLabel = null;
        target.editRestSubLabel = null;
        target.editDescription = null;
        target.tvDescription = null;
        target.intensityView = null;
        target.containerManuallyAddTargets = null;
        target.containerMainChoiceText = null;
        target.containerChoiceText = null;
        target.keyboard = null;
    }
}
