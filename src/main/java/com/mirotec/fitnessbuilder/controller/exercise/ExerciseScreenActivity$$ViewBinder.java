/*
 * Binds the exercise screen activity's view fields to views in its layout, looked up by id. It
 * also connects the back, video and description icons to the activity's click handlers and reads
 * the platform's short animation duration. bind finds each required view through the finder, casts
 * it to the field's type and assigns it. unbind sets the same view fields back to null. Because of
 * this, the fields are usable only between a bind call and the next unbind.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.res.Resources;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;
import com.mirotec.fitnessbuilder.view.RestTimer;
import com.mirotec.fitnessbuilder.view.UnderlinePageIndicator;

public class ExerciseScreenActivity$$ViewBinder<T extends ExerciseScreenActivity>
        implements ButterKnife.ViewBinder<T> {

    /**
     * The same View local is reused for each clickable icon, so every listener is attached to
     * exactly the view that was just stored in the matching field. The description string passed
     * to the finder names the field and method, and it appears in the error message if a required
     * view is missing.
     */
    public void bind(final ButterKnife.Finder finder, final T exerciseScreenActivity,
                     Object source) {
        exerciseScreenActivity.rootContainer = finder.findRequiredView(source, R.id.layout_root, "field 'rootContainer'");
        View view = finder.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onBackItemClick'");
        exerciseScreenActivity.icBack = finder.castView(view, R.id.icBack, "field 'icBack'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                exerciseScreenActivity.onBackItemClick();
            }
        });
        view = finder.findRequiredView(source, R.id.icVideo, "field 'icVideo' and method 'onVideoItemClick'");
        exerciseScreenActivity.icVideo = finder.castView(view, R.id.icVideo, "field 'icVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                exerciseScreenActivity.onVideoItemClick();
            }
        });
        view = finder.findRequiredView(source, R.id.icDescription, "field 'icDescription' and method 'onDescriptionItemClick'");
        exerciseScreenActivity.icDescription = finder.castView(view, R.id.icDescription, "field 'icDescription'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                exerciseScreenActivity.onDescriptionItemClick();
            }
        });
        // The views that need no click handler are found and cast in a single expression each.
        exerciseScreenActivity.timerHintTextView = finder.castView(finder.findRequiredView(source, R.id.timer_hint, "field 'timerHintTextView'"), R.id.timer_hint, "field 'timerHintTextView'");
        exerciseScreenActivity.timerChronometer = finder.castView(finder.findRequiredView(source, R.id.timer_chronometer, "field 'timerChronometer'"), R.id.timer_chronometer, "field 'timerChronometer'");
        exerciseScreenActivity.screensPager = finder.castView(finder.findRequiredView(source, R.id.screens_pager, "field 'screensPager'"), R.id.screens_pager, "field 'screensPager'");
        exerciseScreenActivity.pageIndicator = finder.castView(finder.findRequiredView(source, R.id.page_indicator, "field 'pageIndicator'"), R.id.page_indicator, "field 'pageIndicator'");
        exerciseScreenActivity.restTimer = finder.castView(finder.findRequiredView(source, R.id.rest_timer, "field 'restTimer'"), R.id.rest_timer, "field 'restTimer'");
        exerciseScreenActivity.keyboard = finder.castView(finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'"), R.id.keyboard, "field 'keyboard'");
        // toolbarAnimationDuration is not a view: it is resolved from the framework's
        // config_shortAnimTime integer through the context that the source belongs to.
        Resources res = finder.getContext(source).getResources();
        exerciseScreenActivity.toolbarAnimationDuration = res.getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Only view references are cleared. toolbarAnimationDuration keeps its value, and the click
     * listeners stay attached to the views themselves.
     */
    public void unbind(T target) {
        target.rootContainer = null;
        target.icBack = null;
        target.icVideo = null;
        target.icDescription = null;
        target.timerHintTextView = null;
        target.timerChronometer = null;
        target.screensPager = null;
        target.pageIndicator = null;
        target.restTimer = null;
        target.keyboard = null;
    }
}
