/*
 * Forwards each click on a dialog, with the dialog and button index, to NavigationFragment's
 * static handleDialogClick for the fragment captured by create. The constructor is private, so
 * create is the only way to build one.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.DialogInterface;

final class NavigationDialogClickListener implements DialogInterface.OnClickListener {

    private final NavigationFragment fragment;

    private NavigationDialogClickListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(NavigationFragment fragment) {
        return new NavigationDialogClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationFragment.handleDialogClick(fragment, dialog, which);
    }
}
