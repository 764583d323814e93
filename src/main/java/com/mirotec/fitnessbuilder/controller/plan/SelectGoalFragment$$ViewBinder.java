/*
 * Wires the four goal containers of a SelectGoalFragment layout to their click handlers through
 * ButterKnife's binder interface, with one debounced listener per goal category.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SelectGoalFragment$$ViewBinder<T extends SelectGoalFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The single view variable is reused for each lookup; each listener captures only target,
        // not the view.
        View view;
        // A missing id makes findRequiredView fail, and the message names the handler from this
        // description string.
        view = finder.findRequiredView(source, R.id.goal_weight_loss_container, "method 'onGoalWeightLossContainerClick'");
        // Debounced so that a rapid second tap is ignored, rather than selecting a goal twice and
        // pushing a second equipment screen onto the back stack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onGoalWeightLossContainerClick();
            }
        });

        view = finder.findRequiredView(source, R.id.goal_strength_container, "method 'onGoalStrengthContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onGoalStrengthContainerClick();
            }
        });

        view = finder.findRequiredView(source, R.id.goal_abs_core_container, "method 'onGoalAbsCoreContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onGoalAbsCoreContainerClick();
            }
        });

        view = finder.findRequiredView(source, R.id.goal_overall_health_container, "method 'onGoalOverallHealthContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onGoalOverallHealthContainerClick();
            }
        });
    }

    /**
     * Empty because binding set no fields on the target, so there is nothing to null out.
     */
    @Override
    public void unbind(T target) {
    }
}
