/*
 * Dialog button listener that calls saveAndSync on a SelectPlanFragment, whichever button was
 * pressed, ending the plan flow when that fragment sits in SelectPlanActivity.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.content.DialogInterface;

final class SyncClickListener implements DialogInterface.OnClickListener {

    private final SelectPlanFragment fragment;

    private SyncClickListener(SelectPlanFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener of(SelectPlanFragment fragment) {
        return new SyncClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveAndSync();
    }
}
