package com.mirotec.fitnessbuilder.controller;

import android.content.DialogInterface;

/**
 * Forwards the logout confirmation's clicks, with the dialog and button index, to the fragment's
 * static handler.
 */
final class NavigationCancelClickListener implements DialogInterface.OnClickListener {

    private final NavigationFragment fragment;

    private NavigationCancelClickListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(NavigationFragment fragment) {
        return new NavigationCancelClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationFragment.handleCancelClick(fragment, dialog, which);
    }
}
