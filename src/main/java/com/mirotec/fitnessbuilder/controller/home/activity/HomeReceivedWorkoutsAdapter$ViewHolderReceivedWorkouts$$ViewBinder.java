/*
 * Wires a received-workout page's nine views into its ViewHolderReceivedWorkouts, and is reached
 * from the holder's constructor through ButterKnife.bind. The main image is both stored and given
 * a debouncing click listener that calls the holder's onClick, which reads the page's tagged item.
 * Every other id is looked up as required and cast, so a missing id or a mismatched view type
 * stops binding with an exception. Unbind nulls the nine fields and leaves the listener attached.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeReceivedWorkoutsAdapter$ViewHolderReceivedWorkouts$$ViewBinder<T extends HomeReceivedWorkoutsAdapter.ViewHolderReceivedWorkouts> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The image view is looked up once and reused for the field and the listener, so both
        // refer to the same view.
        View view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'onClick'");
        target.imageView = (FrescoImageView) finder.castView(view, R.id.image, "field 'imageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.senderImageView = (FrescoImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'"),
                R.id.sender_image, "field 'senderImageView'");
        target.timeTextView = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.time_text, "field 'timeTextView'"),
                R.id.time_text, "field 'timeTextView'");
        // timeFrame and indicator stay plain Views and need no castView.
        target.timeFrame = (View) finder.findRequiredView(source, R.id.time_frame, "field 'timeFrame'");
        target.nameTextView = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'"),
                R.id.name_text, "field 'nameTextView'");
        // The sender label comes from id name_sent, while the date comes from date_sent.
        target.senderTextView = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.name_sent, "field 'senderTextView'"),
                R.id.name_sent, "field 'senderTextView'");
        target.receivedDateTextView = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.date_sent, "field 'receivedDateTextView'"),
                R.id.date_sent, "field 'receivedDateTextView'");
        target.ratingView = (RatingView) finder.castView(
                (View) finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'"),
                R.id.rating_view, "field 'ratingView'");
        target.indicator = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    }

    /**
     * Clears the fields in the same order they were bound.
     */
    public void unbind(T target) {
        target.imageView = null;
        target.senderImageView = null;
        target.timeTextView = null;
        target.timeFrame = null;
        target.nameTextView = null;
        target.senderTextView = null;
        target.receivedDateTextView = null;
        target.ratingView = null;
        target.indicator = null;
    }
}
