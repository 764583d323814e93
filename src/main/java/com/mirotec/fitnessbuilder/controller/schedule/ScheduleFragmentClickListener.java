/*
 * View click listener that passes the bound ScheduleFragment and the clicked view to the static
 * ScheduleFragment.handleClick. One instance can be set on several views, and each click names its
 * own view.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

final class ScheduleFragmentClickListener implements View.OnClickListener {

    private final ScheduleFragment fragment;

    private ScheduleFragmentClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ScheduleFragment fragment) {
        return new ScheduleFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        ScheduleFragment.handleClick(fragment, v);
    }
}
