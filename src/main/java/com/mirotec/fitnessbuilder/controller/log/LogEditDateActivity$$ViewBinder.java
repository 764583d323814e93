/*
 * Binds LogEditDateActivity's annotated view fields to the views in its layout and clears them
 * again. bind looks up each id with findRequiredView, casts the view to the field's widget type
 * and assigns it, and also routes clicks on the save button to onSaveButtonClick. unbind nulls the
 * same seven fields. The quoted strings name the field or method involved so the finder can report
 * which binding failed.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

import me.grantland.widget.AutofitTextView;

public class LogEditDateActivity$$ViewBinder<T extends LogEditDateActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView and castView get the same id and description, so a missing view or a
        // view of the wrong type is reported against the field that needed it.
        view = (View) finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'");
        target.datePicker = (NumberPicker) finder.castView(view, R.id.date_picker, "field 'datePicker'");
        view = (View) finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'");
        target.timePicker = (TimePicker) finder.castView(view, R.id.time_picker, "field 'timePicker'");
        view = (View) finder.findRequiredView(source, R.id.duration_hours, "field 'hoursPicker'");
        target.hoursPicker = (NumberPicker) finder.castView(view, R.id.duration_hours, "field 'hoursPicker'");
        view = (View) finder.findRequiredView(source, R.id.duration_minutes, "field 'minutesPicker'");
        target.minutesPicker = (NumberPicker) finder.castView(view, R.id.duration_minutes, "field 'minutesPicker'");
        view = (View) finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveButtonClick'");
        target.saveButton = (CheckedTextView) finder.castView(view, R.id.save_button, "field 'saveButton'");
        // The listener goes on the same view just looked up for saveButton;
        // DebouncingOnClickListener filters out a rapid repeat click, so a double tap triggers one
        // save.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSaveButtonClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.text_hours, "field 'textHours'");
        target.textHours = (AutofitTextView) finder.castView(view, R.id.text_hours, "field 'textHours'");
        view = (View) finder.findRequiredView(source, R.id.text_minutes, "field 'textMinutes'");
        target.textMinutes = (AutofitTextView) finder.castView(view, R.id.text_minutes, "field 'textMinutes'");
    }

    @Override
    public void unbind(final T target)
    {
        // Nulls exactly the fields assigned in bind; the click listener set in bind is left on the
        // save button view.
        target.datePicker = null;
        target.timePicker = null;
        target.hoursPicker = null;
        target.minutesPicker = null;
        target.saveButton = null;
        target.textHours = null;
        target.textMinutes = null;
    }
}
