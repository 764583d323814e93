/*
 * Binds a workout row's views to its holder: two image views, time text and its frame, two name
 * texts, a sent date, a rating view and a colour indicator. Each lookup is required, so a layout
 * lacking any of these ids makes bind throw before later fields are set. Only the main image
 * carries a click listener, which calls onClick through a debouncing listener; unbind nulls all
 * nine fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeActivityFragment$HomeAdapter$ViewHolderWorkout$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderWorkout> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One lookup serves both the imageView field and the onClick handler, which is why the
        // description names both.
        View view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'onClick'");
        target.imageView = (FrescoImageView) finder.castView(view, R.id.image, "field 'imageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.senderImageView = (FrescoImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'"),
                R.id.sender_image, "field 'senderImageView'");
        target.textViewTime = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.time_text, "field 'textViewTime'"),
                R.id.time_text, "field 'textViewTime'");
        // frameTime and indicator are kept as plain View, so they skip castView.
        target.frameTime = (View) finder.findRequiredView(source, R.id.time_frame, "field 'frameTime'");
        target.nameTextView = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'"),
                R.id.name_text, "field 'nameTextView'");
        // nameTextView2 comes from id name_text2, distinct from nameTextView's name_text.
        target.nameTextView2 = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.name_text2, "field 'nameTextView2'"),
                R.id.name_text2, "field 'nameTextView2'");
        target.dateSentTextView = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.date_sent, "field 'dateSentTextView'"),
                R.id.date_sent, "field 'dateSentTextView'");
        target.ratingView = (RatingView) finder.castView(
                (View) finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'"),
                R.id.rating_view, "field 'ratingView'");
        target.indicator = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    }

    /**
     * Listeners set in bind are not removed here; only the field references are dropped, so the
     * holder no longer holds its views.
     */
    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.senderImageView = null;
        target.textViewTime = null;
        target.frameTime = null;
        target.nameTextView = null;
        target.nameTextView2 = null;
        target.dateSentTextView = null;
        target.ratingView = null;
        target.indicator = null;
    }
}
