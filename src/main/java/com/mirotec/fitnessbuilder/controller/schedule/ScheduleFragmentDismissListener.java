/*
 * PopupWindow dismiss listener that binds a ScheduleFragment and calls the static
 * handlePopupDismiss with it on each dismissal. The callback carries no arguments, so the bound
 * fragment is its only context.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.widget.PopupWindow;

final class ScheduleFragmentDismissListener implements PopupWindow.OnDismissListener {

    private final ScheduleFragment fragment;

    private ScheduleFragmentDismissListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    public static PopupWindow.OnDismissListener create(ScheduleFragment fragment) {
        return new ScheduleFragmentDismissListener(fragment);
    }

    @Override
    public void onDismiss() {
        ScheduleFragment.handlePopupDismiss(fragment);
    }
}
