/*
 * Looks up eight views of the activity by id through ButterKnife's Finder, stores each in the
 * matching field of the target, and sends taps on five of them to the target's handler methods.
 * bind has to run before any of those fields is read. unbind sets the same eight fields back to
 * null.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderExerciseActivity$$ViewBinder<T extends BuilderExerciseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each listener is attached to the view just
        // found, before the next lookup replaces it.
        View view;
        // The description string names the field and the handler method, so a missing id in the
        // layout is reported against both.
        view = finder.findRequiredView(source, R.id.icPlus, "field 'icPlus' and method 'onAddIconClick'");
        target.icPlus = finder.castView(view, R.id.icPlus, "field 'icPlus'");
        // The debouncing listener ignores repeated taps that arrive close together, so the handler
        // runs once for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddIconClick();
            }
        });
        view = finder.findRequiredView(source, R.id.icVideo, "field 'icVideo' and method 'onVideoIconClick'");
        target.icVideo = finder.castView(view, R.id.icVideo, "field 'icVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoIconClick();
            }
        });
        view = finder.findRequiredView(source, R.id.icHeart, "field 'icHeart' and method 'onHeartIconClick'");
        target.icHeart = finder.castView(view, R.id.icHeart, "field 'icHeart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeartIconClick();
            }
        });
        view = finder.findRequiredView(source, R.id.icTarget, "field 'icTarget' and method 'onTargetIconClick'");
        target.icTarget = finder.castView(view, R.id.icTarget, "field 'icTarget'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetIconClick();
            }
        });
        view = finder.findRequiredView(source, R.id.edit_container, "field 'editContainer' and method 'onEditContainerClick'");
        target.editContainer = finder.castView(view, R.id.edit_container, "field 'editContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditContainerClick();
            }
        });
        // icEdit, screensPager and pageIndicator only get fields; a tap on the edit icon reaches
        // onEditContainerClick through the enclosing editContainer.
        view = finder.findRequiredView(source, R.id.icEdit, "field 'icEdit'");
        target.icEdit = finder.castView(view, R.id.icEdit, "field 'icEdit'");
        view = finder.findRequiredView(source, R.id.screens_pager, "field 'screensPager'");
        target.screensPager = finder.castView(view, R.id.screens_pager, "field 'screensPager'");
        view = finder.findRequiredView(source, R.id.page_indicator, "field 'pageIndicator'");
        target.pageIndicator = finder.castView(view, R.id.page_indicator, "field 'pageIndicator'");
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.icPlus = null;
        target.icVideo = null;
        target.icHeart = null;
        target.icTarget = null;
        target.editContainer = null;
        target.icEdit = null;
        target.screensPager = null;
        target.pageIndicator = null;
    }
}
