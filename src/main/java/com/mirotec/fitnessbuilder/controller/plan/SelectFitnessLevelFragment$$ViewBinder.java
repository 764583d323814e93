/*
 * Wires the three level containers of a SelectFitnessLevelFragment layout to its click handlers,
 * one per level, through ButterKnife's binder interface.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SelectFitnessLevelFragment$$ViewBinder<T extends SelectFitnessLevelFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The quoted description names the handler that needed the view, for the error
        // findRequiredView raises when the id is absent from the layout.
        View view;
        view = finder.findRequiredView(source, R.id.level_beginner_container, "method 'onLevelBeginnerContainerClick'");
        // The debouncing listener ignores a click arriving right after another, so a double tap
        // does not select a level twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onLevelBeginnerContainerClick();
            }
        });

        view = finder.findRequiredView(source, R.id.level_intermediate_container, "method 'onLevelIntermediateContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onLevelIntermediateContainerClick();
            }
        });

        view = finder.findRequiredView(source, R.id.level_advanced_container, "method 'onLevelAdvancedContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onLevelAdvancedContainerClick();
            }
        });
    }

    /**
     * Nothing to clear, because binding set only listeners and no fields on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
