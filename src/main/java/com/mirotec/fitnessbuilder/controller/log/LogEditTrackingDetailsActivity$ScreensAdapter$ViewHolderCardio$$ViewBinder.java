/*
 * Wires one cardio set row. bind looks up each required view in source by id, casts it to the
 * field's type and stores it on the target holder. It also attaches debounced click listeners that
 * forward taps on the bucket and note containers to the holder's delete and note handlers. unbind
 * clears the same fields again but leaves the listeners on the views. target is final because the
 * anonymous listeners capture it and call back into it.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class LogEditTrackingDetailsActivity$ScreensAdapter$ViewHolderCardio$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter.ViewHolderCardio> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // castView checks the found view against the field type. The description string names the
        // field in the error raised when the id is absent or the view is of another type.
        target.setNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.setNum, "field 'setNum'"), R.id.setNum, "field 'setNum'");
        target.editTime = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editTime, "field 'editTime'"), R.id.editTime, "field 'editTime'");
        target.editLevel = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editLevel, "field 'editLevel'"), R.id.editLevel, "field 'editLevel'");
        target.editIncline = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editIncline, "field 'editIncline'"), R.id.editIncline, "field 'editIncline'");
        target.editSpeed = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editSpeed, "field 'editSpeed'"), R.id.editSpeed, "field 'editSpeed'");
        target.editDistance = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editDistance, "field 'editDistance'"), R.id.editDistance, "field 'editDistance'");
        target.editCalories = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editCalories, "field 'editCalories'"), R.id.editCalories, "field 'editCalories'");
        target.editMinHr = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editMinHr, "field 'editMinHr'"), R.id.editMinHr, "field 'editMinHr'");
        target.editMaxHr = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editMaxHr, "field 'editMaxHr'"), R.id.editMaxHr, "field 'editMaxHr'");
        target.imageDelete = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.delete_set, "field 'imageDelete'"), R.id.delete_set, "field 'imageDelete'");
        target.noteImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.note_image, "field 'noteImage'"), R.id.note_image, "field 'noteImage'");
        // The bucket container is both a field and a click target, so it is looked up once and the
        // same view is used for the cast and for the listener.
        View view = (View) finder.findRequiredView(source, R.id.bucket_container, "field 'bucketContainer' and method 'onBucketContainerClick'");
        target.bucketContainer = (FrameLayout) finder.castView(view, R.id.bucket_container, "field 'bucketContainer'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // which keeps a quick double tap from calling the delete handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBucketContainerClick();
            }
        });
        // The note container is bound only for its click and gets no field, so unbind has nothing
        // to clear for it.
        target.clearFocus = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'"), R.id.clear_focus, "field 'clearFocus'");
        ((View) finder.findRequiredView(source, R.id.note_container, "method 'onNoteContainerClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoteContainerClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Each field assigned in bind is nulled here, so the holder's views cannot be used until
        // bind runs again.
        target.setNum = null;
        target.editTime = null;
        target.editLevel = null;
        target.editIncline = null;
        target.editSpeed = null;
        target.editDistance = null;
        target.editCalories = null;
        target.editMinHr = null;
        target.editMaxHr = null;
        target.imageDelete = null;
        target.noteImage = null;
        target.bucketContainer = null;
        target.clearFocus = null;
    }
}
