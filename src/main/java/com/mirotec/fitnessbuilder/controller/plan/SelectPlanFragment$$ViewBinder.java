/*
 * Extends the parent product binder to also bind the save button of a SelectPlanFragment, storing
 * it in the field and wiring its click handler.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.workout.MultiLevelProductFragment$$ViewBinder;

public class SelectPlanFragment$$ViewBinder<T extends SelectPlanFragment> extends MultiLevelProductFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Parent views are bound first, so this class only adds the save button.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.save_plan_button, "field 'savePlanButton' and method 'onSavePlanButtonClick'");
        target.savePlanButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onSavePlanButtonClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the field after the parent's unbind drops the reference to the destroyed view.
        super.unbind(target);

        target.savePlanButton = null;
    }
}
