/*
 * Binds a strength set row. bind resolves the note, weight, reps and time views, the row layout
 * and a focus-sink edit text. It also hooks debounced clicks on the note and bucket containers to
 * the holder's note-editing and set-removal handlers. Both containers serve as fields and as click
 * targets, so each is looked up once and reused. unbind nulls every field that bind set.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class LogEditTrackingDetailsActivity$ScreensAdapter$ViewHolderStrength$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter.ViewHolderStrength> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // note_image is found in the row view passed as source. A missing id or a wrong view type
        // raises an error that names the field.
        target.noteImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.note_image, "field 'noteImageView'"), R.id.note_image, "field 'noteImageView'");
        target.noteCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.note_count, "field 'noteCount'"), R.id.note_count, "field 'noteCount'");
        target.editWeight = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_weight, "field 'editWeight'"), R.id.edit_weight, "field 'editWeight'");
        target.editReps = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_reps, "field 'editReps'"), R.id.edit_reps, "field 'editReps'");
        target.editTime = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_time, "field 'editTime'"), R.id.edit_time, "field 'editTime'");
        View view = (View) finder.findRequiredView(source, R.id.note_container, "field 'noteContainer' and method 'onNoteContainerClick'");
        target.noteContainer = (FrameLayout) finder.castView(view, R.id.note_container, "field 'noteContainer'");
        // The listener calls back into target, which is why bind takes it as final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoteContainerClick();
            }
        });
        // view2 repeats the same pattern for the bucket container, whose tap removes this set from
        // the list.
        View view2 = (View) finder.findRequiredView(source, R.id.bucket_container, "field 'bucketContainer' and method 'onBucketContainerClick'");
        target.bucketContainer = (FrameLayout) finder.castView(view2, R.id.bucket_container, "field 'bucketContainer'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBucketContainerClick();
            }
        });
        target.imageDelete = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.delete_set, "field 'imageDelete'"), R.id.delete_set, "field 'imageDelete'");
        target.layout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.set_layout, "field 'layout'"), R.id.set_layout, "field 'layout'");
        // clear_focus_reps is bound like any other edit text; the holder's constructor later turns
        // off its soft input.
        target.clearFocusInReps = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.clear_focus_reps, "field 'clearFocusInReps'"), R.id.clear_focus_reps, "field 'clearFocusInReps'");
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the order bind set them, while the listeners attached in bind stay
        // on their views.
        target.noteImageView = null;
        target.noteCount = null;
        target.editWeight = null;
        target.editReps = null;
        target.editTime = null;
        target.noteContainer = null;
        target.bucketContainer = null;
        target.imageDelete = null;
        target.layout = null;
        target.clearFocusInReps = null;
    }
}
